/*
 * Binds each AxjzModel to a row showing cover, name, publish time and phone, plus the introduction
 * under one of two labelled views. The type field from setType picks the view: 2 uses the
 * hardship-introduction view, any other value the deeds view, and the other view of the pair is
 * hidden.
 */
package com.dalmevel.gycloud.adapter.axjz;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.AxjzModel;

import java.util.List;

public class AxjzShbfAdapter extends CommonAdapter<AxjzModel> {
    private int type;

    public AxjzShbfAdapter(Context context, int layoutId, List<AxjzModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AxjzModel information, int position) {
        // Both visibilities are set in each branch, so a recycled row never shows both labelled
        // views or keeps the one from its previous item.
        if (type == 2) {
            holder.setVisible(R.id.tv_axjz_knjj, true);
            holder.setVisible(R.id.tv_axjz_sj, false);
            holder.setText(R.id.tv_axjz_knjj, "困难简介: " + information.getIntroduce());
        }else{
            holder.setVisible(R.id.tv_axjz_knjj, false);
            holder.setVisible(R.id.tv_axjz_sj, true);
            holder.setText(R.id.tv_axjz_sj, "事迹: " + information.getIntroduce());
        }
        SimpleDraweeView sdv_axjz_cover = holder.getView(R.id.sdv_axjz_cover);
        sdv_axjz_cover.setImageURI(Uri.parse(information.getHeadImgUrl()));
        holder.setText(R.id.tv_axjz_name, "姓名: " + information.getName());
        holder.setText(R.id.tv_axjz_publish_date, "发布时间: " + information.getCreateTime());
        holder.setText(R.id.tv_axjz_phone, "电话: " + information.getClickPhone());
    }

    public void setType(int type) {
        this.type = type;
    }
}
