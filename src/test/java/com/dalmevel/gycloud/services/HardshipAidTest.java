package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.knbf.BfDetailActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfMakeOutActivity;
import com.dalmevel.gycloud.activity.index.knbf.StudyHelpMakeOutActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.fragment.indexColumn.knbf.GrsqFragment;
import com.dalmevel.gycloud.fragment.indexColumn.knbf.KnbfFragment;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J35: hardship aid (困难帮扶): applying with attachments and following the application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HardshipAidTest {
    /** The member's ID number with its right check digit (the seeded one fails the check). */
    private static final String ID_CARD = "520102198001011235";

    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (name.endsWith(".png")) {
            try (InputStream in = HardshipAidTest.class.getResourceAsStream("/server/files/cover-1.png")) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            Files.write(file.toPath(), ("证明：" + name).getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Taps the list's add tile, picks the choice of the sheet and answers the picker with the file. */
    private static void attach(Activity screen, int addTile, String choice, File file) {
        int uploads = StubServer.start().store().rows("uploaded_files").size();
        Screens.tap(screen.findViewById(addTile));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Idle.until(() -> Screens.text(sheet, choice) != null);
        Screens.click(sheet, choice);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(Idle.until(() -> StubServer.start().store().rows("uploaded_files").size() > uploads
                && "上传成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static KnbfActivity openAid(String mobile) {
        StubServer.start().reset();
        Session.logIn(mobile);
        KnbfActivity knbf = Robolectric.buildActivity(KnbfActivity.class).setup().get();
        Idle.untilServerQuiet();
        return knbf;
    }

    private static BfDetailActivity openApplication(KnbfActivity knbf, String date) {
        Screens.click(knbf.findViewById(R.id.scroll_indicator), "申请记录");
        View mine = Screens.fragment(knbf, GrsqFragment.class).getView();
        assertTrue(Idle.until(() -> Screens.text(mine, date) != null));
        Idle.untilServerQuiet();
        Screens.click(mine, date);
        Idle.untilServerQuiet();
        return Robolectric.buildActivity(BfDetailActivity.class, shadowOf(knbf).getNextStartedActivity()).setup().get();
    }

    /** An application for living aid, with a file attached, shows in my applications and opens with its progress. */
    @Test
    public void applyWithAnAttachmentAndFindItInMyApplications() throws Exception {
        StubServer.start().reset();
        Session.logIn("13800000001");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Idle.untilServerQuiet();
        KnbfActivity knbf = Robolectric.buildActivity(KnbfActivity.class, Screens.serviceWindow(main, "困难帮扶")).setup().get();
        Idle.untilServerQuiet();
        Screens.tap(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_shjz));
        Intent formIntent = shadowOf(knbf).getNextStartedActivity();
        KnbfMakeOutActivity form = Robolectric.buildActivity(KnbfMakeOutActivity.class, formIntent).setup().get();
        assertEquals("张建国", ((EditText) form.findViewById(R.id.et_name)).getText().toString());

        attach(form, R.id.knbf_make_out_item_containe_ll, "上传附件", file("income.txt"));
        ((EditText) form.findViewById(R.id.et_card)).setText(ID_CARD);
        Screens.tap(form.findViewById(R.id.btn_submit));
        assertTrue(Idle.until(form::isFinishing));
        assertEquals("上传成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        shadowOf(knbf).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        List<JSONObject> applications = StubServer.start().store().rows("straitened");
        JSONObject applied = applications.get(applications.size() - 1);
        assertEquals("1 1 income.txt", applied.optInt("type") + " " + applied.optInt("status") + " "
                + applied.getJSONArray("attachments").getJSONObject(0).optString("fileName"));

        View mine = Screens.fragment(knbf, GrsqFragment.class).getView();
        String date = applied.optString("create_time");
        assertTrue("the records tab opens", Idle.until(() -> mine != null && Screens.text(mine, date) != null));
        Idle.untilServerQuiet();
        Screens.click(mine, date);
        Idle.untilServerQuiet();
        Activity detail = Robolectric.buildActivity(BfDetailActivity.class, shadowOf(knbf).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertNotNull(Screens.text(screen, "生活救助申请信息"));
        assertNotNull(Screens.text(screen, "提交申请"));
        assertNotNull(Screens.text(screen, ID_CARD));
        assertNotNull(Screens.text(screen, "income.txt"));
    }

    /**
     * The form sends only with a file attached and an ID number that passes its length and check
     * digit; removing the only file locks it again.
     */
    @Test
    public void theFormWantsAFileAndAValidIdNumber() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        Screens.tap(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_yljz));
        KnbfMakeOutActivity form = Robolectric.buildActivity(KnbfMakeOutActivity.class, shadowOf(knbf).getNextStartedActivity()).setup().get();
        View submit = form.findViewById(R.id.btn_submit);
        assertFalse("nothing attached yet", submit.isEnabled());

        attach(form, R.id.knbf_make_out_item_containe_ll, "从相册选择", file("diagnosis.png"));
        assertTrue(submit.isEnabled());
        int applications = StubServer.start().store().rows("straitened").size();
        ((EditText) form.findViewById(R.id.et_card)).setText("52010219800101123");
        Screens.tap(submit);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.et_card)).setText("520102198001011234");
        Screens.tap(submit);
        assertEquals("check digit", "请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals(applications, StubServer.start().store().rows("straitened").size());

        Screens.tap(form.findViewById(R.id.knbf_make_out_item_close));
        assertFalse("the only file removed", submit.isEnabled());
    }

    /** A user who is not a union member is asked to join first, and nothing is sent. */
    @Test
    public void aNonMemberIsAskedToJoinFirst() throws Exception {
        KnbfActivity knbf = openAid("13800000002");
        Screens.tap(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_shjz));
        KnbfMakeOutActivity form = Robolectric.buildActivity(KnbfMakeOutActivity.class, shadowOf(knbf).getNextStartedActivity()).setup().get();
        attach(form, R.id.knbf_make_out_item_containe_ll, "上传附件", file("income.txt"));
        int applications = StubServer.start().store().rows("straitened").size();
        ((EditText) form.findViewById(R.id.et_name)).setText("李娜");
        ((EditText) form.findViewById(R.id.et_card)).setText("520302198506120024");
        Screens.tap(form.findViewById(R.id.btn_submit));
        assertNotNull(Screens.text(Screens.lastDialog(), "您还不是工会会员,提交入会申请，审核通过后可申请生活救助"));
        Screens.click(Screens.lastDialog(), "去入会");
        assertEquals(YwblActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(applications, StubServer.start().store().rows("straitened").size());
    }

    /** Study aid asks for the child and whether the parent is a migrant worker, and sends them. */
    @Test
    public void studyAidSendsTheChildAndTheMigrantWorkerChoice() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        Screens.tap(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_zxjz));
        StudyHelpMakeOutActivity form = Robolectric.buildActivity(StudyHelpMakeOutActivity.class, shadowOf(knbf).getNextStartedActivity()).setup().get();
        attach(form, R.id.knbf_make_out_item_containe_ll, "上传附件", file("admission.txt"));
        ((EditText) form.findViewById(R.id.et_card)).setText(ID_CARD);
        ((EditText) form.findViewById(R.id.et_znxm)).setText("张小雨");
        ((EditText) form.findViewById(R.id.et_zn_card)).setText("520102200805061238");
        assertFalse("migrant worker or not is still open", form.findViewById(R.id.btn_submit).isEnabled());
        ((RadioButton) form.findViewById(R.id.study_form_rb_s)).setChecked(true);
        Screens.tap(form.findViewById(R.id.btn_submit));
        assertTrue(Idle.until(form::isFinishing));
        List<JSONObject> applications = StubServer.start().store().rows("straitened");
        JSONObject applied = applications.get(applications.size() - 1);
        assertEquals("2 张小雨 520102200805061238 1", applied.optInt("type") + " " + applied.optString("childrenName") + " "
                + applied.optString("childrenidCard") + " " + applied.optInt("peasantworker"));
    }

    /** Medical aid that wants more material takes new files on its detail page and goes back to review. */
    @Test
    public void moreMaterialForAMedicalAidGoesBackToReview() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        BfDetailActivity detail = openApplication(knbf, "2025-09-19 10:16:00");
        View screen = detail.getWindow().getDecorView();
        assertNotNull(Screens.text(screen, "请补充医院诊断证明和费用清单"));
        Screens.tap(detail.findViewById(R.id.bf_detail_submit));
        assertEquals("您还没有选择材料", ShadowToast.getTextOfLatestToast());

        attach(detail, R.id.knbf_make_out_item_containe_ll, "上传附件", file("bill.txt"));
        Screens.tap(detail.findViewById(R.id.bf_detail_submit));
        assertTrue(Idle.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject application = StubServer.start().store().find("straitened", "id", 17);
        JSONArray files = application.getJSONArray("attachments");
        assertEquals("1 bill.txt", application.optInt("status") + " " + files.getJSONObject(files.length() - 1).optString("fileName"));
        assertNotNull("the files as the server now has them", Screens.text(detail.findViewById(R.id.bf_detail_file_container), "bill.txt"));
        assertEquals(View.GONE, detail.findViewById(R.id.bf_detail_submit).getVisibility());
    }

    /** An application sent back to be filled in opens the form with its files and goes back to review as the same one. */
    @Test
    public void aReturnedApplicationIsFilledInAgain() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        BfDetailActivity detail = openApplication(knbf, "2025-08-18 10:15:00");
        Screens.click(detail.getWindow().getDecorView(), "填写申请");
        KnbfMakeOutActivity form = Robolectric.buildActivity(KnbfMakeOutActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertNotNull("the application's own file", Screens.text(form.getWindow().getDecorView(), "家庭收入证明.txt"));
        ((EditText) form.findViewById(R.id.et_card)).setText(ID_CARD);
        Screens.tap(form.findViewById(R.id.btn_submit));
        assertTrue(Idle.until(form::isFinishing));

        JSONObject application = StubServer.start().store().find("straitened", "id", 16);
        JSONArray steps = application.getJSONArray("recordFlowList");
        assertEquals("1 2 重新提交申请", application.optInt("status") + " " + application.getJSONArray("attachments").length()
                + " " + steps.getJSONObject(steps.length() - 1).optString("title"));
        assertEquals(18, StubServer.start().store().rows("straitened").size());
    }
}
