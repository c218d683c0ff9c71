/*
 * Drives the news hub reached from the launcher's grid and checks its feed against the news rows
 * in StubServer's store. The tests cover page sizes, the end of loading more, order after a
 * refresh, coming back from an article, how each kind of row behaves and switching to another
 * city. Rows are found by scrolling in steps with rowOf and mediaStrip, and Idle.untilServerQuiet
 * follows each step that loads from the server.
 */
package com.dalmevel.gycloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.xmt.SelectCityActivity;
import com.dalmevel.gycloud.activity.xmt.XmtActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The news hub's columns, paged through the server's articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BrowseNewsTest {
    @Before
    public void setUp() {
        // The item counts below assume the store state Ui.freshStart sets up.
        Ui.freshStart();
    }

    /** The launcher's 新闻窗 cell opens the news hub. */
    static XmtActivity openHubFromLauncher() {
        NewMainActivity main = Ui.launch();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.index_column_rv);
        Ui.tapRow(grid, "新闻窗");
        return Ui.next(main, XmtActivity.class);
    }

    @Test
    public void pageThroughTheRecommendedColumn() throws Exception {
        XmtActivity hub = openHubFromLauncher();
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.xrv_news);
        // refresh header, banner header, 15 articles, load-more footer
        assertEquals(18, list.getAdapter().getItemCount());
        assertNotNull(Ui.find(hub.findViewById(R.id.header_banner), "职工技能大赛圆满落幕"));

        Ui.scrollToEnd(list);
        // The second page adds 5 articles, so 18 becomes 23.
        assertEquals(23, list.getAdapter().getItemCount());
        // A second scroll at the end finds no third page: the count stays 23, and the row with
        // that title never appears.
        Ui.scrollToEnd(list);
        assertNotNull(Ui.row(list, "夜校课程开班"));
        Idle.untilServerQuiet();
        assertEquals(23, list.getAdapter().getItemCount());
        assertNull(Ui.row(list, "遵义职工运动会"));

        // Copying the article row through toString leaves the original row unchanged; the copy
        // gets its own id, title and time.
        StubServer.start().store().insert("news", new JSONObject(NewsScreens.news("1002").toString())
                .put("id", 1099).put("title", "职工之家挂牌").put("published_time", "2026-12-31 08:00"));
        NewsScreens.pullToRefresh(list);
        Idle.untilServerQuiet();
        // A refresh goes back to one page, so the count is 18 again.
        assertEquals(18, list.getAdapter().getItemCount());
        List<String> texts = ViewTree.texts(list);
        // The new article lands after the banner's title and before an older article, so it is
        // placed inside the list and not in front of the headers.
        assertTrue(texts.toString(), texts.indexOf("职工之家挂牌") > texts.indexOf("职工技能大赛圆满落幕"));
        assertTrue(texts.toString(), texts.indexOf("职工之家挂牌") < texts.indexOf("劳模工匠进校园"));

        Ui.tapRow(list, "职工之家挂牌");
        Intent read = shadowOf(hub).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), read.getComponent().getClassName());
        // The article id is passed as a string under LOADID, and the row kind as the int
        // ITEM_TYPE.
        assertEquals("1099", read.getStringExtra(BaseNewsActivity.LOADID));
        assertEquals(1, read.getIntExtra(NewsActivity.ITEM_TYPE, -1));
    }

    /** Back from an article, the list shows its first page again, each article once. */
    @Test
    public void backFromAnArticleTheFirstPageShowsOnce() throws Exception {
        // The hub comes as an ActivityController so its lifecycle can be driven when the article
        // opens and closes.
        ActivityController<XmtActivity> hubScreen = NewsScreens.hub();
        RecyclerView list = (RecyclerView) hubScreen.get().findViewById(R.id.xrv_news);
        Ui.tapRow(list, "劳模工匠进校园");
        // Stopping the hub here is what happens when the article screen covers it.
        hubScreen.pause().stop();
        Ui.next(hubScreen.get(), NewsActivity.class).finish();
        // Restarting the hub reloads the feed; the checks below make sure this shows one first
        // page and does not add a second copy of it.
        hubScreen.restart().resume();
        Idle.untilServerQuiet();
        assertEquals(18, list.getAdapter().getItemCount());
        List<String> texts = ViewTree.texts(list);
        assertEquals(texts.toString(), texts.indexOf("劳模工匠进校园"), texts.lastIndexOf("劳模工匠进校园"));
        // A second-page article is still missing, so no second page came back.
        assertNull(rowOf(list, "夜校课程开班"));
    }

    /** Brings the row with the text into view and returns it. */
    private static View rowOf(RecyclerView list, String title) {
        // Steps three positions at a time and lets layout run after each step, stopping once the
        // row is on screen; returns null if it never appears.
        for (int i = 0; i < list.getAdapter().getItemCount() && Ui.row(list, title) == null; i += 3) {
            list.scrollToPosition(i);
            Idle.until(() -> true);
        }
        return Ui.row(list, title);
    }

    /** Picture rows (5, 6) open the second screen without an id, an ad (8) closes itself, a media block (9) opens nothing and pages its account's articles. */
    @Test
    public void rowsOfEachKind() throws Exception {
        XmtActivity hub = NewsScreens.hub().get();
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.xrv_news);
        Ui.click(rowOf(list, "困难职工帮扶春送温暖"));
        Intent picture = shadowOf(hub).getNextStartedActivity();
        assertEquals(NewsSecondActivity.class.getName(), picture.getComponent().getClassName());
        // Picture rows pass an empty id, not null.
        assertEquals("", picture.getStringExtra(BaseNewsActivity.LOADID));

        View ad = rowOf(list, "工会会员普惠服务上线");
        assertNotNull(Ui.find(ad, "广告"));
        // Closing the ad removes its row, and the row after it stays.
        Ui.click(ad, R.id.iv_close);
        Idle.until(() -> true);
        assertNull(Ui.row(list, "工会会员普惠服务上线"));
        assertNotNull(rowOf(list, "产业工人队伍建设改革"));

        RecyclerView spreads = mediaStrip(list);
        // Tapping the media block's container starts nothing.
        Ui.click((View) spreads.getParent());
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(11, spreads.getAdapter().getItemCount());
        spreads.scrollToPosition(10);
        Idle.untilServerQuiet();
        // Scrolling the strip to its last item loads 4 more, 11 to 15, and shows a 加载更多 toast.
        assertEquals(15, spreads.getAdapter().getItemCount());
        assertEquals("加载更多", ShadowToast.getTextOfLatestToast());
        // a refreshed feed's media block shows its own first page again
        NewsScreens.pullToRefresh(list);
        Idle.untilServerQuiet();
        // The refreshed block is a new strip, so it is looked up again; it has 11 items again.
        assertEquals(11, mediaStrip(list).getAdapter().getItemCount());
    }

    /** The media block's strip, brought into view. */
    private static RecyclerView mediaStrip(RecyclerView list) {
        View media = null;
        // Scrolls three rows at a time and checks each attached child for the strip, because only
        // laid-out rows can be searched.
        for (int row = 0; media == null && row < list.getAdapter().getItemCount(); row += 3) {
            list.scrollToPosition(row);
            Idle.until(() -> true);
            for (int i = 0; media == null && i < list.getChildCount(); i++) {
                media = list.getChildAt(i).findViewById(R.id.xrv_more);
            }
        }
        assertNotNull(media);
        return (RecyclerView) media;
    }

    /** Another city, chosen in the hub, brings that city's articles in on the next refresh. */
    @Test
    public void theCityChoosesTheArticles() throws Exception {
        ActivityController<XmtActivity> hubScreen = NewsScreens.hub();
        XmtActivity hub = hubScreen.get();
        Ui.click(hub, R.id.fl_city);
        hubScreen.pause().stop();
        // The city list is taken as a controller so its own lifecycle can be driven.
        ActivityController<SelectCityActivity> cities = Ui.nextController(hub, SelectCityActivity.class);
        Ui.tap(cities.get(), "遵义");
        // Picking a city asks for confirmation; confirming closes the city list.
        Ui.confirmLastDialog();
        assertTrue(cities.get().isFinishing());
        // Resuming the hub picks up the chosen city and shows it in tv_city.
        hubScreen.restart().resume();
        Idle.untilServerQuiet();
        assertEquals("遵义", ((TextView) hub.findViewById(R.id.tv_city)).getText().toString());

        RecyclerView list = (RecyclerView) hub.findViewById(R.id.xrv_news);
        // The city only changes the articles on the next refresh, so the test pulls the list
        // first.
        NewsScreens.pullToRefresh(list);
        Idle.untilServerQuiet();
        Ui.scrollToEnd(list);
        assertNotNull(rowOf(list, "遵义劳模事迹报告会"));
        // After scrolling to the end, this city's feed has 25 items.
        assertEquals(25, list.getAdapter().getItemCount());
    }
}
