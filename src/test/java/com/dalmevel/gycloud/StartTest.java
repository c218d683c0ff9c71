/*
 * Boots whichever activity the manifest registers for MAIN and LAUNCHER and waits for the stub
 * server's answers. It then checks the tab bar and the home feed. The launcher class is looked up
 * through the package manager, so the test follows the manifest instead of naming an activity. Tab
 * labels are read in child order, and only visible tabs count. The feed checks only test that
 * certain texts are present, so other rows and their order do not matter.
 */
package com.dalmevel.gycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall qualifier lets the home RecyclerView lay out enough rows. A RecyclerView only creates
 * children for rows that fit on screen, so on a short screen the feed texts asserted below may not
 * be there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StartTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The launcher starts, shows its four tabs (the centre one hidden) and a home page filled from the server. */
    @Test
    public void launcherShowsTabsAndTheServersHomePage() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws if the manifest's launcher is not an Activity. setup() runs the
        // lifecycle through resume, so the first requests have already gone out when the wait
        // below starts.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        Idle.untilServerQuiet();

        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabmain_indicator);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The hidden centre tab is skipped here, so five children give four labels.
            if (tabs.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
                tabTexts.add(((TextView) tabs.getChildAt(i)).getText().toString());
            }
        }
        assertEquals("[首页, 留言, 矩阵, 我的]", tabTexts.toString());
        // Checks that the hidden centre tab still exists as a child, rather than being left out of
        // the layout.
        assertEquals(5, tabs.getChildCount());

        List<String> home = ViewTree.texts(activity.findViewById(R.id.index_recycler));
        assertTrue(home.toString(), home.contains("头条：贵州省总工会召开全委会议"));
        assertTrue(home.toString(), home.contains("工会要闻"));
        assertTrue(home.toString(), home.contains("3℃-11℃"));
        assertTrue(home.toString(), home.contains("工会要闻｜工会经费使用规范（1）"));
    }
}
