package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardSuccessActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BuildCardActivity;
import com.dalmevel.gycloud.activity.index.ywbl.NewBdCardActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.index.ywbl.UnBdCardActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Applying for a union card and binding or unbinding the member card, with the bank-card binding and unbinding screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CardTest {
    private static final String MEMBER = "13800000001";

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The member of the seed, after giving up the card bound to the account. */
    private static void memberWithoutCard() {
        Session.user(MEMBER).remove("memberCardInfo");
    }

    private static String cardOnServer() {
        JSONObject card = Session.user(MEMBER).optJSONObject("memberCardInfo");
        return card == null ? null : card.optString("cardNo");
    }

    /** From the hub: a member without a card applies with the details filled in from the membership; the hub then shows it under review. */
    @Test
    public void cardApplicationIsStoredAndPending() {
        memberWithoutCard();
        YwblActivity hub = UnionSteps.hub(MEMBER);
        Ui.tapAndWait(hub, "我要办卡");
        BuildCardActivity form = Ui.next(hub, BuildCardActivity.class);
        assertEquals("张建国/13800000001", Ui.text(form, R.id.build_card_name) + "/" + Ui.text(form, R.id.build_card_phone));
        Ui.type(form, R.id.build_card_address, "贵阳市云岩区中华北路100号");
        Ui.tap(form, "提交");
        // the form waits under the loading dialog, so a second tap doesn't send the application again
        Dialog loading = Ui.lastDialog();
        assertTrue(loading != null && loading.isShowing() && Ui.find(loading.getWindow().getDecorView(), "正在提交..") != null);
        Idle.untilServerQuiet();
        assertEquals("提交成功，请耐心等待审核", Ui.toast());

        JSONObject apply = UnionSteps.newest("applications", MEMBER, "applyType", 3);
        assertEquals("-1/520102198001011235/贵阳市云岩区中华北路100号", apply.optInt("status") + "/" + apply.optString("cid")
                + "/" + apply.optString("addr"));
        Ui.tapAndWait(hub, "我要办卡");
        assertEquals("审核中", Ui.text(Ui.next(hub, ScheduleActivity.class), R.id.schedule_status));
    }

    /** From 我的 → 会员卡: the card is unbound on the card page, then bound again by its number. */
    @Test
    public void memberCardIsUnboundAndBoundAgain() {
        Activity main = UnionSteps.launcher(MEMBER);
        Ui.tapAndWait(main, "我的");
        Ui.tapAndWait(main, "会员卡");
        BdCardSuccessActivity card = Ui.next(main, BdCardSuccessActivity.class);
        Ui.tapAndWait(card, "解除绑定");
        Ui.answer("确定");
        assertEquals("解除绑定成功!", Ui.toast());
        assertNull(App.getInstance().getUserInfoModel().getMemberCardInfo());
        assertNull(cardOnServer());

        Ui.tapAndWait(main, "会员卡");
        BdCardActivity bind = Ui.next(main, BdCardActivity.class);
        Ui.type(bind, R.id.bd_card_number, "6217000000000001");
        Ui.tapAndWait(bind, "绑定");
        assertEquals("绑定会员卡成功", Ui.toast());
        Ui.next(bind, BdCardSuccessActivity.class);
        assertNotNull(App.getInstance().getUserInfoModel().getMemberCardInfo());
        assertEquals("6217000000000001", cardOnServer());
    }

    /** Only a card issued to the member binds: an unknown card and someone else's card are refused. */
    @Test
    public void onlyTheMembersOwnCardBinds() {
        memberWithoutCard();
        Session.logIn(MEMBER);
        BdCardActivity bind = Ui.open(BdCardActivity.class);
        Ui.type(bind, R.id.bd_card_number, "6217000000009999");
        Ui.tapAndWait(bind, "绑定");
        assertEquals("会员卡不存在，请核对卡号", Ui.toast());
        Ui.type(bind, R.id.bd_card_number, "6217000000000002");
        Ui.tapAndWait(bind, "绑定");
        assertEquals("该会员卡不属于您", Ui.toast());
        assertFalse(bind.isFinishing());
        assertNull(cardOnServer());
    }

    /**
     * The bank-card screens, which nothing starts: the bank texts a code only for matching card details and only
     * that code binds the card; the unbinding screen then takes it off. The app keeps its session through both.
     */
    @Test
    public void bankCardBindsWithTheTextedCodeAndUnbinds() {
        Session.logIn(MEMBER);
        NewBdCardActivity bind = Ui.open(NewBdCardActivity.class);
        String token = App.getInstance().getUserInfoModel().getToken();
        Ui.type(bind, R.id.et_card_no, "6223000000000101");
        Ui.type(bind, R.id.et_card_name, "张建");
        Ui.type(bind, R.id.et_id_no, "520102198001011235");
        Ui.type(bind, R.id.et_phone, MEMBER);
        Ui.tapAndWait(bind, "获取验证码");
        assertEquals("户名、证件号码或预留手机号与银行卡信息不符", Ui.toast());
        Ui.type(bind, R.id.et_card_name, "张建国");
        Ui.tapAndWait(bind, "获取验证码");
        assertEquals("验证码已发送至138****0001", Ui.toast());
        Ui.type(bind, R.id.et_val_code, "0");
        Ui.tapAndWait(bind, "绑定");
        assertEquals("验证码错误或已失效", Ui.toast());
        Ui.type(bind, R.id.et_val_code, StubServer.start().store().lastSmsCode(MEMBER, "bank6223000000000101"));
        Ui.tapAndWait(bind, "绑定");
        assertEquals("绑定成功", Ui.toast());
        assertTrue(bind.isFinishing());
        assertEquals("6223000000000101", cardOnServer());
        assertNotNull(App.getInstance().getUserInfoModel().getMemberCardInfo());

        UnBdCardActivity unbind = Ui.open(UnBdCardActivity.class);
        assertEquals("GH520100001", Ui.text(unbind, R.id.tv_card_no));
        Ui.tapAndWait(unbind, "解除绑定");
        Ui.answer("解绑");
        assertEquals("解绑成功", Ui.toast());
        assertTrue(unbind.isFinishing());
        assertNull(cardOnServer());
        assertNull(App.getInstance().getUserInfoModel().getMemberCardInfo());
        assertEquals(token, App.getInstance().getUserInfoModel().getToken());
    }
}
