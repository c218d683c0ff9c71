/*
 * Robolectric tests for the 黔工院 columns, reached from the home grid, the drawer or a direct
 * intent. Each screen's lists come from the stub server's article and rating rows. Titles and
 * texts are read from the views, and started activities are checked through their intent extras.
 * The course tests cover the member-only 干部学习 tab and the rating form on SzgcDetailActivity, with
 * its login, star, comment and already-rated checks. Other tests delete or insert stub rows first,
 * to show empty sections being dropped and lists loading fifteen at a time.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.index.JtxsActivity;
import com.dalmevel.gycloud.activity.index.JxsActivity;
import com.dalmevel.gycloud.activity.index.MzglActivity;
import com.dalmevel.gycloud.activity.index.QgyActivity;
import com.dalmevel.gycloud.activity.index.gyyj.GyyjActivity;
import com.dalmevel.gycloud.activity.index.jgly.JglyActivity;
import com.dalmevel.gycloud.activity.index.ldaq.LdaqActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcDetailActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class QgyColumnsTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** Home grid 黔工院 → its articles; 建功立业's three columns; one column's whole list; an article. */
    @Test
    public void qgyColumnsOpenTheirArticles() {
        NewMainActivity main = Ui.launch();
        // The column is reached by tapping its label in the home grid's recycler.
        Ui.tap(main.findViewById(R.id.index_column_rv), "黔工院");
        QgyActivity qgy = Ui.next(main, QgyActivity.class);
        assertTrue(Ui.texts(qgy).contains("黔工院｜职工技能大赛圆满落幕（1）"));

        // This screen's columns sit in a GridView. It is found by class and tapped by item instead
        // of by text.
        Ui.tapItem(Ui.find(qgy.getWindow().getDecorView(), GridView.class), "建功立业");
        JglyActivity jgly = Ui.next(qgy, JglyActivity.class);
        assertTrue(Ui.texts(jgly).containsAll(Arrays.asList("劳动技能竞赛", "劳动技能竞赛｜职工技能大赛圆满落幕（1）",
                "职工技术创新", "职工技术创新｜劳模工匠进校园（1）", "劳模创新工作室")));

        // Taps 更多. The title check below shows it opens the first section, 劳动技能竞赛.
        Ui.tap(jgly.findViewById(R.id.jgly_recycler), "更多");
        UnionCommonListActivity column = Ui.next(jgly, UnionCommonListActivity.class);
        assertEquals("劳动技能竞赛", Ui.text(column, R.id.tv_title));
        assertTrue(Ui.texts(column).contains("劳动技能竞赛｜农民工工资支付专项检查（2）"));
        Ui.tap(column.findViewById(R.id.recycler), "劳动技能竞赛｜农民工工资支付专项检查（2）");
        NewsSecondActivity article = Ui.next(column, NewsSecondActivity.class);
        // The article screen gets its page as a loadUrl extra built from the article id.
        assertEquals(WebUtils.getRequestUrl("page/article?id=5057"), article.getIntent().getStringExtra("loadUrl"));
    }

    /** Drawer 黔工院 → 素质工程 → 干部学习 (a member's tab) → a course: its ratings, and the member rates it. */
    @Test
    public void memberRatesATrainingCourse() {
        // This account is a member, so the 干部学习 tab opens and the rating form shows.
        Session.logIn("13800000001");
        NewMainActivity main = Ui.launch();
        Ui.drawer(main, "黔工院", "素质工程");
        SzgcActivity training = Ui.next(main, SzgcActivity.class);
        assertTrue(Ui.texts(training).contains("技能培训｜女职工权益保护知识问答（5）"));
        // tapAndWait lets the member tab's list load before one of its courses is tapped.
        Ui.tapAndWait(training.findViewById(R.id.scroll_indicator), "干部学习");
        Ui.tap(training.findViewById(R.id.vp), "干部学习｜职工技能大赛圆满落幕（1）");
        SzgcDetailActivity course = Ui.next(training, SzgcDetailActivity.class);
        // The rating form shows only while this member has not rated the course. It must be
        // visible before the submission.
        View form = course.findViewById(R.id.gbxx_pj_ll);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertTrue(Ui.texts(course).containsAll(Arrays.asList("刘师傅", "讲得很实在，回去就能用上。")));

        ((RatingBar) course.findViewById(R.id.gbxx_detail_rating_bar)).setRating(4);
        ((EditText) course.findViewById(R.id.gbxx_detail_content)).setText("案例很实用");
        // After a successful rating, the form hides and the new rating is added to the list.
        Ui.tapAndWait(form, "提交评价");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.getVisibility());
        // The new rating sits at adapter position 2. Its text 0 is the nickname and its text 2 is
        // the comment.
        List<String> newest = ViewTree.texts(((RecyclerView) course.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(2).itemView);
        assertEquals("张工", newest.get(0));
        assertEquals("案例很实用", newest.get(2));
        // Reads the row at index 17, the eighteenth stored for course 5101. Its score and user id
        // tie it to this submission.
        JSONObject rating = StubServer.start().store().where("course_scores", "course_id", "5101").get(17);
        assertEquals(4, rating.optInt("score"));
        assertEquals("1", rating.optString("user_id"));
    }

    /** 干部学习 is for members: a visitor is asked to log in, a non-member to join the union; both stay on 技能培训. */
    @Test
    public void cadreStudyIsForMembersOnly() {
        // Opened while logged out, so the first tap on the member tab meets the login check.
        SzgcActivity training = Ui.open(SzgcActivity.class);
        ViewPager pages = (ViewPager) training.findViewById(R.id.vp);
        Ui.tap(training.findViewById(R.id.scroll_indicator), "干部学习");
        // The pager stays on page 0, 技能培训, while the dialog asks the visitor to log in.
        assertEquals(0, pages.getCurrentItem());
        assertTrue(Ui.dialogTexts().contains("登录"));

        // This account is logged in but is no member, so the second tap asks it to join instead.
        Session.logIn("13800000002");
        Ui.tap(training.findViewById(R.id.scroll_indicator), "干部学习");
        assertEquals(0, pages.getCurrentItem());
        assertTrue(Ui.dialogTexts().contains("您还不是会员，请先去入会"));
        Ui.confirmLastDialog();
        // Confirming the join dialog starts the membership screen, YwblActivity.
        assertEquals(YwblActivity.class.getName(), Ui.started(training));
    }

    /**
     * Opens a course screen directly with the intent built by BaseNewsActivity.getIntent, skipping
     * the drawer and list.
     */
    static SzgcDetailActivity course(String id) {
        return Ui.open(SzgcDetailActivity.class, BaseNewsActivity.getIntent(RuntimeEnvironment.getApplication(),
                SzgcDetailActivity.class, "课程", WebUtils.getRequestUrl("page/article?id=" + id), id, 1));
    }

    /**
     * Rating needs a login, stars and a comment, and is refused once rated elsewhere; the ratings come
     * fifteen at a time; a rated course, or an article that is no course, shows no form.
     */
    @Test
    public void ratingRulesAndComments() throws Exception {
        SzgcDetailActivity course = course("5101");
        View form = course.findViewById(R.id.gbxx_pj_ll);
        // Without a login, submitting raises the login dialog before the stars or comment are
        // checked.
        Ui.tap(form, "提交评价");
        assertTrue(Ui.dialogTexts().contains("登录"));

        Session.logIn("13800000002");
        Ui.tap(form, "提交评价");
        // Stars are checked before the comment. Neither check needs the server.
        assertEquals("请先选择您的评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) course.findViewById(R.id.gbxx_detail_rating_bar)).setRating(3);
        Ui.tap(form, "提交评价");
        assertEquals("请输入您的评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) course.findViewById(R.id.gbxx_detail_content)).setText("很好");
        // Stores a rating by the same account on the server after the screen has loaded. The form
        // still shows, and only the server can refuse.
        StubServer.start().store().insert("course_scores", new JSONObject().put("course_id", "5101").put("user_id", "2")
                .put("nickname", "小李").put("score", 5).put("content", "在另一台手机上评过").put("create_time", "2026-12-01 08:00:00"));
        Ui.tapAndWait(form, "提交评价");
        // The refusal keeps the form visible so nothing is lost.
        assertEquals("您已评价过该课程", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.getVisibility());

        RecyclerView comments = (RecyclerView) course.findViewById(R.id.recycler);
        // Fifteen ratings plus three items that are not ratings. The second page adds three, which
        // includes the row inserted above.
        assertEquals(15 + 3, comments.getAdapter().getItemCount());
        Ui.scrollToEnd(comments);
        assertEquals(18 + 3, comments.getAdapter().getItemCount());

        // Course 5102 shows no form for this account, nor does article 5096.
        assertEquals(View.GONE, course("5102").findViewById(R.id.gbxx_pj_ll).getVisibility());
        assertEquals(View.GONE, course("5096").findViewById(R.id.gbxx_pj_ll).getVisibility());
    }

    /** Home grid 讲习所 → its lectures and 网络讲堂; 拔穷根 opens its column; drawer 工会通 → 法人资格. */
    @Test
    public void lectureAndQualificationListsOpenFromHome() {
        NewMainActivity main = Ui.launch();
        Ui.tap(main.findViewById(R.id.index_column_rv), "讲习所");
        JxsActivity lectures = Ui.next(main, JxsActivity.class);
        assertTrue(Ui.texts(lectures).contains("讲习所｜职工技能大赛圆满落幕（1）"));
        Ui.tap(lectures, "网络讲堂");
        UnionCommonListActivity online = Ui.next(lectures, UnionCommonListActivity.class);
        assertEquals("网络讲堂", Ui.text(online, R.id.tv_title));
        assertTrue(Ui.texts(online).contains("网络讲堂｜劳模工匠进校园（1）"));

        Ui.tap(main.findViewById(R.id.index_column_rv), "拔穷根");
        UnionCommonListActivity poverty = Ui.next(main, UnionCommonListActivity.class);
        assertEquals("拔穷根", Ui.text(poverty, R.id.tv_title));
        // For this column only the columnId extra passed to the list screen is checked.
        assertEquals("700", poverty.getIntent().getStringExtra("columnId"));

        // The drawer is opened again from the main screen. Ui.next takes the screen it started
        // last.
        Ui.drawer(main, "工会通", "法人资格");
        UnionCommonListActivity qualification = Ui.next(main, UnionCommonListActivity.class);
        assertEquals("法人资格", Ui.text(qualification, R.id.tv_title));
        assertTrue(Ui.texts(qualification).contains("法人资格｜工会经费使用规范（1）"));
    }

    /** Each of 黔工院's other columns opens from the drawer with its own articles (工运研究, which nothing lists, from its intent). */
    @Test
    public void qgyDrawerColumnsShowTheirArticles() {
        NewMainActivity main = Ui.launch();
        // Each pair is a drawer label, which is also the expected title, and one of its articles.
        // An article's prefix can differ from the label, as in 劳动安全 and 安全生产.
        String[][] columns = {{"民主管理", "厂务公开｜工会经费使用规范（1）"}, {"集体协商", "集体协商｜劳模工匠进校园（1）"},
                {"劳模服务", "劳模服务｜工会经费使用规范（1）"}, {"劳动安全", "安全生产｜职工技能大赛圆满落幕（1）"},
                {"荣誉评选", "荣誉评选｜工会经费使用规范（1）"}};
        for (String[] column : columns) {
            Ui.drawer(main, "黔工院", column[0]);
            // Asks for Activity.class because each column opens a different screen class.
            Activity screen = Ui.next(main, Activity.class);
            assertEquals(column[0], Ui.text(screen, R.id.tv_title));
            // The failure message carries the column and all its texts, so a mismatch shows what
            // did appear.
            assertTrue(column[0] + Ui.texts(screen), Ui.texts(screen).contains(column[1]));
        }
        // 工运研究 is opened straight from its activity class.
        assertTrue(Ui.texts(Ui.open(GyyjActivity.class)).containsAll(Arrays.asList("工运研究", "工运研究｜职工技能大赛圆满落幕（1）")));
    }

    /** A sectioned column shows 暂无数据 when all its sections are empty, and leaves out an empty section. */
    @Test
    public void sectionedColumnDropsEmptySections() {
        // Deletes the articles of all three of this column's sections, so the column shows only
        // 暂无数据.
        for (String section : new String[]{"571", "572", "573"}) {
            StubServer.start().store().delete("union_articles", "category_id", section);
        }
        assertTrue(ViewTree.texts(Ui.open(LdaqActivity.class).findViewById(R.id.ldcx_recycler)).contains("暂无数据"));

        // Deletes one section of the 民主管理 column. Two 更多 headers remain, and the emptied section's
        // article no longer shows.
        StubServer.start().store().delete("union_articles", "category_id", "652");
        List<String> shown = ViewTree.texts(Ui.open(MzglActivity.class).findViewById(R.id.jgly_recycler));
        assertEquals(shown.toString(), 2, Collections.frequency(shown, "更多"));
        assertTrue(shown.toString(), shown.contains("职工董事职工监事") && !shown.contains("厂务公开｜工会经费使用规范（1）"));
    }

    /** A column's list shows 15 articles and the next ones when scrolled to its end. */
    @Test
    public void columnListPagesByFifteen() throws Exception {
        // Article 5136 is the template. Rebuilding it from its string gives a separate copy for
        // each insert, so the stored original is not changed.
        JSONObject first = StubServer.start().store().find("union_articles", "id", "5136");
        for (int i = 0; i < 12; i++) {
            // Twelve copies, ids 9000 to 9011, each with its own title and published time.
            StubServer.start().store().insert("union_articles", new JSONObject(first.toString()).put("id", String.valueOf(9000 + i))
                    .put("title", "集体协商｜往期" + i).put("publishedTime", "2025-01-" + (10 + i) + " 08:00:00"));
        }
        RecyclerView list = (RecyclerView) Ui.open(JtxsActivity.class).findViewById(R.id.recycler);
        // Fifteen articles plus two items that are not articles. Scrolling to the end adds two
        // more, 17 in all for this column.
        assertEquals(15 + 2, list.getAdapter().getItemCount());
        Ui.scrollToEnd(list);
        assertEquals(17 + 2, list.getAdapter().getItemCount());
    }
}
