/*
 * Binds saved Information items to rows with an optional cover image, title, subscription name and
 * publication date, and forwards two kinds of taps to a DelListener. The delete button calls del,
 * and the row container calls itemClick. Both views carry the bind-time position under tag1 and
 * the item under tag2, and the handlers read these back, so each tap reports what the row was last
 * bound to. With no listener set, taps do nothing.
 */
package com.dalmevel.gycloud.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class MyCollectAdapter extends CommonAdapter<Information> {

  public MyCollectAdapter(Context context, int layoutId, List<Information> datas) {
    super(context, layoutId, datas);
  }


  /**
   * Can be set directly or through setDelListener, and null is allowed and silences both
   * callbacks.
   */
  public DelListener delListener;

  public interface DelListener {
    void del(int position, Information information);

    void itemClick(int position, Information information);
  }

  @Override
  protected void convert(ViewHolder holder, Information knbfListModel, final int position) {
    // A null or empty cover hides the image view, and the other branch must make it visible again
    // because rows are reused.
    if (TextUtils.isEmpty(knbfListModel.getCover())) {
      holder.getView(R.id.item_sdv).setVisibility(View.GONE);
    } else {
      holder.getView(R.id.item_sdv).setVisibility(View.VISIBLE);
      ((SimpleDraweeView) holder.getView(R.id.item_sdv)).setImageURI(knbfListModel.getCover());
    }


    holder.setText(R.id.item_title, knbfListModel.getTitle());
    holder.setText(R.id.item_subscribe_name, knbfListModel.getSubscribeName());
    holder.setText(R.id.item_date, knbfListModel.getPublicationDate());


    // The position stored is the one passed to this bind, and it stays on the view until the row
    // is bound again.
    holder.getView(R.id.btnDelete).setTag(R.integer.knbf_item_tag1, position);
    holder.getView(R.id.btnDelete).setTag(R.integer.knbf_item_tag2, knbfListModel);
    holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delListener != null) {
          // Here tag1 holds the Integer position and tag2 the item, the reverse of the pairing the
          // file-list adapter reads under the same keys.
          delListener.del((Integer) v.getTag(R.integer.knbf_item_tag1), (Information) v.getTag(R.integer.knbf_item_tag2));
        }
      }
    });

    holder.getView(R.id.collect_container_ll).setTag(R.integer.knbf_item_tag1, position);
    holder.getView(R.id.collect_container_ll).setTag(R.integer.knbf_item_tag2, knbfListModel);

    // The container handler uses the same tag keys as the delete button, so both callbacks receive
    // identical position and item values.
    holder.getView(R.id.collect_container_ll).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delListener != null) {
          delListener.itemClick((Integer) v.getTag(R.integer.knbf_item_tag1), (Information) v.getTag(R.integer.knbf_item_tag2));
        }

      }
    });


  }

  public void setDelListener(DelListener delListener) {
    this.delListener = delListener;
  }
}
