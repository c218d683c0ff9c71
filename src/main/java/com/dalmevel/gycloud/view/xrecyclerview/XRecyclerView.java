/*
 * Extends RecyclerView with a pull-down refresh row and a load-more footer placed around any
 * adapter. Touch moves at the list's top go to RefreshHeader, which decides on release whether
 * onRefresh is called. Reaching the last data row when scrolling stops calls onLoadMore and sets
 * isLoadingData until loadMoreComplete. WrapAdapter maps the positions: 0 is the refresh header, 1
 * up to the headers count are the added headers, then come the inner adapter's items, and the last
 * row is the footer. Nothing is pulled or loaded unless a listener is set.
 */
package com.dalmevel.gycloud.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevel.gycloud.base.adapter.wrapper.BaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新和上拉加载更多的RecyclerView。
 * <p>
 * setAdapter传入的适配器会被包一层：第0行固定是下拉刷新头（即使关闭了下拉刷新也在，高度为0），
 * 其后是addHeaderView加入的头部，再后是适配器的条目，最后一行是加载更多脚。
 * 因此条目点击得到的位置要减去1（刷新头）再减去头部个数才是数据下标。
 * <p>
 * 列表在顶部时下拉超过刷新头高度后松手，或调用refresh()，会回调onRefresh；滑到最后一条数据停下时，
 * 若开启了加载更多且不在加载中、刷新中，回调onLoadMore。refreshComplete/loadMoreComplete结束相应状态。
 */
public class XRecyclerView extends RecyclerView {
    /**
     * The header opens by a third of the finger's travel: a 90 px pull reveals 30 px.
     */
    private static final float DRAG_RATE = 3;
    /**
     * View types of the fixed rows; header n takes TYPE_HEADER_BASE + n, so the inner adapter's
     * own view types must not equal 10000, 10001 or any header's value.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    private RefreshHeader mRefreshHeader;
    private LoadingMoreFooter mFootView;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when onLoadMore is called and cleared by loadMoreComplete, setLoadingMoreEnabled(false)
     * or destroy; while set, it blocks further load requests.
     */
    private boolean isLoadingData = false;
    /**
     * -1 means there is no reference point, so the next event sets one and a move arriving without
     * its down does not cause a jump.
     */
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
    }

    public RefreshHeader getDefaultRefreshHeaderView() {
        return mRefreshHeader;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * 关闭后滑到底部不再加载更多（最后一页时调用）；重新开启即恢复。
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            isLoadingData = false;
            mFootView.setLoading(false);
        }
    }

    /**
     * 在刷新头之后、条目之前加入一个头部（可在setAdapter之后调用）
     */
    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            // A header inflated without a parent spans the list's width.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call wraps the adapter anew; the refresh header, the footer and the added headers
        // are kept.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /**
     * 代码触发下拉刷新：回到顶部，展开刷新头并回调onRefresh
     */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            // Row 0 has to be in view for the header to show and for isOnTop to hold.
            scrollToPosition(0);
            mRefreshHeader.startRefreshing();
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setLoading(false);
    }

    /**
     * 页面销毁时调用：停止刷新头的动画和延时任务，之后不再回调。
     */
    public void destroy() {
        mRefreshHeader.destroy();
        // With no listener, the touch and scroll checks skip all refresh and load-more handling.
        mLoadingListener = null;
        isLoadingData = false;
    }

    private boolean isOnTop() {
        // The refresh header is row 0 with no height of its own; it is laid out only while the
        // list shows its very top.
        return mRefreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used so that the list's own scrolling does not change
                // the measured move.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled && mLoadingListener != null) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
                        // The pull is the header's, the list itself does not scroll.
                        return false;
                    }
                }
                break;
            default:
                // Every action other than down and move, up and cancel among them, ends the
                // gesture: the reference point is reset, and the header settles or starts a
                // refresh.
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && mLoadingListener != null) {
                    // True only when this release started a refresh, so onRefresh is not called
                    // again for an ongoing one.
                    if (mRefreshHeader.releaseAction()) {
                        mLoadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only when scrolling stops, and not while a load or a refresh, or
        // its done display, is running.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData
                || !loadingMoreEnabled || mWrapAdapter == null
                || mRefreshHeader.getState() >= RefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Other layout managers never trigger load-more; GridLayoutManager is a
        // LinearLayoutManager and qualifies.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The row before the footer is the last item of the adapter given to setAdapter.
        int lastItemPosition = mWrapAdapter.getItemCount() - 2;
        // An empty inner adapter never asks for more, because the footer alone would satisfy the
        // position test.
        if (mWrapAdapter.getInnerItemCount() > 0 && lastVisible >= lastItemPosition) {
            // Set before the callback, so a listener that calls loadMoreComplete at once leaves
            // the flag cleared.
            isLoadingData = true;
            mFootView.setLoading(true);
            mLoadingListener.onLoadMore();
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 包装适配器：刷新头 + 头部 + 条目 + 加载更多脚。条目的变化通知会转给列表。
     */
    private class WrapAdapter extends BaseWrapper {
        WrapAdapter(Adapter adapter) {
            super(adapter);
        }

        int getInnerItemCount() {
            return mInnerAdapter.getItemCount();
        }

        private int getHeadersCount() {
            return 1 + mHeaderViews.size();
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + mInnerAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeadersCount()) {
                // Position 1 maps to TYPE_HEADER_BASE and position 2 to the next value, matching
                // the index that onCreateViewHolder uses.
                return TYPE_HEADER_BASE + position - 1;
            }
            int innerPosition = position - getHeadersCount();
            if (innerPosition < mInnerAdapter.getItemCount()) {
                return mInnerAdapter.getItemViewType(innerPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
            }
            return createInnerViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int innerPosition = position - getHeadersCount();
            // Fixed rows are skipped here; their views are built in code and need no binding.
            if (innerPosition >= 0 && innerPosition < mInnerAdapter.getItemCount()) {
                bindInnerViewHolder(holder, innerPosition);
            }
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
