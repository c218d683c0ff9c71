/*
 * Tests the home tab's left drawer. The helpers tap top entries in ll_columns and sub-entries in
 * lv_sub_columns, then check which screen each starts by its class name. The field shownParent
 * remembers whose sub-list is showing, so subEntry taps the parent only when switching, and entry
 * clears it. Between them the tests cover the logged-out login gate, every entry's target, and the
 * union entries that depend on the logged-in user's membership and card.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.ui.LxComfirmDialog;
import com.dalmevel.gycloud.utils.Constant;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab's left drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DrawerTest {
    /**
     * Set by openDrawer, which must run before any helper that reads the drawer.
     */
    private NewMainActivity main;
    /**
     * Null means no parent's sub-list is known to be showing, so the next subEntry taps its parent
     * first.
     */
    private String shownParent;

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    private void openDrawer() {
        main = Ui.launch();
        // Dismisses the dialog shown at launch before the drawer is opened.
        Ui.lastDialog().dismiss();
        Ui.click(main, R.id.tv_left);
        assertTrue(drawerOpen());
    }

    private boolean drawerOpen() {
        // The SlidingMenu wraps the whole layout as the first child of the content frame.
        return ((SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).isMenuShowing();
    }

    /** Taps a top entry; the screen it opens must be the named one. */
    private Intent entry(String title, String screen) {
        // Tapping any top entry may change which sub-list shows, so the remembered parent is
        // cleared.
        shownParent = null;
        Ui.tap(main.findViewById(R.id.ll_columns), title);
        return screen == null ? null : Screens.started(main, screen);
    }

    /** Taps the entry's sub-entry (the entry first, unless its sub-list shows); the screen it opens must be the named one. */
    private Intent subEntry(String parent, int position, String screen) {
        if (!parent.equals(shownParent)) {
            entry(parent, null);
            shownParent = parent;
        }
        // Lets the sub-list lay out its rows, because the tap below reads them as children.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.lv_sub_columns);
        // The child index equals the position only while the list starts at its first row with
        // every row laid out, which the tall screen allows.
        list.performItemClick(list.getChildAt(position), position, 0);
        return screen == null ? null : Screens.started(main, screen);
    }

    /** Logged out: a sub-entry opens its screen and closes the drawer; a union entry asks for a login. */
    @Test
    public void aSubEntryOpensItsScreenAndAUnionEntryAsksForALogin() {
        openDrawer();
        assertEquals("未登录", Ui.text(main, R.id.tv_login_name));
        subEntry("黔工院", 0, "SzgcActivity");
        assertEquals("[素质工程, 民主管理, 集体协商, 劳模服务, 建功立业, 劳动安全, 荣誉评选]",
                ViewTree.texts(main.findViewById(R.id.lv_sub_columns)).toString());
        assertFalse(drawerOpen());
        Ui.click(main, R.id.tv_left);
        // Logged out, 工会通's second sub-entry shows the login prompt instead of starting a screen.
        subEntry("工会通", 1, null);
        Ui.loginPrompt();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyEntryOpensItsScreen() {
        openDrawer();
        // Pairs of a top entry's title and the simple class name of the screen it must start.
        String[][] entries = {{"新闻窗", "XmtActivity"}, {"讲习所", "JxsActivity"}, {"读书廊", "DslNewActivity"},
                {"拔穷根", "UnionCommonListActivity"}, {"大健康", "OtherNewsDetailActivity"}, {"普惠城", "ShoppingDetailActivity"},
                {"嗨活动", "NewsSecondActivity"}};
        for (String[] entry : entries) {
            entry(entry[0], entry[1]);
        }
        assertEquals(Constant.FULI_URL, entry("福利宝", "NewsSecondActivity").getStringExtra(BaseNewsActivity.LOADURL));
        String[] qgy = {"SzgcActivity", "MzglActivity", "JtxsActivity", "LmfwActivity", "JglyActivity", "LdaqActivity", "RypxActivity"};
        for (int i = 0; i < qgy.length; i++) {
            subEntry("黔工院", i, qgy[i]);
        }
        // Position 1 starts no screen. It raises the dialog that the check after the loop finds as
        // the latest one made.
        String[] fwc = {"FlyzActivity", null, "KnbfActivity", "OtherNewsDetailActivity", "OtherNewsDetailActivity", "MuyIndexActivity"};
        for (int i = 0; i < fwc.length; i++) {
            subEntry("服务窗", i, fwc[i]);
        }
        assertTrue(Ui.lastDialog() instanceof LxComfirmDialog);
        // 服务窗's seventh entry and 工会通's sixth open the same screen, told apart by dataType "0" and
        // "1".
        assertEquals("0", subEntry("服务窗", 6, "ZgxfActivity").getStringExtra("dataType"));
        subEntry("服务窗", 7, null);
        // Position 7 dials a number through a tel: intent instead of opening a screen.
        assertEquals("tel:12351", shadowOf(main).getNextStartedActivity().getDataString());
        subEntry("工会通", 0, "BuildUnionActivity");
        assertEquals("205", subEntry("工会通", 4, "UnionCommonListActivity").getStringExtra("columnId"));
        assertEquals("1", subEntry("工会通", 5, "ZgxfActivity").getStringExtra("dataType"));
    }

    /** The union entries by the user's membership and card; the header opens the user's page once logged in. */
    @Test
    public void unionEntriesFollowTheUsersMembership() {
        Session.logIn("13800000001");
        openDrawer();
        assertEquals("张工", Ui.text(main, R.id.tv_login_name));
        // This user's membership and card unlock the schedule and bound-card screens.
        subEntry("工会通", 1, "ScheduleActivity");
        subEntry("工会通", 3, "BdCardSuccessActivity");

        // Switches user without relaunching; 工会通's sub-list is still showing, so its parent is not
        // tapped again.
        Session.logIn("13800000002");
        subEntry("工会通", 2, null);
        assertEquals("您还不是工会会员，请先申请入会", ShadowToast.getTextOfLatestToast());
        subEntry("工会通", 3, null);
        Dialog join = Ui.lastDialog();
        assertTrue(join.isShowing());
        assertEquals("申请入会", ((TextView) join.findViewById(R.id.submit_success_confirm_tv)).getText().toString());
        join.dismiss();

        Ui.click(main, R.id.tv_left);
        // Once logged in, the header closes the drawer and turns the pager to page 3.
        Ui.click(main, R.id.ll_home_login);
        assertFalse(drawerOpen());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
    }
}
