/*
 * Intercepts touches at the activity level, before any view sees them. A down near the left edge
 * arms a swipe, a mostly horizontal move past the touch slop starts it, later moves shift the
 * content, and up or cancel animates it off screen or back. startSlide paints the previous
 * activity into the decor background so it shows behind the moving content. endSlide restores that
 * background only on a spring-back. The class also sends a merchant coupon write-off and reports
 * the result through writeOffResponse, which subclasses override.
 */
package com.dalmevel.gycloud.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.base.adapter.wrapper.EmptyWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.HeaderAndFooterWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.LoadMoreWrapper;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.ui.swipeback.ActivityLifecycleHelper;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 可侧滑返回的页面：从屏幕左边缘向右滑，页面跟随手指移动，露出下面的页面；
 * 松手时滑过宽度的三分之一就关闭本页，否则弹回。
 * 另有商户卡券核销请求 writeOff，结果经 writeOffResponse 交给子类。
 */
public abstract class BaseSliderActivity extends BaseActivity {
    /**
     * 左边缘的触发宽度（dp）
     */
    private static final int EDGE_WIDTH_DP = 24;
    /**
     * Milliseconds for both the close animation and the spring-back animation.
     */
    private static final long SLIDE_DURATION = 200L;

    /**
     * Coordinates of the last ACTION_DOWN; every swipe distance below is measured from here.
     */
    private float downX;
    private float downY;
    /**
     * 按下点在左边缘，可能开始侧滑
     */
    private boolean edgeDown = false;
    /**
     * 正在侧滑：事件不再分发给页面里的控件
     */
    private boolean sliding = false;
    /**
     * 跟随手指移动的内容（DecorView 的第一个子 View）
     */
    private View slideView;
    /**
     * 侧滑时 DecorView 换成下面页面的截图，结束后还原
     */
    private Drawable decorBackground;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The 24 dp edge is converted to pixels: at density 3.0 it is 72 px, so a down at
                // x = 50 arms a swipe and a down at x = 100 does not.
                edgeDown = downX < EDGE_WIDTH_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown && !sliding) {
                    float dx = ev.getX() - downX;
                    int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                    // A swipe starts only when the finger has moved right by more than the slop
                    // and by more than it moved vertically. For example, dx 40 with dy 15 starts a
                    // swipe, while dx 40 with dy 50 is left to the page's own views.
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        startSlide();
                        // 页面里已按下的控件收到取消，不会再当作点击
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel goes through normal dispatch once. After that, sliding
                        // returns early, so the page's views get nothing more until the next down.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (sliding) {
                    // Clamped at zero, so dragging back past the start point leaves the content in
                    // place instead of moving it left.
                    slideView.setTranslationX(Math.max(0, ev.getX() - downX));
                    // Returning without calling super keeps the move from reaching the page's
                    // views.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDown = false;
                if (sliding) {
                    sliding = false;
                    // Only a real lift can close the page; a cancel always springs back. On a 1080
                    // px wide view the threshold is 360, so a release 361 px right of the down
                    // point closes and 360 px springs back.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && ev.getX() - downX > slideView.getWidth() / 3f;
                    endSlide(close);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 把下面页面（活动栈中的上一个）画到 DecorView 的背景上，本页内容移开时就能看到它
     */
    private void startSlide() {
        sliding = true;
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The decor's first child holds the whole window content, so the title bar and the page
        // move together.
        slideView = decorView.getChildAt(0);
        // Saved so the spring-back in endSlide can put the original background back.
        decorBackground = decorView.getBackground();
        Activity previous = ActivityLifecycleHelper.getPreviousActivity();
        if (previous != null && previous != this) {
            View previousDecor = previous.getWindow().getDecorView();
            // A decor that is not laid out yet has zero size, and createBitmap throws on zero
            // size. In that case no snapshot is taken and the plain background shows behind.
            if (previousDecor.getWidth() > 0 && previousDecor.getHeight() > 0) {
                Bitmap snapshot = Bitmap.createBitmap(previousDecor.getWidth(), previousDecor.getHeight(),
                        Bitmap.Config.ARGB_8888);
                previousDecor.draw(new Canvas(snapshot));
                decorView.setBackground(new BitmapDrawable(getResources(), snapshot));
            }
        }
    }

    private void endSlide(boolean close) {
        if (close) {
            slideView.animate().translationX(slideView.getWidth()).setDuration(SLIDE_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            // Called right after finish so the system's close animation does not
                            // play over the slide already shown.
                            overridePendingTransition(0, 0);
                        }
                    }).start();
        } else {
            slideView.animate().translationX(0).setDuration(SLIDE_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Runs when the content is back at 0, so the snapshot disappears only
                            // once it is hidden again.
                            getWindow().getDecorView().setBackground(decorBackground);
                        }
                    }).start();
        }
    }

    /**
     * 普通 RecyclerView（如商户的核销记录）没有数据时显示空视图；XRecyclerView 用 BaseActivity 的同名方法
     */
    protected void setEmptyView(RecyclerView recyclerView, MultiItemTypeAdapter commonAdapter) {
        if (recyclerView != null) {
            // EmptyWrapper, the outer layer, shows layout_empty_view as the only row while
            // commonAdapter has no rows.
            EmptyWrapper emptyWrapper = new EmptyWrapper(new LoadMoreWrapper(new HeaderAndFooterWrapper(commonAdapter)));
            emptyWrapper.setEmptyView(R.layout.layout_empty_view);
            recyclerView.setAdapter(emptyWrapper);
        }
    }

    /**
     * 商户核销卡券：扫码得到的是解密后的券码，手输的是输入的券码，原样提交。
     * 结果（成功与否、服务器的提示）交给 writeOffResponse。
     */
    protected void writeOff(String ticketNum) {
        // The dialog opened here is closed by writeOffResponse, which each of the three callbacks
        // below calls.
        showLoading("核销中...");
        RequestParams params = new RequestParams(Constant.MERCHANT_WRITE_OFF);
        params.addParameter("token", App.getInstance().getMerchantToken());
        params.addParameter("key", ticketNum);
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                writeOffResponse(true, result.optString("message"));
            }

            @Override
            public void onFailBack(JSONObject result) {
                writeOffResponse(false, result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                // A network failure brings no server message, so the local network_error string is
                // passed instead.
                writeOffResponse(false, getString(R.string.network_error));
            }
        });
    }

    /**
     * 核销结果：关掉加载框。子类覆写时先调用本方法，再展示结果。
     */
    protected void writeOffResponse(boolean isSuccess, String msg) {
        dismissLoading();
    }
}
