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
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.SPUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cancelling the account: ReasonActivity (which nothing starts, so it runs from its intent) → rules → SMS check → result. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {
    @Before
    public void setUp() {
        StubServer.start().reset();
    }

    /** An ordinary user picks 其他原因 with a text, agrees after the countdown, confirms by SMS: the account is gone. */
    @Test
    public void ordinaryUserCancelsAccount() throws Exception {
        Session.logIn("13800000002");
        ReasonActivity reason = Robolectric.buildActivity(ReasonActivity.class, new Intent(App.getInstance(), ReasonActivity.class)).setup().get();
        Screens.clickText(ShadowDialog.getLatestDialog(), "确定继续注销");
        Idle.untilServerQuiet();
        RecyclerView reasons = (RecyclerView) reason.findViewById(R.id.reason_rv);
        row(reasons, "其他原因").performClick();
        Idle.until(() -> row(reasons, "其他原因").findViewById(R.id.other_reason_et).isShown());
        ((EditText) row(reasons, "其他原因").findViewById(R.id.other_reason_et)).setText("换了新手机号");

        RulesActivity rules = Screens.click(reason, R.id.confirm_delete_account_tv, RulesActivity.class);
        assertTrue(Screens.text(rules, R.id.tips_tv).startsWith("注销账户是不可恢复的操作"));
        assertFalse(rules.findViewById(R.id.agree_tv).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(rules.findViewById(R.id.agree_tv).isEnabled());

        SafetyVerifyActivity verify = Screens.click(rules, R.id.agree_tv, SafetyVerifyActivity.class);
        assertEquals("请输入138****0002收到的短信验证", Screens.text(verify, R.id.mobile_tv));
        Screens.clickView(verify, R.id.get_code_tv);
        Screens.type(verify, R.id.code_et, StubServer.start().store().lastSmsCode("13800000002", "4"));
        ResultActivity result = Screens.click(verify, R.id.next_tv, ResultActivity.class);
        assertTrue(result.findViewById(R.id.delete_account_success_ll).isShown());
        assertNull(App.getInstance().getUserInfoModel());
        assertNull(Session.user("13800000002"));
        JSONObject record = StubServer.start().store().find("cancellations", "mobile", "13800000002");
        assertEquals("99|换了新手机号", record.optString("type") + "|" + record.optString("reason"));
    }

    /**
     * 暂不注销 leaves; no reason, no code or a wrong code stop the steps; a member with a card gets
     * the server's reasons listed on the result screen and keeps the account.
     */
    @Test
    public void refusalsAndReasonsAccountCannotGo() {
        Session.logIn("13800000001");
        ReasonActivity reason = Robolectric.buildActivity(ReasonActivity.class).setup().get();
        Idle.untilServerQuiet();
        Screens.clickText(ShadowDialog.getLatestDialog(), "暂不注销");
        assertTrue(reason.isFinishing());
        reason = Robolectric.buildActivity(ReasonActivity.class).setup().get();
        Idle.untilServerQuiet();
        Screens.clickView(reason, R.id.confirm_delete_account_tv);
        assertEquals("请选择注销原因", ShadowToast.getTextOfLatestToast());

        SPUtil.put("reasonType", "1");
        SafetyVerifyActivity verify = Robolectric.buildActivity(SafetyVerifyActivity.class).setup().get();
        Screens.clickView(verify, R.id.next_tv);
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        Screens.clickView(verify, R.id.get_code_tv);
        Screens.type(verify, R.id.code_et, "000000");
        Screens.clickView(verify, R.id.next_tv);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        Screens.type(verify, R.id.code_et, StubServer.start().store().lastSmsCode("13800000001", "4"));
        ResultActivity result = Screens.click(verify, R.id.next_tv, ResultActivity.class);
        assertTrue(result.findViewById(R.id.delete_account_fail_ll).isShown());
        assertEquals("[您已绑定工会会员卡，请先解绑, 您的工会会籍尚未转出]", ViewTree.texts(result.findViewById(R.id.ll_result_reason)).toString());
        assertEquals("13800000001", App.getInstance().getUserInfoModel().getPhone());
        assertEquals(1, Session.user("13800000001").optInt("level"));
    }

    /** The row of the list that shows the reason. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.reason_name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(text + " is not listed");
    }
}
