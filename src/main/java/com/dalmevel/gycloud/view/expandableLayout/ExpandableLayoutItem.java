/*
 * Animates the height of the second child of a vertical two-child layout to open or close it below
 * the first child. show measures the content's natural height and runs a ValueAnimator from the
 * current height up to it. hide runs from the current height down to zero and then takes the
 * content out of the layout. Each call first stops the running animation, and the end of an
 * animation is acted on only while mAnimator still holds it, so a stopped animation leaves the
 * content as its successor found it.
 */
package com.dalmevel.gycloud.view.expandableLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 可展开的条目：布局里第一个子View（FrameLayout）是标题，第二个是内容。
 * show/hide以动画展开/收起内容，showNow立即展开。开始时内容是收起的。
 */
public class ExpandableLayoutItem extends LinearLayout {
    private static final int DURATION = 300;

    private boolean isOpened = false;
    private ValueAnimator mAnimator;

    public ExpandableLayoutItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout needs at least two children, the second a FrameLayout, or the cast in
        // getContentLayout fails. GONE makes the content take no space.
        getContentLayout().setVisibility(GONE);
    }

    public FrameLayout getHeaderLayout() {
        return (FrameLayout) getChildAt(0);
    }

    public FrameLayout getContentLayout() {
        return (FrameLayout) getChildAt(1);
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * 立即展开，不做动画
     */
    public void showNow() {
        stopAnimation();
        isOpened = true;
        View content = getContentLayout();
        setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setVisibility(VISIBLE);
    }

    /**
     * 以动画展开内容
     */
    public void show() {
        stopAnimation();
        isOpened = true;
        final View content = getContentLayout();
        // Starting from the shown height lets an interrupted hide reverse smoothly, e.g. from 120
        // px back up to the full height, instead of jumping to 0.
        int from = content.getVisibility() == VISIBLE ? content.getHeight() : 0;
        // Before the first layout the width is 0, so the screen width is used for measuring.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // An exact width with an unspecified height yields the content's full wrapped height, the
        // animation's target.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The height is pinned to the start value before the content becomes visible, so the
        // content does not appear at its natural height before the animation begins.
        setContentHeight(from);
        content.setVisibility(VISIBLE);
        animateContentHeight(from, content.getMeasuredHeight(), true);
    }

    /**
     * 以动画收起内容
     */
    public void hide() {
        stopAnimation();
        isOpened = false;
        View content = getContentLayout();
        // Content that is already closed only records the closed state; there is nothing to
        // animate.
        if (content.getVisibility() != VISIBLE) {
            return;
        }
        animateContentHeight(content.getHeight(), 0, false);
    }

    private void setContentHeight(int height) {
        View content = getContentLayout();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.height = height;
        content.setLayoutParams(lp);
    }

    private void animateContentHeight(int from, int to, final boolean opening) {
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator != animator) {
                    return;
                }
                mAnimator = null;
                // Open content goes back to its natural height, so later changes to it show;
                // closed content is taken out of the layout.
                if (opening) {
                    setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    getContentLayout().setVisibility(GONE);
                    setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            // Cleared before cancel, because cancel runs onAnimationEnd, whose mAnimator check
            // then ignores this animation, so it neither hides the content nor resets its height.
            mAnimator = null;
            animator.cancel();
        }
    }
}
