package com.dalmevel.gycloud.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;

/**
 * The middle link of the wrapper chain the app builds for empty and error pages
 * (EmptyWrapper(LoadMoreWrapper(HeaderAndFooterWrapper(adapter)))). Those lists load more through
 * XRecyclerView's own footer or through their refresh layout, so no load-more row is set on this
 * wrapper: it shows the inner rows as they are and passes their changes on.
 */
public class LoadMoreWrapper extends BaseWrapper {

    public LoadMoreWrapper(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
