/*
 * Drives a countdown on one TextView. start() disables the view and shows the remaining seconds on
 * each interval. At the end it restores the saved label, enables the view again and calls the
 * optional listener. setView must be called before start().
 */
package com.dalmevel.gycloud.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：开始后按钮不可点，显示剩余秒数；结束后恢复原文字和可点状态，并回调countDownFinish。
 */
public class CountDownButtonHelper {
    private final int mTotalSeconds;
    private final int mIntervalSeconds;
    private TextView mView;
    private CharSequence mDefaultText;
    private CountDownTimer mTimer;
    private OnFinishListener mOnFinishListener;

    /**
     * @param totalSeconds    倒计时总秒数
     * @param intervalSeconds 每隔几秒刷新一次显示
     */
    public CountDownButtonHelper(int totalSeconds, int intervalSeconds) {
        mTotalSeconds = totalSeconds;
        mIntervalSeconds = intervalSeconds;
    }

    public void setView(TextView view) {
        mView = view;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    /**
     * 开始倒计时。正在倒计时时再次调用会从头开始。
     */
    public void start() {
        // A restart cancels the running timer but keeps mDefaultText from the first start, because
        // the view now shows countdown text.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            // The label shown before the first countdown ("获取验证码") comes back at the end.
            mDefaultText = mView.getText();
        }
        mView.setEnabled(false);
        showRemaining(mTotalSeconds);
        // Multiplying as long keeps large second counts from overflowing int.
        mTimer = new CountDownTimer(mTotalSeconds * 1000L, mIntervalSeconds * 1000L) {
            // The first tick comes right after start with a little under the total left, for
            // example 59998 ms, which rounds up to 60.
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick shows the full count rather than one less.
                showRemaining((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared so that the next start saves the view's label again.
                mTimer = null;
                mView.setEnabled(true);
                mView.setText(mDefaultText);
                if (mOnFinishListener != null) {
                    mOnFinishListener.countDownFinish();
                }
            }
        };
        mTimer.start();
    }

    private void showRemaining(int seconds) {
        mView.setText(seconds + "秒后重新获取");
    }

    public interface OnFinishListener {
        void countDownFinish();
    }
}
