/*
 * Delegate for the add-entry row in a FileItem list. It claims items whose fileType is 2 and puts
 * a click listener supplied by the caller onto the row's container.
 */
package com.dalmevel.gycloud.delegate.knbf;

import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.FileItem;

public class AddDelegate implements ItemViewDelegate<FileItem>{
    private View.OnClickListener addListener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.knbf_make_out_item_add;
    }

    @Override
    public boolean isForViewType(FileItem item, int position) {
        return 2 == item.getFileType();
    }

    @Override
    public void convert(ViewHolder holder, FileItem fileItem, int position) {
        // With no listener set, the row is bound without a click handler; a listener set later
        // only reaches rows bound after that call.
        if (addListener != null){
            holder.getView(R.id.knbf_make_out_item_ll).setOnClickListener(addListener);
        }
    }

    public void setAddListener(View.OnClickListener addListener) {
        this.addListener = addListener;
    }
}
