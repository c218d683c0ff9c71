/*
 * Follows the newest comment under article 1008 into its thread screen and checks it for a
 * logged-in user and for a guest. openThread logs in when given a number, opens the article as a
 * type-7 list row would, checks that the row links to its replies, and returns the thread
 * activity. Each test then acts on that screen and checks the result both in the views and in the
 * stub server's store. Where nothing should be sent, it counts requests.
 */
package com.dalmevel.gycloud.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.xmt.ReportActivity;
import com.dalmevel.gycloud.activity.xmt.news.CommentListActivity;
import com.dalmevel.gycloud.activity.xmt.news.LikeUserListActivity;
import com.dalmevel.gycloud.activity.xmt.news.UserCenterActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.server.Store;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A comment's thread — replies, who liked it, the commenter's page, a report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CommentThreadTest {
    /**
     * This is the comment the thread tests open; its thread starts with seventeen replies.
     */
    private static final String NEWEST = "第18条评论：职工法律援助进企业，为一线职工点赞！";

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** From an article's comment list into the newest comment's thread. */
    private static CommentListActivity openThread(String mobile) throws Exception {
        // A null mobile leaves the session as a guest.
        if (mobile != null) {
            Session.logIn(mobile);
        }
        NewsActivity news = NewsScreens.open(NewsActivity.class, "1008", 7);
        View row = Ui.row((RecyclerView) news.findViewById(R.id.xrv_comments), NEWEST);
        // The row must offer its seventeen replies before the thread is opened, which anchors the
        // counts asserted later.
        assertNotNull(Ui.find(row, "查看全部17条回复"));
        Ui.click(row, R.id.ll_news_comment);
        return Ui.next(news, CommentListActivity.class);
    }

    @Test
    public void replyLikeSeeLikersAndTheCommenterAndReport() throws Exception {
        Store store = StubServer.start().store();
        CommentListActivity thread = openThread("13800000001");
        assertEquals("17条回复", ((TextView) thread.findViewById(R.id.tv_replay_count)).getText().toString());
        assertNotNull(Ui.find(thread.findViewById(R.id.ll_hot_comments), "回复1：说得好，赞同。"));
        // The likers link is held and read again after the like, because the same TextView is
        // updated in place.
        TextView likers = Ui.find(thread, "2人赞过 >");
        assertNotNull(likers);

        Ui.clickAndWait(thread, R.id.tv_like);
        // One like by this user raises the count from 2 to 3.
        assertEquals("3人赞过 >", likers.getText().toString());

        Ui.click(thread, R.id.ll_comment);
        ((EditText) thread.findViewById(R.id.et_comment)).setText("我也这么看");
        Ui.clickAndWait(thread, R.id.tv_comment_reply);
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        // The posted reply raises the count from 17 to 18 without reopening the screen.
        assertEquals("18条回复", ((TextView) thread.findViewById(R.id.tv_replay_count)).getText().toString());
        RecyclerView replies = (RecyclerView) thread.findViewById(R.id.xrv_comments);
        // The list's texts serve as the failure message, so a missing row shows what was there;
        // the new row carries the poster's nickname.
        assertNotNull(ViewTree.texts(replies).toString(), Ui.find(Ui.row(replies, "我也这么看"), "张工"));

        Ui.click(likers);
        LikeUserListActivity likeList = Ui.next(thread, LikeUserListActivity.class);
        assertEquals("3人点赞", ((TextView) likeList.findViewById(R.id.tv_comment_detail_title)).getText().toString());
        RecyclerView users = (RecyclerView) likeList.findViewById(R.id.xrv_user);
        // 张工, the user who just liked, joins the two earlier likers, which matches the count of 3.
        assertTrue(ViewTree.texts(users).toString(), ViewTree.texts(users).containsAll(java.util.Arrays.asList("小李", "王师傅", "张工")));
        Ui.tapRow(users, "王师傅");
        UserCenterActivity center = Ui.next(likeList, UserCenterActivity.class);
        assertEquals("王师傅", ((TextView) center.findViewById(R.id.tv_center_nick_name)).getText().toString());
        assertEquals("17条", ((TextView) center.findViewById(R.id.tv_dynamic_count)).getText().toString());
        // one of their comments, its thread, and back to them through the avatar
        Ui.click(center, R.id.tv_center_comment);
        CommentListActivity theirs = Ui.next(center, CommentListActivity.class);
        // Tapping the avatar in their thread leads back to the same commenter, so the name and
        // count must match the first visit.
        Ui.click(theirs, R.id.sdv_comment_header);
        center = Ui.next(theirs, UserCenterActivity.class);
        assertEquals("王师傅 17条", Ui.text(center, R.id.tv_center_nick_name) + " " + Ui.text(center, R.id.tv_dynamic_count));

        // The original thread is still the activity in hand, so the report targets comment 18.
        Ui.click(thread, R.id.tv_comment_report);
        ReportActivity report = Ui.next(thread, ReportActivity.class);
        Ui.click(report, R.id.ll_report4);
        ((EditText) report.findViewById(R.id.et_report_content)).setText("夹带广告");
        Ui.clickAndWait(report, R.id.btn_report_submit);
        assertTrue(report.isFinishing());
        JSONObject filed = store.find("news_reports", "target_id", "18");
        // Category 4 comes from the fourth reason row, and the typed text is stored as the
        // description.
        assertEquals("4|夹带广告", filed.optString("category") + "|" + filed.optString("description"));
    }

    /** A guest may open the thread but the server turns the reply away (100); an empty reply never leaves the phone. */
    @Test
    public void emptyRepliesAndGuestsRepliesAreRefused() throws Exception {
        CommentListActivity thread = openThread(null);
        // The count is taken after the thread has loaded, so any later growth would come from the
        // replies below.
        int requests = StubServer.start().requestCount();
        Ui.click(thread, R.id.ll_comment);
        Ui.click(thread, R.id.tv_comment_reply);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty reply is refused before any request is made.
        assertEquals(requests, StubServer.start().requestCount());

        ((EditText) thread.findViewById(R.id.et_comment)).setText("游客回复");
        // The guest's reply does reach the server, which refuses it.
        Ui.clickAndWait(thread, R.id.tv_comment_reply);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("17条回复", ((TextView) thread.findViewById(R.id.tv_replay_count)).getText().toString());
        // Neither the shown count nor the stored replies for comment 18 change.
        assertEquals(17, StubServer.start().store().where("news_replies", "comment_id", 18).size());
    }

    /** A reply is liked and, on the second tap, unliked (201); a report without a reason stays open with the server's word. */
    @Test
    public void replyLikesToggleAndAReportNeedsAReason() throws Exception {
        CommentListActivity thread = openThread("13800000003");
        View reply = Ui.row((RecyclerView) thread.findViewById(R.id.xrv_comments), "回复17：说得好，支持。");
        TextView like = (TextView) reply.findViewById(R.id.tv_comment_like_count);
        // A reply with no likes shows 赞 instead of a number.
        assertEquals("赞", like.getText().toString());
        Ui.clickAndWait(like);
        assertEquals("1", like.getText().toString());
        Ui.clickAndWait(like);
        assertEquals("赞", like.getText().toString());
        // After the like and the unlike, the stored total is back at zero.
        assertEquals(0, StubServer.start().store().find("news_replies", "id", 17).optInt("thumbs_up_total"));

        Ui.click(thread, R.id.tv_comment_report);
        ReportActivity report = Ui.next(thread, ReportActivity.class);
        Ui.clickAndWait(report, R.id.btn_report_submit);
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertTrue(!report.isFinishing());
        // Nothing is stored for a report without a reason.
        assertTrue(StubServer.start().store().rows("news_reports").isEmpty());
    }
}
