package com.dalmevel.gycloud.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.activity.xmt.XmtActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.x;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the news tests share: the intents the news list sends, finding texts and rows on screen, the server's rows. */
final class NewsScreens {
    private NewsScreens() {
    }

    /**
     * A fresh server, and a phone with no answers cached yet: xUtils keeps its HTTP cache in a
     * database that outlives each test's application, and the news list shows cached pages first.
     */
    static void freshStart() throws Exception {
        StubServer.start().reset();
        x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
    }

    /** The intent a news list row sends to its detail screen (ListFragment's item click). */
    static Intent article(Class<?> screen, String id, int itemType) {
        JSONObject row = news(id);
        Intent intent = BaseNewsActivity.getIntent(RuntimeEnvironment.getApplication(), screen, row.optString("title"),
                row.optString("jump_url").replace("{server}", WebUtils.getRequestUrl("").replaceAll("/$", "")), id, 0);
        return intent.putExtra("item_type", itemType);
    }

    /** The detail screen as a list row opens it, once its first answers are in. */
    static <T extends Activity> T open(Class<T> screen, String id, int itemType) {
        T activity = Robolectric.buildActivity(screen, article(screen, id, itemType)).setup().get();
        Idle.untilServerQuiet();
        return activity;
    }

    /** The screen the activity started last, once its first answers are in. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
        Idle.untilServerQuiet();
        return activity;
    }

    /** The news hub as the home page starts it, once its first answers are in. */
    static ActivityController<XmtActivity> hub() {
        ActivityController<XmtActivity> hub = Robolectric.buildActivity(XmtActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XmtActivity.class)).setup();
        Idle.untilServerQuiet();
        return hub;
    }

    static void tapAndWait(View view) {
        tap(view);
        Idle.untilServerQuiet();
    }

    static JSONObject news(String id) {
        return StubServer.start().store().find("news", "id", id);
    }

    private static long lastTap;

    /**
     * Taps the view as a user does: xUtils drops a click that comes within 300 ms of the one before
     * (as a double tap), and a user's taps are further apart.
     */
    static void tap(View view) {
        Idle.until(() -> System.currentTimeMillis() - lastTap > 350);
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** Pulls the list down from its top and lets go, as a user refreshes it. */
    static void pullToRefresh(RecyclerView list) {
        list.scrollToPosition(0);
        Idle.until(() -> true);
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 200, 900, 0));
    }

    /** Flings the list to its last row and lets it come to rest there, as a user reaches the end. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Idle.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The visible TextView under the root whose text is exactly the text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row (its direct child) that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static List<String> texts(View root) {
        return ViewTree.texts(root);
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : ViewTree.texts(dialog.getWindow().getDecorView()).toString();
    }

    /** A chat app on the device that takes shared text (Android's ACTION_SEND), as the share stand-in needs. */
    static void installChatApp() throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
    }
}
