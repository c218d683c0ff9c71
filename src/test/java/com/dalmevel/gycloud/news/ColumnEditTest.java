/*
 * Drives the column editor that the news hub opens, reading each grid's adapter to see which
 * columns are mine and which are left over. A tap moves a cell to the other grid, a long hold
 * followed by a move reorders my grid, and the right-hand button saves. The tests check the
 * twelve-column limit, the three fixed leading columns, the wait between quick taps, and where a
 * saved order lives. A guest's order stays in the app's column list. A user's order goes to the
 * server's news_channels row, which the hub then reads back into its tab indicator.
 */
package com.dalmevel.gycloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.ColumnEditActivity;
import com.dalmevel.gycloud.activity.xmt.XmtActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.model.xmt.ColumnEditModel;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Editing my news columns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ColumnEditTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * Reads names from the adapter rather than from child views, so cells that are off screen
     * still count and the order is the adapter's order.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ColumnEditModel) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps the column's cell; the cell flies to the other grid. */
    private static void tapColumn(GridView grid, String name) {
        int position = names(grid).indexOf(name);
        // A GridView holds child views only for visible cells, so the adapter position is shifted
        // by the first visible position to find the cell; a name not in the grid gives -1 and no
        // cell.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        // Returns only once the adapter no longer lists the name, so the caller's next read sees
        // the finished move.
        Idle.until(() -> !names(grid).contains(name));
    }

    /** Holds the column's cell until it lifts, carries it onto the other column's cell and lets go there. */
    private static void drag(GridView grid, String name, String onto) {
        // The child index is taken as equal to the adapter position, which matches only while the
        // grid shows its first cell at the top.
        View from = grid.getChildAt(names(grid).indexOf(name));
        View to = grid.getChildAt(names(grid).indexOf(onto));
        long down = SystemClock.uptimeMillis();
        // All events of the gesture share one down time, and each touch lands 10 px inside the
        // top-left corner of its cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10, 0));
        // The hold lasts more than 800 ms of uptime, so the press lifts the cell before any move
        // arrives.
        Idle.until(() -> SystemClock.uptimeMillis() - down > 800);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, to.getLeft() + 10, to.getTop() + 10, 0));
        // The release lands on the same target cell as the move, 50 ms after it.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now + 50, MotionEvent.ACTION_UP, to.getLeft() + 10, to.getTop() + 10, 0));
        Idle.until(() -> true);
    }

    /** The editor as the hub's 编辑 button opens it. */
    private static ColumnEditActivity openEditor(XmtActivity hub) {
        Ui.click(hub, R.id.column_edit_iv);
        ColumnEditActivity edit = Ui.next(hub, ColumnEditActivity.class);
        return edit;
    }

    @Test
    public void addRemoveAndReorderMyColumns() throws Exception {
        Session.logIn("13800000001");
        ActivityController<XmtActivity> hubScreen = NewsScreens.hub();
        Ui.tapAndWait(hubScreen.get().findViewById(R.id.column_indicator), "社会");
        Ui.await(hubScreen.get(), "社会｜新就业形态劳动者入会");
        ColumnEditActivity edit = openEditor(hubScreen.get());
        GridView mine = (GridView) edit.findViewById(R.id.drag_view);
        GridView others = (GridView) edit.findViewById(R.id.un_drag_view);
        // This is the user's other grid before any edit.
        assertEquals("[文化, 法治, 三农, 汽车]", names(others).toString());
        tapColumn(mine, "社会");
        tapColumn(others, "文化");
        drag(mine, "生活", "贵州");
        // Trace: tapping 社会 sends it to the end of the other grid, and tapping 文化 sends it to the
        // end of mine. Dropping 生活 on 贵州 puts 生活 in 贵州's place and shifts 贵州 and every cell after
        // it one place right.
        assertEquals("[推荐, 工会, 时政, 生活, 贵州, 财经, 旅游, 体育, 健康, 科技, 教育, 文化]", names(mine).toString());
        assertEquals("[法治, 三农, 汽车, 社会]", names(others).toString());

        Ui.clickAndWait(edit, R.id.tv_right);
        assertTrue(edit.isFinishing());
        List<String> kept = new ArrayList<>();
        for (ColumnEditModel column : App.getInstance().getColumnEditModels()) {
            kept.add(column.getName());
        }
        // Saving copies my grid's order into the app's column list, name for name.
        assertEquals(names(mine), kept);
        // The ids follow the saved order one to one, so here -2 is 推荐, 12 is 生活, 5 is 贵州 and the
        // appended 文化 is 14.
        assertEquals("-2,3,4,12,5,7,8,9,10,11,13,14", StubServer.start().store().find("news_channels", "user_id", 1).optString("ids"));

        // Brings the hub back to the front as a return from the editor would; the wait lets its
        // requests settle before its tabs are read.
        hubScreen.pause().stop().restart().resume();
        Idle.untilServerQuiet();
        // The restarted hub's indicator shows the first eleven saved names, while the newly opened
        // hub checked last shows all twelve.
        assertEquals(kept.subList(0, 11), ViewTree.texts(hubScreen.get().findViewById(R.id.column_indicator)));
        // the tab that showed 社会 now shows 贵州, from its first page
        Ui.await(hubScreen.get(), "贵州｜产业工人队伍建设改革");
        assertNull(Ui.find(hubScreen.get(), "社会｜新就业形态劳动者入会"));
        assertEquals(kept, ViewTree.texts(NewsScreens.hub().get().findViewById(R.id.column_indicator)));
    }

    /** Exactly twelve columns are kept: the twelve defaults take no thirteenth, eleven can't be saved, and the first three stay put. */
    @Test
    public void twelveColumnsAndTheFirstThreeFixed() throws Exception {
        Session.logIn("13800000001");
        ColumnEditActivity edit = openEditor(NewsScreens.hub().get());
        GridView mine = (GridView) edit.findViewById(R.id.drag_view);
        GridView others = (GridView) edit.findViewById(R.id.un_drag_view);
        // With twelve columns already mine, adding the first of the others is refused with a toast
        // and no move, so the tapColumn wait cannot be used here.
        others.performItemClick(others.getChildAt(0), 0, 0);
        Idle.until(() -> true);
        assertEquals("栏目数量不能超过12个", ShadowToast.getTextOfLatestToast());
        tapColumn(mine, "教育");
        Ui.click(edit, R.id.tv_right);
        // After 教育 leaves, only eleven remain, so saving is refused and the editor stays open.
        assertEquals("请选择12个栏目", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        tapColumn(others, "汽车");
        // Position 1 is 工会, one of the three fixed columns, so this tap leaves it in place.
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        // Dropping onto 推荐 is refused because the first three cannot move, so 汽车 stays last.
        drag(mine, "汽车", "推荐");
        Idle.until(() -> true);
        assertEquals("[推荐, 工会, 时政, 贵州, 社会, 财经, 旅游, 体育, 健康, 科技, 生活, 汽车]", names(mine).toString());
        // 教育 has taken 汽车's place among the others, so the count stays at four.
        assertEquals(4, others.getAdapter().getCount());
    }

    /** Two quick taps on two of my columns: only the first one moves down, and no column shows twice. */
    @Test
    public void aSecondQuickTapWaitsForTheFirstMove() throws Exception {
        ColumnEditActivity edit = openEditor(NewsScreens.hub().get());
        GridView mine = (GridView) edit.findViewById(R.id.drag_view);
        GridView others = (GridView) edit.findViewById(R.id.un_drag_view);
        mine.performItemClick(mine.getChildAt(3), 3, 3);
        // The second tap follows the first with no wait in between.
        mine.performItemClick(mine.getChildAt(4), 4, 4);
        long tapped = SystemClock.uptimeMillis();
        // A full second of uptime passes so that any move either tap started has ended before the
        // grids are read.
        Idle.until(() -> SystemClock.uptimeMillis() - tapped > 1000);
        assertEquals("[推荐, 工会, 时政, 社会, 财经, 旅游, 体育, 健康, 科技, 生活]", names(mine).toString());
        assertEquals("[教育, 文化, 法治, 三农, 汽车, 贵州]", names(others).toString());
    }

    /** A guest's columns stay on the phone; a user's saved columns come back from the server. */
    @Test
    public void aGuestKeepsColumnsOnThePhoneAUserOnTheServer() throws Exception {
        ColumnEditActivity edit = openEditor(NewsScreens.hub().get());
        tapColumn((GridView) edit.findViewById(R.id.drag_view), "教育");
        tapColumn((GridView) edit.findViewById(R.id.un_drag_view), "法治");
        Ui.clickAndWait(edit, R.id.tv_right);
        // 法治 takes the last slot, index 11, in the app's list, and no server row is written for
        // the guest.
        assertEquals("法治", App.getInstance().getColumnEditModels().get(11).getName());
        assertTrue(StubServer.start().store().rows("news_channels").isEmpty());

        // The stored ids map by position to the names the editor shows: 17 is 汽车, 16 is 三农, 15 is
        // 法治, and so on down to 9 for 体育; the four columns missing from the row fill the other
        // grid.
        StubServer.start().store().insert("news_channels", new JSONObject().put("user_id", 3).put("ids", "-2,3,4,17,16,15,14,13,12,11,10,9"));
        Session.logIn("13800000003");
        edit = openEditor(NewsScreens.hub().get());
        assertEquals("[推荐, 工会, 时政, 汽车, 三农, 法治, 文化, 教育, 生活, 科技, 健康, 体育]", names((GridView) edit.findViewById(R.id.drag_view)).toString());
        assertEquals("[贵州, 社会, 财经, 旅游]", names((GridView) edit.findViewById(R.id.un_drag_view)).toString());
    }
}
