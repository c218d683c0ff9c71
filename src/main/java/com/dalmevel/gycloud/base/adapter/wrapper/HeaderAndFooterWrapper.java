package com.dalmevel.gycloud.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;

/**
 * The innermost link of the wrapper chain the app builds for empty and error pages
 * (EmptyWrapper(LoadMoreWrapper(HeaderAndFooterWrapper(adapter)))). The app adds no header or
 * footer rows through it (list headers go on XRecyclerView itself), so it shows the inner
 * adapter's rows as they are and passes its changes on.
 */
public class HeaderAndFooterWrapper extends BaseWrapper {

    public HeaderAndFooterWrapper(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
