/*
 * Lays BookModel items out as cover-and-title cards in a row. The outer padding is set from the
 * item's position, so the first and last cards get a wider margin at the row's ends.
 */
package com.dalmevel.gycloud.adapter.index.dsl;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.dsl.BookModel;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.List;

public class HorizontalBookListAdapter extends CommonAdapter<BookModel> {
    public HorizontalBookListAdapter(Context context, int layoutId, List<BookModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, BookModel bookModel, int position) {
        ((SimpleDraweeView)holder.getView(R.id.item_sdv)).setImageURI(Uri.parse("res://"+ mContext.getPackageName() + "/"+bookModel.getImgRes()));
        holder.setText(R.id.item_title,bookModel.getName());
        LinearLayout parentLl = holder.getView(R.id.book_item_parent_ll);
        // The first card gets 30dp on the left and the last gets 30dp on the right; every other
        // side is 15dp. With a single item, only the first branch runs, so it gets 30dp left and
        // 15dp right.
        if (position == 0){
            parentLl.setPadding(CommonUtils.dipToPix(mContext,30),CommonUtils.dipToPix(mContext,15),CommonUtils.dipToPix(mContext,15),CommonUtils.dipToPix(mContext,15));
        } else if (getDatas().size()-1 == position){
            parentLl.setPadding(CommonUtils.dipToPix(mContext,15),CommonUtils.dipToPix(mContext,15),CommonUtils.dipToPix(mContext,30),CommonUtils.dipToPix(mContext,15));
        }else {
            // This branch is needed because recycled views keep the padding of their previous
            // position.
            parentLl.setPadding(CommonUtils.dipToPix(mContext,15),CommonUtils.dipToPix(mContext,15),CommonUtils.dipToPix(mContext,15),CommonUtils.dipToPix(mContext,15));
        }

    }
}
