/*
 * Binds each Information item to a course row, filling four text views with its title, publication
 * date, view count and video length, while the base CommonAdapter supplies the holder and calls
 * convert for each row.
 */
package com.dalmevel.gycloud.adapter.myyd;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class MyydCourseAdapter extends CommonAdapter<Information> {


    public MyydCourseAdapter(Context context, int layoutId, List<Information> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Information information, int position) {
        holder.setText(R.id.tv_course_name,information.getTitle());
        holder.setText(R.id.tv_course_time,information.getPublicationDate());
        // Concatenating with an empty string turns the count into its text form before it is
        // shown.
        holder.setText(R.id.tv_course_review,information.getLookCount()+"");
        holder.setText(R.id.tv_course_play_time,information.getVideoTimeLength());
    }
}
