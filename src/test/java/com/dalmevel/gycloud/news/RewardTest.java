/*
 * Opens the reward screen from an article's reward button and checks that points move from reader
 * to author, both on screen and in the stub server's user rows. The checks cover the reader's
 * balance, the author's balance and the "my rewards" list. Other tests check the limits: nothing
 * is sent for zero points, typed amounts are held to the balance, and the server's refusal leaves
 * both balances as they were. The button shows only on an author's article and asks a guest to log
 * in.
 */
package com.dalmevel.gycloud.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.xmt.news.AdmireActivity;
import com.dalmevel.gycloud.activity.xmt.news.MyAdmireActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rewarding an article's author with points, and the rewards list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class RewardTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The reward button under an article by an author (a type-7 row of the list). */
    private static NewsActivity article() {
        // Article 1008 is opened as list type 7, the author's kind of row.
        return NewsScreens.open(NewsActivity.class, "1008", 7);
    }

    @Test
    public void rewardTheAuthorAndSeeItInMyRewards() throws Exception {
        Session.logIn("13800000001");
        NewsActivity news = article();
        Ui.click(news, R.id.ll_news_give);
        AdmireActivity admire = Ui.next(news, AdmireActivity.class);
        assertEquals("小李", ((TextView) admire.findViewById(R.id.tv_news_author)).getText().toString());
        TextView balance = (TextView) admire.findViewById(R.id.tv_score);
        assertEquals("您目前的积分余额:120", balance.getText().toString());

        ((EditText) admire.findViewById(R.id.et_admire_score)).setText("10");
        Ui.clickAndWait(admire, R.id.btn_pay);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("您目前的积分余额:110", balance.getText().toString());
        assertEquals(110, App.getInstance().getUserInfoModel().getIntegral());
        assertEquals(110, Session.user("13800000001").optInt("integral"));
        // Trace: the reader goes from 120 to 110, and the author, 小李 (user 2), goes from 50 to 60.
        assertEquals(60, Session.user("13800000002").optInt("integral"));

        Ui.click(admire, R.id.tv_my_admire);
        MyAdmireActivity mine = Ui.next(admire, MyAdmireActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.xrv_admire);
        // Child index 1 is read as the first reward row.
        View first = list.getChildAt(1);
        assertEquals("小李", ((TextView) first.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("-10积分", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        // The outgoing amount is drawn in opaque red.
        assertEquals(0xffff0000, ((TextView) first.findViewById(R.id.tv_price)).getCurrentTextColor());
    }

    /** Zero points never leave the phone, typed points stop at the balance, and the server refuses more than it holds. */
    @Test
    public void pointsMustBePositiveAndCovered() throws Exception {
        Session.logIn("13800000001");
        NewsActivity news = article();
        Ui.click(news, R.id.ll_news_give);
        AdmireActivity admire = Ui.next(news, AdmireActivity.class);
        EditText points = (EditText) admire.findViewById(R.id.et_admire_score);
        // Counted after the screen has loaded, so an empty amount is shown to send nothing.
        int requests = StubServer.start().requestCount();
        Ui.click(admire, R.id.btn_pay);
        assertEquals("打赏积分必须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StubServer.start().requestCount());

        points.setText("500");
        assertEquals("120", points.getText().toString());
        // Twelve digits exceed the int range and are still cut back to the balance of 120.
        points.setText("123456789012");
        assertEquals("120", points.getText().toString());
        Ui.click(admire, R.id.tv_admire_score_plus);
        assertEquals("120", points.getText().toString());
        // Plus stops at the balance, and minus steps down by one.
        Ui.click(admire, R.id.tv_admire_score_minute);
        assertEquals("119", points.getText().toString());

        // The server balance is lowered to 5 while the screen still shows 120, so the screen
        // allows 119 and the server refuses it.
        Session.user("13800000001").put("integral", 5);
        Ui.clickAndWait(admire, R.id.btn_pay);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("您目前的积分余额:120", ((TextView) admire.findViewById(R.id.tv_score)).getText().toString());
        // The author's 50 is unchanged.
        assertEquals(50, Session.user("13800000002").optInt("integral"));
    }

    /** Only an author's article (list type 7) offers the reward, and a guest is asked to log in. */
    @Test
    public void theRewardNeedsAnAuthorsArticleAndALogin() throws Exception {
        NewsActivity plain = NewsScreens.open(NewsActivity.class, "1001", 0);
        // A type-0 article hides the reward button.
        assertEquals(View.GONE, plain.findViewById(R.id.ll_news_give).getVisibility());

        NewsActivity news = article();
        Ui.click(news, R.id.ll_news_give);
        Ui.loginPrompt();
        // A guest gets the login prompt and no screen is started.
        assertEquals(null, shadowOf(news).getNextStartedActivity());
    }
}
