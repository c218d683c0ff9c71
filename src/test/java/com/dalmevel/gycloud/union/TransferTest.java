package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.SelectUnitActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ZhActivity;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member asks to move their membership to another union. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TransferTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** From the hub: the target union is searched for, the transfer is stored pending, and the hub then shows it under review. */
    @Test
    public void transferIsStoredAndPending() {
        YwblActivity hub = UnionSteps.hub("13800000001");
        Ui.tapAndWait(hub, "我要转会");
        ZhActivity transfer = Ui.next(hub, ZhActivity.class);
        UnionSteps.chooseUnion(transfer, R.id.zh_et_to, SelectUnitActivity.class, "花溪", "贵阳市花溪区总工会");
        assertEquals("贵阳市花溪区总工会", Ui.text(transfer, R.id.zh_et_to));
        Ui.type(transfer, R.id.et_reason, "工作调动到花溪");
        Ui.tapAndWait(transfer, "提交");
        assertEquals("提交成功，请耐心等待审核", Ui.toast());

        JSONObject apply = UnionSteps.newest("applications", "13800000001", "applyType", 2);
        assertEquals("-1/11/13/工作调动到花溪", apply.optInt("status") + "/" + apply.optString("fromOrgId") + "/"
                + apply.optString("orgId") + "/" + apply.optString("transferDesc"));

        Ui.tapAndWait(hub, "我要转会");
        ScheduleActivity progress = Ui.next(hub, ScheduleActivity.class);
        assertEquals("审核中", Ui.text(progress, R.id.schedule_status));
    }

    /** A transfer into the member's own union is refused by the server, and nothing is stored. */
    @Test
    public void transferIntoTheSameUnionIsRefused() {
        Session.logIn("13800000001");
        ZhActivity transfer = Ui.open(ZhActivity.class);
        UnionSteps.chooseUnion(transfer, R.id.zh_et_to, SelectUnitActivity.class, "云岩区总", "贵阳市云岩区总工会");
        Ui.tapAndWait(transfer, "提交");
        assertEquals("转入工会与当前所在工会相同", Ui.toast());
        assertEquals(3, UnionSteps.newest("applications", "13800000001", "applyType", 2).optInt("id"));
    }

    /** A search that finds nothing after one that found unions empties the list and says so. */
    @Test
    public void searchFindingNothingEmptiesTheList() {
        Session.logIn("13800000001");
        ZhActivity transfer = Ui.open(ZhActivity.class);
        Ui.clickAndWait(transfer, R.id.zh_et_to);
        SelectUnitActivity search = Ui.next(transfer, SelectUnitActivity.class);
        Ui.type(search, R.id.et_search, "花溪");
        Ui.await(search, "贵阳市花溪区总工会");
        Ui.type(search, R.id.et_search, "无名公司");
        assertEquals("未搜索到匹配的企业", Ui.toast());
        Idle.untilServerQuiet();
        assertNull(Ui.find(search, "贵阳市花溪区总工会"));
    }
}
