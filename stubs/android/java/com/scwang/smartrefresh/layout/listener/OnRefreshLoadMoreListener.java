/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: the
 * listener for both refresh and load-more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {

    /** The user pulled up at the end of the content; end it with finishLoadMore or finishLoadMoreWithNoMoreData. */
    void onLoadMore(RefreshLayout refreshLayout);
}
