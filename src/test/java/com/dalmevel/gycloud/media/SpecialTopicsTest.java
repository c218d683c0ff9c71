package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.utils.WebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SpecialTopicsTest {
    /** J21: 专题 lists the topics of the user's city and the province, ongoing or ended; a topic opens its page. */
    @Test
    public void aTopicOpensItsPage() {
        StubServer.start().reset();
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Screens.follow(main);
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(3).performClick();
        View topics = xmt.findViewById(R.id.xrv_events);
        Screens.await(topics, "贵阳工会在行动");
        assertNull(Screens.text(topics, "遵义工会风采"));
        assertEquals(R.mipmap.hd_ing, statusIcon(topics, "冬季送温暖"));
        assertEquals(R.mipmap.hd_out, statusIcon(topics, "劳模工匠风采录"));

        Screens.tapRow(topics, "冬季送温暖");
        Intent page = shadowOf(xmt).getNextStartedActivity();
        assertEquals(OtherNewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebUtils.getRequestUrl("page/article?id=8506"), page.getStringExtra("loadUrl"));
        assertEquals("冬季送温暖", page.getStringExtra("loadTitle"));
    }

    private static int statusIcon(View list, String title) {
        ImageView icon = (ImageView) Screens.row(list, title).findViewById(R.id.iv_hd_status);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
