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
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J13: my messages, by category; a category opened is read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MessagesTest {
    /** The categories the screen lists, an unread one marked with a "*". */
    private static List<String> categories(MessageTypeActivity screen) {
        ViewGroup list = screen.findViewById(R.id.xrv_message_type);
        Idle.until(() -> !Screens.rowTexts(list, R.id.tv_message_type).isEmpty());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_message_type);
            if (title != null) {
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
        Screens.freshStart();
        Session.logIn("13800000001");
        ActivityController<NewMainActivity> controller = Screens.launch();
        NewMainActivity main = controller.get();
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("5", Screens.text(main, R.id.index_msg_tv_mark));

        Screens.tap(main.findViewById(R.id.index_msg_ll));
        Intent toCategories = Screens.next(main, "MessageTypeActivity");
        MessageTypeActivity categories = Screens.open(toCategories, MessageTypeActivity.class);
        assertEquals("[系统通知*, 活动消息*, 审核通知]", categories(categories).toString());

        Screens.clickText(categories.findViewById(R.id.xrv_message_type), "活动消息");
        assertEquals("[系统通知*, 活动消息, 审核通知]", categories(categories).toString());
        MsgListActivity messages = Screens.openNext(categories, MsgListActivity.class);
        Idle.until(() -> !titles(messages).isEmpty());
        assertEquals("活动消息", Screens.text(messages, R.id.tv_title));
        assertEquals("[职工技能大赛报名开始, 冬季送温暖活动启动, 劳模工匠进校园]", titles(messages).toString());

        Screens.clickText(messages.findViewById(R.id.recycler), "冬季送温暖活动启动");
        Intent page = Screens.next(messages, "OtherNewsDetailActivity");
        assertEquals("冬季送温暖活动启动", page.getStringExtra(BaseNewsActivity.LOADTITLE));
        assertEquals(WebUtils.getRequestUrl("page/article?id=5015"), page.getStringExtra(BaseNewsActivity.LOADURL));

        MessageTypeActivity again = Screens.open(toCategories, MessageTypeActivity.class);
        assertEquals("[系统通知*, 活动消息, 审核通知]", categories(again).toString());
        controller.pause().resume();
        Idle.untilServerQuiet();
        assertEquals("3", Screens.text(main, R.id.index_msg_tv_mark));
    }

    /** When the server has ended the session, the categories ask for a login that comes back to them. */
    @Test
    public void anEndedSessionAsksForALogin() {
        Screens.freshStart();
        String token = Session.logIn("13800000002").getToken();
        StubServer.start().store().logout(token);
        Activity main = Screens.launch().get();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tab(main, 4);
        Screens.tap(main.findViewById(R.id.ll_message));
        MessageTypeActivity categories = Screens.openNext(main, MessageTypeActivity.class);
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Screens.loginPrompt().findViewById(R.id.sweet_alert_confirm).performClick();
        Intent login = shadowOf(categories).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** A message without a page opens nothing. */
    @Test
    public void aMessageWithoutAPageStays() {
        Screens.freshStart();
        Session.logIn("13800000001");
        MsgListActivity reviews = category("审核通知", "3");
        Screens.clickText(reviews.findViewById(R.id.recycler), "您的入会申请已审核通过");
        assertNull(shadowOf(reviews).getNextStartedActivity());
    }

    /** The message list as MessageTypeActivity starts it for the category. */
    private static MsgListActivity category(String title, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class);
        MsgListActivity screen = Screens.open(intent.putExtra("title", title).putExtra("cate_id", id), MsgListActivity.class);
        Idle.until(() -> !titles(screen).isEmpty());
        return screen;
    }

    /** The message detail screen (nothing starts it), from the intent its host would send: the message, and its page on a tap. */
    @Test
    public void theDetailScreenShowsTheMessageAndOpensItsPage() {
        Screens.freshStart();
        Information message = new Information();
        message.setId("18");
        message.setTitle("职工技能大赛报名开始，欢迎广大职工报名参加");
        message.setDesc("欢迎广大职工参与。");
        message.setDetailUrl(WebUtils.getRequestUrl("page/article?id=5003"));
        MessageDetailActivity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("information", message), MessageDetailActivity.class);
        assertEquals("职工技能大赛报名开始，欢...", Screens.text(detail, R.id.tv_title));
        assertEquals("职工技能大赛报名开始，欢迎广大职工报名参加", Screens.text(detail, R.id.tv_msg_title));
        Screens.tap(detail.findViewById(R.id.tv_msg_content));
        Intent page = Screens.next(detail, "OtherNewsDetailActivity");
        assertEquals(message.getDetailUrl(), page.getStringExtra(BaseNewsActivity.LOADURL));
    }
}
