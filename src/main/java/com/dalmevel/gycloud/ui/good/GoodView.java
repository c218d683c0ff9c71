/*
 * Shows a short-lived text label that floats up and fades out above a tapped view. The constructor
 * builds a transparent popup that ignores touch and focus, with the label pinned to its bottom.
 * show measures the label, sizes the popup to that height plus a rise distance, places it above
 * the anchor, and runs a combined move-and-fade animation. A dismiss runnable on the main looper
 * closes the popup after DURATION. TEXT, the sizes and the timings come from IGoodView.
 */
package com.dalmevel.gycloud.ui.good;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞时在控件上方飘出的"+1"/"-1"：文字从控件上沿向上移动DISTANCE并逐渐消失，DURATION后自动关闭。
 */
public class GoodView extends PopupWindow implements IGoodView {
    private final Context mContext;
    private final TextView mTextView;
    /**
     * Bound to the main looper, so the dismiss runs on the UI thread even if this Handler is built
     * elsewhere.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            // Guards against dismissing a popup that was already closed by another path before the
            // delayed runnable fired.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public GoodView(Context context) {
        super(context);
        mContext = context;
        // The text sits at the bottom of a popup DISTANCE taller than itself and rises into the
        // space above it.
        FrameLayout layout = new FrameLayout(context);
        mTextView = new TextView(context);
        mTextView.setIncludeFontPadding(false);
        mTextView.setText(TEXT);
        mTextView.setTextColor(TEXT_COLOR);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        layout.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A popup that ignores touch and focus lets taps reach the views beneath, so the floating
        // label never blocks a second like.
        setTouchable(false);
        setFocusable(false);
        // Without clipping disabled, a popup that would extend past the screen edge is pushed back
        // inside, and it would drift from its spot above the anchor.
        setClippingEnabled(false);
    }

    /**
     * @param text     显示的文字，如"+1"
     * @param color    文字颜色
     * @param textSize 文字大小（sp）
     */
    public void setTextInfo(String text, int color, int textSize) {
        mTextView.setText(text);
        mTextView.setTextColor(color);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 在view的正上方显示动画
     */
    public void show(View view) {
        // A view that is not attached to a window has no token, and a popup cannot be shown
        // against it, so the call does nothing.
        if (view.getWindowToken() == null) {
            return;
        }
        // Cancels the pending dismiss from an earlier show. Otherwise a quick second tap would
        // have its new popup closed early by the old timer.
        mHandler.removeCallbacks(mDismiss);
        if (isShowing()) {
            dismiss();
        }
        int distance = dip(DISTANCE);
        // UNSPECIFIED in both directions gives the label its natural size, which is needed before
        // the popup can be sized around it.
        mTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight() + distance;
        setWidth(width);
        setHeight(height);
        // showAsDropDown puts the popup's top-left at the anchor's bottom-left. Moving up by the
        // anchor height plus the popup height rests the popup's bottom on the anchor's top. For
        // example, an anchor 100 by 40 px with a popup 30 by 80 gives offsets 35 and -120.
        showAsDropDown(view, (view.getWidth() - width) / 2, -view.getHeight() - height);

        AnimationSet animationSet = new AnimationSet(true);
        // Both offsets are negative, so the label moves upward inside the extra height. The
        // amounts are converted from dp to pixels first.
        animationSet.addAnimation(new TranslateAnimation(0, 0, -dip(FROM_Y_DELTA), -dip(TO_Y_DELTA)));
        animationSet.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        animationSet.setDuration(DURATION);
        // fillAfter holds the last, faded frame until the dismiss runs, so the text does not flash
        // back between the end of the animation and closing.
        animationSet.setFillAfter(true);
        mTextView.startAnimation(animationSet);
        // The dismiss delay equals the animation duration, so the popup closes just as the fade
        // finishes.
        mHandler.postDelayed(mDismiss, DURATION);
    }

    private int dip(int dp) {
        // The cast truncates, so a fractional pixel value is rounded down. For example, 20 dp at
        // density 1.5 becomes 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
