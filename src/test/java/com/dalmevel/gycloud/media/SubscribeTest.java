package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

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
    /** J22: 发现: a discovery opens its page; 订阅媒体: a recommended account subscribed shows in my subscriptions, cancelled on its page it leaves them. */
    @Test
    public void subscriptionShowsInMineAndCancellingRemovesIt() {
        StubServer.start().reset();
        Session.logIn("13800000002");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.tapRow(main.getWindow().getDecorView(), "新闻窗");
        ActivityController<Activity> xmtController = Screens.followController(main);
        Activity xmt = xmtController.get();
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(4).performClick();
        // 最新发现: what the accounts published, newest first; one opens its page
        Screens.tapRow(xmt.findViewById(R.id.fx_vp), "【通知】“五一”劳动奖章获得者名单公示。详情请看全文。");
        assertEquals(WebUtils.getRequestUrl("page/article?id=8001"), shadowOf(xmt).getNextStartedActivity().getStringExtra("loadUrl"));
        Screens.await(xmt.findViewById(R.id.fx_indicator), "订阅媒体").performClick();
        View zunyi = Screens.row(subscriptionsPage(xmt), "遵义工会");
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

    /** Logged out, subscribing asks for a login; 订阅媒体's full list pages and toggles each account. */
    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void allAccountsPageAndToggleAfterLogin() {
        StubServer.start().reset();
        Activity xmt = openSubscriptions();
        Screens.row(subscriptionsPage(xmt), "贵州工人报").findViewById(R.id.subscribe_item_subscribe).performClick();
        Screens.dialog("登录");
        assertEquals(3, StubServer.start().store().rows("subscriptions").size());

        Session.logIn("13800000001");
        Screens.click(xmt.findViewById(R.id.xgzh_header_more));
        Activity all = Screens.follow(xmt);
        XRecyclerView list = (XRecyclerView) all.findViewById(R.id.recycler);
        assertEquals("", button(list, "贵州工人报").getText().toString());
        button(list, "贵州工会").performClick();
        assertTrue(Idle.until(() -> button(list, "贵州工会").getText().length() == 0));
        assertEquals("订阅成功!", ShadowToast.getTextOfLatestToast());
        button(list, "贵州工人报").performClick();
        Screens.confirm();
        assertTrue(Idle.until(() -> "+ 订阅".equals(button(list, "贵州工人报").getText().toString())));
        assertEquals("取消订阅成功!", ShadowToast.getTextOfLatestToast());

        assertNull(Screens.text(list, "女职工之窗"));
        // the next page comes in below the end
        Screens.scrollToEnd(list);
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 20 + 2));
        Screens.scrollToEnd(list);
        Screens.await(list, "女职工之窗");
    }

    private static TextView button(View list, String account) {
        return (TextView) Screens.row(list, account).findViewById(R.id.subscribe_item_subscribe);
    }

    /** 订阅媒体's list: my subscriptions in its header, then the recommended accounts. */
    static View subscriptionsPage(Activity xmt) {
        View view = Screens.await(xmt.findViewById(R.id.fx_vp), "我要推荐");
        while (!(view instanceof XRecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** From the launcher to 新闻窗 → 发现 → 订阅媒体. */
    static Activity openSubscriptions() {
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Screens.follow(main);
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(4).performClick();
        Screens.await(xmt.findViewById(R.id.fx_indicator), "订阅媒体").performClick();
        return xmt;
    }
}
