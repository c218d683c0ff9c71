/*
 * Drives the 矩阵 tab from a fresh launch along two paths that share one main activity. Tapping an
 * account row opens the account screen, and a published item there starts a page carrying a
 * loadUrl extra. A search typed into the main screen's box then replaces the listing with matching
 * web pages, one of which starts OtherNewsDetailActivity. The account screen is left open while
 * the search runs, so the second page intent is read from the main activity, not from the account.
 */
package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.WebUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MatrixTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The 矩阵 tab lists the accounts by group; an account opens its home, a search finds the web pages, a page opens. */
    @Test
    public void itemsOpenTheirAccountOrPage() {
        Activity main = Ui.launch();
        // The tab is picked by its label inside the indicator and clicked before the matrix list
        // is looked up, so the list read below is the 矩阵 one.
        Ui.await(main.findViewById(R.id.tabmain_indicator), "矩阵").performClick();
        View matrix = main.findViewById(R.id.xrv_matrix);
        Ui.tapRow(matrix, "遵义工会");
        Activity account = Ui.next(main, Activity.class);
        Ui.await(account, "248人订阅");
        assertEquals("遵义工会", ((TextView) account.findViewById(R.id.subscribe_title)).getText().toString());
        // the account's home lists what it published; one opens its page
        Ui.tapRow(account.findViewById(R.id.recycler), "【活动】金秋助学活动启动。图文直播，现场速递。");
        // The expected address is built with WebUtils.getRequestUrl from the path of article 8012,
        // the item tapped, so the check compares the same form of URL the screen puts in the
        // extra.
        assertEquals(WebUtils.getRequestUrl("page/article?id=8012"), shadowOf(account).getNextStartedActivity().getStringExtra("loadUrl"));

        EditText search = (EditText) main.findViewById(R.id.et_search);
        search.setText("工会网");
        // The search is sent as the keyboard's search action on the field itself, not through a
        // button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The account row from the first listing must disappear, which shows the results replaced
        // the list rather than being added to it.
        assertTrue(Idle.until(() -> Ui.find(matrix, "遵义工会") == null));
        // subList(2, 5) takes the third, fourth and fifth texts of the list, so the group heading
        // and both pages must appear in that order right after the first two texts.
        assertEquals("[门户网站, 贵州省总工会网, 贵阳市总工会网]", ViewTree.texts(matrix).subList(2, 5).toString());
        Ui.tapRow(matrix, "贵阳市总工会网");
        // The page starts from the main activity because the matrix list lives in main, even
        // though the account screen was opened earlier.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherNewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebUtils.getRequestUrl("page/article?id=8802"), page.getStringExtra("loadUrl"));
    }
}
