/*
 * Binds Information items to message rows showing publication time, title and description, and
 * opens a news detail screen when a row is tapped. The item is stored as the container's tag at
 * bind time and read back in the click handler. The handler then starts OtherNewsDetailActivity
 * through BaseNewsActivity.start with the title, detail URL and id.
 */
package com.dalmevel.gycloud.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class MsgListAdapter extends CommonAdapter<Information> {

    public MsgListAdapter(Context context, int layoutId, List<Information> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Information information, int position) {
        holder.setText(R.id.tv_message_time, information.getPublicationDate());
        holder.setText(R.id.tv_message_title, information.getTitle());
        holder.setText(R.id.tv_message_content, information.getDesc());

        // Tagging the view instead of capturing the item ties the handler to whatever this
        // recycled row last bound.
        holder.getView(R.id.msg_container_ll).setTag(information);
        holder.setOnClickListener(R.id.msg_container_ll, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            final Information ifm = (Information) v.getTag();
            // Taps on rows with no tag or an empty detail URL are ignored.
            if (ifm != null && !TextUtils.isEmpty(ifm.getDetailUrl())) {
              BaseNewsActivity.start(mContext, OtherNewsDetailActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), -1);
            }
          }
        });
    }
}
