/*
 * Binds each AdmireModel to a row showing avatar, nickname, reward time and price, and colours the
 * price red when the model's type is 1 and green for any other type.
 */
package com.dalmevel.gycloud.adapter.xmt.news;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.AdmireModel;

import java.util.List;

public class MyAdmireAdapter extends CommonAdapter<AdmireModel> {

    public MyAdmireAdapter(Context context, int layoutId, List<AdmireModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AdmireModel admireModel, int position) {
        SimpleDraweeView  sdv_header= holder.getView(R.id.sdv_head);
        // This setImageURI overload takes the avatar string directly rather than a parsed Uri.
        sdv_header.setImageURI(admireModel.getAvatar());
        holder.setText(R.id.tv_nick_name,admireModel.getNickname());
        holder.setText(R.id.tv_admire_time,admireModel.getReward_time());

        // Both branches set the same price text and differ only in colour, so each bind overwrites
        // whatever colour the view held before.
        if(admireModel.getType()==1){
            holder.setTextColor(R.id.tv_price,0xffff0000);
            holder.setText(R.id.tv_price,admireModel.getPrice());
        }else {
            holder.setTextColor(R.id.tv_price,0xff00ff00);
            holder.setText(R.id.tv_price,admireModel.getPrice());
        }

    }
}
