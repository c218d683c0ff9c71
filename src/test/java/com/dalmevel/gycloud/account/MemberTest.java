/*
 * Checks member certification against the stub server's member records, and the 会员（信息）认证 form on
 * its own. Certification is checked both on the app's current user and on the server's user
 * record. Refusals are told apart by the toast or dialog text, and by whether the screen stays
 * open or anything is started. The last test passes a MemberInfoModel in the intent and reads the
 * edited copy back from the result intent under "member".
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.my.MemberMakeActivity;
import com.dalmevel.gycloud.activity.my.MemberMakeOtherActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.model.MemberInfoModel;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Member certification. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 我的 → 会员认证: a name and ID number on the member records make the user a certified member. */
    @Test
    public void userOnMemberRecordsIsCertified() {
        // 13800000003 is seeded so that the name and ID number below match a member record.
        Session.logIn("13800000003");
        MemberMakeActivity make = Screens.click(Screens.myTab(), R.id.ll_memeber_make, MemberMakeActivity.class);
        Ui.type(make, R.id.et_member_name, "王志强");
        Ui.type(make, R.id.bd_card_number, "520302198505052349");
        Ui.clickAndWait(make, R.id.bd_card_submit);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(make.isFinishing());
        // Certification raises the level to 2 and fills memberInfo, both in the app's user and on
        // the server.
        assertEquals(2, App.getInstance().getUserInfoModel().getLevel());
        assertEquals("遵义市红花岗区总工会", App.getInstance().getUserInfoModel().getMemberInfo().getOrgName());
        JSONObject user = Session.user("13800000003");
        assertEquals(2, user.optInt("level"));
        assertEquals("GH520300007", user.optJSONObject("memberInfo").optString("orgCardNo"));
    }

    /**
     * The form's checks; no member record → the offer to join; a member is told so before any
     * request; a pending join application stops the certification on the server.
     */
    @Test
    public void formChecksNotAMemberAndServerRefusal() throws Exception {
        Session.logIn("13800000002");
        MemberMakeActivity make = Robolectric.buildActivity(MemberMakeActivity.class).setup().get();
        // The name is checked first: with both fields empty, only the name's toast shows.
        Ui.clickAndWait(make, R.id.bd_card_submit);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(make, R.id.et_member_name, "李小红");
        // Fourteen digits is refused: only 15- or 18-digit IDs pass the form's check.
        Ui.type(make, R.id.bd_card_number, "52010219900101");
        Ui.clickAndWait(make, R.id.bd_card_submit);
        assertEquals("请输入正确的15位、18位身份证", ShadowToast.getTextOfLatestToast());
        Ui.type(make, R.id.bd_card_number, "520102199001011111");
        Ui.clickAndWait(make, R.id.bd_card_submit);
        // A well-formed ID with no member record brings the offer to join. The level stays 0 and
        // the form stays open.
        assertEquals("经认证您还不是会员，您是否要加入工会", Screens.text(Ui.lastDialog(), R.id.sweet_alert_content));
        assertEquals(0, Session.user("13800000002").optInt("level"));
        assertTrue(!make.isFinishing());

        Session.logIn("13800000001");
        NewMainActivity main = Screens.myTab();
        Ui.clickAndWait(main, R.id.ll_memeber_make);
        // 13800000001 is already a member, so clicking on the 我的 tab gives a toast instead of
        // opening the form.
        assertEquals("已是会员无须再次认证", ShadowToast.getTextOfLatestToast());
        Session.logIn("13800000002");
        // The application is written straight into the stub store for user_id 2. The server then
        // refuses certification with the pending message.
        StubServer.start().store().insert("applications", new JSONObject(
                "{\"user_id\":2,\"applyType\":1,\"status\":-1}"));
        Ui.clickAndWait(main, R.id.ll_memeber_make);
        assertEquals("您的入会申请审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity from main.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** 会员（信息）认证, run from its intent: the codes show as labels, and the edited form comes back under "member". */
    @Test
    public void otherInfoFormReturnsEditedMember() {
        MemberInfoModel member = new MemberInfoModel();
        // The form gets codes, not labels. The assertions below show how each is mapped: ethnic 1
        // is 汉族, education 21 is 大学, political 12 is 群众.
        member.setEthnic("1");
        member.setEducation("21");
        member.setPolitical("12");
        member.setResidenceAddress("贵阳市云岩区");
        Intent intent = new Intent(App.getInstance(), MemberMakeOtherActivity.class).putExtra("memberInfo", member);
        MemberMakeOtherActivity other = Robolectric.buildActivity(MemberMakeOtherActivity.class, intent).setup().get();
        assertEquals("汉族", Ui.text(other, R.id.tv_member_mz));
        assertEquals("大学", Ui.text(other, R.id.tv_xl));
        assertEquals("群众", Ui.text(other, R.id.tv_political));
        Ui.clickAndWait(other, R.id.tv_member_mz);
        Ui.answer("苗族");
        Ui.clickAndWait(other, R.id.tv_degree);
        Ui.answer("硕士");
        Ui.type(other, R.id.et_zw, "车间主任");
        Ui.clickAndWait(other, R.id.bd_card_submit);
        MemberInfoModel back = (MemberInfoModel) shadowOf(other).getResultIntent().getSerializableExtra("member");
        // Picking 苗族 stores ethnic 6 and 硕士 stores degree 2. The typed position is kept, and the
        // fields left alone (education 21, political 12, the address) come back unchanged.
        assertEquals("6|21|2|12|车间主任|贵阳市云岩区", back.getEthnic() + "|" + back.getEducation() + "|" + back.getDegree()
                + "|" + back.getPolitical() + "|" + back.getPosition() + "|" + back.getResidenceAddress());
    }
}
