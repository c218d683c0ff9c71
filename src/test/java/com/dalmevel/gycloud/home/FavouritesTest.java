/*
 * Tests the my-favourites screen, reached by the 我的 tab and ll_collect, against favourites held in
 * the stub server's store. openFavourites waits until the list has loaded rows. titles reads the
 * row titles, and tapInRow climbs from a title's view to the row that holds the wanted button. The
 * tests cover favouriting on an article's page and removing it here, paging through a long list,
 * and the empty list left after the last removal. The final test ends the session on the server
 * and expects the login toast.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.my.MyCollectActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FavouritesTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    private static List<String> titles(MyCollectActivity screen) {
        // Texts of every item_title in the list, in row order.
        return Screens.rowTexts(screen.findViewById(R.id.recycler), R.id.item_title);
    }

    /** Taps the view with the id in the row that shows the title. */
    private static void tapInRow(MyCollectActivity screen, String title, int id) {
        // Climbs from the view showing the title to the nearest ancestor that contains the id.
        // That ancestor is the row holding both the title and the button.
        View row = Ui.find(screen.findViewById(R.id.recycler), title);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        Ui.clickAndWait(row.findViewById(id));
    }

    private static MyCollectActivity openFavourites(Activity main) {
        Ui.tab(main, 4);
        Ui.click(main, R.id.ll_collect);
        MyCollectActivity screen = Ui.next(main, MyCollectActivity.class);
        // The list fills from a request, so the screen is returned only once at least one title
        // shows.
        Idle.until(() -> !titles(screen).isEmpty());
        return screen;
    }

    /** An article favourited on its page (from the home feed) shows first here, opens again, and is removed. */
    @Test
    public void anArticleFavouritedOnItsPageShowsHereAndIsRemoved() {
        Session.logIn("13800000002");
        Activity main = Ui.launch();
        // Dismisses the dialog shown at launch so the feed can be tapped.
        Ui.lastDialog().dismiss();
        Ui.tap(main.findViewById(R.id.index_recycler), "工会要闻｜工会经费使用规范（1）");
        NewsSecondActivity page = Ui.next(main, NewsSecondActivity.class);
        Ui.clickAndWait(page, R.id.news_collect_iv);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        MyCollectActivity favourites = openFavourites(main);
        // The new favourite comes first, ahead of the two this user already had.
        assertEquals("[工会要闻｜工会经费使用规范（1）, 关于入会｜职工医疗互助保障计划（5）, 劳动技能竞赛｜农民工工资支付专项检查（2）]",
                titles(favourites).toString());
        assertEquals("工会要闻", Screens.rowTexts(favourites.findViewById(R.id.recycler), R.id.item_subscribe_name).get(0));
        tapInRow(favourites, "工会要闻｜工会经费使用规范（1）", R.id.collect_container_ll);
        Intent again = Screens.started(favourites, "NewsSecondActivity");
        assertEquals(page.id, again.getStringExtra(BaseNewsActivity.LOADID));
        // Reopening from the list rebuilds the article's address from its id with
        // WebUtils.getRequestUrl.
        assertEquals(WebUtils.getRequestUrl("page/article?id=" + page.id), again.getStringExtra(BaseNewsActivity.LOADURL));

        tapInRow(favourites, "工会要闻｜工会经费使用规范（1）", R.id.btnDelete);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[关于入会｜职工医疗互助保障计划（5）, 劳动技能竞赛｜农民工工资支付专项检查（2）]", titles(favourites).toString());
        // Removal deletes the server's favourite whose relation_id is the article's id.
        assertNull(StubServer.start().store().find("favourites", "relation_id", page.id));
    }

    /** A long list comes a page at a time; a favourite course opens the course screen. */
    @Test
    public void aLongListPagesAndACourseOpensTheCourseScreen() {
        Session.logIn("13800000001");
        MyCollectActivity favourites = openFavourites(Ui.launch());
        RecyclerView list = favourites.findViewById(R.id.recycler);
        // The first page's size, so the check after scrolling depends only on the next page adding
        // 2 rows.
        int firstPage = list.getAdapter().getItemCount();
        Ui.scrollToEnd(list);
        assertEquals(firstPage + 2, list.getAdapter().getItemCount());
        // The second scroll brings the course row into the list before it is tapped.
        Ui.scrollToEnd(list);
        tapInRow(favourites, "技能培训｜集体合同签订指引（2）", R.id.collect_container_ll);
        assertEquals("5097", Screens.started(favourites, "SzgcDetailActivity").getStringExtra(BaseNewsActivity.LOADID));
    }

    /** Removing the last favourite leaves the empty view; an ended session is told. */
    @Test
    public void theLastRemovedLeavesAnEmptyListAndAnEndedSessionIsTold() {
        // The token is kept so the session can be ended on the server while the app still holds
        // it.
        String token = Session.logIn("13800000002").getToken();
        Activity main = Ui.launch();
        MyCollectActivity favourites = openFavourites(main);
        tapInRow(favourites, "关于入会｜职工医疗互助保障计划（5）", R.id.btnDelete);
        tapInRow(favourites, "劳动技能竞赛｜农民工工资支付专项检查（2）", R.id.btnDelete);
        // With no rows left, the list shows the 暂无数据 empty view.
        assertTrue(ViewTree.texts(favourites.findViewById(R.id.recycler)).contains("暂无数据"));
        assertTrue(StubServer.start().store().where("favourites", "user_id", 2).isEmpty());

        // Only the server forgets the token, so the next load is refused and the screen shows
        // 请先登录.
        StubServer.start().store().logout(token);
        Ui.click(main, R.id.ll_collect);
        Ui.next(main, MyCollectActivity.class);
        assertTrue(Idle.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
    }
}
