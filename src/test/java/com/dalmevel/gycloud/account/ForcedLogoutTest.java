/*
 * Fakes a JPush custom message by broadcasting the message-received action, with the message's
 * JSON string as the extra. It then checks the dialog the visible screen shows and that the
 * current user is cleared. One test follows the dialog through to logging in again and the
 * launcher restarting with a cleared task. The other checks the default text and that a later
 * screen shows no second dialog.
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.activity.my.SettingActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push custom message of mode 3 (logged in elsewhere) logs the user out of the visible screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    private static void push(String extra) {
        // Both the category and the target package are the app's own package name. The extra is
        // the raw JSON string that the app's receiver reads.
        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(App.getInstance().getPackageName())
                .setPackage(App.getInstance().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra);
        App.getInstance().sendBroadcast(message);
        // The broadcast is handled through the main looper. The tests wait here so the dialog and
        // the logout have happened before the assertions.
        Idle.untilServerQuiet();
    }

    /** The launcher shows the push's text; logging in again from the dialog restarts the launcher. */
    @Test
    public void pushedLogoutLeadsToLoginAndRestart() {
        Session.logIn("13800000001");
        NewMainActivity main = Screens.myTab();
        push("{\"mode\":\"3\",\"content\":\"您的账号已在另一台设备登录\"}");
        Dialog dialog = Ui.lastDialog();
        assertEquals("您的账号已在另一台设备登录", Screens.text(dialog, R.id.sweet_alert_content));
        assertNull(App.getInstance().getUserInfoModel());

        Ui.answer("确定");
        LoginActivity login = Ui.next(main, LoginActivity.class);
        Ui.type(login, R.id.login_et_phone, "13800000001");
        Ui.type(login, R.id.login_et_pwd, "123456");
        Ui.clickAndWait(login, R.id.login_btn);
        // The test hands main the login result itself. Main answers RESULT_OK by starting a new
        // NewMainActivity, which is captured next.
        shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the restart replaces the old
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("13800000001", App.getInstance().getUserInfoModel().getPhone());
    }

    /** Without content the default text shows, once: the next screen to open shows no second dialog. */
    @Test
    public void defaultTextShownOnce() {
        Session.logIn("13800000002");
        Robolectric.buildActivity(SettingActivity.class).setup();
        push("{\"mode\":\"3\"}");
        Dialog dialog = Ui.lastDialog();
        assertEquals("您的帐号已在其他设备登录,已被强制登出,是否重新登录", Screens.text(dialog, R.id.sweet_alert_content));
        assertNull(App.getInstance().getUserInfoModel());
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The same dialog object is still the last one shown, so opening LoginActivity raised no
        // new logout dialog.
        assertEquals(dialog, Ui.lastDialog());
    }
}
