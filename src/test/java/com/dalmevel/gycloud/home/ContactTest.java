/*
 * Tests sharing: the QR code from 联系我们 goes to WeChat through a chooser, and an article shared
 * from its page is reported to the stub server and counted there. The tall-screen qualifier lets
 * the home feed lay out more rows for the tests to tap by text. In both tests the share target is
 * installed before the share popup opens.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.my.ContactActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Contact us, sharing the app's QR code to WeChat; a share is counted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContactTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    @Test
    public void theQrCodeGoesToWeChat() throws Exception {
        Ui.installShareTarget();
        Activity main = Ui.launch();
        Ui.tab(main, 4);
        Ui.click(main, R.id.ll_about);
        ContactActivity contact = Ui.next(main, ContactActivity.class);
        assertEquals("联系我们", Ui.text(contact, R.id.tv_title));

        Ui.click(contact, R.id.iv_share_code);
        // The share sheet is a PopupWindow, not a dialog, so it is taken from the application's
        // shadow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // The popup's texts in view-tree order: title, the two targets, then cancel.
        assertEquals("[分享到, 微信, 朋友圈, 取消]", ViewTree.texts(share.getContentView()).toString());
        share.getContentView().findViewById(R.id.tv_share_wx).performClick();
        assertFalse(share.isShowing());
        // Choosing 微信 closes the popup and starts a chooser. The real share intent is the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.union.example/static/front/images/APP_CODE.png", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A share made from an article's page is reported and counted on the article. */
    @Test
    public void anArticlesShareIsCounted() throws Exception {
        Ui.installShareTarget();
        Activity main = Ui.launch();
        // The dialog shown over the home tab at launch must be dismissed before the feed can be
        // tapped.
        Ui.lastDialog().dismiss();
        Ui.tap(main.findViewById(R.id.index_recycler), "工会要闻｜工会经费使用规范（1）");
        NewsSecondActivity page = Ui.next(main, NewsSecondActivity.class);
        Ui.click(page, R.id.news_bottom_share_ll);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.tv_share_wx_circles).performClick();
        // The share is reported asynchronously, so the toast and the count are only checked once
        // the server has gone quiet.
        Idle.untilServerQuiet();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // One share made from this page raises that article's share_total to 1.
        assertEquals(1, StubServer.start().store().find("union_articles", "id", page.id).optInt("share_total"));
    }
}
