/*
 * Binds each Information item to a row. The cover string is parsed as a URI and loaded into the
 * image view. The title and publication date go into the two text views.
 */
package com.dalmevel.gycloud.adapter.gylx;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class GylxAdapter extends CommonAdapter<Information> {

    public GylxAdapter(Context context, int layoutId, List<Information> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        // The cover is passed to Uri.parse unchanged, so it must already be a complete URI string,
        // scheme included.
        sdv_cover.setImageURI(Uri.parse(information.getCover()));
        holder.setText(R.id.tv_course_name, information.getTitle());
        holder.setText(R.id.tv_create_time, information.getPublicationDate());
    }
}
