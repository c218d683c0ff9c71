/*
 * Draws the pull-to-refresh header and runs its state machine. XRecyclerView feeds it finger
 * movement through onMove, the release through releaseAction and the end of loading through
 * refreshComplete. The shown part is the height of an inner container, which changes directly
 * while dragging and through a ValueAnimator otherwise. mMeasuredHeight, the content's full
 * height, is both the pull needed to refresh and the height kept while refreshing. setState sets
 * the hint text and the spinner, and a main-thread handler delays the collapse after a finished
 * refresh.
 */
package com.dalmevel.gycloud.view.xrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * XRecyclerView的下拉刷新头。它始终是列表的第0行，不下拉时高度为0；下拉时露出的高度随手指变化，
 * 超过自身内容高度后松手即开始刷新，刷新完成后收起。
 */
public class RefreshHeader extends LinearLayout {
    /**
     * States are ordered. Values up to STATE_RELEASE_TO_REFRESH mean the header is only being
     * pulled; callers compare against STATE_REFRESHING to tell a refresh, or its done display,
     * apart from a pull.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private static final int SCROLL_DURATION = 300;
    /**
     * Milliseconds the done text stays before the header folds away.
     */
    private static final int DONE_SHOW_TIME = 200;

    private final LinearLayout mContainer;
    private final ProgressBar mProgressBar;
    private final TextView mStatusTextView;
    private final TextView mTimeTextView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Natural height of the content, taken once in the constructor.
     */
    private final int mMeasuredHeight;
    private int mState = STATE_NORMAL;
    /**
     * 0 means never refreshed.
     */
    private long mLastRefreshTime;
    private ValueAnimator mAnimator;

    public RefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The container's height is what shows; the content keeps its own height and sits at
        // the container's bottom, so pulling reveals it from the bottom up.
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Height 0 keeps the header invisible until it is pulled.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        int padding = dip(context, 12);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding, 0, padding);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(INVISIBLE);
        LayoutParams progressParams = new LayoutParams(dip(context, 20), dip(context, 20));
        progressParams.rightMargin = dip(context, 10);
        content.addView(mProgressBar, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mStatusTextView = new TextView(context);
        mStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStatusTextView.setTextColor(0xFF666666);
        texts.addView(mStatusTextView);
        mTimeTextView = new TextView(context);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTimeTextView.setTextColor(0xFF999999);
        mTimeTextView.setVisibility(GONE);
        texts.addView(mTimeTextView);
        content.addView(texts);

        mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Measured with the time line shown, so the header is never too short for it.
        mTimeTextView.setVisibility(VISIBLE);
        mTimeTextView.setText("上次更新：刚刚");
        mStatusTextView.setText("下拉刷新");
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMeasuredHeight = content.getMeasuredHeight();
        mTimeTextView.setVisibility(GONE);
        setState(STATE_NORMAL);
    }

    private static int dip(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 是否显示上次刷新时间
     */
    public void setRefreshTimeVisible(boolean visible) {
        mTimeTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getState() {
        return mState;
    }

    void setState(int state) {
        // Any state change drops a pending collapse, so a new refresh started during the done
        // display, for example, is not folded away.
        cancelPending();
        mState = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(INVISIBLE);
                mStatusTextView.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(VISIBLE);
                mStatusTextView.setText("正在刷新...");
                break;
            case STATE_DONE:
                mProgressBar.setVisibility(INVISIBLE);
                mStatusTextView.setText("刷新完成");
                break;
            default:
                mProgressBar.setVisibility(INVISIBLE);
                mStatusTextView.setText("下拉刷新");
                break;
        }
        // The time text is computed at each state change and is not kept current between changes.
        mTimeTextView.setText("上次更新：" + friendlyTime(mLastRefreshTime));
    }

    private static String friendlyTime(long time) {
        if (time == 0) {
            return "从未";
        }
        // Whole units are truncated: 119 s gives 1 minute, 7199 s gives 1 hour, and a day or more
        // shows month-day hour:minute.
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 24 * 3600) {
            return seconds / 3600 + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        if (height < 0) {
            // Negative heights, e.g. from pushing the header up past closed, are clamped to 0.
            height = 0;
        }
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * 手指下拉/上推delta像素
     */
    void onMove(float delta) {
        // When the header is closed, upward movement is ignored so ordinary scrolling up is not
        // taken; once it is open, moves in either direction resize it.
        if (getVisibleHeight() > 0 || delta > 0) {
            // A finger can catch a running animation and take over from its current height.
            stopAnimation();
            setVisibleHeight((int) delta + getVisibleHeight());
            // While refreshing or done, the height still follows the finger but the state is kept.
            // E.g. with mMeasuredHeight 150, a height of 140 plus a delta of 15 gives 155 and
            // switches to release-to-refresh.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * 松手。露出超过头部高度时进入刷新状态并返回true（此时应开始刷新），否则收起。
     */
    boolean releaseAction() {
        boolean startRefresh = false;
        // A refresh starts only when the pull passes the threshold from a non-refreshing state, so
        // a release during an ongoing refresh returns false.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            startRefresh = true;
        }
        // An ongoing refresh settles back at the full content height; anything else folds to 0.
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return startRefresh;
    }

    /**
     * 代码触发的刷新：直接展开并进入刷新状态
     */
    void startRefreshing() {
        setState(STATE_REFRESHING);
        // Opens from the current height to the full content height.
        smoothScrollTo(mMeasuredHeight);
    }

    /**
     * 刷新结束：显示"刷新完成"片刻后收起。不在刷新中时（如加载更多结束时一并调用）不做任何事。
     */
    void refreshComplete() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        // Recorded before setState, so the time text reads as just now right away.
        mLastRefreshTime = System.currentTimeMillis();
        setState(STATE_DONE);
        mHandler.postDelayed(mCollapse, DONE_SHOW_TIME);
    }

    private final Runnable mCollapse = new Runnable() {
        @Override
        public void run() {
            smoothScrollTo(0);
        }
    };

    private void cancelPending() {
        mHandler.removeCallbacks(mCollapse);
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void smoothScrollTo(int destHeight) {
        stopAnimation();
        // Starts from the current height, so interrupted moves continue without a jump.
        final ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        // Only collapses reset the state at their end; the mAnimator check skips an animation that
        // a later one has replaced.
        if (destHeight == 0) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A finished refresh goes back to the pull hint once it is folded away.
                    if (mAnimator == animator && mState == STATE_DONE) {
                        setState(STATE_NORMAL);
                    }
                }
            });
        }
        mAnimator = animator;
        animator.start();
    }

    /**
     * XRecyclerView.destroy calls this, so no delayed collapse or animation touches the view
     * afterwards.
     */
    void destroy() {
        cancelPending();
        stopAnimation();
    }
}
