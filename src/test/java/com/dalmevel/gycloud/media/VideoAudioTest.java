/*
 * Covers the 视听 and 听新闻 media screens, with ShadowMediaPlayer set to report every source as 3000
 * ms long with no preparation delay. The first test, from the launcher, starts a video after the
 * player's prompt, shares two videos, then moves to the tapes, where switching tabs must reset the
 * video player. The second builds KspActivity in news mode and walks the tape header: previous at
 * the first tape, play and pause on the head, and the move to the next tape when one ends. playing
 * reads the head icon to tell whether a tape is playing.
 */
package com.dalmevel.gycloud.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.ksp.KspActivity;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.JZVideoPlayerStandardFresco;

import cn.jzvd.JZVideoPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class VideoAudioTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** 视听 shows the videos, one plays and can be shared; 听新闻 lists the news tapes, a tapped one plays in the header and "next" moves on. */
    @Test
    public void watchAVideoAndListenToTheNews() {
        // MediaInfo(3000, 0) gives each source a 3000 ms length and no preparation delay; the 3 s
        // is what later shows as the total time 00:03 and what the 4 s idle plays past.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity main = Ui.launch();
        Ui.tapRow(main.getWindow().getDecorView(), "新闻窗");
        Activity xmt = Ui.next(main, Activity.class);
        ((ViewGroup) xmt.findViewById(R.id.xmt_indicator)).getChildAt(1).performClick();
        View media = xmt.findViewById(R.id.ksp_vp);
        View video = Ui.rowOf(Ui.await(media, "职工技能大赛精彩瞬间"));
        // the videos of the user's city (贵阳, by default) and the province's, not another city's
        Ui.await(media, "贵阳职工篮球赛");
        assertNull(Ui.find(media, "遵义红色教育基地参观"));
        JZVideoPlayerStandardFresco player = (JZVideoPlayerStandardFresco) video.findViewById(R.id.item_video);
        player.startButton.performClick();
        // off wifi the player asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the prompt is accepted, the player is expected to reach the preparing state with
        // the first video's address.
        assertTrue(Idle.until(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING));
        assertEquals(WebUtils.getRequestUrl("files/video-1.mp4"), player.getCurrentUrl());
        video.findViewById(R.id.item_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof SharePopupwindow);
        // The popup is dismissed, then the same SharePopupwindow instance is read after the second
        // share, which expects the window to be reused with that video's data.
        share.dismiss();
        // another video's share carries that video
        Ui.rowOf(Ui.find(media, "贵阳职工篮球赛")).findViewById(R.id.item_share).performClick();
        share.getContentView().findViewById(R.id.tv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) xmt.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action puts the second video's address on the clipboard, not the one that was
        // playing.
        assertEquals(WebUtils.getRequestUrl("files/video-2.mp4"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Ui.await(xmt.findViewById(R.id.ksp_indicator), "听新闻").performClick();
        // Switching to 听新闻 must put the video player back in its normal state, so video and tape
        // do not play together.
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
        Ui.tapRow(media, "早间新闻：省总工会部署冬季送温暖");
        TextView title = (TextView) xmt.findViewById(R.id.txw_header_title);
        assertEquals("早间新闻：省总工会部署冬季送温暖", title.getText().toString());
        // 00:03 is the 3000 ms length set above, shown as minutes and seconds.
        assertTrue(Idle.until(() -> "00:03".equals(((TextView) xmt.findViewById(R.id.txw_header_total)).getText().toString())));
        // The next button moves the header from the first tape to the second in list order.
        Ui.click(xmt, R.id.txw_header_center_right);
        assertEquals("一分钟读懂职工医疗互助", title.getText().toString());
    }

    /** The tape player's steps: no previous before the first, the head button starts and pauses, a finished tape goes on to the next. */
    @Test
    public void tapePlayerSteps() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // as the old 新媒体 drawer's 听新闻 starts it
        Activity tapes = Robolectric.buildActivity(KspActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KspActivity.class).putExtra("type", KspActivity.TYPE_NEWS)).setup().get();
        Ui.await(tapes.findViewById(R.id.ksp_container), "一分钟读懂职工医疗互助");
        assertEquals("听新闻", ((TextView) tapes.findViewById(R.id.tv_title)).getText().toString());
        TextView title = (TextView) tapes.findViewById(R.id.txw_header_title);

        Ui.click(tapes, R.id.txw_header_center_left);
        // At the first tape, previous only shows a toast and the title stays unchanged.
        assertEquals("没有上一条新闻了", ShadowToast.getTextOfLatestToast());
        View head = tapes.findViewById(R.id.txw_header_center_head);
        Ui.click(head);
        // The first click on the head loads the first tape into the header and starts it.
        assertEquals("早间新闻：省总工会部署冬季送温暖", title.getText().toString());
        assertTrue(playing(tapes));
        // 00:01 in the current-time field shows the position advancing while the tape plays.
        assertTrue(Idle.until(() -> "00:01".equals(((TextView) tapes.findViewById(R.id.txw_header_current)).getText().toString())));
        // Further clicks on the head alternate between pause and play, and the icon follows.
        Ui.click(head);
        assertFalse(playing(tapes));
        Ui.click(head);
        assertTrue(playing(tapes));
        // the tape plays to its end (3 s), the next one starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("一分钟读懂职工医疗互助", title.getText().toString());
        // Previous from the second tape goes back to the first, which shows the automatic move
        // kept the list position.
        Ui.click(tapes, R.id.txw_header_center_left);
        assertEquals("早间新闻：省总工会部署冬季送温暖", title.getText().toString());
    }

    /** The head shows the pause icon while a tape plays. */
    private static boolean playing(Activity tapes) {
        ImageView icon = (ImageView) tapes.findViewById(R.id.txw_header_center_play);
        // The icon is compared by the resource it was created from; only the pause mipmap counts
        // as playing.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.txw_header_center_pause;
    }
}
