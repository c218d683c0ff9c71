/*
 * Binds show-type-10 rows as a video player with source, date and a share button. The share
 * handler is supplied from outside through setShareListener, and one listener serves every row
 * because each button carries its row's item as a tag.
 */
package com.dalmevel.gycloud.delegate.common;

import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.view.JZVideoPlayerStandardFresco;

public class ListNewDelegateSp implements ItemViewDelegate<Information> {

    /**
     * Null until setShareListener is called. convert passes whatever value is current to each row
     * it binds, so it must be set before rows are bound.
     */
    private View.OnClickListener shareListener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template_sp;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return 10 == item.getShowType();
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        JZVideoPlayerStandardFresco video = holder.getView(R.id.item_video);
        video.setUp(information.getDetailUrl(), 1, information.getTitle());
        video.thumbImageView.setImageURI(information.getCover());
        holder.setText(R.id.item_source, information.getSource());
        holder.setText(R.id.item_date, information.getPublicationDate());
        // The tag lets the single shared listener find the row's Information from the clicked
        // view.
        holder.getView(R.id.item_share).setTag(information);
        holder.setOnClickListener(R.id.item_share, shareListener);
    }

    public void setShareListener(View.OnClickListener shareListener) {
        this.shareListener = shareListener;
    }
}
