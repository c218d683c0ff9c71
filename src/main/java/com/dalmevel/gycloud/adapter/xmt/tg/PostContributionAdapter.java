/*
 * Shows one picture per CommonModel: when the title is empty it loads an app resource by the
 * model's image id, otherwise it treats the title as a local file path.
 */
package com.dalmevel.gycloud.adapter.xmt.tg;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class PostContributionAdapter extends CommonAdapter<CommonModel> {

    public PostContributionAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commentModel, int position) {
        if(TextUtils.isEmpty(commentModel.getTitle())){
            ((SimpleDraweeView)holder.getView(R.id.sdv_post)).setImageURI(Uri.parse("res://"+mContext.getPackageName()+"/"+commentModel.getImgRes()));
        }else {
            ((SimpleDraweeView)holder.getView(R.id.sdv_post)).setImageURI("file://"+commentModel.getTitle());
        }
    }
}
