/*
 * Adds one footer column after the inner adapter's rows in a horizontal list. The footer is built
 * in code, not from a layout. Its ProgressBar and text are kept in fields so setLoadStyle can
 * update them at any time. Each bind of the footer refreshes its look and, unless the style is
 * END, asks the listener for the next page. The caller adds that page to the inner adapter and
 * notifies it, and BaseWrapper passes the change on, which moves the footer further right.
 */
package com.dalmevel.gycloud.base.adapter.wrapper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;

/**
 * 横向推广列表的加载更多：在条目后面加一列加载提示，这一列滑入显示时请求下一页。
 * 加载样式为LOAD_STYLE_END(2)时显示"没有更多了"，不再请求。
 */
public class TgLoadMoreWrapper<T> extends BaseWrapper {
    /**
     * 加载中：提示列显示进度，滑到时回调onLoadMoreRequested
     */
    public static final int LOAD_STYLE_LOADING = 1;
    /**
     * 没有更多：提示列显示"没有更多了"
     */
    public static final int LOAD_STYLE_END = 2;

    /**
     * Different from EmptyWrapper's MAX_VALUE - 1 and from the small indices the delegate adapters
     * use, so the footer's type never matches another row's.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final Context mContext;
    /**
     * Starts as LOADING, so the first time the footer is shown it asks for a page.
     */
    private int mLoadStyle = LOAD_STYLE_LOADING;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * These point to the views of the most recently created footer and are null until the first
     * one is created, which showLoadStyle checks for.
     */
    private ProgressBar mProgressBar;
    private TextView mTipView;

    public TgLoadMoreWrapper(Context context, MultiItemTypeAdapter<T> innerAdapter) {
        super(innerAdapter);
        mContext = context;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The footer's look is changed in place, with no notify, because the app calls this from
     * inside onLoadMoreRequested, while the list is still binding the footer.
     */
    public void setLoadStyle(int loadStyle) {
        mLoadStyle = loadStyle;
        showLoadStyle();
    }

    private void showLoadStyle() {
        // Before any footer exists there is nothing to update. The stored style is applied later,
        // when createLoadMoreView calls this method.
        if (mTipView == null) {
            return;
        }
        if (mLoadStyle == LOAD_STYLE_END) {
            mProgressBar.setVisibility(View.GONE);
            mTipView.setText("没有更多了");
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mTipView.setText("加载中");
        }
    }

    private boolean isLoadMorePosition(int position) {
        // The inner rows fill positions 0 to count − 1, so the first position after them is the
        // footer; with 5 inner rows the footer is at 5.
        return position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(createLoadMoreView()) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * A narrow column as tall as the row: a small spinner above one-character-wide text, so the
     * words read top to bottom.
     */
    private View createLoadMoreView() {
        // 10 dp converted to pixels, for example 30 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                mContext.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        layout.addView(mProgressBar);

        mTipView = new TextView(mContext);
        mTipView.setEms(1);
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTipView.setTextColor(0xFF999999);
        layout.addView(mTipView);

        showLoadStyle();
        return layout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            // Reapplies the stored style, so a rebound or recreated footer shows the current one.
            showLoadStyle();
            // The footer is bound each time it scrolls into view: that is the request for the
            // next page.
            if (mLoadStyle != LOAD_STYLE_END && mOnLoadMoreListener != null) {
                // The listener is called on every bind of the footer, including when it scrolls
                // out and back in again while the style is still LOADING.
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Always one more than the inner count. An empty inner adapter still shows the footer at
        // position 0, and binding it asks for the first page.
        return super.getItemCount() + 1;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
