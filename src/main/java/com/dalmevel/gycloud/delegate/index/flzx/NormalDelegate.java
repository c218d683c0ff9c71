/*
 * Binds MyZxModel items with close type 0 as one message line: the 答 label on the my_zx_da
 * background when isReply() is true, otherwise 问 on my_zx_wen, then the content and date text.
 */
package com.dalmevel.gycloud.delegate.index.flzx;

import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;

public class NormalDelegate implements ItemViewDelegate<MyZxModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.my_zx_detail_item;
    }

    @Override
    public boolean isForViewType(MyZxModel item, int position) {
        return item.getCloseType()==0;
    }

    @Override
    public void convert(ViewHolder holder, MyZxModel myZxModel, int position) {
        TextView tvWen=holder.getView(R.id.item_wen);
        // Both branches set text and background, so a recycled view never keeps the badge of its
        // previous row.
        if (myZxModel.isReply()){
            tvWen.setText("答");
            tvWen.setBackgroundResource(R.mipmap.my_zx_da);
        }else {
            tvWen.setText("问");
            tvWen.setBackgroundResource(R.mipmap.my_zx_wen);
        }
        holder.setText(R.id.item_title,myZxModel.getContent());
        holder.setText(R.id.item_date,myZxModel.getDate());
    }
}
