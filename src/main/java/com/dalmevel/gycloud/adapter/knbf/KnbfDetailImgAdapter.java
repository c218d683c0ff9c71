/*
 * Fills a list of image cells from FileItem entries, loading each item's file path into a Fresco
 * SimpleDraweeView.
 */
package com.dalmevel.gycloud.adapter.knbf;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.FileItem;

import java.util.List;

public class KnbfDetailImgAdapter extends CommonAdapter<FileItem> {
    public KnbfDetailImgAdapter(Context context, int layoutId, List<FileItem> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, FileItem fileItem, int position) {
        SimpleDraweeView sdv= holder.getView(R.id.item_sdv);

        // The view parses the path string as a URI, so it needs a scheme such as http or file to
        // load.
        sdv.setImageURI(fileItem.getFilePath());
    }
}
