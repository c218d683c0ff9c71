/*
 * Binds show-type-2 rows with list_new_template2: one cover, the title, the publication date, and
 * the look and upvote counts. The title colour comes from CommonUtils based on the item id.
 */
package com.dalmevel.gycloud.delegate.common;

import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

public class ListUnionDelegate2 implements ItemViewDelegate<Information> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template2;
    }

    @Override
    public boolean isForViewType(Information item, int position) {

        return item.getShowType() == 2;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {

        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        sdv_cover.setImageURI(Uri.parse(information.getCover()));

        holder.setText(R.id.tv_information_title,information.getTitle());
        // The view named for the source shows the publication date.
        holder.setText(R.id.tv_information_source,information.getPublicationDate());
        // The counts are turned into strings before they are set as text.
        holder.setText(R.id.tv_information_eye,""+information.getLookCount());
        holder.setText(R.id.tv_information_zan,""+information.getUpvoteNum());

        CommonUtils.setTextColor((TextView)holder.getView(R.id.tv_information_title),information.getId());
    }
}
