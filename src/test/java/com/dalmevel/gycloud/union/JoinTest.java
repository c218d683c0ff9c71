package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.QueryUnitActivity;
import com.dalmevel.gycloud.activity.index.ywbl.QueryUnitOtherActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The three-step application to join the union, and how it finds the union to join. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class JoinTest {
    private static final String ID = "520302198505052349";

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The form the hub opens for a user who has not applied, with the hint answered. */
    private static WyrhFormActivity form() {
        Session.logIn("13800000003");
        WyrhFormActivity form = Ui.open(WyrhFormActivity.class);
        Ui.answer("确定");
        return form;
    }

    /** Step one: name, ethnicity, education, degree, political status; then the ID number. */
    private static void choose(WyrhFormActivity form) {
        Ui.type(form, R.id.rh_name, "王志强");
        UnionSteps.pick(form, R.id.rh_mz, "汉族");
        UnionSteps.pick(form, R.id.rh_xl, "大学");
        UnionSteps.pick(form, R.id.rh_xw, "硕士");
        UnionSteps.pick(form, R.id.rh_zzmm, "群众");
    }

    /** Steps one and two filled in, on to step three. */
    private static void toStepThree(WyrhFormActivity form) {
        choose(form);
        Ui.type(form, R.id.rh_card, ID);
        Ui.tapAndWait(form, "下一步");
        assertEquals("13800000003", Ui.text(form, R.id.rh_phone));
        Ui.clickAndWait(form, R.id.rh_hkszd);
        Ui.answer("确定");
        Ui.tapAndWait(form, "下一步");
    }

    /** From the hub: the three steps are sent as one pending application, and the hub then shows it under review. */
    @Test
    public void joinApplicationIsStoredAndPending() {
        YwblActivity hub = UnionSteps.hub("13800000003");
        Ui.tapAndWait(hub, "我要入会");
        WyrhFormActivity form = Ui.next(hub, WyrhFormActivity.class);
        Ui.answer("确定");
        toStepThree(form);

        Ui.type(form, R.id.rh_dqdw, "云岩");
        Ui.tapAndWait(form, "搜索");
        Ui.tapAndWait(form, "贵阳市云岩区总工会");
        Ui.tapAndWait(form, "+ 添加联系人");
        Ui.type(form, R.id.rh_person_name, "王芳");
        Ui.type(form, R.id.rh_person_gx, "配偶");
        Ui.type(form, R.id.rh_person_lxfs, "13900000000");
        Ui.tapAndWait(form, "提交");
        assertEquals("提交成功，请耐心等待审核", Ui.toast());
        assertTrue(form.isFinishing());

        JSONObject apply = UnionSteps.newest("applications", "13800000003", "applyType", 1);
        assertEquals("-1/11/" + ID + "/汉族/6/2/4/贵州省贵阳市南明区/王芳", apply.optInt("status") + "/" + apply.optString("orgId")
                + "/" + apply.optString("identificationNum") + "/" + apply.optString("nation") + "/" + apply.optString("education")
                + "/" + apply.optString("degree") + "/" + apply.optString("politicalStatus") + "/" + apply.optString("domicileCode")
                + "/" + apply.optString("emergencyContactName1"));

        Ui.tapAndWait(hub, "我要入会");
        ScheduleActivity progress = Ui.next(hub, ScheduleActivity.class);
        assertEquals("审核中", Ui.text(progress, R.id.schedule_status));
    }

    /** Step one waits for every required choice, then checks the ID number before going on. */
    @Test
    public void stepOneNeedsItsChoicesAndAValidId() {
        WyrhFormActivity form = form();
        Ui.type(form, R.id.rh_card, "520302198505052345");
        Ui.type(form, R.id.rh_name, "王志强");
        assertFalse(form.findViewById(R.id.rh_next_btn).isEnabled());
        choose(form);
        assertTrue(form.findViewById(R.id.rh_next_btn).isEnabled());

        Ui.tapAndWait(form, "下一步");
        assertEquals("请输入正确的身份证号码", Ui.toast());
        assertNull(form.findViewById(R.id.rh_phone));
    }

    /** Step three finds the union by name on the search screen, or through the tree of local unions when the name finds nothing. */
    @Test
    public void stepThreeFindsTheUnionByNameOrInTheTree() {
        WyrhFormActivity form = form();
        toStepThree(form);

        Ui.type(form, R.id.rh_dqdw, "花溪");
        Ui.clickAndWait(form, R.id.rh_spdw);
        QueryUnitActivity search = Ui.next(form, QueryUnitActivity.class);
        Ui.tapAndWait(search, "花溪");
        Ui.tapAndWait(search, "贵阳市花溪区总工会");
        Ui.returnResult(search, form);
        assertEquals("贵阳市花溪区总工会", Ui.text(form, R.id.rh_dqdw));

        Ui.type(form, R.id.rh_dqdw, "无名公司");
        Ui.tapAndWait(form, "搜索");
        Ui.tapAndWait(form, "地方工会");
        QueryUnitOtherActivity tree = Ui.next(form, QueryUnitOtherActivity.class);
        Ui.await(tree, "遵义市总工会");
        Ui.tapAndWait(tree, "贵阳市总工会");
        Ui.await(tree, "贵阳市南明区总工会");
        Ui.tapAndWait(tree, "贵阳市南明区总工会");
        Ui.returnResult(tree, form);
        assertEquals("贵阳市南明区总工会", Ui.text(form, R.id.rh_dqdw));

        Ui.tapAndWait(form, "提交");
        JSONObject apply = UnionSteps.newest("applications", "13800000003", "applyType", 1);
        assertNotNull(apply);
        assertEquals("12", apply.optString("orgId"));
    }

    /** Going back a step and on again keeps the phone typed on step two and the contact added on step three, and sends both. */
    @Test
    public void goingBackAStepKeepsPhoneAndContact() {
        WyrhFormActivity form = form();
        choose(form);
        Ui.type(form, R.id.rh_card, ID);
        Ui.tapAndWait(form, "下一步");
        Ui.type(form, R.id.rh_phone, "13911112222");
        Ui.tapAndWait(form, "上一步");
        Ui.tapAndWait(form, "下一步");
        assertEquals("13911112222", Ui.text(form, R.id.rh_phone));
        Ui.clickAndWait(form, R.id.rh_hkszd);
        Ui.answer("确定");
        Ui.tapAndWait(form, "下一步");
        Ui.tapAndWait(form, "+ 添加联系人");
        Ui.type(form, R.id.rh_person_name, "王芳");
        Ui.type(form, R.id.rh_person_lxfs, "13900000000");
        Ui.tapAndWait(form, "上一步");
        Ui.tapAndWait(form, "下一步");
        Ui.type(form, R.id.rh_dqdw, "云岩");
        Ui.tapAndWait(form, "搜索");
        Ui.tapAndWait(form, "贵阳市云岩区总工会");
        Ui.tapAndWait(form, "提交");
        JSONObject apply = UnionSteps.newest("applications", "13800000003", "applyType", 1);
        assertEquals("13911112222/王芳", apply.optString("phone") + "/" + apply.optString("emergencyContactName1"));
    }
}
