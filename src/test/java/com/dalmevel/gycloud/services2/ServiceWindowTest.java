package com.dalmevel.gycloud.services2;

import static com.dalmevel.gycloud.testing.ServicesUi.click;
import static com.dalmevel.gycloud.testing.ServicesUi.drawer;
import static com.dalmevel.gycloud.testing.ServicesUi.follow;
import static com.dalmevel.gycloud.testing.ServicesUi.launch;
import static com.dalmevel.gycloud.testing.ServicesUi.loadedUrl;
import static com.dalmevel.gycloud.testing.ServicesUi.open;
import static com.dalmevel.gycloud.testing.ServicesUi.started;
import static com.dalmevel.gycloud.testing.ServicesUi.tap;
import static com.dalmevel.gycloud.testing.ServicesUi.texts;
import static com.dalmevel.gycloud.testing.ServicesUi.title;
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
import android.view.ViewGroup;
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
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.view.HomeServiceMenuView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ServiceWindowTest {
    static final String PHP = "http://app-server.example:10080/gzapp/index.php";

    /** J39: the drawer's 12351 entry opens the dialer at once; the centre page asks first. */
    @Test
    public void hotlineOpensTheDialer() {
        StubServer.start().reset();
        NewMainActivity main = launch();
        drawer(main, "服务窗", "12351服务热线");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12351", dial.getDataString());

        click(((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2));
        Idle.untilServerQuiet();
        click(main.findViewById(R.id.ll_rx));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm));
        dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12351", dial.getDataString());
    }

    /** J40: 就业所 from the drawer and 我投的职位 from 个人主页 load their pages with the user's token. */
    @Test
    public void jobPagesOpenWithTheUsersToken() {
        StubServer.start().reset();
        UserInfoModel user = Session.logIn("13800000001");
        NewMainActivity main = launch();
        drawer(main, "服务窗", "就业所");
        OtherNewsDetailActivity jobs = follow(main, OtherNewsDetailActivity.class);
        assertEquals(PHP + "?s=/addon/Job/Wap/index&token=" + user.getToken(), loadedUrl((WebView) jobs.findViewById(R.id.wv_news)));

        click(((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(4));
        Idle.untilServerQuiet();
        click(main.findViewById(R.id.ll_home));
        HomeActivity home = follow(main, HomeActivity.class);
        tap(home.getWindow().getDecorView(), "我投的职位");
        NewsSecondActivity mine = follow(home, NewsSecondActivity.class);
        assertEquals(PHP + "?s=/addon/Job/Wap/my_job&token=" + user.getToken(), loadedUrl((WebView) mine.findViewById(R.id.awv_news)));
    }

    /** A fragment that nothing adds, in a plain host screen as its parent would hold it. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Idle.untilServerQuiet();
        return host;
    }

    /** J40's screens that nothing starts open from their intents; 商务平台 leads to the 敬请期待 page. */
    @Test
    public void placeholderScreensOpenFromTheirIntents() {
        StubServer.start().reset();
        HlIndexActivity marriage = open(HlIndexActivity.class);
        assertEquals("婚恋", title(marriage));
        assertEquals(6 + 2, ((RecyclerView) marriage.findViewById(R.id.xrv_hl)).getAdapter().getItemCount());
        assertTrue(texts(open(JnpxIndexActivity.class)).contains("技能培训"));
        assertTrue(texts(open(QzzpIndexActivity.class)).contains("求职招聘信息正在整理中，敬请期待"));
        assertTrue(texts(open(WorkUnionActivity.class)).contains("选择工会"));
        assertTrue(texts(host(new PhscFragment())).contains("普惠商城"));

        PhscActivity business = open(PhscActivity.class);
        assertTrue(texts(business).contains("商务平台"));
        tap(business.getWindow().getDecorView(), "商务平台正在建设中，敬请期待");
        OtherNewsDetailActivity waiting = follow(business, OtherNewsDetailActivity.class);
        assertEquals("http://wait.example:10080/gzapp/wait/expect.html", loadedUrl((WebView) waiting.findViewById(R.id.wv_news)));
        assertTrue(texts(waiting).contains("敬请期待"));
    }

    /** The old 工会服务 grid: 读书廊 waits for later, 就业服务 asks a visitor to log in, 母婴小屋 opens the rooms. */
    @Test
    public void oldUnionServicesGridOpensItsScreens() {
        StubServer.start().reset();
        FragmentActivity host = host(new GhfwFragment());
        View grid = host.findViewById(R.id.recycler);
        tap(grid, "读书廊");
        WaitingActivity waiting = follow(host, WaitingActivity.class);
        assertTrue(texts(waiting).containsAll(Arrays.asList("读书廊", "敬请期待")));

        tap(grid, "就业服务");
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm));
        assertEquals(LoginActivity.class.getName(), started(host));

        Session.logIn("13800000002");
        tap(grid, "困难帮扶");
        assertEquals("您还不是工会会员,提交入会申请，审核通过后可提交困难帮扶", ShadowToast.getTextOfLatestToast());
        tap(grid, "母婴小屋");
        assertEquals(MuyIndexActivity.class.getName(), started(host));
    }

    /** The old service window opens from its intent with its title: its rooms entry and its hotline. */
    @Test
    public void oldServiceWindowOpensTheRoomsAndTheHotline() {
        StubServer.start().reset();
        ServiceActivity window = open(ServiceActivity.class, new Intent().putExtra("title", "服务窗"));
        assertEquals("服务窗", title(window));
        tap(window.getWindow().getDecorView(), "母婴小屋");
        assertEquals(MuyIndexActivity.class.getName(), started(window));
        tap(window.getWindow().getDecorView(), "12351热线");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm));
        assertEquals("tel:12351", shadowOf(window).getNextStartedActivity().getDataString());
    }

    /** The service strip in the parent it expects: its entries open their screens, a swipe moves the page marks. */
    @Test
    public void serviceStripOpensItsScreensInItsParent() {
        StubServer.start().reset();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        tap(strip, "职工医院");
        OtherNewsDetailActivity hospital = follow(host, OtherNewsDetailActivity.class);
        assertEquals("http://www.workers-hospital.example/", loadedUrl((WebView) hospital.findViewById(R.id.wv_news)));
        tap(strip, "母婴园地");
        assertEquals(MyydActivity.class.getName(), started(host));

        strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 10, 0));
        strip.scrollTo(200, 0);
        assertEquals(R.mipmap.carousel, shadowOf(((ImageView) marks.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
