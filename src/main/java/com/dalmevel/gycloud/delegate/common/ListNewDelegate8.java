/*
 * Binds a show-type-8 Information row with a cover, title, tag and an optional close button. A
 * caller passes in one click listener through setCloseListener. convert attaches it to each row's
 * close view and stores the item and its position as view tags, so that the listener can tell
 * which row was tapped.
 */
package com.dalmevel.gycloud.delegate.common;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

/**
 * 类描述：新闻列表模板8
 */

public class ListNewDelegate8 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template8;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 8;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        sdv_cover.setImageURI(Uri.parse(information.getCover()));

        holder.setText(R.id.tv_information_title, information.getTitle());
        // The source text is always blanked for this row type.
        holder.setText(R.id.tv_information_source, "");
        holder.setText(R.id.tv_information_tag, information.getTag());

        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());

        // Both branches set the visibility, so a reused row follows this item's isCanClose flag
        // rather than the previous one.
        if (information.isCanClose()){
            holder.setVisible(R.id.iv_close,true);
        }else {
            holder.setVisible(R.id.iv_close,false);
        }

        // Rows bound before setCloseListener is called get neither the listener nor the tags.
        if (closeListener != null){
            // View.setTag with a key needs a resource id as that key, which is why R.integer ids
            // are used. Tag1 holds the Information and tag2 the boxed position.
            holder.getView(R.id.iv_close).setTag(R.integer.knbf_item_tag1,information);
            holder.getView(R.id.iv_close).setTag(R.integer.knbf_item_tag2,position);
            holder.setOnClickListener(R.id.iv_close,closeListener);
        }
    }

    private View.OnClickListener closeListener;

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }
}
