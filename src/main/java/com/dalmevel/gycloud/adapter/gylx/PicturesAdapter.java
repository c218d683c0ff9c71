/*
 * Shows an order's pictures as thumbnails. Each thumbnail has a delete icon that calls back into
 * the hosting GylxOrderActivity to remove that position. An item with an empty title is drawn from
 * a bundled resource; otherwise its title is read as a local file path.
 */
package com.dalmevel.gycloud.adapter.gylx;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.gylx.GylxOrderActivity;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class PicturesAdapter extends CommonAdapter<CommonModel> {
    GylxOrderActivity gylxOrderActivity = null;

    public PicturesAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
        // The context is cast here, so the adapter can only be built from a GylxOrderActivity; any
        // other context throws ClassCastException.
        gylxOrderActivity = (GylxOrderActivity) context;
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commentModel, int position) {

        if (TextUtils.isEmpty(commentModel.getTitle())) {
            ((SimpleDraweeView) holder.getView(R.id.sdv_post)).setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + commentModel.getImgRes()));
        } else {
            ((SimpleDraweeView) holder.getView(R.id.sdv_post)).setImageURI("file://" + commentModel.getTitle());
        }

        // Type 1 items hide the delete icon, so they cannot be removed from the row.
        if (commentModel.getType() == 1) {
            holder.setVisible(R.id.iv_gylx_del, false);
        } else {
            holder.setVisible(R.id.iv_gylx_del, true);
        }


        // The position goes into the icon's tag at bind time, and the click handler reads it back
        // from the view as an integer.
        holder.setTag(R.id.iv_gylx_del, position);
        holder.setOnClickListener(R.id.iv_gylx_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gylxOrderActivity.removePicture(Integer.valueOf("" + v.getTag()));
            }
        });
    }
}
