/*
 * Image slot delegate for FileItem entries with fileType 0. An entry with a non-empty filePath is
 * drawn as a picture with a close button, while an empty or null path turns the same row into an
 * add placeholder. The remove and add listeners are held in fields and attached only during
 * binding, so they reach only rows bound after they are set.
 */
package com.dalmevel.gycloud.delegate.knbf;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.FileItem;

public class ImgDelegate implements ItemViewDelegate<FileItem>{
    private View.OnClickListener removeClickListener;
    private View.OnClickListener addClickListener;
    private Context mContext;

    public ImgDelegate(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.knbf_make_out_item_img;
    }

    @Override
    public boolean isForViewType(FileItem item, int position) {
        return item.getFileType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, FileItem fileItem, int position) {
        // TextUtils.isEmpty treats null and "" alike, so both take the placeholder branch below.
        if (!TextUtils.isEmpty(fileItem.getFilePath())){
            holder.setVisible(R.id.knbf_make_out_add_parent_ll,false);
            // The container stops taking clicks while a picture is shown, leaving the close button
            // as the control that reacts.
            holder.getView(R.id.knbf_make_out_item_containe_ll).setClickable(false);

            holder.getView(R.id.knbf_make_out_item_sdv).setVisibility(View.VISIBLE);
            holder.getView(R.id.knbf_make_out_item_close).setVisibility(View.VISIBLE);
            if (fileItem.getFilePath().startsWith("http://") || fileItem.getFilePath().startsWith("https://")){
                ((SimpleDraweeView)holder.getView(R.id.knbf_make_out_item_sdv)).setImageURI(fileItem.getFilePath());
            }else {
                ((SimpleDraweeView)holder.getView(R.id.knbf_make_out_item_sdv)).setImageURI("file://" + fileItem.getFilePath());
            }
            // The item and its position go onto the close view as tags for the shared remove
            // listener to read.
            if (removeClickListener != null){
                holder.getView(R.id.knbf_make_out_item_close).setTag(R.integer.knbf_item_tag1,fileItem);
                holder.getView(R.id.knbf_make_out_item_close).setTag(R.integer.knbf_item_tag2,position);
                holder.getView(R.id.knbf_make_out_item_close).setOnClickListener(removeClickListener);
            }
        }else {
            // For an empty path the add area shows, and the picture and close button are set to
            // GONE, so they take no space.
            holder.setVisible(R.id.knbf_make_out_add_parent_ll,true);
            holder.getView(R.id.knbf_make_out_item_containe_ll).setClickable(true);

            holder.getView(R.id.knbf_make_out_item_sdv).setVisibility(View.GONE);
            holder.getView(R.id.knbf_make_out_item_close).setVisibility(View.GONE);
            if (addClickListener != null){
                holder.getView(R.id.knbf_make_out_item_containe_ll).setOnClickListener(addClickListener);
            }
        }
    }

    public void setRemoveClickListener(View.OnClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }
}
