/*
 * Fills each row from an Information item: its title goes into a text view, and its cover address
 * is parsed into a Uri and handed to a Fresco SimpleDraweeView, which loads the image.
 */
package com.dalmevel.gycloud.adapter.xmt;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class TgMoreAdapter extends CommonAdapter<Information> {
    public TgMoreAdapter(Context context, int layoutId, List<Information> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Information information, int position) {
        holder.setText(R.id.tv_information_title,information.getTitle());
        SimpleDraweeView sdv_cover= holder.getView(R.id.sdv_cover);
        // The SimpleDraweeView fetches the image for this Uri itself, so the adapter only supplies
        // the address.
        sdv_cover.setImageURI(Uri.parse(information.getCover()));
    }
}
