/*
 * Walks a 新闻窗 contribution from start to end. It opens the post screen, adds a photo through the
 * content picker, chooses a place from a list near a set GPS position, sends the post, and finds
 * it in the user's own posts with status 审核中. It then checks what the stub server stored. The
 * second test covers the checks along the way: the login prompt, an empty text, and a place search
 * that leaves no choice. Activity results are passed back by hand with receiveResult, and locateAt
 * runs before launch in both tests.
 */
package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContributionTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 新闻窗's 投稿 button: text, a photo and a place picked near the user, sent; it shows in 我的投稿. */
    @Test
    public void aContributionWithPhotoAndPlaceShowsInMine() throws Exception {
        Session.logIn("13800000001");
        // The position is set before launch, so it is already the last known GPS location when the
        // app starts.
        locateAt(26.5712, 106.7155);
        Activity main = Ui.launch();
        Ui.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Ui.next(main, Activity.class);
        Ui.click(xmt, R.id.tg_center);
        Activity post = Ui.next(xmt, Activity.class);
        ((EditText) post.findViewById(R.id.et_post_content)).setText("厂里的篮球赛决赛打完了，机修车间夺冠。");

        // Seven arbitrary bytes are written to a cache file; the same array is compared with the
        // server's stored copy at the end.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "match.png");
        Files.write(file.toPath(), photo);
        RecyclerView grid = (RecyclerView) post.findViewById(R.id.xrv_contribution);
        // The grid starts with one cell. Tapping it must start an ACTION_GET_CONTENT pick, and
        // once the file comes back the grid holds two cells.
        Idle.until(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's result, carrying the file's Uri as data, is handed to the post screen by
        // hand.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Idle.until(() -> grid.getChildCount() == 2);

        Ui.click(post, R.id.ll_select_position);
        Activity position = Ui.next(post, Activity.class);
        // Choosing 贵阳人民广场 and confirming sets the place screen's result. That result and its code
        // are fed back for the request the post screen started, and the address then reads 南明区遵义路.
        Ui.tapRow(position.findViewById(R.id.xrv_position_list), "贵阳人民广场");
        Ui.click(position, R.id.tv_right);
        Intent place = shadowOf(position).getResultIntent();
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, shadowOf(position).getResultCode(), place);
        TextView address = (TextView) post.findViewById(R.id.tv_post_address);
        assertEquals("南明区遵义路", address.getText().toString());

        // After sending, the success dialog's confirm leads to 我的投稿, where the new post shows 审核中
        // and the title reads 动态 19条.
        Ui.click(post, R.id.tv_send);
        Ui.dialog("查看我的投稿").findViewById(R.id.submit_success_confirm_tv).performClick();
        assertEquals("投稿成功，请等待审核", ShadowToast.getTextOfLatestToast());
        View mine = Ui.rowOf(Ui.await(post.findViewById(R.id.column_viewPager), "厂里的篮球赛决赛打完了，机修车间夺冠。"));
        assertEquals("审核中", ((TextView) mine.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("动态 19条", ((TextView) post.findViewById(R.id.tv_posted_title)).getText().toString());

        // The submission is found by its text. pictures1 holds a path, and the part after the last
        // '/' names the stored file; for example, a path ending "/x.png" gives "x.png".
        JSONObject sent = StubServer.start().store().find("submissions", "content", "厂里的篮球赛决赛打完了，机修车间夺冠。");
        assertEquals("南明区遵义路", sent.optString("address"));
        assertEquals("0851", sent.optString("city_code"));
        String stored = sent.optString("pictures1");
        assertArrayEquals(photo, StubServer.start().store().file(stored.substring(stored.lastIndexOf('/') + 1)));
    }

    /** Contributing asks for a login first; the text is needed; a place search that finds nothing leaves nothing to choose. */
    @Test
    public void loginTextAndPlaceAreChecked() {
        locateAt(26.5712, 106.7155);
        Activity main = Ui.launch();
        Ui.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Ui.next(main, Activity.class);
        Ui.click(xmt, R.id.tg_center);
        // Logged out, 投稿 shows a login dialog and starts nothing.
        Ui.dialog("登录");
        assertNull(shadowOf(xmt).getNextStartedActivity());

        Session.logIn("13800000001");
        Ui.click(xmt, R.id.tg_center);
        Activity post = Ui.next(xmt, Activity.class);
        // Sending with empty text is refused with a toast, and the server still holds 19
        // submissions.
        Ui.click(post, R.id.tv_send);
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
        assertEquals(19, StubServer.start().store().rows("submissions").size());

        Ui.click(post, R.id.ll_select_position);
        Activity position = Ui.next(post, Activity.class);
        View places = position.findViewById(R.id.xrv_position_list);
        Ui.await(places, "筑城广场");
        // Searching "公园" replaces the nearby list: 河滨公园 appears and 筑城广场 goes. assertTrue needs
        // Idle.until to return true once the condition holds.
        Ui.click(position, R.id.rl_position);
        EditText search = (EditText) position.findViewById(R.id.et_search);
        search.setText("公园");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.await(places, "河滨公园");
        assertTrue(Idle.until(() -> Ui.find(places, "筑城广场") == null));
        // "海洋馆" empties the list, so confirming with no choice shows 当前未选择位置 and the place screen
        // stays open.
        search.setText("海洋馆");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Idle.until(() -> Ui.find(places, "河滨公园") == null));
        Ui.click(position, R.id.tv_right);
        assertEquals("当前未选择位置", ShadowToast.getTextOfLatestToast());
        assertFalse(position.isFinishing());
    }

    /** The device's position, as the location service reports it. */
    static void locateAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The position is stamped with the current time, and GPS is enabled before it becomes the
        // last known location.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
