/*
 * Binds show-type-3 rows with three cover slots, the title, the publication date, and the look and
 * upvote counts. It fills as many slots as the item has covers, up to three, and clears the rest.
 * The title colour comes from CommonUtils based on the item id.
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

/**
 *  三图
 */

public class ListUnionDelegate3 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template3;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 3;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {

        SimpleDraweeView sdv_cover1 =holder.getView(R.id.sdv_cover1);
        SimpleDraweeView sdv_cover2 =holder.getView(R.id.sdv_cover2);
        SimpleDraweeView sdv_cover3=holder.getView(R.id.sdv_cover3);
        // Up to the first three covers are bound, in order. Any slot without a cover is cleared
        // so that a recycled view does not keep what it showed before.
        if(information.getCovers().size() >= 3){

            // Only indices 0 to 2 are read, so with five covers the fourth and fifth are not
            // shown.
            sdv_cover1.setImageURI(Uri.parse(information.getCovers().get(0)));
            sdv_cover2.setImageURI(Uri.parse(information.getCovers().get(1)));
            sdv_cover3.setImageURI(Uri.parse(information.getCovers().get(2)));

        }else if(information.getCovers().size() == 2){

            sdv_cover1.setImageURI(Uri.parse(information.getCovers().get(0)));
            sdv_cover2.setImageURI(Uri.parse(information.getCovers().get(1)));
            // The null is cast to Uri to pick the Uri overload of setImageURI, which clears the
            // slot.
            sdv_cover3.setImageURI((Uri) null);

        }else if(information.getCovers().size() == 1){

            sdv_cover1.setImageURI(Uri.parse(information.getCovers().get(0)));
            sdv_cover2.setImageURI((Uri) null);
            sdv_cover3.setImageURI((Uri) null);

        }else{

            sdv_cover1.setImageURI((Uri) null);
            sdv_cover2.setImageURI((Uri) null);
            sdv_cover3.setImageURI((Uri) null);

        }


        holder.setText(R.id.tv_information_title, information.getTitle());
        // The view named for the source shows the publication date.
        holder.setText(R.id.tv_information_source, information.getPublicationDate());
        // The counts are turned into strings before they are set as text.
        holder.setText(R.id.tv_information_eye, "" + information.getLookCount());
        holder.setText(R.id.tv_information_zan, "" + information.getUpvoteNum());
        CommonUtils.setTextColor((TextView)holder.getView(R.id.tv_information_title),information.getId());

    }
}
