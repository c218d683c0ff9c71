/*
 * Covers the message centre reached from the home tab and from the 我的 tab. It checks the unread
 * badge, the category list with its unread marks, a category's message list and a message's page.
 * It also checks the login prompt after the server ends a session, and the detail screen opened
 * straight from an intent. The categories helper turns each row into its title, plus "*" when the
 * row's mark is visible, so a whole screen compares as one string. Opening a category must clear
 * its mark at once and lower the home badge after the launcher resumes.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.activity.my.message.MessageDetailActivity;
import com.dalmevel.gycloud.activity.my.message.MessageTypeActivity;
import com.dalmevel.gycloud.activity.my.message.MsgListActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** My messages, by category; a category opened is read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MessagesTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The categories the screen lists, an unread one marked with a "*". */
    private static List<String> categories(MessageTypeActivity screen) {
        ViewGroup list = screen.findViewById(R.id.xrv_message_type);
        // Nothing is read until at least one category title is laid out, since the list starts
        // empty.
        Idle.until(() -> !Screens.rowTexts(list, R.id.tv_message_type).isEmpty());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_message_type);
            // Children without the title view are skipped, so only category rows are listed.
            if (title != null) {
                // A row counts as unread only when its mark is VISIBLE, and INVISIBLE and GONE
                // both count as read. For example, 活动消息 with a visible mark becomes "活动消息*".
                boolean unread = list.getChildAt(i).findViewById(R.id.message_type_mark).getVisibility() == View.VISIBLE;
                shown.add(title.getText() + (unread ? "*" : ""));
            }
        }
        return shown;
    }

    private static List<String> titles(MsgListActivity screen) {
        return Screens.rowTexts(screen.findViewById(R.id.recycler), R.id.tv_message_title);
    }

    @Test
    public void openingACategoryReadsItsMessagesAndOneOpensItsPage() throws Exception {
        Session.logIn("13800000001");
        ActivityController<NewMainActivity> controller = Ui.openController(NewMainActivity.class, new Intent());
        NewMainActivity main = controller.get();
        Ui.lastDialog().dismiss();
        // For this user the badge starts at "5"; after 活动消息 is opened and the launcher resumes it
        // must read "3".
        assertEquals("5", Ui.text(main, R.id.index_msg_tv_mark));

        Ui.click(main, R.id.index_msg_ll);
        Intent toCategories = Screens.started(main, "MessageTypeActivity");
        // The captured intent is kept and reused below to build a second category screen with the
        // same extras.
        MessageTypeActivity categories = Ui.open(MessageTypeActivity.class, toCategories);
        assertEquals("[系统通知*, 活动消息*, 审核通知]", categories(categories).toString());

        Ui.tap(categories.findViewById(R.id.xrv_message_type), "活动消息");
        // The mark disappears as soon as the category is tapped, before its message list is read.
        assertEquals("[系统通知*, 活动消息, 审核通知]", categories(categories).toString());
        MsgListActivity messages = Ui.next(categories, MsgListActivity.class);
        Idle.until(() -> !titles(messages).isEmpty());
        assertEquals("活动消息", Ui.text(messages, R.id.tv_title));
        assertEquals("[职工技能大赛报名开始, 冬季送温暖活动启动, 劳模工匠进校园]", titles(messages).toString());

        // A message with a page opens OtherNewsDetailActivity with the message title and the URL
        // of article 5015.
        Ui.tap(messages.findViewById(R.id.recycler), "冬季送温暖活动启动");
        Intent page = Screens.started(messages, "OtherNewsDetailActivity");
        assertEquals("冬季送温暖活动启动", page.getStringExtra(BaseNewsActivity.LOADTITLE));
        assertEquals(WebUtils.getRequestUrl("page/article?id=5015"), page.getStringExtra(BaseNewsActivity.LOADURL));

        // A new category screen built from the same intent still shows 活动消息 as read, so the read
        // state outlives the first screen.
        MessageTypeActivity again = Ui.open(MessageTypeActivity.class, toCategories);
        assertEquals("[系统通知*, 活动消息, 审核通知]", categories(again).toString());
        controller.pause().resume();
        Idle.untilServerQuiet();
        // The badge is read only after the resume and the server wait, since the reload happens
        // after resume.
        assertEquals("3", Ui.text(main, R.id.index_msg_tv_mark));
    }

    /** When the server has ended the session, the categories ask for a login that comes back to them. */
    @Test
    public void anEndedSessionAsksForALogin() {
        // The token of the login is ended in the stub server's store, so the app still holds a
        // token the server no longer accepts.
        String token = Session.logIn("13800000002").getToken();
        StubServer.start().store().logout(token);
        Activity main = Ui.launch();
        Ui.lastDialog().dismiss();
        Ui.tab(main, 4);
        Ui.click(main, R.id.ll_message);
        MessageTypeActivity categories = Ui.next(main, MessageTypeActivity.class);
        Ui.loginPrompt();
        Ui.confirmLastDialog();
        // getNextStartedActivityForResult is used because the login screen is started for a
        // result, not with a plain start.
        Intent login = shadowOf(categories).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** A message without a page opens nothing. */
    @Test
    public void aMessageWithoutAPageStays() {
        Session.logIn("13800000001");
        // Category id "3" is 审核通知. The message tapped here has no page, so the shadow's started
        // queue must stay empty.
        MsgListActivity reviews = category("审核通知", "3");
        Ui.tap(reviews.findViewById(R.id.recycler), "您的入会申请已审核通过");
        assertNull(shadowOf(reviews).getNextStartedActivity());
    }

    /** The message list as MessageTypeActivity starts it for the category. */
    private static MsgListActivity category(String title, String id) {
        // Builds the extras MessageTypeActivity sends, title and cate_id, and returns once a
        // message title is laid out.
        MsgListActivity screen = Ui.open(MsgListActivity.class, new Intent().putExtra("title", title).putExtra("cate_id", id));
        Idle.until(() -> !titles(screen).isEmpty());
        return screen;
    }

    /** The message detail screen (nothing starts it), from the intent its host would send: the message, and its page on a tap. */
    @Test
    public void theDetailScreenShowsTheMessageAndOpensItsPage() {
        Information message = new Information();
        message.setId("18");
        message.setTitle("职工技能大赛报名开始，欢迎广大职工报名参加");
        message.setDesc("欢迎广大职工参与。");
        message.setDetailUrl(WebUtils.getRequestUrl("page/article?id=5003"));
        MessageDetailActivity detail = Ui.open(MessageDetailActivity.class, new Intent().putExtra("information", message));
        // The top bar keeps only the first 12 characters, 职工技能大赛报名开始，欢, followed by "...";
        // tv_msg_title shows the full title.
        assertEquals("职工技能大赛报名开始，欢...", Ui.text(detail, R.id.tv_title));
        assertEquals("职工技能大赛报名开始，欢迎广大职工报名参加", Ui.text(detail, R.id.tv_msg_title));
        // Tapping the message body opens OtherNewsDetailActivity with exactly the message's detail
        // URL.
        Ui.click(detail, R.id.tv_msg_content);
        Intent page = Screens.started(detail, "OtherNewsDetailActivity");
        assertEquals(message.getDetailUrl(), page.getStringExtra(BaseNewsActivity.LOADURL));
    }
}
