/*
 * Logs in through LoginActivity against the stub server. One test reaches the login screen from
 * the 我的 tab and, after success, checks the tab's user fields. The other checks the local phone
 * checks and the server's wrong-password reply. It counts the server's requests to show that the
 * local checks send nothing.
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 我的 → 登录: the seeded member logs in, and the 我的 page shows who is logged in. */
    @Test
    public void registeredUserLogsInFromMyPage() {
        NewMainActivity main = Screens.myTab();
        LoginActivity login = Screens.click(main, R.id.tv_user_login, LoginActivity.class);
        Ui.type(login, R.id.login_et_phone, "13800000001");
        Ui.type(login, R.id.login_et_pwd, "123456");
        Ui.clickAndWait(login, R.id.login_btn);
        // A successful login finishes LoginActivity.
        assertTrue(login.isFinishing());

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", App.getInstance().getUserInfoModel().getPhone());
        // The test delivers login's result to main by hand. Main then reloads the user's data from
        // the server, which the wait covers.
        shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        Idle.untilServerQuiet();
        assertEquals("张工", Ui.text(main, R.id.tv_show_name));
        assertEquals("工会会员", Ui.text(main, R.id.tv_level_name));
        assertEquals("120", Ui.text(main, R.id.tv_integral));
    }

    /** An empty or malformed phone is refused before any request; a wrong password shows the server's message. */
    @Test
    public void badPhoneIsRefusedAndWrongPasswordShowsServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StubServer server = StubServer.start();
        // The request count is taken before the bad-phone attempts, so the comparison below counts
        // only requests those attempts made.
        int before = server.requestCount();
        Ui.type(login, R.id.login_et_pwd, "123456");
        Ui.clickAndWait(login, R.id.login_btn);
        assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
        // Ten digits counts as a malformed phone number, which gets a different toast from an
        // empty one.
        Ui.type(login, R.id.login_et_phone, "1380000000");
        Ui.clickAndWait(login, R.id.login_btn);
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        Idle.untilServerQuiet();
        assertEquals(before, server.requestCount());

        Ui.type(login, R.id.login_et_phone, "13800000001");
        Ui.type(login, R.id.login_et_pwd, "654321");
        Ui.clickAndWait(login, R.id.login_btn);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password sets no current user and leaves the login screen open.
        assertNull(App.getInstance().getUserInfoModel());
        assertFalse(login.isFinishing());
    }
}
