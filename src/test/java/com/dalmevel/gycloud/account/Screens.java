package com.dalmevel.gycloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.testing.Idle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: the launcher's 我的 tab, following started screens, pickers and dialogs. */
final class Screens {
    private Screens() {
    }

    /** The launcher, on its 我的 tab, after the server's answers came. */
    static NewMainActivity myTab() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Idle.untilServerQuiet();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(4).performClick();
        Idle.untilServerQuiet();
        return main;
    }

    /** Clicks the view, waits for the server, and builds the screen the click started. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> next) {
        clickView(from, viewId);
        return follow(from, next);
    }

    /** Clicks the view and waits for the server. */
    static void clickView(Activity activity, int viewId) {
        clickView(activity.findViewById(viewId));
    }

    static void clickView(Dialog dialog, int viewId) {
        clickView(dialog.findViewById(viewId));
    }

    /** A user can't tap a disabled view. */
    private static void clickView(View view) {
        assertTrue("disabled: " + view, view.isEnabled());
        view.performClick();
        Idle.untilServerQuiet();
    }

    /** Builds the screen the activity started last, which must be of the class. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        Idle.untilServerQuiet();
        return activity;
    }

    static void type(Activity activity, int viewId, String text) {
        type(activity.getWindow(), viewId, text);
    }

    static void type(Dialog dialog, int viewId, String text) {
        type(dialog.getWindow(), viewId, text);
    }

    private static void type(Window window, int viewId, String text) {
        ((TextView) window.findViewById(viewId)).setText(text);
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /** In the picker on screen, taps the labels (one a column, left to right) and confirms. */
    static void pick(String... labels) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int column = 0;
        for (ListView list : viewsOf(root, ListView.class)) {
            if (column < labels.length && list.getVisibility() == View.VISIBLE) {
                int row = -1;
                for (int i = 0; i < list.getCount(); i++) {
                    if (labels[column].equals(list.getItemAtPosition(i))) {
                        row = i;
                    }
                }
                if (row < 0) {
                    fail(labels[column] + " is not in the picker");
                }
                list.performItemClick(null, row, row);
                column++;
            }
        }
        clickText(ShadowDialog.getLatestDialog(), "确定");
    }

    /** Clicks the view of the dialog that shows the text. */
    static void clickText(Dialog dialog, String text) {
        for (TextView view : viewsOf(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.equals(view.getText().toString()) && view.isShown()) {
                view.performClick();
                Idle.untilServerQuiet();
                return;
            }
        }
        fail("no " + text + " in the dialog");
    }

    /** The views of a type under a root, in layout order. */
    private static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
