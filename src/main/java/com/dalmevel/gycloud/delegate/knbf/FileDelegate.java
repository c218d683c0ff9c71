/*
 * Delegate for file rows (fileType 1) in a FileItem list. It shows the file name and, when a
 * remove listener is set, attaches it to the row's close view.
 */
package com.dalmevel.gycloud.delegate.knbf;

import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.FileItem;

public class FileDelegate implements ItemViewDelegate<FileItem>{
    private View.OnClickListener removeListener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.knbf_make_out_item_file;
    }

    @Override
    public boolean isForViewType(FileItem item, int position) {
        return 1 == item.getFileType();
    }

    @Override
    public void convert(ViewHolder holder, FileItem fileItem, int position) {
        holder.setText(R.id.item_tv,fileItem.getFileName());
        // The item and its adapter position are stored as tags under two resource keys, so one
        // shared listener can tell which entry was tapped; for example, the third row carries
        // position 2.
        if (removeListener != null){
            holder.getView(R.id.knbf_make_out_item_close).setTag(R.integer.knbf_item_tag1,fileItem);
            holder.getView(R.id.knbf_make_out_item_close).setTag(R.integer.knbf_item_tag2,position);
            holder.getView(R.id.knbf_make_out_item_close).setOnClickListener(removeListener);
        }
    }

    public void setRemoveListener(View.OnClickListener removeListener) {
        this.removeListener = removeListener;
    }
}
