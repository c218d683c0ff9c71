package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps the home and my-pages tests share: the launcher, its tabs, the next screen, the login prompt. */
final class Screens {
    private Screens() {
    }

    /** A fresh server, and no answers cached (xUtils' HTTP cache outlives each test's application). */
    static void freshStart() {
        StubServer.start().reset();
        try {
            x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher, with its first answers in. */
    static ActivityController<NewMainActivity> launch() {
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        Idle.untilServerQuiet();
        return main;
    }

    private static long lastTap;

    /** Taps the view a moment after the last tap: xUtils drops a click within 300 ms (wall clock) of the one before. */
    static void tap(View view) {
        long due = lastTap + 320;
        Idle.until(() -> System.currentTimeMillis() >= due);
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** Taps a tab of the launcher's bottom bar (0 首页 ... 4 我的). */
    static void tab(Activity main, int position) {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(position).performClick();
        Idle.untilServerQuiet();
    }

    /** The screen the activity started last, which must be the named one (its class's simple name). */
    static Intent next(Activity from, String screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen, next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + screen));
        return next;
    }

    /** Builds the screen the intent names and waits for its answers. */
    static <T extends Activity> T open(Intent intent, Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Idle.untilServerQuiet();
        return activity;
    }

    /** Builds the screen the activity started last, which must be of the class. */
    static <T extends Activity> T openNext(Activity from, Class<T> cls) {
        return open(next(from, cls.getSimpleName()), cls);
    }

    /** The "please log in" prompt is showing. */
    static Dialog loginPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no login prompt", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("您还没有登录，登录后才能使用此功能，是否现在登录？",
                ((TextView) dialog.findViewById(R.id.sweet_alert_content)).getText().toString());
        return dialog;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the first visible view under the root that shows the text (or the row holding it). */
    static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The texts of the views with the id in the list's rows, in order, once laid out. */
    static List<String> rowTexts(View list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView text = ((ViewGroup) list).getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
