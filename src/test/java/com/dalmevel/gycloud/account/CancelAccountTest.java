/*
 * Drives account cancellation against the stub server: ReasonActivity, then RulesActivity, then
 * SafetyVerifyActivity, then ResultActivity. Each move to the next screen goes through
 * Screens.click, which names the activity class expected next. SMS codes are read back from the
 * stub server's store instead of being guessed. After each run, both the local session and the
 * server's user and cancellation records are checked. The row helper finds a reason row by its
 * label, and the tests use it both to click and to reach that row's text field.
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.my.cancleaccount.ReasonActivity;
import com.dalmevel.gycloud.activity.my.cancleaccount.ResultActivity;
import com.dalmevel.gycloud.activity.my.cancleaccount.RulesActivity;
import com.dalmevel.gycloud.activity.my.cancleaccount.SafetyVerifyActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.SPUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cancelling the account: ReasonActivity (which nothing starts, so it runs from its intent) → rules → SMS check → result. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** An ordinary user picks 其他原因 with a text, agrees after the countdown, confirms by SMS: the account is gone. */
    @Test
    public void ordinaryUserCancelsAccount() throws Exception {
        // The seeded user decides the outcome: 13800000002 can cancel, while 13800000001 in the
        // second test is refused with reasons.
        Session.logIn("13800000002");
        ReasonActivity reason = Robolectric.buildActivity(ReasonActivity.class, new Intent(App.getInstance(), ReasonActivity.class)).setup().get();
        // ReasonActivity asks for confirmation first. Answering 确定继续注销 goes on to the reason list,
        // while 暂不注销 finishes the activity, as the second test checks.
        Ui.answer("确定继续注销");
        Idle.untilServerQuiet();
        RecyclerView reasons = (RecyclerView) reason.findViewById(R.id.reason_rv);
        row(reasons, "其他原因").performClick();
        // The text field only appears after the click is processed. The row is looked up again
        // each time rather than kept, since the click may make the list rebind its rows.
        Idle.until(() -> row(reasons, "其他原因").findViewById(R.id.other_reason_et).isShown());
        ((EditText) row(reasons, "其他原因").findViewById(R.id.other_reason_et)).setText("换了新手机号");

        RulesActivity rules = Screens.click(reason, R.id.confirm_delete_account_tv, RulesActivity.class);
        assertTrue(Ui.text(rules, R.id.tips_tv).startsWith("注销账户是不可恢复的操作"));
        // The agree button starts disabled. Advancing the main looper's clock by 11 seconds runs
        // the countdown's posted steps, with no real waiting.
        assertFalse(rules.findViewById(R.id.agree_tv).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(rules.findViewById(R.id.agree_tv).isEnabled());

        SafetyVerifyActivity verify = Screens.click(rules, R.id.agree_tv, SafetyVerifyActivity.class);
        // The logged-in phone is shown masked: 13800000002 becomes 138****0002, keeping the first
        // three and last four digits.
        assertEquals("请输入138****0002收到的短信验证", Ui.text(verify, R.id.mobile_tv));
        Ui.clickAndWait(verify, R.id.get_code_tv);
        // The second argument picks the code's purpose. Every cancellation check here uses "4",
        // while the password tests use "1".
        Ui.type(verify, R.id.code_et, StubServer.start().store().lastSmsCode("13800000002", "4"));
        ResultActivity result = Screens.click(verify, R.id.next_tv, ResultActivity.class);
        assertTrue(result.findViewById(R.id.delete_account_success_ll).isShown());
        // Success clears both the app's current user and the user on the server.
        assertNull(App.getInstance().getUserInfoModel());
        assertNull(Session.user("13800000002"));
        JSONObject record = StubServer.start().store().find("cancellations", "mobile", "13800000002");
        // 其他原因 is recorded as type 99 with the typed text as the reason.
        assertEquals("99|换了新手机号", record.optString("type") + "|" + record.optString("reason"));
    }

    /**
     * 暂不注销 leaves; no reason, no code or a wrong code stop the steps; a member with a card gets
     * the server's reasons listed on the result screen and keeps the account.
     */
    @Test
    public void refusalsAndReasonsAccountCannotGo() {
        // 13800000001 is the member whose cancellation the server refuses; it stays at level 1
        // after the attempt.
        Session.logIn("13800000001");
        ReasonActivity reason = Ui.open(ReasonActivity.class);
        Ui.answer("暂不注销");
        assertTrue(reason.isFinishing());
        reason = Ui.open(ReasonActivity.class);
        Ui.clickAndWait(reason, R.id.confirm_delete_account_tv);
        // Without a picked reason, the click gives a toast instead of moving to the rules screen.
        assertEquals("请选择注销原因", ShadowToast.getTextOfLatestToast());

        // SafetyVerifyActivity is built directly here, without the earlier steps, so the reason
        // type is first put in preferences under reasonType.
        SPUtil.put("reasonType", "1");
        SafetyVerifyActivity verify = Robolectric.buildActivity(SafetyVerifyActivity.class).setup().get();
        Ui.clickAndWait(verify, R.id.next_tv);
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        Ui.clickAndWait(verify, R.id.get_code_tv);
        Ui.type(verify, R.id.code_et, "000000");
        Ui.clickAndWait(verify, R.id.next_tv);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the user on the verify screen: nothing is started.
        assertNull(shadowOf(verify).getNextStartedActivity());

        Ui.type(verify, R.id.code_et, StubServer.start().store().lastSmsCode("13800000001", "4"));
        ResultActivity result = Screens.click(verify, R.id.next_tv, ResultActivity.class);
        assertTrue(result.findViewById(R.id.delete_account_fail_ll).isShown());
        // The server's refusal reasons are listed in the order it sends them, one text per reason.
        assertEquals("[您已绑定工会会员卡，请先解绑, 您的工会会籍尚未转出]", ViewTree.texts(result.findViewById(R.id.ll_result_reason)).toString());
        assertEquals("13800000001", App.getInstance().getUserInfoModel().getPhone());
        assertEquals(1, Session.user("13800000001").optInt("level"));
    }

    /** A 其他原因 text typed in an attempt that was left is not sent with a later attempt that picks another reason. */
    @Test
    public void textOfALeftAttemptIsNotSentLater() {
        Session.logIn("13800000002");
        ReasonActivity reason = Ui.open(ReasonActivity.class);
        Ui.answer("确定继续注销");
        RecyclerView reasons = (RecyclerView) reason.findViewById(R.id.reason_rv);
        row(reasons, "其他原因").performClick();
        Idle.until(() -> row(reasons, "其他原因").findViewById(R.id.other_reason_et).isShown());
        ((EditText) row(reasons, "其他原因").findViewById(R.id.other_reason_et)).setText("换了新手机号");
        // Leaving through tv_back, after the 其他原因 text was typed, ends this attempt.
        Ui.clickAndWait(reason, R.id.tv_back);

        reason = Ui.open(ReasonActivity.class);
        Ui.answer("确定继续注销");
        row((RecyclerView) reason.findViewById(R.id.reason_rv), "不再使用本应用").performClick();
        RulesActivity rules = Screens.click(reason, R.id.confirm_delete_account_tv, RulesActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        SafetyVerifyActivity verify = Screens.click(rules, R.id.agree_tv, SafetyVerifyActivity.class);
        Ui.clickAndWait(verify, R.id.get_code_tv);
        Ui.type(verify, R.id.code_et, StubServer.start().store().lastSmsCode("13800000002", "4"));
        Screens.click(verify, R.id.next_tv, ResultActivity.class);
        JSONObject record = StubServer.start().store().find("cancellations", "mobile", "13800000002");
        // The second attempt picked 不再使用本应用, which is type 1. The empty reason shows the earlier
        // typed text did not carry over.
        assertEquals("1|", record.optString("type") + "|" + record.optString("reason"));
    }

    /** The row of the list that shows the reason. */
    private static View row(RecyclerView list, String text) {
        // Only the rows the RecyclerView has laid out are searched. A reason that is scrolled out
        // of view ends in the AssertionError below, which names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.reason_name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(text + " is not listed");
    }
}
