/*
 * Fills a comment row for each Information item with an avatar image, name, rating, date and
 * comment text.
 */
package com.dalmevel.gycloud.adapter.index.gbxx;

import android.content.Context;
import android.widget.RatingBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class GbxxDetailCommentAdapter extends CommonAdapter<Information> {
    public GbxxDetailCommentAdapter(Context context, int layoutId, List<Information> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Information information, int position) {
        ((SimpleDraweeView)holder.getView(R.id.item_sdv)).setImageURI(information.getCover());
        holder.setText(R.id.item_name,information.getTitle());
        ((RatingBar)holder.getView(R.id.item_rb)).setProgress(information.getScore());
        holder.setText(R.id.item_date,information.getPublicationDate());
        holder.setText(R.id.item_content,information.getDesc());
    }
}
