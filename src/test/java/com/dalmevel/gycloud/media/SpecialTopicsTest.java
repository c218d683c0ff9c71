/*
 * Opens the 专题 tab of 新闻窗 and checks which topics are listed, the status icon each shows, and the
 * intent a tapped topic starts. Only topics of the user's city and the province are expected, so a
 * 遵义 topic must be absent. statusIcon reads the resource a row's icon was created from, which
 * tells ongoing (hd_ing) from ended (hd_out).
 */
package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SpecialTopicsTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 专题 lists the topics of the user's city and the province, ongoing or ended; a topic opens its page. */
    @Test
    public void aTopicOpensItsPage() {
        Activity main = Ui.launch();
        Ui.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Ui.next(main, Activity.class);
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(3).performClick();
        View topics = xmt.findViewById(R.id.xrv_events);
        Ui.await(topics, "贵阳工会在行动");
        // The 遵义 topic is checked only after a 贵阳 topic has appeared, so its absence is not just
        // an unfinished load.
        assertNull(Ui.find(topics, "遵义工会风采"));
        assertEquals(R.mipmap.hd_ing, statusIcon(topics, "冬季送温暖"));
        assertEquals(R.mipmap.hd_out, statusIcon(topics, "劳模工匠风采录"));

        Ui.tapRow(topics, "冬季送温暖");
        Intent page = shadowOf(xmt).getNextStartedActivity();
        assertEquals(OtherNewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebUtils.getRequestUrl("page/article?id=8506"), page.getStringExtra("loadUrl"));
        // The topic's title goes along as loadTitle next to the page address.
        assertEquals("冬季送温暖", page.getStringExtra("loadTitle"));
    }

    private static int statusIcon(View list, String title) {
        ImageView icon = (ImageView) Ui.rowOf(Ui.await(list, title)).findViewById(R.id.iv_hd_status);
        // The comparison is on the resource id the drawable was created from, so it checks which
        // mipmap the row chose, not how the image looks.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
