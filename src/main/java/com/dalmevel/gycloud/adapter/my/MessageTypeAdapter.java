/*
 * Binds each CommonModel to a message-type row. Its URL is loaded as the icon, its title is shown
 * as the type name, and a mark view is shown only while the model is selected.
 */
package com.dalmevel.gycloud.adapter.my;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class MessageTypeAdapter extends CommonAdapter<CommonModel> {

    public MessageTypeAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        SimpleDraweeView sdv_message_icon = holder.getView(R.id.sdv_message_icon);

        // Uri.parse rejects null, so each model needs a non-null URL.
        sdv_message_icon.setImageURI(Uri.parse(commonModel.getUrl()));
        holder.setText(R.id.tv_message_type, commonModel.getTitle());

        // Visibility is set from the selection flag on every bind, so a recycled row never shows a
        // stale mark.
        holder.setVisible(R.id.message_type_mark,commonModel.isSelect());
    }
}
