/*
 * Edits the logged-in user's profile through PersonInformationActivity and EditNameActivity,
 * including the avatar upload. Results from child screens and from the picture picker are passed
 * back by hand. Each change is then checked in the server's user record and, where relevant, on
 * the app's current user. The other tests cover the member's locked real name, the name-length
 * check, and a city without districts replacing an earlier city and district.
 */
package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.my.EditNameActivity;
import com.dalmevel.gycloud.activity.my.PersonInformationActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.ui.NoticeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile, the avatar included. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 我的 → 个人信息: a new nickname, sex and area union are saved, and a picked picture becomes the avatar. */
    @Test
    public void editsProfileAndUploadsAvatar() throws Exception {
        Session.logIn("13800000002");
        NewMainActivity my = Screens.myTab();
        Screens.click(my, R.id.ll_user_login, PersonInformationActivity.class).finish();
        // opened again, it gets the cached answer and the network's
        PersonInformationActivity person = Screens.click(my, R.id.ll_user_login, PersonInformationActivity.class);
        // These are 13800000002's seeded profile values.
        assertEquals("小李", Ui.text(person, R.id.tv_nick_name));
        assertEquals("产(行)业工会", Ui.text(person, R.id.tv_work_type));
        assertEquals("贵州省能源化工工会", Ui.text(person, R.id.tv_work_name));

        EditNameActivity edit = Screens.click(person, R.id.ll_nick_name, EditNameActivity.class);
        assertEquals("小李", Ui.text(edit, R.id.et_name_value));
        Ui.type(edit, R.id.et_name_value, "李师傅");
        Ui.clickAndWait(edit, R.id.tv_right);
        // The edited name reaches the profile screen only through this result, which the test
        // hands back itself.
        shadowOf(person).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Ui.clickAndWait(person, R.id.ll_sex);
        // Picking 男 is saved as sex "1", as the assertion below shows.
        Ui.answer("男");
        Ui.clickAndWait(person, R.id.ll_type);
        Ui.pick("地区工会");
        Ui.clickAndWait(person, R.id.ll_work);
        // The city dialog must list 10 entries, one per city, so a city listed once for each of
        // its districts would fail this count.
        assertEquals("each city once", 10, Ui.find(Ui.dialog("确定").getWindow().getDecorView(), ListView.class).getCount());
        // The first name picks the city and the second picks its district.
        Ui.pick("贵阳市", "花溪区");
        Ui.clickAndWait(person, R.id.tv_right);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = Session.user("13800000002");
        assertEquals("李师傅", user.optString("nickname"));
        assertEquals("1", user.optString("sex"));
        // After choosing an area union, union is saved empty and the city and district hold the
        // choice.
        assertEquals("贵阳市|花溪区|", user.optString("city") + "|" + user.optString("district") + "|" + user.optString("union"));
        assertEquals("贵阳市", App.getInstance().getUserInfoModel().getCity());

        File picture = new File(person.getCacheDir(), "me.png");
        // The 8x8 PNG is real image data, so the upload has actual bytes whose exact copy can be
        // checked on the server.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Ui.clickAndWait(person, R.id.ll_header);
        Intent pick = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer is handed back as a file URI, which the activity then uploads.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Idle.untilServerQuiet();
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        String avatar = Session.user("13800000002").optString("avatar");
        // The last path segment of the avatar URL names the file in the stub store, whose bytes
        // must equal the picked file's.
        String stored = avatar.substring(avatar.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), StubServer.start().store().file(stored));
        // The app keeps the full request URL for that file as the avatar.
        assertEquals(WebUtils.getRequestUrl("files/" + stored), App.getInstance().getUserInfoModel().getAvatar());
    }

    /** A union member's real name is locked behind a notice; a name is 1 to 7 characters. */
    @Test
    public void memberNameLockedAndNameLengthChecked() {
        Session.logIn("13800000001");
        PersonInformationActivity person = Ui.open(PersonInformationActivity.class);
        assertEquals("贵阳市云岩区总工会", Ui.text(person, R.id.tv_member_name));
        Ui.clickAndWait(person, R.id.ll_real_name);
        // For a member, tapping the real name shows a NoticeDialog and opens no editor.
        assertTrue(Ui.lastDialog() instanceof NoticeDialog);
        assertEquals(null, shadowOf(person).getNextStartedActivity());

        Intent intent = new Intent(person, EditNameActivity.class).putExtra("type", 1).putExtra("nameValue", "张工");
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
        // With type 1, the editor's title is 昵称.
        assertEquals("昵称", Ui.text(edit, R.id.tv_title));
        Ui.clickAndWait(edit, R.id.iv_del);
        Ui.clickAndWait(edit, R.id.tv_right);
        // After iv_del, saving an empty name is refused and the editor stays open.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        Ui.type(edit, R.id.et_name_value, "一二三四五六七八");
        Ui.clickAndWait(edit, R.id.tv_right);
        // An eight-character name comes back cut to its first seven characters.
        assertEquals("一二三四五六七", shadowOf(edit).getResultIntent().getStringExtra("nameValue"));
    }

    /** After an area union with a district, a city without districts is shown and saved as the city alone. */
    @Test
    public void cityWithoutDistrictsDropsTheOldDistrict() {
        Session.logIn("13800000002");
        PersonInformationActivity person = Ui.open(PersonInformationActivity.class);
        Ui.clickAndWait(person, R.id.ll_type);
        Ui.pick("地区工会");
        Ui.clickAndWait(person, R.id.ll_work);
        // First the user saves 贵阳市 with a district, so there is an old district for the later save
        // to drop.
        Ui.pick("贵阳市", "花溪区");
        Ui.clickAndWait(person, R.id.tv_right);
        Ui.clickAndWait(person, R.id.ll_work);
        // 贵安新区 is picked as a single entry, with no district step.
        Ui.pick("贵安新区");
        Ui.clickAndWait(person, R.id.tv_right);
        person.finish();

        person = Ui.open(PersonInformationActivity.class);
        assertEquals("贵安新区", Ui.text(person, R.id.tv_work_name));
        Ui.clickAndWait(person, R.id.tv_right);
        JSONObject user = Session.user("13800000002");
        // When the screen is opened again, only the city shows, and saving it stores an empty
        // district.
        assertEquals("贵安新区|", user.optString("city") + "|" + user.optString("district"));
    }
}
