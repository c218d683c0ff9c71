package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J11: the points, sign-in, activity, welfare, order and address pages open with the user's token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WebPagesTest {
    private static final String HEALTH_URL = "http://health.example:10080/gzapp/index.php?s=/addon/Health/Wap/index&token={0}";

    /** Taps the view and checks that the web screen it opens shows the title and loads the page with the token. */
    private void opens(Activity main, int id, Class<? extends BaseNewsActivity> screen, String title, String url, String token) {
        Screens.tap(main.findViewById(id));
        Intent intent = Screens.next(main, screen);
        assertEquals(title, intent.getStringExtra(BaseNewsActivity.LOADTITLE));
        BaseNewsActivity web = Screens.open(intent, screen);
        assertEquals(url.replace("{0}", token), shadowOf(web.awv_news).getLastLoadedUrl());
    }

    @Test
    public void eachPageOpensWithTheUsersToken() {
        Screens.freshStart();
        String token = Session.logIn("13800000001").getToken();
        Activity main = Screens.launch().get();
        opens(main, R.id.ll_sign, NewsSecondActivity.class, "积分签到", Constant.SIGN_URL, token);
        opens(main, R.id.main_hd_left_ll, NewsSecondActivity.class, "嗨活动", Constant.ACTIVITY_URL, token);
        opens(main, R.id.main_flb_left_ll, NewsSecondActivity.class, "福利宝", Constant.FULI_URL, token);
        opens(main, R.id.main_fwc_ll, OtherNewsDetailActivity.class, "大健康", HEALTH_URL, token);

        Screens.tab(main, 4);
        opens(main, R.id.tv_sign, NewsSecondActivity.class, "签到", Constant.SIGN_URL, token);
        opens(main, R.id.ll_jj, NewsSecondActivity.class, "我的积分", Constant.MY_FF_URL, token);
        opens(main, R.id.ll_order, NewsSecondActivity.class, "我的订单", Constant.ORDER_MY_URL, token);
        opens(main, R.id.ll_revice_address, NewsSecondActivity.class, "我的地址", Constant.ADDRESS_MY_URL, token);
    }

    /** Logged out, the sign-in page asks for a login, the open pages load without a token. */
    @Test
    public void loggedOutTheSignInPageAsksForALogin() {
        Screens.freshStart();
        Activity main = Screens.launch().get();
        Screens.tap(main.findViewById(R.id.ll_sign));
        Screens.loginPrompt();
        assertNull(shadowOf(main).getNextStartedActivity());
        opens(main, R.id.main_flb_left_ll, NewsSecondActivity.class, "福利宝", Constant.FULI_URL, "");
    }
}
