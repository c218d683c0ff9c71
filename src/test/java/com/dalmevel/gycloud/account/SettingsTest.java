/*
 * Tests the settings screen through the launcher's 我的 tab, with a stub server behind it. The first
 * test logs in, reads the version on 关于, and moves the account to a new phone through a dialog
 * whose code comes from the server's store under the kind "3". It then logs out, which must
 * restart the launcher in a cleared task and drop the user model. The second test checks the
 * logged-out gate, then logs in mid-test to try the phone change's refusals.
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.activity.my.AboutActivity;
import com.dalmevel.gycloud.activity.my.SettingActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, change of phone, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 我的 → 设置: reads 关于 with the version, moves the account to a new phone, then logs out. */
    @Test
    public void aboutChangePhoneAndLogOut() {
        // Logging in before the launcher starts makes the 我的 tab show the logged-in state.
        Session.logIn("13800000002");
        SettingActivity settings = Screens.click(Screens.myTab(), R.id.iv_setting, SettingActivity.class);
        AboutActivity about = Screens.click(settings, R.id.ll_about, AboutActivity.class);
        assertEquals("新长征V1.0", Ui.text(about, R.id.tv_version_code));

        Ui.clickAndWait(settings, R.id.ll_change_phone);
        // The phone change runs in a dialog, not a screen, so its fields are reached through the
        // latest dialog.
        Dialog dialog = Ui.lastDialog();
        Screens.type(dialog, R.id.change_phone_et, "13900000007");
        Ui.clickAndWait(dialog, R.id.change_code_tv);
        Screens.type(dialog, R.id.change_code_et, StubServer.start().store().lastSmsCode("13900000007", "3"));
        Ui.clickAndWait(dialog, R.id.change_confirm_tv);
        assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The nickname of 13800000002's account now sits on the new phone's record, showing the
        // account was moved, not created.
        assertEquals("小李", Session.user("13900000007").optString("nickname"));
        assertEquals("13900000007", App.getInstance().getUserInfoModel().getPhone());

        Ui.clickAndWait(settings, R.id.btn_login_out);
        // Log out asks for confirmation first, and nothing restarts until 确定 is pressed.
        Ui.answer("确定");
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), restart.getComponent().getClassName());
        // Compared with equals, so the restart must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertNull(App.getInstance().getUserInfoModel());
    }

    /** Logged out: no 退出 button, and 修改密码 asks for a login first; the change of phone refuses a taken phone and a wrong code. */
    @Test
    public void loginGateAndChangePhoneRefusals() {
        // Built directly with no session, so the screen is in its logged-out state.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(settings.findViewById(R.id.btn_login_out).isShown());
        Ui.clickAndWait(settings, R.id.ll_pwd);
        Ui.loginPrompt();
        Ui.answer("登录");
        assertEquals(LoginActivity.class.getName(), Ui.started(settings));

        // The session starts after the screen exists, and the next tap reads it at that point.
        Session.logIn("13800000002");
        Ui.clickAndWait(settings, R.id.ll_change_phone);
        Dialog dialog = Ui.lastDialog();
        // An empty phone is refused locally, before any request is made.
        Ui.clickAndWait(dialog, R.id.change_code_tv);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        Screens.type(dialog, R.id.change_phone_et, "13800000003");
        Ui.clickAndWait(dialog, R.id.change_code_tv);
        assertEquals("该手机号已被其他账号使用", ShadowToast.getTextOfLatestToast());
        Screens.type(dialog, R.id.change_phone_et, "13900000007");
        // No code was sent to 13900000007 here, so the confirm is refused, the dialog stays open
        // and the phone is unchanged.
        Screens.type(dialog, R.id.change_code_et, "000000");
        Ui.clickAndWait(dialog, R.id.change_confirm_tv);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("13800000002", App.getInstance().getUserInfoModel().getPhone());
    }
}
