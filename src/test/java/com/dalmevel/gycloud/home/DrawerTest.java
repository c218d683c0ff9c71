package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.DslNewActivity;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.index.JtxsActivity;
import com.dalmevel.gycloud.activity.index.JxsActivity;
import com.dalmevel.gycloud.activity.index.MzglActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlyzActivity;
import com.dalmevel.gycloud.activity.index.jgly.JglyActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.index.ldaq.LdaqActivity;
import com.dalmevel.gycloud.activity.index.lmfw.LmfwActivity;
import com.dalmevel.gycloud.activity.index.mm.MuyIndexActivity;
import com.dalmevel.gycloud.activity.index.rypx.RypxActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardSuccessActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BuildUnionActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.xmt.XmtActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.module.shopping.ShoppingDetailActivity;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.ui.LxComfirmDialog;
import com.dalmevel.gycloud.utils.Constant;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10: the home tab's left drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DrawerTest {
    private NewMainActivity main;

    private NewMainActivity openDrawer() {
        main = Screens.launch().get();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(main.findViewById(R.id.tv_left));
        assertTrue(drawerOpen());
        return main;
    }

    private boolean drawerOpen() {
        ViewGroup content = main.findViewById(android.R.id.content);
        return ((SlidingMenu) content.getChildAt(0)).isMenuShowing();
    }

    private void entry(String title) {
        shownParent = null;
        Screens.clickText(main.findViewById(R.id.ll_columns), title);
    }

    private ListView subList() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.lv_sub_columns);
    }

    private String shownParent;

    /** Taps the entry's sub-entry; the entry is tapped first unless its sub-list is already shown. */
    private void subEntry(String parent, int position) {
        if (!parent.equals(shownParent)) {
            entry(parent);
            shownParent = parent;
        }
        ListView list = subList();
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void aSubEntryOpensItsScreenAndAUnionEntryAsksForALogin() {
        Screens.freshStart();
        openDrawer();
        assertEquals("未登录", Screens.text(main, R.id.tv_login_name));
        subEntry("黔工院", 0);
        assertEquals("[素质工程, 民主管理, 集体协商, 劳模服务, 建功立业, 劳动安全, 荣誉评选]", ViewTree.texts(subList()).toString());
        Screens.next(main, SzgcActivity.class);
        assertFalse(drawerOpen());

        Screens.tap(main.findViewById(R.id.tv_left));
        subEntry("工会通", 1);
        Screens.loginPrompt();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyEntryOpensItsScreen() {
        Screens.freshStart();
        openDrawer();
        Object[][] entries = {{"新闻窗", XmtActivity.class}, {"讲习所", JxsActivity.class}, {"读书廊", DslNewActivity.class},
                {"拔穷根", UnionCommonListActivity.class}, {"大健康", OtherNewsDetailActivity.class},
                {"普惠城", ShoppingDetailActivity.class}, {"嗨活动", NewsSecondActivity.class}, {"福利宝", NewsSecondActivity.class}};
        for (Object[] entry : entries) {
            entry((String) entry[0]);
            Intent next = Screens.next(main, (Class<? extends Activity>) entry[1]);
            if ("福利宝".equals(entry[0])) {
                assertEquals(Constant.FULI_URL, next.getStringExtra(BaseNewsActivity.LOADURL));
            }
        }
        Class<?>[] qgy = {SzgcActivity.class, MzglActivity.class, JtxsActivity.class, LmfwActivity.class, JglyActivity.class,
                LdaqActivity.class, RypxActivity.class};
        for (int i = 0; i < qgy.length; i++) {
            subEntry("黔工院", i);
            Screens.next(main, (Class<? extends Activity>) qgy[i]);
        }
        Class<?>[] fwc = {FlyzActivity.class, null, KnbfActivity.class, OtherNewsDetailActivity.class, OtherNewsDetailActivity.class,
                MuyIndexActivity.class, ZgxfActivity.class};
        for (int i = 0; i < fwc.length; i++) {
            subEntry("服务窗", i);
            if (fwc[i] == null) {
                assertTrue(ShadowDialog.getLatestDialog() instanceof LxComfirmDialog);
            } else {
                Intent next = Screens.next(main, (Class<? extends Activity>) fwc[i]);
                if (i == 3) {
                    assertEquals(Constant.JY_URL, next.getStringExtra(BaseNewsActivity.LOADURL));
                } else if (i == 6) {
                    assertEquals("0", next.getStringExtra("dataType"));
                }
            }
        }
        subEntry("服务窗", 7);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:12351", dial.getData().toString());
        subEntry("工会通", 0);
        Screens.next(main, BuildUnionActivity.class);
        subEntry("工会通", 4);
        assertEquals("205", Screens.next(main, UnionCommonListActivity.class).getStringExtra("columnId"));
        subEntry("工会通", 5);
        assertEquals("1", Screens.next(main, ZgxfActivity.class).getStringExtra("dataType"));
    }

    /** The union entries by the user's membership and card; the header opens the user's page once logged in. */
    @Test
    public void unionEntriesFollowTheUsersMembership() {
        Screens.freshStart();
        Session.logIn("13800000001");
        openDrawer();
        assertEquals("张工", Screens.text(main, R.id.tv_login_name));
        subEntry("工会通", 1);
        Screens.next(main, ScheduleActivity.class);
        subEntry("工会通", 3);
        Screens.next(main, BdCardSuccessActivity.class);

        Session.logIn("13800000002");
        subEntry("工会通", 2);
        assertEquals("您还不是工会会员，请先申请入会", ShadowToast.getTextOfLatestToast());
        subEntry("工会通", 3);
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join.isShowing());
        assertEquals("申请入会", ((TextView) join.findViewById(R.id.submit_success_confirm_tv)).getText().toString());
        join.dismiss();

        Screens.tap(main.findViewById(R.id.tv_left));
        Screens.tap(main.findViewById(R.id.ll_home_login));
        assertFalse(drawerOpen());
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
    }
}
