/*
 * Covers the notice dialog shown at start-up and what the app does with JPush broadcasts. That
 * includes the registration id stored at start and bound to the logged-in user, tapped
 * notifications of modes 1, 2, 4 and -1, and a mode 4 custom message that replaces the stored
 * user. push sends each broadcast to the app's own package and drains the main looper, so the
 * receiver has run before the next check. A tapped notification starts NewMainActivity again, and
 * open hands that intent to the running launcher through newIntent.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.receiver.JpushReceiver;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start-up notice popup, and what JPush's broadcasts do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StartUpAndPushTest {
    /**
     * The test application sends the broadcasts and records activities started outside any
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** JPush's broadcast, as its service sends it to the app's receiver. */
    private void push(String action, String extraKey, String extra) {
        // The category and package are both set to the app's package name, which limits delivery
        // to this app.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra(extraKey, extra));
        // Draining the main looper runs the receiver before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tapped notification with the payload: the screen the receiver starts, delivered to the running launcher. */
    private void open(ActivityController<NewMainActivity> main, String payload) {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", payload);
        // The receiver's intent must target NewMainActivity; newIntent passes it to the launcher
        // already running, which then starts the target screen.
        main.newIntent(Screens.started(main.get(), "NewMainActivity"));
    }

    @Test
    public void theNoticeOpensItsPageAndTheRegistrationIdIsBoundAndATappedPushOpensMessages() throws Exception {
        // the push service's registration, sent when the app started
        shadowOf(Looper.getMainLooper()).idle();
        // At start-up the registration id is stored in the cache under JpushReceiver.REGID, and it
        // must be 16 characters long.
        String registrationId = App.getInstance().getACache().getAsString(JpushReceiver.REGID);
        assertEquals(16, registrationId.length());
        Session.logIn("13800000002");
        ActivityController<NewMainActivity> main = Ui.openController(NewMainActivity.class, new Intent());
        // After login and launch, the server holds the same id as registerId for this user, and
        // the local user model records it as bound.
        assertEquals(registrationId, Session.user("13800000002").optString("registerId"));
        assertTrue(App.getInstance().getUserInfoModel().isBindRegisterId());

        Dialog notice = Ui.lastDialog();
        assertTrue(notice.isShowing());
        // Tapping the notice image closes the dialog and opens article 5003 with its title.
        notice.findViewById(R.id.act_notice_image_sdv).performClick();
        assertFalse(notice.isShowing());
        Intent page = Screens.started(main.get(), "NewsSecondActivity");
        assertEquals("职工技能大赛报名开始", page.getStringExtra(BaseNewsActivity.LOADTITLE));
        assertEquals(WebUtils.getRequestUrl("page/article?id=5003"), page.getStringExtra(BaseNewsActivity.LOADURL));

        // Mode "2" with a title opens the message categories.
        open(main, "{\"mode\":\"2\",\"title\":\"您有新消息\"}");
        Screens.started(main.get(), "MessageTypeActivity");
    }

    /** No notice without an active one; modes 1 and 4 of a tapped push, -1 opens nothing; a custom message of mode 4 replaces the stored user. */
    @Test
    public void pushModesAndAUserUpdate() throws Exception {
        // With the active dialog row set to 0, no notice appears at launch.
        StubServer.start().store().find("dialogs", "active", 1).put("active", 0);
        Session.logIn("13800000002");
        ActivityController<NewMainActivity> main = Ui.openController(NewMainActivity.class, new Intent());
        assertNull(Ui.lastDialog());

        String url = WebUtils.getRequestUrl("page/article?id=5015");
        // Mode "1" opens jump_url in NewsSecondActivity under the payload's title.
        open(main, new JSONObject().put("mode", "1").put("title", "冬季送温暖活动启动").put("jump_url", url).toString());
        Intent article = Screens.started(main.get(), "NewsSecondActivity");
        assertEquals("冬季送温暖活动启动", article.getStringExtra(BaseNewsActivity.LOADTITLE));
        assertEquals(url, article.getStringExtra(BaseNewsActivity.LOADURL));

        // Mode "4" on a tapped notification only shows a toast and starts nothing.
        open(main, "{\"mode\":\"4\",\"title\":\"入会审核\"}");
        assertEquals("恭喜您,您提交的入会申请已经审核通过", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // Mode "-1" is sent through push instead of open, because no launcher intent is expected;
        // the application's started queue must stay empty.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"mode\":\"-1\"}");
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server user is raised to level 1, and its view with the current token is sent as
        // userInfo in a MESSAGE_RECEIVED broadcast. The 我的 tab then shows 工会会员 from the replaced
        // local user.
        JSONObject approved = Session.user("13800000002").put("level", 1);
        String userInfo = StubServer.userView(approved, App.getInstance().getUserInfoModel().getToken()).toString();
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.EXTRA", new JSONObject().put("mode", "4").put("userInfo", userInfo).toString());
        Ui.tab(main.get(), 4);
        assertEquals("工会会员", Ui.text(main.get(), R.id.tv_level_name));
    }
}
