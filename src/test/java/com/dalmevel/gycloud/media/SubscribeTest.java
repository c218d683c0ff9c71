package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SubscribeTest {
    /** J22: 发现 → 订阅媒体: a recommended account subscribed shows in my subscriptions; cancelled on its page, it leaves them. */
    @Test
    public void subscriptionShowsInMineAndCancellingRemovesIt() {
        StubServer.start().reset();
        Session.logIn("13800000002");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.tapRow(main.getWindow().getDecorView(), "新闻窗");
        ActivityController<Activity> xmtController = Screens.followController(main);
        Activity xmt = xmtController.get();
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(4).performClick();
        Screens.await(xmt.findViewById(R.id.fx_indicator), "订阅媒体").performClick();
        View zunyi = Screens.row(xmt.findViewById(R.id.fx_vp), "遵义工会");
        View mine = xmt.findViewById(R.id.xgzh_header_recycler);
        zunyi.findViewById(R.id.subscribe_item_subscribe).performClick();
        Screens.await(mine, "遵义工会");
        assertEquals("订阅成功!", ShadowToast.getTextOfLatestToast());
        assertNotNull(StubServer.start().store().find("subscriptions", "account_id", "305"));

        Screens.tapRow(mine, "遵义工会");
        Activity account = Screens.follow(xmt);
        Screens.await(account.getWindow().getDecorView(), "249人订阅");
        Screens.click(account.findViewById(R.id.subscribe_index_subscribe));
        Screens.confirm();
        Screens.await(account.getWindow().getDecorView(), "248人订阅");
        assertEquals("取消订阅成功!", ShadowToast.getTextOfLatestToast());
        account.finish();
        xmtController.pause().resume();
        assertTrue(Idle.until(() -> Screens.text(mine, "遵义工会") == null));
        assertNull(StubServer.start().store().find("subscriptions", "account_id", "305"));
    }
}
