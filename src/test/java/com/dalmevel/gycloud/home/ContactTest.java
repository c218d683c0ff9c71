package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.PopupWindow;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.my.ContactActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.ViewTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J48: contact us, sharing the app's QR code to WeChat; a share is counted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContactTest {
    /** A WeChat-like app on the device that takes shared text. */
    private static void installShareTarget() throws Exception {
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, filter);
    }

    @Test
    public void theQrCodeGoesToWeChat() throws Exception {
        Screens.freshStart();
        installShareTarget();
        Activity main = Screens.launch().get();
        Screens.tab(main, 4);
        Screens.tap(main.findViewById(R.id.ll_about));
        ContactActivity contact = Screens.openNext(main, ContactActivity.class);
        assertEquals("联系我们", Screens.text(contact, R.id.tv_title));

        Screens.tap(contact.findViewById(R.id.iv_share_code));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals("[分享到, 微信, 朋友圈, 取消]", ViewTree.texts(share.getContentView()).toString());
        share.getContentView().findViewById(R.id.tv_share_wx).performClick();
        assertFalse(share.isShowing());
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.union.example/static/front/images/APP_CODE.png", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A share made from an article's page is reported and counted on the article. */
    @Test
    public void anArticlesShareIsCounted() throws Exception {
        Screens.freshStart();
        installShareTarget();
        Activity main = Screens.launch().get();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.clickText(main.findViewById(R.id.index_recycler), "工会要闻｜工会经费使用规范（1）");
        NewsSecondActivity page = Screens.openNext(main, NewsSecondActivity.class);
        Screens.tap(page.findViewById(R.id.news_bottom_share_ll));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.tv_share_wx_circles).performClick();
        Idle.untilServerQuiet();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.start().store().find("union_articles", "id", page.id).optInt("share_total"));
    }
}
