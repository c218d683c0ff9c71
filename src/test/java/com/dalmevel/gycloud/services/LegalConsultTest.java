/*
 * Tests the rights-protection station's legal consultation under Robolectric: asking a question,
 * listing my consultations, opening a thread and sending a follow-up. The ask helper fills in the
 * ZxzxFragment form, choosing a type only when one is given, and submits it. A null type is how
 * the tests reach the missing-type check and send follow-ups, whose type is fixed. A thread's 继续追问
 * result reaches FlzxActivity through receiveResult, or directly through continueSubmit. The next
 * ask then goes out as a follow-up, whose parent and type the tests read from the law_questions
 * rows.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlyzActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlzxActivity;
import com.dalmevel.gycloud.activity.index.flyz.MyZxDetailActivity;
import com.dalmevel.gycloud.fragment.indexColumn.flyz.MyZxListFragment;
import com.dalmevel.gycloud.fragment.indexColumn.flyz.ZxzxFragment;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 维权站 and its legal consultation (法律咨询): asking, my consultations, threads and follow-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LegalConsultTest {
    /**
     * A question already among the member's consultations, whose thread has replies and an
     * unanswered follow-up.
     */
    private static final String ASKED = "工资条上的扣款项目不明，可以要求公司说明吗？";

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    private static void ask(FlzxActivity flzx, String type, String content) {
        View form = Screens.fragment(flzx, ZxzxFragment.class).getView();
        if (type != null) {
            View types = form.findViewById(R.id.recycler);
            // The type buttons are tapped by their text, so the recycler must finish laying them
            // out first.
            Idle.until(() -> !types.isLayoutRequested());
            Ui.tap(types, type);
        }
        ((EditText) form.findViewById(R.id.zxzx_et_content)).setText(content);
        Ui.click(form, R.id.zxzx_btn_submit);
    }

    /** A question asked shows in my consultations; a thread opens with its replies and takes a follow-up. */
    @Test
    public void askOpenAThreadAndAskAgain() {
        Session.logIn("13800000001");
        NewMainActivity main = Ui.launch();
        Ui.drawer(main, "服务窗", "维权站");
        Activity flyz = Ui.next(main, FlyzActivity.class);
        Ui.click(flyz, R.id.flyz_flzx_rl);
        FlzxActivity flzx = Ui.next(flyz, FlzxActivity.class);

        // A new question of type 工伤纠纷; the toast comes after the server replies, hence the wait.
        ask(flzx, "工伤纠纷", "下班路上摔伤能算工伤吗？");
        assertTrue(Idle.until(() -> "提交成功，请耐心等待".equals(ShadowToast.getTextOfLatestToast())));
        Ui.tap(flzx.findViewById(R.id.flzx_indicator), "我的咨询");
        View mine = Screens.fragment(flzx, MyZxListFragment.class).getView();
        // The new question must appear in my consultations before the older thread is opened.
        Ui.await(mine, "下班路上摔伤能算工伤吗？");
        Idle.untilServerQuiet();

        Ui.tap(mine, ASKED);
        Intent threadIntent = shadowOf(flzx).getNextStartedActivity();
        // The thread activity is built from the recorded intent, so its result can later be handed
        // back with that same intent.
        Activity thread = Robolectric.buildActivity(MyZxDetailActivity.class, threadIntent).setup().get();
        View screen = thread.getWindow().getDecorView();
        // Waits for the thread to load; a closed thread shows no 继续追问, as the last test checks.
        Ui.await(screen, "继续追问");
        assertNotNull("the lawyers' reply to the follow-up", Ui.find(screen, "用人单位不得随意克扣工资，罚款须在依法制定的规章制度中有明确规定。"));
        assertNotNull("the follow-up still unanswered", Ui.find(screen, "扣掉的钱可以要求退还吗？"));

        Ui.tap(screen, "继续追问");
        // Tapping 继续追问 sets the thread's result; passing it to FlzxActivity puts the form in
        // follow-up mode, so the next ask needs no type.
        shadowOf(flzx).receiveResult(threadIntent, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        ask(flzx, null, "公司不退钱，可以申请仲裁吗？");
        assertTrue(Idle.until(() -> StubServer.start().store().find("law_questions", "ask_content", "公司不退钱，可以申请仲裁吗？") != null));
        JSONObject followUp = StubServer.start().store().find("law_questions", "ask_content", "公司不退钱，可以申请仲裁吗？");
        // The follow-up is stored with the thread's id as its parent and the thread's type.
        assertEquals("follow-up of 18, type 5", "follow-up of " + followUp.optString("parent") + ", type " + followUp.optString("consultType"));
    }

    /** Only the consultation needs a login: the law lists open without one. */
    @Test
    public void consultationNeedsALoginAndTheLawListsDoNot() {
        // There is no login: the consultation tile starts nothing and shows the login prompt,
        // which is dismissed before the law list is tried.
        Activity flyz = Robolectric.buildActivity(FlyzActivity.class).setup().get();
        Ui.click(flyz, R.id.flyz_flzx_rl);
        assertNull(shadowOf(flyz).getNextStartedActivity());
        Ui.loginPrompt();
        Ui.answer("取消");

        Ui.click(flyz, R.id.flyz_flfg_rl);
        Intent laws = shadowOf(flyz).getNextStartedActivity();
        // The law list opens a shared list activity without asking for a login and loads its
        // entries.
        assertEquals(UnionCommonListActivity.class.getName(), laws.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(UnionCommonListActivity.class, laws).setup().get();
        Ui.await(list, "法律法规｜职工技能大赛圆满落幕（1）");
    }

    /**
     * A question needs a type and a text; in a follow-up the type is the question's and can't be
     * changed; after the follow-up the form is back to a new question.
     */
    @Test
    public void askingNeedsATypeAndTextAndAFollowUpKeepsItsType() {
        Session.logIn("13800000001");
        FlzxActivity flzx = Robolectric.buildActivity(FlzxActivity.class).setup().get();
        int questions = StubServer.start().store().rows("law_questions").size();
        ask(flzx, null, "能不能帮我看看合同？");
        // A missing type is refused first, then an empty text; the unchanged count shows that
        // neither reached the server.
        assertEquals("请选择要咨询的类型", ShadowToast.getTextOfLatestToast());
        ask(flzx, "合同纠纷", "");
        assertEquals("请输入您要咨询的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(questions, StubServer.start().store().rows("law_questions").size());

        // what MyZxDetailActivity's 继续追问 hands back
        flzx.continueSubmit(new Intent().putExtra("zx_id", "18").putExtra("zx_type", 5));
        ask(flzx, "离婚纠纷", "还有别的办法吗？");
        // Choosing another type is refused with a toast, but the question is still sent, keeping
        // the thread's type 5 and parent 18.
        assertEquals("追问问题咨询类型不可修改", ShadowToast.getTextOfLatestToast());
        assertTrue(Idle.until(() -> "提交成功，请耐心等待".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject followUp = StubServer.start().store().find("law_questions", "ask_content", "还有别的办法吗？");
        assertEquals("18/5", followUp.optString("parent") + "/" + followUp.optString("consultType"));
        // After the follow-up the form holds no type, so a new question is asked for one again.
        ask(flzx, null, "新的问题");
        assertEquals("请选择要咨询的类型", ShadowToast.getTextOfLatestToast());
    }

    /** A closed consultation shows that it ended and offers no follow-up. */
    @Test
    public void aClosedThreadOffersNoFollowUp() {
        Session.logIn("13800000001");
        // Thread 13 is a closed consultation: it shows the ended notice and its question, but no
        // 继续追问.
        Activity thread = Robolectric.buildActivity(MyZxDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyZxDetailActivity.class).putExtra("zx_id", "13")).setup().get();
        View screen = thread.getWindow().getDecorView();
        Ui.await(screen, "本次咨询已结束");
        assertNotNull(Ui.find(screen, "夫妻一方婚前买的房子离婚时怎么分？"));
        assertNull(Ui.find(screen, "继续追问"));
    }
}
