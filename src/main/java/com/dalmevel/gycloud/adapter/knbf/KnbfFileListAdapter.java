/*
 * Shows attached files as a multi-type list of image cells, generic file cells and an add cell,
 * with the base adapter choosing per item. Every delegate click listener forwards to one outer
 * AddRemoveListener. Add clicks call add(). Remove clicks read the FileItem and its position from
 * the clicked view's two tags and call remove. setListener must be called before any click,
 * because the forwarding listeners use the field directly.
 */
package com.dalmevel.gycloud.adapter.knbf;

import android.content.Context;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.knbf.AddDelegate;
import com.dalmevel.gycloud.delegate.knbf.FileDelegate;
import com.dalmevel.gycloud.delegate.knbf.ImgDelegate;
import com.dalmevel.gycloud.model.common.FileItem;

import java.util.List;

public class KnbfFileListAdapter extends MultiItemTypeAdapter<FileItem> {
  private AddRemoveListener listener;

  public KnbfFileListAdapter(Context context, List<FileItem> datas) {
    super(context, datas);

    // The image delegate handles both add and remove clicks, so it gets one listener of each kind.
    ImgDelegate imgDelegate = new ImgDelegate(mContext);
    imgDelegate.setAddClickListener(new AddListener());
    imgDelegate.setRemoveClickListener(new RemoveListener());
    addItemViewDelegate(imgDelegate);

    FileDelegate fileDelegate = new FileDelegate();
    fileDelegate.setRemoveListener(new RemoveListener());
    addItemViewDelegate(fileDelegate);

    AddDelegate addDelegate = new AddDelegate();
    addDelegate.setAddListener(new AddListener());
    addItemViewDelegate(addDelegate);
  }

  public void setListener(AddRemoveListener listener) {
    this.listener = listener;
  }

  public interface AddRemoveListener {
    void add();

    void remove(FileItem fileItem, int pos);
  }


  private class RemoveListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Key tag1 must hold the FileItem and key tag2 its Integer position, and a missing position
      // tag fails on unboxing to int.
      listener.remove((FileItem) v.getTag(R.integer.knbf_item_tag1), (Integer) v.getTag(R.integer.knbf_item_tag2));
    }
  }

  private class AddListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

      listener.add();
    }
  }
}
