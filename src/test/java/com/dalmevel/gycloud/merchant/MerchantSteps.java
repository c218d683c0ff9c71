package com.dalmevel.gycloud.merchant;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.merchant.MerchantLoginActivity;
import com.dalmevel.gycloud.activity.merchant.MerchantServiceActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;

import java.time.LocalDate;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Steps the merchant tests share: the cashier's login, the seeded coupon keys, dialogs and swipes. */
final class MerchantSteps {
    private MerchantSteps() {
    }

    /** Types the account and password into the merchant login screen, taps 登录 and returns the screen that opens. */
    static Activity logIn(String account, String password) {
        Activity login = Robolectric.buildActivity(MerchantLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(account);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        Ui.click(login, R.id.login_btn);
        return Ui.next(login, MerchantServiceActivity.class);
    }

    /** The server's row of the user's coupon (coupon_keys), the first one held of that coupon. */
    static JSONObject held(int userId, int couponId) {
        for (JSONObject row : StubServer.start().store().where("coupon_keys", "user_id", userId)) {
            if (row.optInt("coupon_id") == couponId) {
                return row;
            }
        }
        throw new AssertionError("no coupon " + couponId + " for user " + userId);
    }

    /** How many coupons the merchant has written off today, by the server's records. */
    static int writtenOffToday(int merchantId) {
        int count = 0;
        for (JSONObject row : StubServer.start().store().where("coupon_keys", "merchant_id", merchantId)) {
            count += row.optString("write_off_time").startsWith(LocalDate.now().toString()) ? 1 : 0;
        }
        return count;
    }

    /** The texts of the dialog showing now, once it shows texts other than the loading one. */
    static String dialogTexts() {
        Idle.until(() -> !Ui.dialogTexts().isEmpty() && !Ui.dialogTexts().toString().contains("中..."));
        return Ui.dialogTexts().isEmpty() ? "" : Ui.dialogTexts().toString();
    }

    /** A finger drags the view's content up by half its height (past the end: asks for more). */
    static void swipeUp(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() * 0.8f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() * 0.5f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, view.getHeight() * 0.2f, 0));
    }
}
