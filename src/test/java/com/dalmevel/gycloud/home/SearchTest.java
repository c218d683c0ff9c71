/*
 * Exercises the search screen opened from the home tab: hot words, typed keywords, the result
 * list, and the keyword history kept in the app's ACache under SearchActivity.CACHENAME. The
 * search helper types into the field and sends IME_ACTION_SEARCH, the action of the keyboard's
 * search key, and history reads the history rows. The second test seeds the cache with
 * "办卡,维权,入会,". It then checks that filtering, deleting and a new search keep the shown list and
 * the stored string in step, with the newest keyword first.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.search.SearchActivity;
import com.dalmevel.gycloud.activity.search.SearchListActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Searching the union articles from the home tab: hot words, results, the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    private static SearchActivity openSearch() {
        Activity main = Ui.launch();
        Ui.click(main, R.id.index_top_search);
        return Ui.next(main, SearchActivity.class);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(SearchActivity search, String keyword) {
        EditText field = search.findViewById(R.id.et_search);
        // Focus is set on the view and also in the shadow's current focus, so the activity reports
        // the field as its focused view.
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The keywords the history list shows. */
    private static List<String> history(SearchActivity search) {
        return Screens.rowTexts(search.findViewById(R.id.recycler_list), R.id.tv_history);
    }

    @Test
    public void aTypedKeywordAndAHotWordFindArticlesAndStayInTheHistoryUntilCleared() {
        SearchActivity search = openSearch();
        // The hot words appear in this order in the flow layout.
        assertEquals("[入会, 转会, 办卡, 维权, 困难帮扶, 劳模]", ViewTree.texts(search.findViewById(R.id.id_flowlayout)).toString());

        search(search, "办卡");
        SearchListActivity list = Ui.next(search, SearchListActivity.class);
        List<String> found = Screens.rowTexts(list.findViewById(R.id.recycler), R.id.tv_information_title);
        // "办卡" finds exactly five articles, and 关于办卡｜劳模工匠进校园（1） is among them.
        assertEquals(5, found.size());
        assertTrue(found.toString(), found.contains("关于办卡｜劳模工匠进校园（1）"));
        Ui.tap(list.findViewById(R.id.recycler), "关于办卡｜劳模工匠进校园（1）");
        Intent article = Screens.started(list, "NewsSecondActivity");
        assertEquals("关于办卡｜劳模工匠进校园（1）", article.getStringExtra(BaseNewsActivity.LOADTITLE));

        // Tapping a hot word searches at once, passing the word as the "search" extra, and puts it
        // at the front of the history.
        Ui.tap(search.findViewById(R.id.id_flowlayout), "劳模");
        assertEquals("劳模", Screens.started(search, "SearchListActivity").getStringExtra("search"));
        assertEquals("[劳模, 办卡]", history(search).toString());

        // A new search screen reads the history back from the cache. Clearing it removes the cache
        // entry itself, so getAsString returns null.
        search = openSearch();
        assertEquals("[劳模, 办卡]", history(search).toString());
        Ui.click(search, R.id.search_clear_history);
        assertEquals("[]", history(search).toString());
        assertNull(App.getInstance().getACache().getAsString(SearchActivity.CACHENAME));
    }

    /** A blank keyword, a keyword found nowhere, the history filtered while typing, and one keyword deleted from it. */
    @Test
    public void blankAndUnknownKeywordsAndEditingTheHistory() {
        App.getInstance().getACache().put(SearchActivity.CACHENAME, "办卡,维权,入会,");
        SearchActivity search = openSearch();
        // A keyword of only spaces counts as blank: a toast appears and nothing starts.
        search(search, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.et_search)).setText("办");
        // Typing "办" narrows the history to 办卡; clearing the field with iv_del shows all three
        // keywords again.
        assertEquals("[办卡]", history(search).toString());
        Ui.click(search, R.id.iv_del);
        assertEquals("[办卡, 维权, 入会]", history(search).toString());

        ((View) Ui.find(search.findViewById(R.id.recycler_list), "维权").getParent()).findViewById(R.id.img_del).performClick();
        assertEquals("[办卡, 入会]", history(search).toString());
        // Deleting rewrites the stored string without that keyword and keeps the trailing comma.
        assertEquals("办卡,入会,", App.getInstance().getACache().getAsString(SearchActivity.CACHENAME));

        search(search, "没有这个词");
        SearchListActivity list = Ui.next(search, SearchListActivity.class);
        assertTrue(ViewTree.texts(list.findViewById(R.id.fl_search_content)).contains("暂无数据"));
        // A keyword that finds nothing still goes to the front of the history.
        assertEquals("[没有这个词, 办卡, 入会]", history(search).toString());
    }
}
