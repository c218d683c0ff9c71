package com.dalmevel.gycloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 新闻详情等页面的根布局：窗口随软键盘调整大小时，根据高度的变化通知软键盘弹出或收起。
 * 需要页面的windowSoftInputMode为adjustResize，键盘弹出时窗口才会变矮。
 */
public class NewsLinearLayout extends LinearLayout {
    private OnResizeListener mOnResizeListener;

    public NewsLinearLayout(Context context) {
        super(context);
    }

    public NewsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        mOnResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width changes (rotation) are not the keyboard. A
        // keyboard takes at least a quarter of the taller height; smaller changes are ignored.
        if (mOnResizeListener == null || oldh == 0 || w != oldw) {
            return;
        }
        int threshold = Math.max(h, oldh) / 4;
        if (oldh - h > threshold) {
            mOnResizeListener.onKeyBoardChange(true);
        } else if (h - oldh > threshold) {
            mOnResizeListener.onKeyBoardChange(false);
        }
    }

    public interface OnResizeListener {
        void onKeyBoardChange(boolean isShow);
    }
}
