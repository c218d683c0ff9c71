/*
 * Drives the merchant's screens and the user's coupon wallet under Robolectric against StubServer,
 * checking what each screen shows against the rows in the server's store. Most tests log in
 * through MerchantSteps.logIn, which returns the service screen, and then click onward from there.
 * When a screen starts another for a result, the test builds that activity from the started Intent
 * and then hands its result back with receiveResult, because Robolectric does not run that round
 * trip on its own. Idle.untilServerQuiet or MerchantSteps.dialogTexts follows each click that
 * sends a request, so the assertions read the server's answer and not a loading state.
 */
package com.dalmevel.gycloud.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.merchant.MemberCardPackageActivity;
import com.dalmevel.gycloud.activity.merchant.MerchanWriteOffListActivity;
import com.dalmevel.gycloud.activity.merchant.MerchantChooseDateActivity;
import com.dalmevel.gycloud.activity.merchant.MerchantWriteOffActivity;
import com.dalmevel.gycloud.activity.merchant.ScanQRCodeActivity;
import com.dalmevel.gycloud.activity.merchant.TicketShowActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.ScanCodeActivity;
import com.dalmevel.gycloud.model.TicketModel;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.AESEncryptUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The merchant's jobs, each as a user runs it: merchant login, write-off, records, my coupons, scanning. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MerchantJobsTest {
    /**
     * Each test starts from Ui.freshStart; the exact counts asserted below assume the state it
     * sets up, not one an earlier test left.
     */
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    @Test
    public void merchantLogsInSeesTodaysWriteOffsAndLogsOut() {
        // The login helper already waits for MerchantServiceActivity to open, so the token is set
        // by the time it is read below.
        Activity service = MerchantSteps.logIn("qwxg001", "888888");
        String token = App.getInstance().getMerchantToken();
        // Exactly one session row with this token shows that logging in created one server-side
        // session.
        assertEquals(1, StubServer.start().store().where("merchant_sessions", "token", token).size());
        RecyclerView records = service.findViewById(R.id.record_rv);
        // Fifteen rows is the size of a first page; the records test below gets a sixteenth only
        // after loading more.
        assertEquals(15, records.getAdapter().getItemCount());
        String latest = "2026-12-15 16:42:00";
        // The expected first row is built from the store row with the latest write-off time, which
        // asserts that the list puts the newest write-off first.
        String key = StubServer.start().store().find("coupon_keys", "write_off_time", latest).optString("key");
        assertEquals("[工会会员午餐券, 券号：" + key + ", " + latest + ", 15]", ViewTree.texts(records.getChildAt(0)).toString());
        // The count comes from the store's write-off times for merchant 1, the merchant this
        // account logs in as, so the label is checked against the data and not against a fixed
        // number.
        assertEquals(MerchantSteps.writtenOffToday(1) + "", ((TextView) service.findViewById(R.id.today_count_tv)).getText().toString());

        // On the service screen tv_right is the logout entry; it asks for confirmation before
        // doing anything.
        service.findViewById(R.id.tv_right).performClick();
        Dialog confirm = Ui.lastDialog();
        assertTrue(Ui.texts(confirm).contains("确定退出登录?"));
        confirm.findViewById(R.id.sweet_alert_confirm).performClick();
        // Logging out calls the server, so the token and session checks have to wait for that
        // request to finish.
        Idle.untilServerQuiet();
        // Logging out leaves an empty string as the token, not null.
        assertEquals("", App.getInstance().getMerchantToken());
        assertTrue(StubServer.start().store().where("merchant_sessions", "token", token).isEmpty());
        assertTrue(service.isFinishing());
    }

    @Test
    public void merchantScansACouponsCodeAndTheSecondScanIsRefused() throws Exception {
        // User 2's coupon 1; the same row object is read again after the scan.
        JSONObject held = MerchantSteps.held(2, 1);
        // The code carries the AES-encrypted coupon key, not the raw key, so the write-off screen
        // is expected to decrypt what the scanner reads.
        Bitmap code = CodeUtils.createImage(AESEncryptUtil.encrypt(held.optString("key"), "AES_KEY_16_CHARS"), 400, 400, null);
        Activity service = MerchantSteps.logIn("qwxg001", "888888");
        service.findViewById(R.id.write_off_rl).performClick();
        Activity writeOff = Ui.next(service, MerchantWriteOffActivity.class);

        scan(writeOff, code);
        String result = MerchantSteps.dialogTexts();
        assertTrue(result, result.contains("核销成功"));
        // These read the row object fetched before the scan, so they pass only if the server's
        // write-off updates that object in place.
        assertEquals(1, held.optInt("used"));
        assertEquals(1, held.optInt("merchant_id"));
        // Closing the success dialog first means the next dialogTexts call reads the dialog for
        // the second scan.
        Ui.lastDialog().findViewById(R.id.my_dialog_confirm_tv).performClick();

        // The same code again: the key is now marked used, so the server refuses it.
        scan(writeOff, code);
        result = MerchantSteps.dialogTexts();
        assertTrue(result, result.contains("不能重复使用"));
    }

    /** Taps 扫一扫, shows the code to the camera and hands the scanner's answer back to the write-off screen. */
    private static void scan(Activity writeOff, Bitmap code) {
        // 扫一扫 starts ScanQRCodeActivity for a result; Robolectric only records the Intent, so the
        // scanner is built from it by hand.
        writeOff.findViewById(R.id.merchant_sacan_tv).performClick();
        Intent intent = shadowOf(writeOff).getNextStartedActivity();
        // Building the scanner from the recorded Intent carries over whatever extras the write-off
        // screen put in it.
        FragmentActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, intent).setup().get();
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).analyzeFrame(code);
        // The scanner finishes itself once it has read a code; its result code and Intent are set
        // by then.
        assertTrue(scanner.isFinishing());
        // Passing the original Intent as the request lets the write-off screen's onActivityResult
        // match its request code and handle the scanned text.
        shadowOf(writeOff).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void merchantPagesTheWriteOffRecordsAndPicksADateRange() {
        Activity service = MerchantSteps.logIn("qwxg001", "888888");
        service.findViewById(R.id.more_record_tv).performClick();
        Activity list = Ui.next(service, MerchanWriteOffListActivity.class);
        RecyclerView records = list.findViewById(R.id.record_rv);
        // The list opens with one page of 15 records.
        assertEquals(15, records.getAdapter().getItemCount());
        records.scrollToPosition(14);
        // Loading more only triggers past the end, so the list is scrolled to its last row and the
        // test waits until it cannot scroll down any further.
        Idle.until(() -> !records.canScrollVertically(1));
        MerchantSteps.swipeUp(list.findViewById(R.id.record_refresh));
        Idle.untilServerQuiet();
        // The second page adds one row.
        assertEquals(16, records.getAdapter().getItemCount());

        // tv_right on the list screen opens the date chooser for a result.
        list.findViewById(R.id.tv_right).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(MerchantChooseDateActivity.class, pick).setup().get();
        DatePicker picker = chooser.findViewById(R.id.datePicker);
        // DatePicker months count from zero, so index 10 is shown as month 11 in the header
        // checked below. The picker edits the start date until end_date_rl is tapped.
        picker.updateDate(2026, 10, 26);
        Ui.click(chooser, R.id.end_date_rl);
        picker.updateDate(2026, 11, 3);
        Ui.click(chooser, R.id.tv_right);
        assertTrue(chooser.isFinishing());
        // Hands the chosen range back to the list, which reloads its records for that range.
        shadowOf(list).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Idle.untilServerQuiet();

        // The header joins the start and end of the range with 至.
        assertEquals("2026-11-26 至 2026-12-03  核销记录：", ((TextView) list.findViewById(R.id.search_with_date_tv)).getText().toString());
        List<String> texts = ViewTree.texts(records);
        int inRange = 0;
        for (JSONObject held : StubServer.start().store().where("coupon_keys", "merchant_id", 1)) {
            // The first ten characters are the day part of the timestamp; because the format is
            // zero-padded, the string comparisons below order days correctly.
            String day = held.optString("write_off_time").substring(0, 10);
            // Both ends count as inside the range: a write-off on the start day or on the end day
            // is counted.
            inRange += day.compareTo("2026-11-26") >= 0 && day.compareTo("2026-12-03") <= 0 ? 1 : 0;
        }
        // Each record row gives four texts, so a list showing exactly the in-range records has
        // four times their count.
        assertEquals(texts.toString(), inRange * 4, texts.size());
        // Index 2 in each group of four is the time, as in the first row checked in the login
        // test. Comparing against the day after the range's end lets any time on the end day pass.
        for (int i = 2; i < texts.size(); i += 4) {
            assertTrue(texts.get(i), texts.get(i).compareTo("2026-11-26") >= 0 && texts.get(i).compareTo("2026-12-04") < 0);
        }
    }

    @Test
    public void userSeesHisCouponsAndOneCouponsCodeForTheCashier() {
        // This phone number is user 1's account, as the key check against held(1, 1) below
        // confirms.
        Session.logIn("13800000001");
        FragmentActivity wallet = Ui.open(MemberCardPackageActivity.class);
        List<String> titles = ViewTree.texts(wallet.findViewById(R.id.member_pack_indicator));
        // Each tab title carries that tab's total count from the server, not the number of rows
        // loaded.
        assertEquals("[未使用(18), 已使用(3), 已过期(2)]", titles.toString());
        List<Fragment> tabs = wallet.getSupportFragmentManager().getFragments();
        // The fragment list is in tab order: 0 is unused, 1 is used, 2 is expired.
        RecyclerView unused = tabs.get(0).getView().findViewById(R.id.ticket_rv);
        // Only the first page of 15 loads, even though the tab title says 18.
        assertEquals(15, unused.getAdapter().getItemCount());
        List<String> row = ViewTree.texts(unused.getChildAt(0));
        assertTrue(row.toString(), row.contains("满100减20代金券") && row.contains("黔味小馆（云岩店）")
                && row.contains("使用期限 2026-01-01 ～ 2029-12-31"));

        unused.getChildAt(0).performClick();
        Intent show = shadowOf(wallet).getNextStartedActivity();
        Activity ticket = Robolectric.buildActivity(TicketShowActivity.class, show).setup().get();
        // The ticket screen gets the coupon as a serialized TicketModel under "ticket"; its key
        // must be user 1's first coupon 1.
        String key = ((TicketModel) show.getSerializableExtra("ticket")).getKey();
        assertEquals(MerchantSteps.held(1, 1).optString("key"), key);
        assertTrue(Ui.texts(ticket).contains(key));
        // the cashier's scanner reads the code shown and finds the coupon's key in it
        Bitmap shown = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.ticket_qrcode_iv)).getDrawable()).getBitmap();
        // With isWriteOff set, the scanner returns what it reads under ticket_num; the assertion
        // needs that to be the key itself.
        FragmentActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class,
                new Intent(ticket, ScanQRCodeActivity.class).putExtra("isWriteOff", true)).setup().get();
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).analyzeFrame(shown);
        assertEquals(key, shadowOf(scanner).getResultIntent().getStringExtra("ticket_num"));

        Ui.find(wallet.findViewById(R.id.member_pack_indicator), "已使用(3)").performClick();
        // Switching tabs loads that tab's page from the server.
        Idle.untilServerQuiet();
        // The fragment list taken before the switch still holds the used tab's fragment.
        RecyclerView used = tabs.get(1).getView().findViewById(R.id.ticket_rv);
        assertEquals(3, used.getAdapter().getItemCount());
        used.getChildAt(0).performClick();
        // A used coupon only shows a toast on tap.
        assertEquals("当前票券已使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanScreenReturnsTheCodeItRead() {
        // ScanCodeActivity is built without an Intent and without logging in.
        FragmentActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        CaptureFragment camera = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // A blank bitmap holds no code: the scanner shows a toast and stays open for another try.
        camera.analyzeFrame(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!scanner.isFinishing());

        camera.analyzeFrame(CodeUtils.createImage("GH-2026-000123", 300, 300, null));
        assertTrue(scanner.isFinishing());
        // A readable code ends the screen with RESULT_OK and the text under "code".
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("GH-2026-000123", shadowOf(scanner).getResultIntent().getStringExtra("code"));
    }

}
