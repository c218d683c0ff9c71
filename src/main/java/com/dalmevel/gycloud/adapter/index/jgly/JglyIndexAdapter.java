/*
 * Backs a multi-type list of JglyIndexModel items by registering a column delegate and a
 * child-column delegate, so the base adapter picks a row layout for each item.
 */
package com.dalmevel.gycloud.adapter.index.jgly;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.index.jgly.JglyChildColumnDelegate;
import com.dalmevel.gycloud.delegate.index.jgly.JglyColumnDelegate;
import com.dalmevel.gycloud.model.JglyIndexModel;

import java.util.List;

public class JglyIndexAdapter extends MultiItemTypeAdapter<JglyIndexModel> {

  public JglyIndexAdapter(Context context, List<JglyIndexModel> datas) {
    super(context, datas);
    // Both delegates take the inherited context, which can only be read here after the super
    // constructor has run.
    addItemViewDelegate(new JglyColumnDelegate(mContext));
    addItemViewDelegate(new JglyChildColumnDelegate(mContext));
  }
}
