/*
 * Covers subscribing to media accounts under 新闻窗 → 发现 → 订阅媒体, checking the lists on screen and the
 * subscriptions table of the stub server. The first test subscribes to an account, sees it in my
 * subscriptions, cancels it on the account's page and sees it leave both the header and the store.
 * The second checks that a logged-out tap asks for a login and stores nothing, then toggles
 * accounts and pages through the full list on a shorter screen. subscriptionsPage and
 * openSubscriptions give a path to that list.
 */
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

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SubscribeTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 发现: a discovery opens its page; 订阅媒体: a recommended account subscribed shows in my subscriptions, cancelled on its page it leaves them. */
    @Test
    public void subscriptionShowsInMineAndCancellingRemovesIt() {
        Session.logIn("13800000002");
        Activity main = Ui.launch();
        Ui.tapRow(main.getWindow().getDecorView(), "新闻窗");
        // The controller is kept, not just the activity, because xmt is later paused and resumed
        // to stand for coming back from the account page.
        ActivityController<Activity> xmtController = Ui.nextController(main, Activity.class);
        Activity xmt = xmtController.get();
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(4).performClick();
        // 最新发现: what the accounts published, newest first; one opens its page
        Ui.tapRow(xmt.findViewById(R.id.fx_vp), "【通知】“五一”劳动奖章获得者名单公示。详情请看全文。");
        assertEquals(WebUtils.getRequestUrl("page/article?id=8001"), shadowOf(xmt).getNextStartedActivity().getStringExtra("loadUrl"));
        Ui.await(xmt.findViewById(R.id.fx_indicator), "订阅媒体").performClick();
        View zunyi = Ui.rowOf(Ui.await(subscriptionsPage(xmt), "遵义工会"));
        View mine = xmt.findViewById(R.id.xgzh_header_recycler);
        // The row's own subscribe button is tapped, and the new subscription has to appear in the
        // header recycler of my subscriptions.
        zunyi.findViewById(R.id.subscribe_item_subscribe).performClick();
        Ui.await(mine, "遵义工会");
        assertEquals("订阅成功!", ShadowToast.getTextOfLatestToast());
        // Account 305 is the id this test expects for 遵义工会, looked up in the stored subscriptions.
        assertNotNull(StubServer.start().store().find("subscriptions", "account_id", "305"));

        Ui.tapRow(mine, "遵义工会");
        Activity account = Ui.next(xmt, Activity.class);
        // 249 is one more than the 248 the matrix test sees, which counts this user's new
        // subscription; cancelling takes it back to 248.
        Ui.await(account, "249人订阅");
        Ui.click(account, R.id.subscribe_index_subscribe);
        // Cancelling goes through a confirmation dialog, while subscribing does not.
        Ui.confirmLastDialog();
        Ui.await(account, "248人订阅");
        assertEquals("取消订阅成功!", ShadowToast.getTextOfLatestToast());
        account.finish();
        // Pausing and resuming xmt plays back the return to it; the header is checked for the
        // removal only after the resume.
        xmtController.pause().resume();
        assertTrue(Idle.until(() -> Ui.find(mine, "遵义工会") == null));
        assertNull(StubServer.start().store().find("subscriptions", "account_id", "305"));
    }

    /** Logged out, subscribing asks for a login; 订阅媒体's full list pages and toggles each account. */
    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void allAccountsPageAndToggleAfterLogin() {
        Activity xmt = openSubscriptions();
        Ui.rowOf(Ui.await(subscriptionsPage(xmt), "贵州工人报")).findViewById(R.id.subscribe_item_subscribe).performClick();
        Ui.dialog("登录");
        // The table still holds its 3 rows, so the logged-out tap stored nothing.
        assertEquals(3, StubServer.start().store().rows("subscriptions").size());

        Session.logIn("13800000001");
        Ui.click(xmt, R.id.xgzh_header_more);
        Activity all = Ui.next(xmt, Activity.class);
        XRecyclerView list = (XRecyclerView) all.findViewById(R.id.recycler);
        // In the full list, an empty button text marks an account already subscribed and "+ 订阅"
        // one that is not.
        assertEquals("", button(list, "贵州工人报").getText().toString());
        button(list, "贵州工会").performClick();
        // The button empties once the subscription is made, and the toast confirms it.
        assertTrue(Idle.until(() -> button(list, "贵州工会").getText().length() == 0));
        assertEquals("订阅成功!", ShadowToast.getTextOfLatestToast());
        button(list, "贵州工人报").performClick();
        // As on the account page, cancelling waits for the dialog to be confirmed.
        Ui.confirmLastDialog();
        assertTrue(Idle.until(() -> "+ 订阅".equals(button(list, "贵州工人报").getText().toString())));
        assertEquals("取消订阅成功!", ShadowToast.getTextOfLatestToast());

        // 女职工之窗 is not on the first page, so it can only appear after more rows load.
        assertNull(Ui.find(list, "女职工之窗"));
        // the next page comes in below the end
        Ui.scrollToEnd(list);
        // The count is written as 20 + 2: twenty account rows and two more adapter entries, so it
        // holds once a further page has arrived.
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 20 + 2));
        Ui.scrollToEnd(list);
        Ui.await(list, "女职工之窗");
    }

    private static TextView button(View list, String account) {
        return (TextView) Ui.rowOf(Ui.await(list, account)).findViewById(R.id.subscribe_item_subscribe);
    }

    /** 订阅媒体's list: my subscriptions in its header, then the recommended accounts. */
    static View subscriptionsPage(Activity xmt) {
        View view = Ui.await(xmt.findViewById(R.id.fx_vp), "我要推荐");
        // Climbs the parents from the 我要推荐 text until it reaches an XRecyclerView, so the returned
        // view is the list holding that entry.
        while (!(view instanceof XRecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** From the launcher to 新闻窗 → 发现 → 订阅媒体. */
    static Activity openSubscriptions() {
        Activity main = Ui.launch();
        Ui.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Ui.next(main, Activity.class);
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(4).performClick();
        Ui.await(xmt.findViewById(R.id.fx_indicator), "订阅媒体").performClick();
        return xmt;
    }
}
