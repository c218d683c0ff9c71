package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcDetailActivity;
import com.dalmevel.gycloud.activity.my.MyCollectActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J47: my favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FavouritesTest {
    private static List<View> rows(MyCollectActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = screen.findViewById(R.id.recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_title) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
    }

    private static MyCollectActivity openFavourites(Activity main) {
        Screens.tab(main, 4);
        Screens.tap(main.findViewById(R.id.ll_collect));
        MyCollectActivity screen = Screens.open(Screens.next(main, MyCollectActivity.class), MyCollectActivity.class);
        Idle.until(() -> !rows(screen).isEmpty());
        return screen;
    }

    /** An article favourited on its page (from the home feed) shows first here, opens again, and is removed. */
    @Test
    public void anArticleFavouritedOnItsPageShowsHereAndIsRemoved() {
        Screens.freshStart();
        Session.logIn("13800000002");
        Activity main = Screens.launch().get();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.clickText(main.findViewById(R.id.index_recycler), "工会动态｜职工技能大赛圆满落幕（1）");
        NewsSecondActivity page = Screens.open(Screens.next(main, NewsSecondActivity.class), NewsSecondActivity.class);
        Screens.tap(page.findViewById(R.id.news_collect_iv));
        Idle.untilServerQuiet();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        MyCollectActivity favourites = openFavourites(main);
        List<View> rows = rows(favourites);
        assertEquals(3, rows.size());
        View first = rows.get(0);
        assertEquals("工会动态｜职工技能大赛圆满落幕（1）", title(first));
        assertEquals("工会动态", ((TextView) first.findViewById(R.id.item_subscribe_name)).getText().toString());
        Screens.tap(first.findViewById(R.id.collect_container_ll));
        Intent again = Screens.next(favourites, NewsSecondActivity.class);
        assertEquals(page.id, again.getStringExtra(BaseNewsActivity.LOADID));
        assertEquals(WebUtils.getRequestUrl("page/article?id=" + page.id), again.getStringExtra(BaseNewsActivity.LOADURL));

        Screens.tap(first.findViewById(R.id.btnDelete));
        Idle.untilServerQuiet();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        List<String> left = new ArrayList<>();
        for (View row : rows(favourites)) {
            left.add(title(row));
        }
        assertEquals("[入会指南｜职工之家创建经验交流（4）, 讲习课堂｜职工技能大赛圆满落幕（1）]", left.toString());
        assertNull(StubServer.start().store().find("favourites", "relation_id", page.id));
    }

    /** A long list comes a page at a time; a favourite course opens the course screen. */
    @Test
    public void aLongListPagesAndACourseOpensTheCourseScreen() {
        Screens.freshStart();
        Session.logIn("13800000001");
        MyCollectActivity favourites = openFavourites(Screens.launch().get());
        RecyclerView list = favourites.findViewById(R.id.recycler);
        int firstPage = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(firstPage - 1);
        Idle.untilServerQuiet();
        assertEquals(firstPage + 2, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(firstPage + 1);
        List<View> rows = rows(favourites);
        View course = rows.get(rows.size() - 1);
        assertEquals("荣誉培训｜工会经费使用规范（1）", title(course));
        Screens.tap(course.findViewById(R.id.collect_container_ll));
        assertEquals("5096", Screens.next(favourites, SzgcDetailActivity.class).getStringExtra(BaseNewsActivity.LOADID));
    }

    /** Removing the last favourite leaves the empty view; an ended session is told. */
    @Test
    public void theLastRemovedLeavesAnEmptyListAndAnEndedSessionIsTold() {
        Screens.freshStart();
        String token = Session.logIn("13800000002").getToken();
        Activity main = Screens.launch().get();
        MyCollectActivity favourites = openFavourites(main);
        for (int i = 0; i < 2; i++) {
            Screens.tap(rows(favourites).get(0).findViewById(R.id.btnDelete));
            Idle.untilServerQuiet();
        }
        assertTrue(ViewTree.texts(favourites.findViewById(R.id.recycler)).contains("暂无数据"));
        assertTrue(StubServer.start().store().where("favourites", "user_id", 2).isEmpty());

        StubServer.start().store().logout(token);
        Screens.tap(main.findViewById(R.id.ll_collect));
        Screens.open(Screens.next(main, MyCollectActivity.class), MyCollectActivity.class);
        assertTrue(Idle.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
    }
}
