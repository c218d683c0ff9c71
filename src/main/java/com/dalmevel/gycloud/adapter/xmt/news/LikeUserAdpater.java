/*
 * Binds each UserInfoModel to a row holding the user's avatar, which a SimpleDraweeView loads from
 * the parsed avatar address, and the user's nickname.
 */
package com.dalmevel.gycloud.adapter.xmt.news;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.user.UserInfoModel;

import java.util.List;

public class LikeUserAdpater extends CommonAdapter<UserInfoModel> {


    public LikeUserAdpater(Context context, int layoutId, List<UserInfoModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, UserInfoModel userInfoModel, int position) {
        SimpleDraweeView sdv_zan_header= holder.getView(R.id.sdv_zan_header);
        // The avatar string is parsed to a Uri before it is set, whereas MyAdmireAdapter passes
        // its avatar string to the view unparsed.
        sdv_zan_header.setImageURI(Uri.parse(userInfoModel.getAvatar()));

        holder.setText(R.id.tv_zan_name,userInfoModel.getNickname());
    }
}
