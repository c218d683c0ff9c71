/*
 * Robolectric tests of the union-founding steps in BuildUnionActivity. Each test starts from
 * Ui.freshStart and acts as user 13800000003. One test enters from the hub and checks that the
 * first step gives way to the next and that 返回 closes the page. The other opens the page directly,
 * fills both steps, picks a union through the search screen and submits. It then reads the stored
 * request with UnionSteps.newest and closes it from the success page.
 */
package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.AddUnionSearchOrgActivity;
import com.dalmevel.gycloud.activity.add_union.SuccessActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BuildUnionActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Founding a union, the steps that 我要建会 opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FoundUnionTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** From the hub: 我要建会 opens the founding steps at their first, an employee's or a unit's request; 返回 leaves it. */
    @Test
    public void hubOpensTheFoundingSteps() {
        YwblActivity hub = UnionSteps.hub("13800000003");
        Ui.tapAndWait(hub, "我要建会");
        BuildUnionActivity page = Ui.next(hub, BuildUnionActivity.class);
        assertEquals("建会", Ui.text(page, R.id.tv_title));
        // The first step, with its unit option, has to be on screen before the employee option is
        // tapped.
        Ui.await(page, "单位申请建会");
        Ui.tapAndWait(page, "职工申请建会");
        Ui.tapAndWait(page, "下一步");
        Ui.await(page, "职工建会申请书");
        // The message tells a failure apart: the unit option still found means 下一步 did not move
        // the page on.
        assertNull("the first step gives way to the next", Ui.find(page, "单位申请建会"));
        Ui.tapAndWait(page, "返回");
        assertTrue(page.isFinishing());
    }

    /** The founding steps: an employee's request is stored with the chosen union, and the success page closes it (一键办结). */
    @Test
    public void wizardStepsSubmitAndCloseTheRequest() {
        // Logging in and opening the page directly skips the hub; the steps are the same ones that
        // 我要建会 opens.
        Session.logIn("13800000003");
        BuildUnionActivity page = Ui.open(BuildUnionActivity.class);
        Ui.tapAndWait(page, "职工申请建会");
        Ui.tapAndWait(page, "下一步");
        Ui.await(page, "职工建会申请书");
        Ui.type(page, R.id.et_name, "王志强");
        Ui.tapAndWait(page, "下一步");

        Ui.type(page, R.id.et_unit_name, "遵义新材料有限公司");
        Ui.type(page, R.id.et_unit_address, "遵义市红花岗区海尔大道1号");
        // R.id.et_name is typed on both steps, so each step has its own field under the same id.
        Ui.type(page, R.id.et_name, "王志强");
        Ui.type(page, R.id.et_phone, "13800000003");
        Ui.tapAndWait(page, "提交");
        // The first 提交 lacks a chosen union and only shows this toast prompting for it; the union
        // is chosen on the next line and submitted again.
        assertEquals("选择单位所在地方工会或产业（行业）工会名称", Ui.toast());
        // The arguments name the field to click, the search screen it opens, the query "红花岗" and
        // the union to tap in the results.
        UnionSteps.chooseUnion(page, R.id.tv_choose_union, AddUnionSearchOrgActivity.class, "红花岗", "遵义市红花岗区总工会");
        Ui.tapAndWait(page, "提交");

        SuccessActivity done = Ui.next(page, SuccessActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success_personal_desc), Ui.text(done, R.id.tv_bottom));
        // Type 1 is the employee request from this user. The expected line holds pId 21 for the
        // chosen union and finished 0 while the request is still open.
        JSONObject request = UnionSteps.newest("union_foundings", "13800000003", "type", 1);
        assertEquals("遵义新材料有限公司/21/王志强/0", request.optString("enterpriseName") + "/" + request.optString("pId")
                + "/" + request.optString("person") + "/" + request.optInt("finished"));

        Ui.tapAndWait(done, "办结");
        Ui.answer("确认");
        assertTrue(done.isFinishing());
        // The check uses the object read before 办结, without fetching it again.
        assertEquals(1, request.optInt("finished"));
    }
}
