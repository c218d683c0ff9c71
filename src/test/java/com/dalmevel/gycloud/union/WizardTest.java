/*
 * Drives the union_common wizard under Robolectric without any screen that starts it. Each wizard
 * test logs a user in, starts CommonActivity from a bare host activity, and passes the notice and
 * pledge steps through the shared wizard helper, which must come first because the form fields
 * appear only after both 下一步 taps. The test then fills the form, submits, and reads the stored row
 * back from the stub server through UnionSteps.newest. The success-page test builds its model by
 * hand and checks the stub server's checkFlag for application 4.
 */
package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.AddUnionSearchOrgActivity;
import com.dalmevel.gycloud.activity.add_union.SuccessActivity;
import com.dalmevel.gycloud.activity.create_union.OtherInfoActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.union_common.CommonActivity;
import com.dalmevel.gycloud.union_common.CommonSuccessActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The newer join / transfer / card wizard (union_common), which nothing starts: each runs from the intent CommonActivity.start sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WizardTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** CommonActivity.start(context, type), then its notice steps: the hint, and the pledge signed with a name. */
    private static CommonActivity wizard(String mobile, int type, String title) {
        Session.logIn(mobile);
        // A plain activity serves as the host only so that CommonActivity.start has a context to
        // start from, and Ui.next can read the intent it sent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The type picks the wizard's flow; the tests pass 1, 2 and 3 and assert the titles 入会, 转会
        // and 办卡（普惠）.
        CommonActivity.start(host, type);
        CommonActivity wizard = Ui.next(host, CommonActivity.class);
        assertEquals(title, Ui.text(wizard, R.id.tv_title));
        Ui.tapAndWait(wizard, "下一步");
        // The tap moves to the pledge step, so the helper waits for its text before typing into
        // et_name.
        Ui.await(wizard, "承诺人：");
        Ui.type(wizard, R.id.et_name, "签名");
        Ui.tapAndWait(wizard, "下一步");
        return wizard;
    }

    /** 入会: the form with its optional other details is sent as a pending join application. */
    @Test
    public void joinStepsSendTheApplication() {
        CommonActivity wizard = wizard("13800000003", 1, "入会");
        Ui.type(wizard, R.id.et_xm, "王志强");
        UnionSteps.pick(wizard, R.id.tv_xb, "男");
        UnionSteps.pick(wizard, R.id.tv_zjlx, "身份证");
        Ui.type(wizard, R.id.tv_zjhm, "520302198505052349");
        Ui.type(wizard, R.id.et_lxdh, "13800000003");
        Ui.type(wizard, R.id.et_gzdw, "遵义卷烟厂");
        UnionSteps.pick(wizard, R.id.tv_sfnmghy, "否");
        // The union field is filled by a search screen whose choice comes back as an activity
        // result, not by typing.
        UnionSteps.chooseUnion(wizard, R.id.tv_spghmc, AddUnionSearchOrgActivity.class, "红花岗", "遵义市红花岗区总工会");

        // The optional details live on their own screen; returning its result into the wizard
        // before the final 提交 is what puts 钳工 into the asserted specialty.
        Ui.clickAndWait(wizard, R.id.tv_qtxx);
        OtherInfoActivity other = Ui.next(wizard, OtherInfoActivity.class);
        UnionSteps.pick(other, R.id.tv_xw, "博士");
        Ui.type(other, R.id.et_grtc, "钳工");
        Ui.tapAndWait(other, "提交");
        Ui.returnResult(other, wizard);

        Ui.tapAndWait(wizard, "提交");
        assertEquals("提交成功", Ui.toast());
        assertTrue(wizard.isFinishing());
        // The newest join row (applyType 1) of this user is read, so rows already stored for the
        // same user and type are not compared.
        JSONObject apply = UnionSteps.newest("applications", "13800000003", "applyType", 1);
        // Joining the fields with slashes checks them all in one assertion, and a failure prints
        // every field side by side.
        assertEquals("-1/21/1/0/3/钳工/遵义卷烟厂", apply.optInt("status") + "/" + apply.optString("orgId") + "/"
                + apply.optString("identificationType") + "/" + apply.optString("isFarmer") + "/" + apply.optString("degree")
                + "/" + apply.optString("specialty") + "/" + apply.optString("unitName"));
    }

    /** 转会: both unions are chosen; the transfer is stored from the member's union to the new one. */
    @Test
    public void transferStepsSendTheTransfer() {
        CommonActivity wizard = wizard("13800000001", 2, "转会");
        Ui.type(wizard, R.id.et_xyrdwmc, "花溪区人民医院");
        Ui.type(wizard, R.id.et_xgzdwdz, "贵阳市花溪区");
        // Each chooseUnion call opens its own search screen and returns to the wizard before the
        // next field is filled.
        UnionSteps.chooseUnion(wizard, R.id.tv_xgzdwmc, AddUnionSearchOrgActivity.class, "花溪", "贵阳市花溪区总工会");
        Ui.type(wizard, R.id.et_yyrdwmc, "贵阳市第一机床厂");
        Ui.type(wizard, R.id.et_ygzdwzz, "贵阳市云岩区");
        UnionSteps.chooseUnion(wizard, R.id.tv_dqhz, AddUnionSearchOrgActivity.class, "云岩区总", "贵阳市云岩区总工会");
        Ui.type(wizard, R.id.et_xm, "张建国");
        Ui.type(wizard, R.id.et_sjhm, "13800000001");
        Ui.tapAndWait(wizard, "提交");
        assertEquals("提交成功", Ui.toast());
        JSONObject apply = UnionSteps.newest("applications", "13800000001", "applyType", 2);
        assertEquals("-1/11/13/花溪区人民医院", apply.optInt("status") + "/" + apply.optString("fromOrgId") + "/"
                + apply.optString("orgId") + "/" + apply.optString("inUnitName"));
    }

    /** 办卡（普惠）: a member without a card applies with a passport. */
    @Test
    public void cardStepsSendTheCardApplication() {
        // The stored card data is removed from the session user, so the card wizard runs for a
        // member without a card.
        Session.user("13800000001").remove("memberCardInfo");
        CommonActivity wizard = wizard("13800000001", 3, "办卡（普惠）");
        Ui.type(wizard, R.id.et_xm, "张建国");
        UnionSteps.pick(wizard, R.id.tv_zjlx, "护照");
        Ui.type(wizard, R.id.et_zjhm, "E12345678");
        Ui.type(wizard, R.id.et_lxdh, "13800000001");
        UnionSteps.chooseUnion(wizard, R.id.tv_szghmc, AddUnionSearchOrgActivity.class, "云岩区总", "贵阳市云岩区总工会");
        Ui.tapAndWait(wizard, "提交");
        assertEquals("提交成功", Ui.toast());
        JSONObject apply = UnionSteps.newest("applications", "13800000001", "applyType", 3);
        assertEquals("-1/2/E12345678/11", apply.optInt("status") + "/" + apply.optString("ctype") + "/"
                + apply.optString("cid") + "/" + apply.optString("orgId"));

    }

    /** The wizard's success page (CommonSuccessActivity.start): 办结 acknowledges the application it names. */
    @Test
    public void successPageClosesTheApplication() {
        Session.logIn("13800000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The model names the application by id 4, the same row whose checkFlag is read after 办结.
        SuccessActivity.SuccessModel model = new SuccessActivity.SuccessModel();
        model.setAddType(1);
        model.setId("4");
        model.setContent("很遗憾，您的入会申请未通过审核");
        CommonSuccessActivity.start(host, model);
        CommonSuccessActivity done = Ui.next(host, CommonSuccessActivity.class);
        assertEquals("入会", Ui.text(done, R.id.tv_title));
        assertEquals("很遗憾，您的入会申请未通过审核", Ui.text(done, R.id.tv_status));
        Ui.tapAndWait(done, "办结");
        // 办结 asks for confirmation first, and nothing is sent until 确认 is answered.
        Ui.answer("确认");
        // The page finishes only after the confirmed 办结 has been handled, so the test waits for
        // that instead of asserting right away.
        Idle.until(done::isFinishing);
        assertTrue(done.isFinishing());
        assertEquals(1, StubServer.start().store().find("applications", "id", 4).optInt("checkFlag"));
        // Closing the application only finishes the page; no further screen is started.
        assertNull(shadowOf(done).getNextStartedActivity());
    }
}
