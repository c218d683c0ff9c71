/*
 * Drives sign-up through the app's real screens under Robolectric, while a stub server answers the
 * requests and issues SMS codes. Each test reads the issued code back from the server's store with
 * lastSmsCode, keyed by phone and the kind "2", so no code is written into the test. The first
 * test goes 我的 → 登录 → 注册 with a district. It registers, then checks both the app's user model and
 * the user record the server saved. The second test opens the industrial-union variant directly
 * and checks its refusals in the order the form applies them.
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.activity.login.PreRegisterActivity;
import com.dalmevel.gycloud.activity.login.RegisterActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.Constant;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Before
    public void setUp() {
        // Runs before each test. The second test's final check, a null user model, depends on
        // starting logged out.
        Ui.freshStart();
    }

    /** 我的 → 登录 → 注册 → 地区工会: picks a district, gets the code, registers and comes back logged in. */
    @Test
    public void newUserRegistersWithAreaUnionAndIsLoggedIn() {
        LoginActivity login = Screens.click(Screens.myTab(), R.id.tv_user_login, LoginActivity.class);
        PreRegisterActivity pre = Screens.click(login, R.id.login_tv_register, PreRegisterActivity.class);
        // This first screen is finished at once. It exists only so the area list has been fetched
        // once before the screen under test opens.
        Screens.click(pre, R.id.ll_area, RegisterActivity.class).finish();
        // opened again, it gets the cached answer and the network's
        RegisterActivity register = Screens.click(pre, R.id.ll_area, RegisterActivity.class);
        Ui.clickAndWait(register, R.id.ll_area);
        // The cached answer and the network's both reach the list, so a count of 10 shows they
        // were merged and not appended twice.
        assertEquals("each city once", 10, Ui.find(Ui.dialog("确定").getWindow().getDecorView(), ListView.class).getCount());
        // Chooses the city in the dialog's list, then the district, in that order.
        Ui.pick("遵义市", "汇川区");
        assertEquals("遵义市-汇川区", Ui.text(register, R.id.tv_location));

        Ui.type(register, R.id.register_et_phone, "13900000009");
        Ui.clickAndWait(register, R.id.register_tv_get_code);
        // Reads the code the stub server stored for this phone under the kind "2", the same value
        // the toast must echo.
        String code = StubServer.start().store().lastSmsCode("13900000009", "2");
        assertEquals("验证码已发送：" + code, ShadowToast.getTextOfLatestToast());
        // Sending starts a 60-second countdown on the button, and the button stays disabled while
        // it runs.
        assertEquals("60秒后重新获取", Ui.text(register, R.id.register_tv_get_code));
        assertFalse(register.findViewById(R.id.register_tv_get_code).isEnabled());

        Ui.type(register, R.id.register_et_code, code);
        Ui.type(register, R.id.register_et_pwd, "abc12345");
        Ui.type(register, R.id.register_et_pwd_confirm, "abc12345");
        // Registration also logs the user in and starts the launcher, which is why NewMainActivity
        // is the expected next screen.
        Screens.click(register, R.id.register_btn, NewMainActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", App.getInstance().getUserInfoModel().getPhone());
        // Session.user returns the server's saved record, so the city and district are checked
        // where they were stored, not on screen.
        JSONObject user = Session.user("13900000009");
        assertEquals("遵义市", user.optString("city"));
        assertEquals("汇川区", user.optString("district"));

        // The register screen is still the test's reference, so the agreement link is tapped on it
        // after registering.
        Ui.clickAndWait(register, R.id.register_tv_xx);
        OtherNewsDetailActivity agreement = Ui.next(register, OtherNewsDetailActivity.class);
        assertEquals("用户服务协议", Ui.text(agreement, R.id.tv_title));
        assertEquals(Constant.YHXY, shadowOf((WebView) agreement.findViewById(R.id.wv_news)).getLastLoadedUrl());
    }

    /**
     * 产(行)业工会: the union picker; a taken phone gets no code; the countdown gives the button back
     * after 60 s; the form's checks, then a wrong code, refuse the registration.
     */
    @Test
    public void industrialUnionFormChecksAndRefusals() {
        // The extra "type" = 2 selects the industrial-union form. That form hides the area row and
        // requires a union instead.
        Intent intent = new Intent(App.getInstance(), RegisterActivity.class).putExtra("type", 2);
        RegisterActivity register = Ui.open(RegisterActivity.class, intent);
        assertFalse(register.findViewById(R.id.ll_area).isShown());
        // 13800000002 already has an account, so the server refuses the code and the button keeps
        // its label with no countdown.
        Ui.type(register, R.id.register_et_phone, "13800000002");
        Ui.clickAndWait(register, R.id.register_tv_get_code);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", Ui.text(register, R.id.register_tv_get_code));

        Ui.type(register, R.id.register_et_phone, "13900000008");
        Ui.clickAndWait(register, R.id.register_tv_get_code);
        // Advances the main looper's clock 61 s, one second past the 60-second countdown, so the
        // button's label and enabled state come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", Ui.text(register, R.id.register_tv_get_code));
        assertTrue(register.findViewById(R.id.register_tv_get_code).isEnabled());

        // No code was read for this phone, so "000000" is wrong. The local checks still run first,
        // each fixed in turn: letters missing, passwords differ, no union chosen.
        Ui.type(register, R.id.register_et_code, "000000");
        Ui.type(register, R.id.register_et_pwd, "12345678");
        Ui.type(register, R.id.register_et_pwd_confirm, "12345678");
        Ui.clickAndWait(register, R.id.register_btn);
        assertEquals("密码必须包含数字和字母", ShadowToast.getTextOfLatestToast());
        Ui.type(register, R.id.register_et_pwd, "abc12345");
        Ui.clickAndWait(register, R.id.register_btn);
        assertEquals("两次输入的密码不匹配", ShadowToast.getTextOfLatestToast());
        Ui.type(register, R.id.register_et_pwd_confirm, "abc12345");
        Ui.clickAndWait(register, R.id.register_btn);
        assertEquals("请选择产(行)业工会", ShadowToast.getTextOfLatestToast());

        Ui.clickAndWait(register, R.id.ll_work);
        Ui.pick("贵州省交通运输工会");
        Ui.clickAndWait(register, R.id.register_btn);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // Nothing was saved on the server and nobody was logged in by the refused attempt.
        assertEquals(null, Session.user("13900000008"));
        assertEquals(null, App.getInstance().getUserInfoModel());
    }
}
