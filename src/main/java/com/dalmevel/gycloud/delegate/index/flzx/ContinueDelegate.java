/*
 * Claims MyZxModel items whose close type is 1 and wires their item_continue view to a listener
 * the caller supplies. setContinueClickListener must run before rows bind; convert tags the view
 * with the row's model so one shared listener can read it back through getTag().
 */
package com.dalmevel.gycloud.delegate.index.flzx;

import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;

public class ContinueDelegate implements ItemViewDelegate<MyZxModel> {
    private View.OnClickListener continueClickListener;
    @Override
    public int getItemViewLayoutId() {
        return R.layout.my_zx_detail_continue_item;
    }

    @Override
    public boolean isForViewType(MyZxModel item, int position) {
        return 1==item.getCloseType();
    }

    @Override
    public void convert(ViewHolder holder, MyZxModel myZxModel, int position) {
        // With no listener set, the view gets neither tag nor handler, and a listener set later
        // only reaches rows bound after that.
        if (null!=continueClickListener){
            holder.getView(R.id.item_continue).setTag(myZxModel);
            holder.setOnClickListener(R.id.item_continue,continueClickListener);
        }
    }

    public void setContinueClickListener(View.OnClickListener continueClickListener){
        this.continueClickListener=continueClickListener;
    }
}
