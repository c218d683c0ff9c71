/*
 * Resets the password by SMS code through UpdatePwdActivity. It is reached from login's 忘记密码 and
 * from 设置. Codes are read back from the stub server's store with purpose "1". The first test
 * proves the reset by logging in: the old password is refused and the new one accepted. The second
 * checks the server's refusals and that the stored password is left unchanged.
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.activity.login.UpdatePwdActivity;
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

/** Resetting the password with an SMS code, from login's 忘记密码 and from 设置. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 我的 → 登录 → 忘记密码: the reset password is the one login then takes. */
    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        LoginActivity login = Screens.click(Screens.myTab(), R.id.tv_user_login, LoginActivity.class);
        UpdatePwdActivity reset = Screens.click(login, R.id.login_tv_forget, UpdatePwdActivity.class);
        Ui.type(reset, R.id.et_phone, "13800000003");
        Ui.clickAndWait(reset, R.id.tv_send_code);
        // Sending a code turns the button into a 60-second countdown label.
        assertEquals("60秒后重新获取", Ui.text(reset, R.id.tv_send_code));
        Ui.type(reset, R.id.et_phone_code, StubServer.start().store().lastSmsCode("13800000003", "1"));
        Ui.type(reset, R.id.et_new_pwd, "new2pass");
        Ui.type(reset, R.id.et_new_pwd_confirm, "new2pass");
        Ui.clickAndWait(reset, R.id.btn_next_step);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        Ui.type(login, R.id.login_et_phone, "13800000003");
        Ui.type(login, R.id.login_et_pwd, "abc123");
        Ui.clickAndWait(login, R.id.login_btn);
        // abc123 is refused here, so the reset has replaced the earlier password.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        Ui.type(login, R.id.login_et_pwd, "new2pass");
        Ui.clickAndWait(login, R.id.login_btn);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The nickname comes from the server's user record for 13800000003, which shows the login
        // is for that user.
        assertEquals("王师傅", App.getInstance().getUserInfoModel().getNickname());
    }

    /** 设置 → 修改密码 fills in the user's phone; the server refuses an unknown phone and a wrong code. */
    @Test
    public void changeFromSettingsRefusesUnknownPhoneAndWrongCode() {
        Session.logIn("13800000002");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UpdatePwdActivity change = Screens.click(settings, R.id.ll_pwd, UpdatePwdActivity.class);
        // From 设置, the phone field is filled in with the logged-in user's number.
        assertEquals("13800000002", Ui.text(change, R.id.et_phone));
        Ui.type(change, R.id.et_phone, "13900000001");
        Ui.clickAndWait(change, R.id.tv_send_code);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // An unregistered phone gets a toast, and no code is stored for it.
        assertNull(StubServer.start().store().lastSmsCode("13900000001", "1"));

        Ui.type(change, R.id.et_phone, "13800000002");
        Ui.clickAndWait(change, R.id.tv_send_code);
        Ui.type(change, R.id.et_phone_code, "000000");
        Ui.type(change, R.id.et_new_pwd, "new2pass");
        Ui.type(change, R.id.et_new_pwd_confirm, "new2pass");
        Ui.clickAndWait(change, R.id.btn_next_step);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertTrue(!change.isFinishing());
        // After the wrong code, the stored password still holds its seeded value.
        assertEquals("22d5d3d6b2a7de1b57ccc423379711eb", Session.user("13800000002").optString("password"));
    }
}
