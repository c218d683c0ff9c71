/*
 * Runs the screens of the old 新媒体 tab directly, by building each activity with Robolectric and the
 * intent extras a host would pass. The first test hosts XmtFragment in the launched main activity
 * and checks which screen each drawer item starts, before and after a login. The second works the
 * e-paper screens through their popup windows: paper choice, contents folding and the month
 * calendar. The last builds each list screen in turn and checks that a tapped row starts the
 * expected intent, or that server content shows.
 */
package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.xmt.GyxmtActivity;
import com.dalmevel.gycloud.activity.xmt.db.DbActivity;
import com.dalmevel.gycloud.activity.xmt.db.NewDbActivity;
import com.dalmevel.gycloud.activity.xmt.fx.FxActivity;
import com.dalmevel.gycloud.activity.xmt.hd.SpecialDetailActivity;
import com.dalmevel.gycloud.activity.xmt.hd.SpecialEventsActivity;
import com.dalmevel.gycloud.activity.xmt.ksp.KspActivity;
import com.dalmevel.gycloud.activity.xmt.tg.ContributionsActivity;
import com.dalmevel.gycloud.fragment.xmt.XmtFragment;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.calendar.Utils;
import com.dalmevel.gycloud.view.expandableLayout.ExpandableLayoutItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The media screens of the old 新媒体 tab, which nothing starts now: each runs from the intent its host would send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OlderVersionsTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** XmtFragment, on the main screen as the app hosted its tabs: its drawer opens 读报, 视听, 专题活动, 贵州新媒体, 发现 and 投稿; some ask for a login. */
    @Test
    public void xmtFragmentDrawerOpensTheMediaScreens() {
        // The launched activity is used as a FragmentActivity host so the old fragment can be
        // added straight into its content view.
        FragmentActivity host = Ui.launch();
        XmtFragment xmt = new XmtFragment();
        // commitNow adds the fragment synchronously, so getView below already returns its inflated
        // layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, xmt).commitNow();
        View tab = xmt.getView();
        View menu = tab.findViewById(R.id.menu_recycler);
        assertEquals("新媒体", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        Ui.click(tab, R.id.iv_left);
        Ui.tapRow(menu, "专题活动");
        // Logged out, 专题活动 brings up a login dialog, and the null check shows no screen was
        // started as well.
        Ui.dialog("登录");
        assertNull(shadowOf(host).getNextStartedActivity());

        Session.logIn("13800000001");
        // items and screens are parallel arrays: index i of one must match index i of the other,
        // and 看视频 and 听新闻 both map to KspActivity.
        String[] items = {"读报", "看视频", "听新闻", "专题活动", "贵州新媒体", "发现", "投稿"};
        Class<?>[] screens = {NewDbActivity.class, KspActivity.class, KspActivity.class, SpecialEventsActivity.class,
                GyxmtActivity.class, FxActivity.class, ContributionsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened before every item, since a tap on a menu row is expected to
            // leave it.
            Ui.click(tab, R.id.iv_left);
            Ui.tapRow(menu, items[i]);
            Intent started = shadowOf(host).getNextStartedActivity();
            // The item text is the assertion message, so a failure names the drawer row that
            // started the wrong screen.
            assertEquals(items[i], screens[i].getName(), started.getComponent().getClassName());
            // Indexes 1 and 2 are the two KspActivity entries; their type extra must equal the
            // index, 1 for 看视频 and 2 for 听新闻, and a missing extra reads as the default 0 and
            // fails.
            if (i == 1 || i == 2) {
                assertEquals(i, started.getIntExtra("type", 0));
            }
        }
    }

    /** 读报: the new screen shows the e-paper web page; the old one picks a paper, opens the contents and steps back a month. */
    @Test
    public void ePaper() {
        NewDbActivity page = Robolectric.buildActivity(NewDbActivity.class).setup().get();
        // The new screen only loads Constant.DB_URL into its WebView, so the last loaded URL is
        // the whole check.
        assertEquals(Constant.DB_URL, shadowOf((WebView) page.findViewById(R.id.awv_db)).getLastLoadedUrl());
        assertEquals("读报", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        DbActivity paper = Robolectric.buildActivity(DbActivity.class).setup().get();
        Ui.click(paper, R.id.db_xb_rl);
        PopupWindow papers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View zunyi = Ui.rowOf(Ui.await(papers.getContentView(), "遵义日报"));
        // Before a pick, 遵义日报's state icon is hidden; after tapping it and reopening the popup it
        // is visible while 贵州日报's stays hidden, which shows the mark follows the chosen paper.
        assertEquals(View.INVISIBLE, zunyi.findViewById(R.id.xb_pop_state_iv).getVisibility());
        zunyi.performClick();
        // Picking a paper is expected to close the popup, so it has to be opened again to read the
        // new state.
        assertTrue(!papers.isShowing());
        Ui.click(paper, R.id.db_xb_rl);
        assertEquals(View.VISIBLE, Ui.rowOf(Ui.await(papers.getContentView(), "遵义日报")).findViewById(R.id.xb_pop_state_iv).getVisibility());
        assertEquals(View.INVISIBLE, Ui.rowOf(Ui.await(papers.getContentView(), "贵州日报")).findViewById(R.id.xb_pop_state_iv).getVisibility());

        Ui.click(paper, R.id.db_ml_rl);
        // Each button shows its own popup, so the latest popup window is fetched again rather than
        // reusing the papers one.
        View contents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View front = Ui.rowOf(Ui.await(contents, "01 头版"));
        Ui.await(front, "内容111");
        ((ExpandableLayoutItem) front.findViewById(R.id.row)).getHeaderLayout().performClick();
        // the heading folds its items away
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(Ui.find(front, "内容111"));

        Ui.click(paper, R.id.db_wq_rl);
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The calendar is read only after its view has a width, which shows the popup was laid
        // out.
        assertTrue(Idle.until(() -> calendar.findViewById(R.id.db_calendar_view).getWidth() > 0));
        int month = Utils.getMonth();
        assertEquals(month + "月", ((TextView) calendar.findViewById(R.id.db_calendar_month_tv)).getText().toString());
        // back a month, but not before January
        View back = calendar.findViewById(R.id.db_calendar_left_iv);
        // The back arrow is expected to be enabled only after January: for month 5 the click shows
        // 4月, and for month 1 the arrow is disabled and the click is skipped.
        assertEquals(month > 1, back.isEnabled());
        if (back.isEnabled()) {
            back.performClick();
            assertEquals((month - 1) + "月", ((TextView) calendar.findViewById(R.id.db_calendar_month_tv)).getText().toString());
        }
    }

    /** 贵州新媒体, 专题活动, 发现, 看视频 and a topic's detail (its articles) show their lists from the server and open their items. */
    @Test
    public void olderListScreens() {
        Session.logIn("13800000001");
        // The login comes first because these screens are expected to load with a signed-in
        // session.
        Activity matrix = start(GyxmtActivity.class);
        assertEquals("贵州新媒体", ((TextView) matrix.findViewById(R.id.tv_title)).getText().toString());
        Ui.tapRow(matrix.findViewById(R.id.xrv_matrix), "贵阳工会");
        // The 贵阳工会 row is expected to pass account id 304 as a string extra.
        assertEquals("304", shadowOf(matrix).getNextStartedActivity().getStringExtra("id"));

        Activity topics = start(SpecialEventsActivity.class);
        Ui.tapRow(topics.findViewById(R.id.xrv_events), "贵阳工会在行动");
        assertEquals(WebUtils.getRequestUrl("page/article?id=8502"), shadowOf(topics).getNextStartedActivity().getStringExtra("loadUrl"));

        Activity discover = start(FxActivity.class);
        Ui.tapRow(discover.findViewById(R.id.fx_vp), "【活动】金秋助学活动启动。欢迎职工朋友关注参与。");
        assertEquals(OtherNewsDetailActivity.class.getName(), shadowOf(discover).getNextStartedActivity().getComponent().getClassName());

        // KspActivity picks its mode from the type extra, so it is built with TYPE_VIDEO instead
        // of through start, which sends no extras.
        Activity videos = Robolectric.buildActivity(KspActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KspActivity.class).putExtra("type", KspActivity.TYPE_VIDEO)).setup().get();
        Ui.await(videos.findViewById(R.id.ksp_container), "劳模工匠访谈");
        assertEquals("看视频", ((TextView) videos.findViewById(R.id.tv_title)).getText().toString());

        Activity detail = Robolectric.buildActivity(SpecialDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SpecialDetailActivity.class).putExtra("title", "新就业形态劳动者入会集中行动专题").putExtra("id", "8508")
                .putExtra("cover", WebUtils.getRequestUrl("files/cover-3.png"))).setup().get();
        // The 16-character title extra is shown as its first 12 characters followed by "...".
        assertEquals("新就业形态劳动者入会集中...", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        Ui.await(detail.findViewById(R.id.fl_content), "社会｜新就业形态劳动者入会");
    }

    /**
     * Builds the screen with a default intent and runs it through setup, so it is created, started
     * and resumed before the caller reads its views.
     */
    private static Activity start(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }
}
