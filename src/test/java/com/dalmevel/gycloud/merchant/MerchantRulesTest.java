/*
 * Checks the rules the merchant and wallet screens enforce: checks on input fields, refused
 * write-offs, the reaction to a session the server has ended, and the branches the scanner takes
 * on different texts. Tests build activities directly or log in through MerchantSteps, then act
 * the way a user does: typing, pressing Enter, tapping and picking dates. Results are read from
 * toasts, dialogs and the server's store. The search and type helpers wait for the server after
 * each action, and type also closes the result dialog, so calls can follow one another on the same
 * screen.
 */
package com.dalmevel.gycloud.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.merchant.MemberCardPackageActivity;
import com.dalmevel.gycloud.activity.merchant.MerchanWriteOffListActivity;
import com.dalmevel.gycloud.activity.merchant.MerchantChooseDateActivity;
import com.dalmevel.gycloud.activity.merchant.MerchantLoginActivity;
import com.dalmevel.gycloud.activity.merchant.MerchantServiceActivity;
import com.dalmevel.gycloud.activity.merchant.MerchantWriteOffActivity;
import com.dalmevel.gycloud.activity.merchant.ScanQRCodeActivity;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the merchant and coupon jobs rest on: checked fields, refused write-offs, an ended session, scanner branches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MerchantRulesTest {
    /**
     * The counts and store checks below assume the state Ui.freshStart sets up, not what an
     * earlier test left.
     */
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        // The login screen is built directly rather than through MerchantSteps, so the fields can
        // be filled one at a time.
        Activity login = Robolectric.buildActivity(MerchantLoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.username_et);
        EditText password = login.findViewById(R.id.pwd_et);
        // The account is left empty, so the account check fires even though a password is set.
        password.setText("888888");
        Ui.click(login, R.id.login_btn);
        assertEquals("商户名不能为空", ShadowToast.getTextOfLatestToast());
        account.setText("qwxg001");
        // Only spaces count as empty, which shows the password is trimmed before it is checked.
        password.setText("  ");
        Ui.click(login, R.id.login_btn);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        password.setText("666666");
        // Only this attempt reaches the server, so this click waits for the reply while the two
        // before it did not.
        Ui.clickAndWait(login, R.id.login_btn);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login opens no screen, leaves the token empty and creates no session row.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", App.getInstance().getMerchantToken());
        assertTrue(StubServer.start().store().rows("merchant_sessions").isEmpty());
    }

    @Test
    public void anEndedMerchantSessionAsksToLogInAgain() {
        // Logs in, then closes the service screen, so only the stored token stays behind.
        MerchantSteps.logIn("qwxg001", "888888").finish();
        // the server ends the session; the app still holds its token
        StubServer.start().store().delete("merchant_sessions", "token", App.getInstance().getMerchantToken());
        // Opening the service screen sends that token; the server's refusal shows as both a toast
        // and a dialog asking the user to log in again.
        Activity service = Ui.open(MerchantServiceActivity.class);
        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Dialog ask = Ui.lastDialog();
        assertTrue(Ui.texts(ask).contains("登录信息已过期,是否重新登录?"));
        // Confirming starts the login screen, clears the token and closes the service screen.
        ask.findViewById(R.id.sweet_alert_confirm).performClick();
        assertEquals(MerchantLoginActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", App.getInstance().getMerchantToken());
        assertTrue(service.isFinishing());
    }

    @Test
    public void scannerShowsATextThatIsNoCouponAndOpensALink() {
        FragmentActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQRCodeActivity.class).putExtra("isWriteOff", true)).setup().get();
        // In write-off mode, text that is not a coupon is shown in a tips dialog, and the scanner
        // stays open until that dialog is confirmed.
        camera(scanner).analyzeFrame(CodeUtils.createImage("工会卡券", 300, 300, null));
        Dialog tips = Ui.lastDialog();
        assertEquals("[扫描结果, 工会卡券, 确定]", Ui.texts(tips).toString());
        assertFalse(scanner.isFinishing());
        tips.findViewById(R.id.tips_confirm_tv).performClick();
        assertTrue(scanner.isFinishing());

        // This scanner has no isWriteOff extra; a web address makes it start NewsSecondActivity
        // with the address under LOADURL.
        scanner = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        camera(scanner).analyzeFrame(CodeUtils.createImage("https://example.org/union", 300, 300, null));
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(NewsSecondActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/union", page.getStringExtra(BaseNewsActivity.LOADURL));
    }

    @Test
    public void recordsAreSearchedByTextTheDateRangeIsCheckedAndAllClearsTheSearch() {
        MerchantSteps.logIn("qwxg001", "888888").finish();
        // Opened directly: the token saved by the login above is what lets the list load.
        Activity list = Ui.open(MerchanWriteOffListActivity.class);
        EditText search = list.findViewById(R.id.search_write_off_list_et);
        search.setText("午餐");
        search.requestFocus();
        // The shadow's current focus is set so that the activity's getCurrentFocus returns the
        // search box while Enter is handled.
        shadowOf(list).setCurrentFocus(search);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Idle.untilServerQuiet();
        List<String> texts = ViewTree.texts(list.findViewById(R.id.record_rv));
        int lunches = 0;
        for (JSONObject held : StubServer.start().store().where("coupon_keys", "merchant_id", 1)) {
            // Coupon 2 is the one titled 工会会员午餐券, which is the title counted below.
            lunches += held.optInt("coupon_id") == 2 ? 1 : 0;
        }
        assertEquals(texts.toString(), lunches, Collections.frequency(texts, "工会会员午餐券"));
        // Four texts per row and the right number of lunch titles together mean every row shown is
        // a lunch coupon and none is missing.
        assertEquals(lunches * 4, texts.size());

        Ui.click(list, R.id.tv_right);
        Intent pick = shadowOf(list).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(MerchantChooseDateActivity.class, pick).setup().get();
        DatePicker picker = chooser.findViewById(R.id.datePicker);
        TextView start = chooser.findViewById(R.id.start_date_tv);
        // The start label opens on today's date, so it is kept to check that a refused pick leaves
        // it unchanged.
        String today = start.getText().toString();
        Ui.click(chooser, R.id.end_date_rl);
        // The end date is set far before the start date, so confirming is refused.
        picker.updateDate(2025, 0, 1);
        Ui.click(chooser, R.id.tv_right);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        Ui.click(chooser, R.id.start_date_rl);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A start date of tomorrow is refused, because the start may not be later than today.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Ui.click(chooser, R.id.tv_right);
        assertEquals("开始时间不能大于今天", ShadowToast.getTextOfLatestToast());
        // The refused pick is not written to the start label, and the chooser stays open.
        assertEquals(today, start.getText().toString());
        assertFalse(chooser.isFinishing());

        // 全部 ends the chooser with a result that clears every filter: the list empties the search
        // box, hides the date header and reloads an unfiltered first page of 15.
        Ui.click(chooser, R.id.all_tv);
        shadowOf(list).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Idle.untilServerQuiet();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.search_with_date_tv).getVisibility());
        assertEquals(15, ((RecyclerView) list.findViewById(R.id.record_rv)).getAdapter().getItemCount());
    }

    /** Enter on a search that fills a page shows that page once; a search that finds nothing shows 暂无优惠券. */
    @Test
    public void enterShowsOnePageOfTheSearchAndNoMatchShowsTheEmptyView() {
        MerchantSteps.logIn("qwxg001", "888888").finish();
        Activity list = Ui.open(MerchanWriteOffListActivity.class);
        RecyclerView records = list.findViewById(R.id.record_rv);
        search(list, "券");
        // Fifteen, not a larger count, shows one page was added even though both the down and the
        // up events reached the box.
        assertEquals(15, records.getAdapter().getItemCount());
        search(list, "月饼");
        // Ui.await waits until the empty view's text appears in the list.
        Ui.await(records, "暂无优惠券");
    }

    /** Types the text into the search box and presses Enter (down, then up). */
    private static void search(Activity list, String text) {
        EditText search = list.findViewById(R.id.search_write_off_list_et);
        search.setText(text);
        search.requestFocus();
        // Sets what the activity's getCurrentFocus returns while Enter is handled.
        shadowOf(list).setCurrentFocus(search);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Idle.untilServerQuiet();
    }

    @Test
    public void walletLoadsMoreUnusedCouponsAndExpiredOnesDoNotOpen() {
        Session.logIn("13800000001");
        FragmentActivity wallet = Ui.open(MemberCardPackageActivity.class);
        List<Fragment> tabs = wallet.getSupportFragmentManager().getFragments();
        RecyclerView unused = tabs.get(0).getView().findViewById(R.id.ticket_rv);
        // Loading more needs the list at its end; the swipe then goes past the last row.
        unused.scrollToPosition(14);
        Idle.until(() -> !unused.canScrollVertically(1));
        MerchantSteps.swipeUp(tabs.get(0).getView().findViewById(R.id.ticket_refresh));
        Idle.untilServerQuiet();
        // The second page brings in the last three unused coupons, which matches the 18 in the tab
        // title.
        assertEquals(18, unused.getAdapter().getItemCount());

        ((ViewPager) wallet.findViewById(R.id.member_pack_viewpager)).setCurrentItem(2);
        // Switching to the expired tab loads its page from the server.
        Idle.untilServerQuiet();
        RecyclerView expired = tabs.get(2).getView().findViewById(R.id.ticket_rv);
        List<String> texts = ViewTree.texts(expired);
        // Each expired row shows 已过期, and the tab holds exactly two, as its title says.
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "已过期"));
        expired.getChildAt(0).performClick();
        assertEquals("当前票券已过期", ShadowToast.getTextOfLatestToast());
        // An expired coupon only shows a toast on tap; no ticket screen starts.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    private static CaptureFragment camera(FragmentActivity scanner) {
        // The scanner's camera view is a CaptureFragment held in fl_my_container; analyzeFrame on
        // it stands in for a camera frame.
        return (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
    }

    @Test
    public void typedCodeIsWrittenOffOnceAndOnlyAtItsOwnShopBeforeItRunsOut() {
        Activity service = MerchantSteps.logIn("qwxg001", "888888");
        service.findViewById(R.id.write_off_rl).performClick();
        Activity writeOff = Ui.next(service, MerchantWriteOffActivity.class);

        // An empty code is refused before any request is sent: a toast shows, no dialog opens, so
        // type returns "".
        assertEquals("", type(writeOff, ""));
        assertEquals("券码不能为空", ShadowToast.getTextOfLatestToast());
        // A four-digit code is not a coupon key and is reported as invalid.
        assertTrue(type(writeOff, "1234").contains("券码无效"));
        // User 2's coupon 1 is an unused coupon that belongs to this merchant's shop.
        String key = MerchantSteps.held(2, 1).optString("key");
        assertTrue(type(writeOff, key).contains("核销成功"));
        // A successful write-off clears the code field.
        assertEquals("", ((TextView) writeOff.findViewById(R.id.ticket_num_et)).getText().toString());
        assertTrue(type(writeOff, key).contains("不能重复使用"));
        // User 1's coupon 4 belongs to another shop, and user 1's coupon 3 has expired; each has
        // its own refusal text.
        assertTrue(type(writeOff, MerchantSteps.held(1, 4).optString("key")).contains("不是本店的券"));
        assertTrue(type(writeOff, MerchantSteps.held(1, 3).optString("key")).contains("该券已过期"));
        // A long number that matches no key is also reported as invalid.
        assertTrue(type(writeOff, "100000000000").contains("券码无效"));

        Activity again = Ui.open(MerchantServiceActivity.class);
        // Reopening the service screen reloads its data, so the day's count and the record list
        // include this test's write-off.
        assertEquals(MerchantSteps.writtenOffToday(1) + "", ((TextView) again.findViewById(R.id.today_count_tv)).getText().toString());
        assertTrue(ViewTree.texts(again.findViewById(R.id.record_rv)).contains("券号：" + key));
    }

    /** Types the code on the 输入券码 page, taps 核销 and returns the result dialog's texts ("" when none shows), closing it. */
    private static String type(Activity writeOff, String code) {
        // The dialog that was last shown before the click; if no new one appears, nothing was
        // shown for this code.
        Dialog before = Ui.lastDialog();
        ((EditText) writeOff.findViewById(R.id.ticket_num_et)).setText(code);
        writeOff.findViewById(R.id.write_off_tv).performClick();
        Idle.untilServerQuiet();
        // The same dialog as before means the code was refused without a dialog, as happens with
        // an empty field.
        if (Ui.lastDialog() == before) {
            return "";
        }
        String texts = MerchantSteps.dialogTexts();
        // Closing the dialog keeps it from being mistaken for the next call's result.
        Ui.lastDialog().findViewById(R.id.my_dialog_confirm_tv).performClick();
        return texts;
    }
}
