/*
 * Binds each CommonModel to a cell, showing its title in tv_matrix_title and handing its image URL
 * to a Fresco SimpleDraweeView in iv_matrix_icon.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class MatrixItemAdpater extends CommonAdapter<CommonModel> {

    public MatrixItemAdpater(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.tv_matrix_title, commonModel.getTitle());
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_matrix_icon);
        // The drawee view loads the image from the URL by itself, so this adapter does no image
        // loading of its own.
        simpleDraweeView.setImageURI(commonModel.getImgUrl());
    }
}
