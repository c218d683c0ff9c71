/*
 * Covers the 我要推荐 form reached through 新闻窗, 发现 and 订阅媒体, checking both the screen and the rows the
 * stub server keeps. One test submits a full recommendation, reads the stored row, then finds it
 * in 我的推荐 as pending. The other submits with fields missing, checks each prompt and that nothing
 * was stored, then reads the review state and note shown for existing recommendations.
 * openRecommend gives both tests the same route, from the launcher to the form.
 */
package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class RecommendTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 发现 → 订阅媒体 → 我要推荐: a platform recommended shows in my recommendations, pending review. */
    @Test
    public void aRecommendationShowsInMineUnderReview() throws Exception {
        Session.logIn("13800000003");
        Activity recommend = openRecommend();
        // Both the platform name and the recommendation text are filled, so the submit passes the
        // form's checks.
        Ui.type(recommend, R.id.recommend_et_title, "修文县总工会");
        Ui.type(recommend, R.id.recommend_et_content, "县里的工会动态发布及时。");
        Ui.click(recommend, R.id.btn_submit);
        // A success dialog offering to view my recommendations must appear, and it is kept for its
        // confirm button below.
        Dialog done = Ui.dialog("查看我的推荐");
        assertEquals("提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        // The stored row is looked up by its title in the recommendations table of the stub
        // server's store.
        JSONObject stored = StubServer.start().store().find("recommendations", "title", "修文县总工会");
        // The row carries user id 3, the account logged in for this test, and status 0, which 我的推荐
        // shows as 审核中.
        assertEquals(3, stored.optInt("user_id"));
        assertEquals(0, stored.optInt("status"));

        // Confirming the dialog is what moves the screen to 我的推荐 in the pager, where the new row
        // is awaited.
        done.findViewById(R.id.submit_success_confirm_tv).performClick();
        View mine = recommend.findViewById(R.id.vp);
        View row = Ui.rowOf(Ui.await(mine, "修文县总工会"));
        assertEquals("审核中", Ui.find(row, "审核中").getText().toString());
        assertTrue(Ui.find(row, "县里的工会动态发布及时。") != null);
    }

    /** The form asks for the name, then for the recommendation; my recommendations show each review state with its note. */
    @Test
    public void formChecksAndReviewStates() {
        Session.logIn("13800000001");
        Activity recommend = openRecommend();
        // With both fields empty, only the name prompt shows: the name is checked before the
        // recommendation text.
        Ui.click(recommend, R.id.btn_submit);
        assertEquals("请输入您推荐的本地新媒体平台全称", ShadowToast.getTextOfLatestToast());
        Ui.type(recommend, R.id.recommend_et_title, "修文县总工会");
        Ui.click(recommend, R.id.btn_submit);
        assertEquals("请填写您的推荐语", ShadowToast.getTextOfLatestToast());
        // After the two failed submits the table still holds its 17 rows, so neither check let a
        // row through to the server.
        assertEquals(17, StubServer.start().store().rows("recommendations").size());

        Ui.await(recommend.findViewById(R.id.scrollview_indicator), "我的推荐").performClick();
        View mine = recommend.findViewById(R.id.vp);
        // Each row is checked for its state label and its note, one row per state: approved,
        // rejected and pending.
        assertReview(Ui.rowOf(Ui.await(mine, "花溪工会")), "已通过", "已通过，已加入矩阵。");
        assertReview(Ui.rowOf(Ui.await(mine, "某某职工论坛")), "未通过", "非工会主办平台，未通过。");
        assertReview(Ui.rowOf(Ui.await(mine, "修文工会")), "审核中", "小编正在加班为您审核ing，请耐心等待。");
    }

    private static void assertReview(View row, String state, String note) {
        // The expected text is used as the failure message, so a failing check names what was
        // missing from the row.
        assertTrue(state, Ui.find(row, state) != null);
        assertTrue(note, Ui.find(row, note) != null);
    }

    /** From the launcher to the 推荐 screen, through 新闻窗 → 发现 → 订阅媒体 → 我的推荐. */
    static Activity openRecommend() {
        Activity main = Ui.launch();
        Ui.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Ui.next(main, Activity.class);
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(4).performClick();
        Ui.await(xmt.findViewById(R.id.fx_indicator), "订阅媒体").performClick();
        Ui.click(Ui.await(xmt.findViewById(R.id.fx_vp), "我要推荐"));
        return Ui.next(xmt, Activity.class);
    }
}
