/*
 * Checks the service-window entries: the 12351 hotline, the job pages, screens that nothing
 * starts, the old 工会服务 grid, the old service window and the HomeServiceMenuView strip. Screens are
 * reached through Ui's launch, drawer, tab and tap helpers, or opened from a bare intent with
 * Ui.open. Fragments that no screen adds are put in a plain FragmentActivity by host. Each test
 * begins from Ui.freshStart and reads its results from Robolectric shadows: started intents,
 * loaded URLs, toasts and the texts in the view tree.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.WaitingActivity;
import com.dalmevel.gycloud.activity.index.PhscActivity;
import com.dalmevel.gycloud.activity.index.ServiceActivity;
import com.dalmevel.gycloud.activity.index.hl.HlIndexActivity;
import com.dalmevel.gycloud.activity.index.jnpx.JnpxIndexActivity;
import com.dalmevel.gycloud.activity.index.mm.MuyIndexActivity;
import com.dalmevel.gycloud.activity.index.mm.MyydActivity;
import com.dalmevel.gycloud.activity.index.qzzp.QzzpIndexActivity;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.activity.my.HomeActivity;
import com.dalmevel.gycloud.activity.my.WorkUnionActivity;
import com.dalmevel.gycloud.fragment.GhfwFragment;
import com.dalmevel.gycloud.fragment.PhscFragment;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.view.HomeServiceMenuView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ServiceWindowTest {
    /**
     * The base of the job URLs; each test appends its query and the user's token.
     */
    static final String PHP = "http://app-server.example:10080/gzapp/index.php";

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The drawer's 12351 entry opens the dialer at once; the centre page asks first. */
    @Test
    public void hotlineOpensTheDialer() {
        NewMainActivity main = Ui.launch();
        // The drawer path dials straight away: the intent is ACTION_DIAL with tel:12351, which
        // opens the dialer and places no call.
        Ui.drawer(main, "服务窗", "12351服务热线");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12351", dial.getDataString());

        // Tab 2 is the centre page; its hotline entry only shows a confirm dialog.
        Ui.tab(main, 2);
        Ui.click(main, R.id.ll_rx);
        // The drawer's intent was consumed above, so null proves that the tap alone started
        // nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Ui.confirmLastDialog();
        dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12351", dial.getDataString());
    }

    /** 就业所 from the drawer and 我投的职位 from 个人主页 load their pages with the user's token. */
    @Test
    public void jobPagesOpenWithTheUsersToken() {
        // The login comes first, so both job URLs end with this user's token.
        UserInfoModel user = Session.logIn("13800000001");
        NewMainActivity main = Ui.launch();
        Ui.drawer(main, "服务窗", "就业所");
        OtherNewsDetailActivity jobs = Ui.next(main, OtherNewsDetailActivity.class);
        assertEquals(PHP + "?s=/addon/Job/Wap/index&token=" + user.getToken(), shadowOf((WebView) jobs.findViewById(R.id.wv_news)).getLastLoadedUrl());

        // Tab 4 is 我的, where 个人主页 (ll_home) lives.
        Ui.tab(main, 4);
        Ui.click(main, R.id.ll_home);
        HomeActivity home = Ui.next(main, HomeActivity.class);
        Ui.tap(home, "我投的职位");
        NewsSecondActivity mine = Ui.next(home, NewsSecondActivity.class);
        assertEquals(PHP + "?s=/addon/Job/Wap/my_job&token=" + user.getToken(), shadowOf((WebView) mine.findViewById(R.id.awv_news)).getLastLoadedUrl());
    }

    /** A fragment that nothing adds, in a plain host screen as its parent would hold it. */
    static FragmentActivity host(Fragment fragment) {
        // A bare FragmentActivity is set up, and commitNow adds the fragment into
        // android.R.id.content at once, so its views exist before the server wait; that wait
        // covers the requests the fragment sends when it is created.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Idle.untilServerQuiet();
        return host;
    }

    /** The screens that nothing starts open from their intents; 商务平台 leads to the 敬请期待 page. */
    @Test
    public void placeholderScreensOpenFromTheirIntents() {
        HlIndexActivity marriage = Ui.open(HlIndexActivity.class);
        assertEquals("婚恋", Ui.text(marriage, R.id.tv_title));
        // The adapter's count is compared as a whole, so any row added or dropped fails here.
        assertEquals(6 + 2, ((RecyclerView) marriage.findViewById(R.id.xrv_hl)).getAdapter().getItemCount());
        assertTrue(Ui.texts(Ui.open(JnpxIndexActivity.class)).contains("技能培训"));
        assertTrue(Ui.texts(Ui.open(QzzpIndexActivity.class)).contains("求职招聘信息正在整理中，敬请期待"));
        assertTrue(Ui.texts(Ui.open(WorkUnionActivity.class)).contains("选择工会"));
        assertTrue(Ui.texts(host(new PhscFragment())).contains("普惠商城"));

        PhscActivity business = Ui.open(PhscActivity.class);
        assertTrue(Ui.texts(business).contains("商务平台"));
        // The tap walks up from the label to the nearest view with a click listener.
        Ui.tap(business, "商务平台正在建设中，敬请期待");
        OtherNewsDetailActivity waiting = Ui.next(business, OtherNewsDetailActivity.class);
        // The waiting page loads a fixed address that carries no token.
        assertEquals("http://wait.example:10080/gzapp/wait/expect.html", shadowOf((WebView) waiting.findViewById(R.id.wv_news)).getLastLoadedUrl());
        assertTrue(Ui.texts(waiting).contains("敬请期待"));
    }

    /** The old 工会服务 grid: 读书廊 waits for later, 就业服务 asks a visitor to log in, 母婴小屋 opens the rooms. */
    @Test
    public void oldUnionServicesGridOpensItsScreens() {
        // The grid is the fragment's RecyclerView; its taps are checked first as a visitor, then
        // after a login.
        FragmentActivity host = host(new GhfwFragment());
        View grid = host.findViewById(R.id.recycler);
        Ui.tap(grid, "读书廊");
        WaitingActivity waiting = Ui.next(host, WaitingActivity.class);
        assertTrue(Ui.texts(waiting).containsAll(Arrays.asList("读书廊", "敬请期待")));

        // As a visitor, 就业服务 starts nothing until the prompt is confirmed; Ui.started then
        // consumes the LoginActivity intent.
        Ui.tap(grid, "就业服务");
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        Ui.confirmLastDialog();
        assertEquals(LoginActivity.class.getName(), Ui.started(host));

        // The login reaches the grid's next taps without rebuilding the fragment.
        Session.logIn("13800000002");
        Ui.tap(grid, "困难帮扶");
        // The seeded user is not a union member, so 困难帮扶 answers with this toast instead of a
        // screen.
        assertEquals("您还不是工会会员,提交入会申请，审核通过后可提交困难帮扶", ShadowToast.getTextOfLatestToast());
        Ui.tap(grid, "母婴小屋");
        assertEquals(MuyIndexActivity.class.getName(), Ui.started(host));
    }

    /** The old service window opens from its intent with its title: its rooms entry and its hotline. */
    @Test
    public void oldServiceWindowOpensTheRoomsAndTheHotline() {
        // The title comes only from the "title" extra, which the next line checks.
        ServiceActivity window = Ui.open(ServiceActivity.class, new Intent().putExtra("title", "服务窗"));
        assertEquals("服务窗", Ui.text(window, R.id.tv_title));
        Ui.tap(window, "母婴小屋");
        assertEquals(MuyIndexActivity.class.getName(), Ui.started(window));
        Ui.tap(window, "12351热线");
        // The hotline asks first here too, so the dialer intent appears only after the confirm.
        Ui.confirmLastDialog();
        assertEquals("tel:12351", shadowOf(window).getNextStartedActivity().getDataString());
    }

    /** The service strip in the parent it expects: its entries open their screens, a swipe moves the page marks. */
    @Test
    public void serviceStripOpensItsScreensInItsParent() {
        // A plain Activity is used, and the strip gets the parent it expects: one vertical layout
        // holding the strip and, as its sibling, a ll_menu_service_tag row of two page marks.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(host);
        parent.setOrientation(LinearLayout.VERTICAL);
        HomeServiceMenuView strip = new HomeServiceMenuView(host);
        parent.addView(strip);
        LinearLayout marks = new LinearLayout(host);
        marks.setId(R.id.ll_menu_service_tag);
        marks.addView(new ImageView(host));
        marks.addView(new ImageView(host));
        parent.addView(marks);
        host.setContentView(parent);
        // 200 ms of looper time lets layout and posted work run before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Ui.tap(strip, "职工医院");
        OtherNewsDetailActivity hospital = Ui.next(host, OtherNewsDetailActivity.class);
        assertEquals("http://www.workers-hospital.example/", shadowOf((WebView) hospital.findViewById(R.id.wv_news)).getLastLoadedUrl());
        Ui.tap(strip, "母婴园地");
        assertEquals(MyydActivity.class.getName(), Ui.started(host));

        // An ACTION_UP at x 300, y 10 (down and event times 0) ends a swipe; scrollTo then moves
        // the strip 200 px to the right.
        strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 10, 0));
        strip.scrollTo(200, 0);
        // getCreatedFromResId reads which resource the second mark's drawable came from, so after
        // the swipe it must be R.mipmap.carousel.
        assertEquals(R.mipmap.carousel, shadowOf(((ImageView) marks.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
