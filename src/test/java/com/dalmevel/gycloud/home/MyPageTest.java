/*
 * Checks the 我的 tab before and after a login, and that each web entry on the home and 我的 tabs
 * loads its page with the user's token. The first test logs in through the real login screen and
 * hands its result back to the launcher with receiveResult, since Robolectric does not deliver
 * activity results by itself. The second logs in before launch and walks the entries with the
 * opens helper, which compares the URL the WebView loaded.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 我的 tab, logged out and logged in; the points, sign-in, activity, welfare, order and address pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyPageTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    @Test
    public void loggedOutItAsksForALoginAndLoggedInItShowsTheUserAndTodaysPoints() throws Exception {
        // The stored user gets 150 points before launch; the tab must show them once logged in.
        Session.user("13800000001").put("integral", 150);
        Activity main = Ui.launch();
        Ui.tab(main, 4);
        // Logged out, the user block and the points text are both GONE.
        assertEquals(View.GONE, main.findViewById(R.id.ll_user_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_integral).getVisibility());
        // The points entry asks for a login instead of opening a page; dismissing the prompt
        // leaves nothing started.
        Ui.click(main, R.id.ll_jj);
        Ui.loginPrompt().dismiss();
        assertNull(shadowOf(main).getNextStartedActivity());

        Ui.click(main, R.id.tv_user_login);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity loginScreen = Ui.open(LoginActivity.class, login);
        ((TextView) loginScreen.findViewById(R.id.login_et_phone)).setText("13800000001");
        ((TextView) loginScreen.findViewById(R.id.login_et_pwd)).setText("123456");
        Ui.click(loginScreen, R.id.login_btn);
        Idle.until(loginScreen::isFinishing);
        // The login screen's result is handed to the launcher by hand, and the wait lets the
        // profile requests end before the name and level are read.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        Idle.untilServerQuiet();

        assertEquals("张工", Ui.text(main, R.id.tv_show_name));
        assertEquals("工会会员", Ui.text(main, R.id.tv_level_name));
        TextView integral = main.findViewById(R.id.tv_integral);
        assertEquals("150", integral.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable; a non-null one counts as
        // today's points badge.
        assertNotNull("today's points badge", integral.getCompoundDrawables()[2]);
    }

    /** Taps the view; the web screen it opens shows the title and loads the page with the token. */
    private static void opens(Activity main, int id, Class<? extends BaseNewsActivity> screen, String title, String url, String token) {
        Ui.click(main.findViewById(id));
        BaseNewsActivity web = Ui.next(main, screen);
        assertEquals(title, web.getIntent().getStringExtra(BaseNewsActivity.LOADTITLE));
        // The token replaces the "{0}" slot in the template before the comparison; for example, a
        // template ending "token={0}" must load a URL ending "token=" followed by the token.
        assertEquals(url.replace("{0}", token), shadowOf(web.awv_news).getLastLoadedUrl());
    }

    @Test
    public void eachWebPageOpensWithTheUsersToken() {
        // The token comes from the session made before launch, and every entry's loaded URL must
        // carry it.
        String token = Session.logIn("13800000001").getToken();
        Activity main = Ui.launch();
        opens(main, R.id.ll_sign, NewsSecondActivity.class, "积分签到", Constant.SIGN_URL, token);
        opens(main, R.id.main_hd_left_ll, NewsSecondActivity.class, "嗨活动", Constant.ACTIVITY_URL, token);
        opens(main, R.id.main_flb_left_ll, NewsSecondActivity.class, "福利宝", Constant.FULI_URL, token);
        opens(main, R.id.main_fwc_ll, OtherNewsDetailActivity.class, "大健康",
                "http://health.example:10080/gzapp/index.php?s=/addon/Health/Wap/index&token={0}", token);
        // Tab 4 is the 我的 tab; its entries are checked with the same helper on the same launcher.
        Ui.tab(main, 4);
        opens(main, R.id.tv_sign, NewsSecondActivity.class, "签到", Constant.SIGN_URL, token);
        opens(main, R.id.ll_jj, NewsSecondActivity.class, "我的积分", Constant.MY_FF_URL, token);
        opens(main, R.id.ll_order, NewsSecondActivity.class, "我的订单", Constant.ORDER_MY_URL, token);
        opens(main, R.id.ll_revice_address, NewsSecondActivity.class, "我的地址", Constant.ADDRESS_MY_URL, token);
    }
}
