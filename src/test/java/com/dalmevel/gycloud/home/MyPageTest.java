package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J46: the 我的 tab, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyPageTest {
    @Test
    public void loggedOutItOffersLoginAndLoggedInItShowsTheUserAndTodaysPoints() throws Exception {
        Screens.freshStart();
        Session.user("13800000001").put("integral", 150);
        Activity main = Screens.launch().get();
        Screens.tab(main, 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_user_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_integral).getVisibility());

        main.findViewById(R.id.tv_user_login).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity loginScreen = Screens.open(login, LoginActivity.class);
        ((TextView) loginScreen.findViewById(R.id.login_et_phone)).setText("13800000001");
        ((TextView) loginScreen.findViewById(R.id.login_et_pwd)).setText("123456");
        loginScreen.findViewById(R.id.login_btn).performClick();
        Idle.until(loginScreen::isFinishing);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        Idle.untilServerQuiet();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user_login).getVisibility());
        assertEquals("张工", Screens.text(main, R.id.tv_show_name));
        assertEquals("工会会员", Screens.text(main, R.id.tv_level_name));
        TextView integral = main.findViewById(R.id.tv_integral);
        assertEquals("150", integral.getText().toString());
        assertNotNull("today's points badge", integral.getCompoundDrawables()[2]);
    }
}
