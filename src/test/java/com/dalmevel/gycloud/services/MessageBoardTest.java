/*
 * Robolectric tests for the second bottom tab of the main screen, run against the stub server.
 * openBoard launches the main activity and switches tabs, ask fills and submits the online
 * question form, and row climbs from a matched text to its list row. The first test goes from the
 * FAQ to asking, then to my questions and one answered thread. The second test works through the
 * checks that run before a question is sent, and a refusal from the server. Both compare what the
 * screens show with the rows the stub server stores.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.flyz.MyZxDetailActivity;
import com.dalmevel.gycloud.fragment.UnionCommonListFragment;
import com.dalmevel.gycloud.fragment.ly.OnlineLyFragment;
import com.dalmevel.gycloud.fragment.ly.QuestionFragment;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The message board tab (留言): FAQ, asking a question, my questions and their replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MessageBoardTest {
    /**
     * One string is used to type the question, find its list row, look up its stored row and check
     * the edit text. All four must match exactly.
     */
    private static final String QUESTION = "单位安排每天加班到十点，合法吗？";

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * Uses position 1 of the freshly launched main activity. The board's fragments are then found
     * through that activity.
     */
    private NewMainActivity openBoard() {
        NewMainActivity main = Ui.launch();
        Ui.tab(main, 1);
        return main;
    }

    /**
     * A null type skips the picker, so the form keeps whatever type was picked before. The second
     * test relies on this when it resubmits without a type.
     */
    private static void ask(View online, String type, String content) {
        if (type != null) {
            Ui.click(online, R.id.tv_select_con_type);
            Ui.answer(type);
        }
        ((EditText) online.findViewById(R.id.et_content)).setText(content);
        Ui.click(online, R.id.zxzx_btn_submit);
    }

    /** The FAQ lists the union's answers; a question asked shows unanswered in my questions; an answered one opens with its reply. */
    @Test
    public void askedQuestionShowsInMyQuestionsAndAnAnsweredOneShowsItsReply() {
        // Logs in before launch so the submission passes the login check without a prompt.
        Session.logIn("13800000001");
        NewMainActivity main = openBoard();
        // Opens the FAQ column first, then returns to the online form. The FAQ fragment must be
        // looked up after its tab is selected.
        Ui.tap(main.findViewById(R.id.column_indicator), "常见问题");
        View faq = Screens.fragment(main, UnionCommonListFragment.class).getView();
        Ui.await(faq, "常见问题｜工会经费使用规范（1）");
        Ui.tap(main.findViewById(R.id.column_indicator), "在线留言");

        ask(Screens.fragment(main, OnlineLyFragment.class).getView(), "劳动争议", QUESTION);
        // The result of this wait is not asserted. The next assertion fails anyway if the question
        // never reaches my questions.
        Idle.until(() -> "提交成功，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        View mine = Screens.fragment(main, QuestionFragment.class).getView();
        assertTrue("the pager moves on to my questions", Idle.until(() -> Ui.find(mine, QUESTION) != null));
        // Waits until the list's requests finish, so both rows and their marks are bound before
        // they are read.
        Idle.untilServerQuiet();
        // The mark is INVISIBLE, not GONE, on the new unanswered question, and VISIBLE on the
        // seeded answered one.
        assertEquals(View.INVISIBLE, row(mine, QUESTION).findViewById(R.id.item_mark).getVisibility());
        assertEquals(View.VISIBLE, row(mine, "单位拖欠加班费怎么办？").findViewById(R.id.item_mark).getVisibility());
        // Reads the stored row by its content. The two type fields are joined into one string so a
        // mismatch reports both.
        JSONObject stored = StubServer.start().store().find("law_questions", "ask_content", QUESTION);
        assertEquals("1/5", stored.optString("askType") + "/" + stored.optString("consultType"));

        Ui.tap(mine, "单位拖欠加班费怎么办？");
        Activity thread = Ui.next(main, MyZxDetailActivity.class);
        View screen = thread.getWindow().getDecorView();
        // Waits for the reply label, so the recycler holds the whole thread before its texts are
        // read.
        Ui.await(screen, "答");
        List<String> rows = ViewTree.texts(thread.findViewById(R.id.recycler));
        // Starts the list at the first "问", which drops any texts above the thread. The expected
        // order is question, its time, answer, its time.
        assertEquals("[问, 单位拖欠加班费怎么办？, 2025-12-14 16:00:00, 答, 可先与单位协商，协商不成可向劳动监察大队投诉或申请劳动仲裁。, 2025-12-15 02:00:00]",
                rows.subList(rows.indexOf("问"), rows.size()).toString());
        assertNull("the board offers no follow-up", Ui.find(screen, "继续追问"));
    }

    /**
     * Before a question goes out the board asks for a login, a type and a text; when the server
     * turns it down (the session ended) its message shows and the text stays for another try.
     */
    @Test
    public void askingNeedsALoginATypeAndTextAndKeepsTheTextWhenTurnedDown() {
        NewMainActivity main = openBoard();
        View online = Screens.fragment(main, OnlineLyFragment.class).getView();
        // Row count taken before any attempt, so the last assertion proves that no refused attempt
        // stored a question.
        int questions = StubServer.start().store().rows("law_questions").size();

        ask(online, null, QUESTION);
        Ui.loginPrompt();
        // Dismisses the login prompt with 取消. The session stays logged out until the next line.
        Ui.answer("取消");

        // The token is kept so the session can later be ended on the server only, while the app
        // still holds it.
        String token = Session.logIn("13800000001").getToken();
        // Missing type and empty text together show the type toast. The type is checked before the
        // content.
        ask(online, null, "");
        assertEquals("请选择咨询类型", ShadowToast.getTextOfLatestToast());
        // Spaces alone count as empty content.
        ask(online, "劳动争议", "  ");
        assertEquals("咨询内容不能为空", ShadowToast.getTextOfLatestToast());

        // The app still believes it is logged in, so the submission goes out and the server's
        // refusal decides the result.
        StubServer.start().store().logout(token);
        ask(online, null, QUESTION);
        assertTrue(Idle.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // After a refusal the typed text stays in the field for another try.
        assertEquals(QUESTION, ((EditText) online.findViewById(R.id.et_content)).getText().toString());
        assertEquals(questions, StubServer.start().store().rows("law_questions").size());
    }

    /**
     * Goes up two parents from the matched text view to the list row that holds item_mark. This
     * depends on how the item layout nests.
     */
    private static View row(View list, String text) {
        return (View) Ui.find(list, text).getParent().getParent();
    }
}
