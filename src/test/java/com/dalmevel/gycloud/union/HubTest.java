package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardSuccessActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ZhActivity;
import com.dalmevel.gycloud.activity.my.MemberLevelActivity;
import com.dalmevel.gycloud.activity.my.PersonInformationActivity;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The union business hub (工会通) and the member level page: where their actions lead for each kind of user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HubTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** From the home grid to 工会通: its guides come from the server, and 我要入会 opens the form for a user who never applied. */
    @Test
    public void hubShowsGuidesAndOpensTheJoinForm() {
        YwblActivity hub = UnionSteps.hub("13800000003");
        List<String> guides = ViewTree.texts(hub.findViewById(R.id.ll_gyrh));
        assertEquals(3, guides.size());
        assertTrue(guides.toString(), guides.get(0).startsWith("关于入会｜"));

        Ui.tapAndWait(hub, "我要入会");
        Ui.next(hub, WyrhFormActivity.class);
    }

    /** A user whose application was turned down sees its progress; transfer and card wait for membership. */
    @Test
    public void hubSendsANonMemberToProgressOrToJoining() {
        YwblActivity hub = UnionSteps.hub("13800000002");
        Ui.tapAndWait(hub, "我要入会");
        ScheduleActivity progress = Ui.next(hub, ScheduleActivity.class);
        assertEquals("审核未通过", Ui.text(progress, R.id.schedule_status));

        Ui.tapAndWait(hub, "我要转会");
        assertEquals("您还不是工会会员，请先申请入会", Ui.toast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        Ui.tapAndWait(hub, "我要办卡");
        Ui.answer("申请入会");
        Ui.next(hub, ScheduleActivity.class);

        Ui.tapAndWait(hub, "更多 >");
        UnionCommonListActivity guides = Ui.next(hub, UnionCommonListActivity.class);
        Ui.await(guides, "关于入会｜劳模工匠进校园（1）");
        assertEquals("关于入会", Ui.text(guides, R.id.tv_title));
    }

    /** A member with a card: joining shows the approval, transfer opens its form (the last one was approved), the card its page. */
    @Test
    public void hubSendsAMemberToTheirApprovalTransferAndCard() {
        YwblActivity hub = UnionSteps.hub("13800000001");
        Ui.tapAndWait(hub, "我要入会");
        ScheduleActivity progress = Ui.next(hub, ScheduleActivity.class);
        assertEquals("审核通过", Ui.text(progress, R.id.schedule_status));

        Ui.tapAndWait(hub, "我要转会");
        ZhActivity transfer = Ui.next(hub, ZhActivity.class);
        assertEquals("贵阳市云岩区总工会", Ui.text(transfer, R.id.zh_et_current));

        Ui.tapAndWait(hub, "我要办卡");
        Ui.next(hub, BdCardSuccessActivity.class);
    }

    /** 我的 → 个人信息 → 会员等级 shows the level, and 我要入会 follows the application. */
    @Test
    public void memberLevelRoutesByTheApplication() {
        Activity main = UnionSteps.launcher("13800000002");
        Ui.tapAndWait(main, "我的");
        Ui.clickAndWait(main, R.id.sdv_header);
        PersonInformationActivity info = Ui.next(main, PersonInformationActivity.class);
        Ui.tapAndWait(info, "会员等级");
        MemberLevelActivity level = Ui.next(info, MemberLevelActivity.class);
        assertEquals("普通会员", Ui.text(level, R.id.tv_current_level));

        Ui.tapAndWait(level, "我要入会");
        ScheduleActivity progress = Ui.next(level, ScheduleActivity.class);
        assertEquals("很遗憾，您的入会申请未通过审核", Ui.text(progress, R.id.schedule_status_desc));
    }
}
