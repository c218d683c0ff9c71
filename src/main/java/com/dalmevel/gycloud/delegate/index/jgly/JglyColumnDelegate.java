/*
 * Renders parent JglyIndexModel rows as column headers: the title with a leading drawable from the
 * model's image resource, a colour strip filled with the model's colour, and a more button that
 * opens UnionCommonListActivity for that column's title and id.
 */
package com.dalmevel.gycloud.delegate.index.jgly;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.JglyIndexModel;
import com.dalmevel.gycloud.utils.CommonUtils;

public class JglyColumnDelegate implements ItemViewDelegate<JglyIndexModel> {
    private Context mContext;
    public JglyColumnDelegate(Context context){
        mContext=context;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.jgly_index_column_item;
    }

    @Override
    public boolean isForViewType(JglyIndexModel item, int position) {
        return item.isParent();
    }

    @Override
    public void convert(ViewHolder holder, JglyIndexModel item, int position) {
        TextView tvTitle= holder.getView(R.id.item_title);
        tvTitle.setText(item.getTitle());
        // setCompoundDrawables draws with the drawable's own bounds, so the drawable from
        // CommonUtils must already have bounds set or it will not appear.
        tvTitle.setCompoundDrawables(CommonUtils.getResDrawable(item.getImgRes()),null,null,null);
        View colorView=holder.getView(R.id.item_color_view);
        colorView.setBackgroundColor(item.getColor());
        // The model rides on the view's tag, so the listener reads it at click time rather than
        // capturing the bound item.
        holder.getView(R.id.item_more).setTag(item);
        holder.setOnClickListener(R.id.item_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JglyIndexModel model= (JglyIndexModel) v.getTag();
                UnionCommonListActivity.start(mContext,model.getTitle(),model.getId());
            }
        });
    }
}
