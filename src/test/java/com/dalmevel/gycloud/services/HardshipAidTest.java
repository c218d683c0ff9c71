/*
 * Exercises the hardship-aid applications under Robolectric: filling in the aid forms, attaching
 * files, and following an application through its detail page. A file is picked by answering the
 * picker intent with a file URI. attach then waits until StubServer records an upload and the
 * success toast shows, so later steps find the file in place. The results checked are the newest
 * row or a row found by id in the straitened table, with its attachments and status, and the text
 * on the screens. openAid logs a member in and opens the aid screen, and openApplication goes
 * through the 申请记录 tab to one application's detail screen, found by its creation time.
 */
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
import com.dalmevel.gycloud.testing.Ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Hardship aid (困难帮扶): applying with attachments and following the application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HardshipAidTest {
    /** The member's ID number with its right check digit (the seeded one fails the check). */
    private static final String ID_CARD = "520102198001011235";

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * Writes a test file into the app's cache directory: a name ending in .png gets a copy of the
     * PNG resource, any other name a short UTF-8 text; an existing file is overwritten, so a
     * repeated name is fine.
     */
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
        // The upload count is taken before anything is picked, so the wait below can tell a new
        // upload from earlier ones.
        int uploads = StubServer.start().store().rows("uploaded_files").size();
        Ui.click(screen.findViewById(addTile));
        // The add tile opens a popup sheet; the latest PopupWindow holds its choices, such as 上传附件
        // and 从相册选择.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.tap(sheet, choice);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // Answering the picker intent with RESULT_OK and the file's URI delivers the pick to the
        // screen, which then uploads the file.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Both conditions are needed: the new upload row shows that the server got the file, and
        // the toast shows that the screen handled the reply.
        assertTrue(Idle.until(() -> StubServer.start().store().rows("uploaded_files").size() > uploads
                && "上传成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Logs in the given mobile before opening the aid screen, so the forms see that member.
     */
    private static KnbfActivity openAid(String mobile) {
        Session.logIn(mobile);
        KnbfActivity knbf = Ui.open(KnbfActivity.class);
        return knbf;
    }

    /**
     * Switches to the 申请记录 tab, waits for the row with the given creation time and for the list's
     * requests to settle, then taps the row and returns the detail screen it starts.
     */
    private static BfDetailActivity openApplication(KnbfActivity knbf, String date) {
        Ui.tap(knbf.findViewById(R.id.scroll_indicator), "申请记录");
        View mine = Screens.fragment(knbf, GrsqFragment.class).getView();
        Ui.await(mine, date);
        Idle.untilServerQuiet();
        Ui.tapAndWait(mine, date);
        return Ui.next(knbf, BfDetailActivity.class);
    }

    /** An application for living aid, with a file attached, shows in my applications and opens with its progress. */
    @Test
    public void applyWithAnAttachmentAndFindItInMyApplications() throws Exception {
        Session.logIn("13800000001");
        NewMainActivity main = Ui.launch();
        Ui.drawer(main, "服务窗", "困难帮扶");
        KnbfActivity knbf = Ui.next(main, KnbfActivity.class);
        // The living-aid tile starts the form; its intent is kept so the form's result can be
        // passed back to the aid screen later.
        Ui.click(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_shjz));
        Intent formIntent = shadowOf(knbf).getNextStartedActivity();
        KnbfMakeOutActivity form = Robolectric.buildActivity(KnbfMakeOutActivity.class, formIntent).setup().get();
        // The name comes prefilled with the logged-in member's name.
        assertEquals("张建国", ((EditText) form.findViewById(R.id.et_name)).getText().toString());

        attach(form, R.id.knbf_make_out_item_containe_ll, "上传附件", file("困难证明材料.txt"));
        ((EditText) form.findViewById(R.id.et_card)).setText(ID_CARD);
        Ui.click(form, R.id.btn_submit);
        assertTrue(Idle.until(form::isFinishing));
        assertEquals("上传成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        // Once the form's result reaches the aid screen, the test expects the 申请记录 list to show
        // the new application.
        shadowOf(knbf).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        List<JSONObject> applications = StubServer.start().store().rows("straitened");
        JSONObject applied = applications.get(applications.size() - 1);
        // The newest row must be a living-aid application (type 1) with status 1, awaiting review,
        // that carries the attached file's name.
        assertEquals("1 1 困难证明材料.txt", applied.optInt("type") + " " + applied.optInt("status") + " "
                + applied.getJSONArray("attachments").getJSONObject(0).optString("fileName"));

        View mine = Screens.fragment(knbf, GrsqFragment.class).getView();
        // Rows in the records list are found by their creation time, taken from the stored row.
        String date = applied.optString("create_time");
        assertTrue("the records tab opens", Idle.until(() -> mine != null && Ui.find(mine, date) != null));
        Idle.untilServerQuiet();
        Ui.tapAndWait(mine, date);
        Activity detail = Ui.next(knbf, BfDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The detail shows the application's heading, its first progress step, the ID number that
        // was sent and the file.
        assertNotNull(Ui.find(screen, "生活救助申请信息"));
        assertNotNull(Ui.find(screen, "提交申请"));
        assertNotNull(Ui.find(screen, ID_CARD));
        assertNotNull(Ui.find(screen, "困难证明材料.txt"));
    }

    /**
     * The form sends only with a file attached and an ID number that passes its length and check
     * digit; removing the only file locks it again.
     */
    @Test
    public void theFormWantsAFileAndAValidIdNumber() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        Ui.click(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_yljz));
        KnbfMakeOutActivity form = Ui.next(knbf, KnbfMakeOutActivity.class);
        View submit = form.findViewById(R.id.btn_submit);
        assertFalse("nothing attached yet", submit.isEnabled());

        attach(form, R.id.knbf_make_out_item_containe_ll, "从相册选择", file("diagnosis.png"));
        assertTrue(submit.isEnabled());
        // The count is taken before the bad ID numbers, so the check below shows that neither
        // reached the server.
        int applications = StubServer.start().store().rows("straitened").size();
        ((EditText) form.findViewById(R.id.et_card)).setText("52010219800101123");
        Ui.click(submit);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes sure the next assertion sees a new toast rather than the one just
        // shown.
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.et_card)).setText("520102198001011234");
        Ui.click(submit);
        assertEquals("check digit", "请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals(applications, StubServer.start().store().rows("straitened").size());

        // Closing the attached file leaves none, which disables submit again.
        Ui.click(form, R.id.knbf_make_out_item_close);
        assertFalse("the only file removed", submit.isEnabled());
    }

    /** A user who is not a union member is asked to join first, and nothing is sent. */
    @Test
    public void aNonMemberIsAskedToJoinFirst() throws Exception {
        // 13800000002 logs in as a user who is not a union member, so the form asks them to join.
        KnbfActivity knbf = openAid("13800000002");
        Ui.click(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_shjz));
        KnbfMakeOutActivity form = Ui.next(knbf, KnbfMakeOutActivity.class);
        attach(form, R.id.knbf_make_out_item_containe_ll, "上传附件", file("income.txt"));
        int applications = StubServer.start().store().rows("straitened").size();
        ((EditText) form.findViewById(R.id.et_name)).setText("李娜");
        ((EditText) form.findViewById(R.id.et_card)).setText("520302198506120024");
        // Submit shows the join dialog instead of sending; answering 去入会 starts the membership
        // screen, and the row count stays the same.
        Ui.click(form, R.id.btn_submit);
        Ui.dialog("您还不是工会会员,提交入会申请，审核通过后可申请生活救助");
        Ui.answer("去入会");
        assertEquals(YwblActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(applications, StubServer.start().store().rows("straitened").size());
    }

    /** Study aid asks for the child and whether the parent is a migrant worker, and sends them. */
    @Test
    public void studyAidSendsTheChildAndTheMigrantWorkerChoice() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        Ui.click(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_zxjz));
        StudyHelpMakeOutActivity form = Ui.next(knbf, StudyHelpMakeOutActivity.class);
        attach(form, R.id.knbf_make_out_item_containe_ll, "上传附件", file("admission.txt"));
        ((EditText) form.findViewById(R.id.et_card)).setText(ID_CARD);
        ((EditText) form.findViewById(R.id.et_znxm)).setText("张小雨");
        ((EditText) form.findViewById(R.id.et_zn_card)).setText("520102200805061238");
        // The file and all text fields are in, yet submit stays disabled until one of the
        // migrant-worker radio buttons is chosen.
        assertFalse("migrant worker or not is still open", form.findViewById(R.id.btn_submit).isEnabled());
        ((RadioButton) form.findViewById(R.id.study_form_rb_s)).setChecked(true);
        Ui.click(form, R.id.btn_submit);
        assertTrue(Idle.until(form::isFinishing));
        List<JSONObject> applications = StubServer.start().store().rows("straitened");
        JSONObject applied = applications.get(applications.size() - 1);
        // The stored row is study aid (type 2) with the child's name and ID number, and
        // peasantworker 1 for the button checked above.
        assertEquals("2 张小雨 520102200805061238 1", applied.optInt("type") + " " + applied.optString("childrenName") + " "
                + applied.optString("childrenidCard") + " " + applied.optInt("peasantworker"));
    }

    /** Medical aid that wants more material takes new files on its detail page and goes back to review. */
    @Test
    public void moreMaterialForAMedicalAidGoesBackToReview() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        // The application with this creation time needs more material; the store finds it below as
        // id 17.
        BfDetailActivity detail = openApplication(knbf, "2025-09-19 10:16:00");
        View screen = detail.getWindow().getDecorView();
        assertNotNull(Ui.find(screen, "请补充医院诊断证明和费用清单"));
        // Submitting with no new file is refused with a toast.
        Ui.click(detail, R.id.bf_detail_submit);
        assertEquals("您还没有选择材料", ShadowToast.getTextOfLatestToast());

        attach(detail, R.id.knbf_make_out_item_containe_ll, "上传附件", file("bill.txt"));
        Ui.click(detail, R.id.bf_detail_submit);
        assertTrue(Idle.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject application = StubServer.start().store().find("straitened", "id", 17);
        JSONArray files = application.getJSONArray("attachments");
        // The application is back at status 1, with bill.txt as its newest attachment.
        assertEquals("1 bill.txt", application.optInt("status") + " " + files.getJSONObject(files.length() - 1).optString("fileName"));
        // The page's file list is redrawn from the server, and the submit button is hidden once
        // the material is in.
        assertNotNull("the files as the server now has them", Ui.find(detail.findViewById(R.id.bf_detail_file_container), "bill.txt"));
        assertEquals(View.GONE, detail.findViewById(R.id.bf_detail_submit).getVisibility());
    }

    /** A document its provider can't hand over is refused with 无法读取该文件, and nothing is uploaded. */
    @Test
    public void aDocumentThatCannotBeReadIsRefused() throws Exception {
        BfDetailActivity detail = openApplication(openAid("13800000001"), "2025-09-19 10:16:00");
        Uri document = Uri.parse("content://com.example.cloud.documents/document/42");
        // For this URI the content resolver returns a stream whose every read throws, as a
        // provider does for a document it can't hand over.
        shadowOf(detail.getContentResolver()).registerInputStream(document, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("not downloaded");
            }
        });
        int uploads = StubServer.start().store().rows("uploaded_files").size();
        // These are the same steps as attach, done by hand because attach waits for an upload that
        // must not happen here.
        Ui.click(detail.findViewById(R.id.knbf_make_out_item_containe_ll));
        Ui.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "上传附件");
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(document));
        // Waiting for the server to go quiet gives any upload time to show before the count is
        // compared.
        Idle.untilServerQuiet();
        assertEquals("无法读取该文件", ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, StubServer.start().store().rows("uploaded_files").size());
        // The refusal leaves the detail screen open.
        assertFalse(detail.isFinishing());
    }

    /** An application sent back to be filled in opens the form with its files and goes back to review as the same one. */
    @Test
    public void aReturnedApplicationIsFilledInAgain() throws Exception {
        KnbfActivity knbf = openAid("13800000001");
        // The application with this creation time was sent back to be filled in, so its detail
        // screen offers 填写申请.
        BfDetailActivity detail = openApplication(knbf, "2025-08-18 10:15:00");
        Ui.tap(detail, "填写申请");
        KnbfMakeOutActivity form = Ui.next(detail, KnbfMakeOutActivity.class);
        // The form opens with the application's existing file already listed.
        assertNotNull("the application's own file", Ui.find(form, "家庭收入证明.txt"));
        ((EditText) form.findViewById(R.id.et_card)).setText(ID_CARD);
        Ui.click(form, R.id.btn_submit);
        assertTrue(Idle.until(form::isFinishing));

        JSONObject application = StubServer.start().store().find("straitened", "id", 16);
        JSONArray steps = application.getJSONArray("recordFlowList");
        // Row 16 is back at status 1, with two attachments and 重新提交申请 as its last flow step.
        assertEquals("1 2 重新提交申请", application.optInt("status") + " " + application.getJSONArray("attachments").length()
                + " " + steps.getJSONObject(steps.length() - 1).optString("title"));
        // The table's size is checked as well, so an added row, rather than the updated one, would
        // fail the test.
        assertEquals(18, StubServer.start().store().rows("straitened").size());
    }
}
