package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The progress of an application, and what its buttons do to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProgressTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    private static int checkFlagOfTheRejectedApplication() {
        return StubServer.start().store().find("applications", "id", 4).optInt("checkFlag");
    }

    /** From the hub: a turned-down application shows the review's words, and 重新提交 acknowledges it and opens a fresh form. */
    @Test
    public void rejectedApplicationIsResubmitted() {
        YwblActivity hub = UnionSteps.hub("13800000002");
        Ui.tapAndWait(hub, "我要入会");
        ScheduleActivity progress = Ui.next(hub, ScheduleActivity.class);
        assertEquals("审核未通过", Ui.text(progress, R.id.schedule_status));
        assertEquals("审核意见：身份证号码与姓名不一致，请核对后重新提交。", Ui.text(progress, R.id.schedule_result));
        Ui.tapAndWait(progress, "重新提交");
        Ui.next(progress, WyrhFormActivity.class);
        assertTrue(progress.isFinishing());
        assertEquals(1, checkFlagOfTheRejectedApplication());
    }

    /** 取消申请 closes the progress, and the next 我要入会 opens the form instead of the old result. */
    @Test
    public void cancelledResultGivesWayToTheForm() {
        YwblActivity hub = UnionSteps.hub("13800000002");
        Ui.tapAndWait(hub, "我要入会");
        ScheduleActivity progress = Ui.next(hub, ScheduleActivity.class);
        Ui.tapAndWait(progress, "取消申请");
        assertTrue(progress.isFinishing());
        assertEquals(1, checkFlagOfTheRejectedApplication());

        Ui.tapAndWait(hub, "我要入会");
        Ui.next(hub, WyrhFormActivity.class);
    }

}
