/*
 * Renders special-event rows, where each row's image view is resized to the full screen width at a
 * fixed 71:29 aspect and then filled with the event's cover, title and start time, plus a status
 * icon chosen by whether the event has expired. The width and height are computed once in the
 * constructor and reused for every row.
 */
package com.dalmevel.gycloud.adapter.xmt.hd;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.SpecialEvents;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.List;

public class SpecialEventsAdapter extends CommonAdapter<SpecialEvents> {

    private int screenWidth=0;
    private int height=0;
    public SpecialEventsAdapter(Context context, int layoutId, List<SpecialEvents> datas) {
        super(context, layoutId, datas);
        screenWidth= CommonUtils.getScreenWidth(context);
        // Height keeps a 71:29 width-to-height ratio: for a 1080-pixel-wide screen, 1080*29 =
        // 31320, and 31320/71 = 441 after integer division; multiplying before dividing keeps that
        // precision.
        height=screenWidth*29/71;
    }

    @Override
    protected void convert(ViewHolder holder, SpecialEvents specialEvents, int position) {
        SimpleDraweeView  sdv_hd_img= holder.getView(R.id.sdv_hd_img);

        // The cast requires the image view's parent to be a LinearLayout; any other parent type
        // makes this line throw ClassCastException.
        LinearLayout.LayoutParams  layoutParams= (LinearLayout.LayoutParams) sdv_hd_img.getLayoutParams();
        layoutParams.width=screenWidth;
        layoutParams.height=height;
        sdv_hd_img.setLayoutParams(layoutParams);

        sdv_hd_img.setImageURI(Uri.parse(specialEvents.getCover()));
        holder.setText(R.id.tv_special_title,specialEvents.getTitle());
        holder.setText(R.id.tv_special_date,specialEvents.getStartTime());

        if(specialEvents.isExpired()){
            holder.setImageResource(R.id.iv_hd_status,R.mipmap.hd_out);
        }else {
            holder.setImageResource(R.id.iv_hd_status,R.mipmap.hd_ing);
        }
    }
}
