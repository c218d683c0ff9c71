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
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.my.message.MessageTypeActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1: the start-up notice popup, and what JPush's broadcasts do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StartUpAndPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** JPush's broadcast, as its service sends it to the app's receiver. */
    private void push(String action, String extraKey, String extra) {
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra(extraKey, extra);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent openNotification(String payload) {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", payload);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theNoticeOpensItsPageAndTheRegistrationIdIsBoundAndATappedPushOpensMessages() throws Exception {
        Screens.freshStart();
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970a1b2c3d");
        Session.logIn("13800000002");

        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        Idle.untilServerQuiet();
        assertEquals("1a0018970a1b2c3d", Session.user("13800000002").optString("registerId"));
        assertTrue(App.getInstance().getUserInfoModel().isBindRegisterId());

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.act_notice_image_sdv).performClick();
        assertFalse(notice.isShowing());
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewsSecondActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("职工技能大赛报名开始", page.getStringExtra(BaseNewsActivity.LOADTITLE));
        assertEquals(WebUtils.getRequestUrl("page/article?id=5003"), page.getStringExtra(BaseNewsActivity.LOADURL));

        Intent opened = openNotification("{\"mode\":\"2\",\"title\":\"您有新消息\",\"jump_url\":\"\"}");
        assertEquals(NewMainActivity.class.getName(), opened.getComponent().getClassName());
        main.newIntent(opened);
        assertEquals(MessageTypeActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** No notice without an active one; modes 1 and 4 of a tapped push, -1 opens nothing; a custom message of mode 4 replaces the stored user. */
    @Test
    public void pushModesAndAUserUpdate() throws Exception {
        Screens.freshStart();
        StubServer.start().store().find("dialogs", "active", 1).put("active", 0);
        Session.logIn("13800000002");
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        Idle.untilServerQuiet();
        assertNull(ShadowDialog.getLatestDialog());

        main.newIntent(openNotification(new JSONObject().put("mode", "1").put("title", "冬季送温暖活动启动")
                .put("jump_url", WebUtils.getRequestUrl("page/article?id=5015")).toString()));
        Intent article = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewsSecondActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("冬季送温暖活动启动", article.getStringExtra(BaseNewsActivity.LOADTITLE));
        assertEquals(WebUtils.getRequestUrl("page/article?id=5015"), article.getStringExtra(BaseNewsActivity.LOADURL));

        main.newIntent(openNotification("{\"mode\":\"4\",\"title\":\"入会审核\"}"));
        assertEquals("恭喜您,您提交的入会申请已经审核通过", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertNull(openNotification("{\"mode\":\"-1\"}"));

        JSONObject approved = Session.user("13800000002").put("level", 1);
        String userInfo = StubServer.userView(approved, App.getInstance().getUserInfoModel().getToken()).toString();
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.EXTRA",
                new JSONObject().put("mode", "4").put("userInfo", userInfo).toString());
        assertEquals(1, App.getInstance().getUserInfoModel().getLevel());
        ((ViewGroup) main.get().findViewById(R.id.tabmain_indicator)).getChildAt(4).performClick();
        Idle.untilServerQuiet();
        assertEquals("工会会员", ((TextView) main.get().findViewById(R.id.tv_level_name)).getText().toString());
    }
}
