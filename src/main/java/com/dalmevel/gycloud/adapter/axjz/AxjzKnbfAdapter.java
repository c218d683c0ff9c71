/*
 * Binds each AxjzModel to a list row with name, publish time, funds, count, percentage, cover
 * image and a progress bar filled from the percentage. The type field, set through setType and
 * read on every bind, decides whether the introduction text is shown; it starts at 0, which hides
 * it.
 */
package com.dalmevel.gycloud.adapter.axjz;

import android.content.Context;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.AxjzModel;

import java.util.List;

public class AxjzKnbfAdapter extends CommonAdapter<AxjzModel> {
    /**
     * Display mode read in convert: 0 hides the description view, and any other value fills it
     * with the introduction and shows it. Because it is only read while binding, a change reaches
     * just the rows bound after it.
     */
    private int type;

    public AxjzKnbfAdapter(Context context, int layoutId, List<AxjzModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AxjzModel information, int position) {
        ((ProgressBar) holder.getView(R.id.pb_progress)).setProgress(20);
        holder.setText(R.id.tv_axjz_name, "姓名: " + information.getName());
        holder.setText(R.id.tv_axjz_create_time, "发布时间: " + information.getCreateTime());
        holder.setText(R.id.tv_axjz_money, information.getFunds());
        holder.setText(R.id.tv_axjz_many, information.getSumconut() + "");
        holder.setText(R.id.tv_axjz_prence, information.getPercent() + "%");

        SimpleDraweeView sdv_axjz_cover = holder.getView(R.id.sdv_axjz_cover);
        sdv_axjz_cover.setImageURI(information.getHeadImgUrl());


        // The raw percent becomes the progress value, so a percent of 45 sets progress 45, and
        // ProgressBar clamps values outside its range.
        ProgressBar pb_progress = holder.getView(R.id.pb_progress);
        pb_progress.setProgress(information.getPercent());

        if (type == 0) {
            holder.setVisible(R.id.tv_axjz_desc, false);
        } else {
            holder.setText(R.id.tv_axjz_desc, information.getIntroduce());
            holder.setVisible(R.id.tv_axjz_desc, true);
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
