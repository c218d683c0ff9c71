package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevel.gycloud.testing.Idle;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the union screens: tap a text, pick an option, answer a dialog, follow the next screen. */
final class Ui {
    private Ui() {
    }

    /** The visible view under the root whose text is exactly this, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text: the click goes to it or to the nearest enclosing view that listens for clicks. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Idle.untilServerQuiet();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View view) {
        view.performClick();
        Idle.untilServerQuiet();
    }

    /** Waits for the text to show under the activity's window. */
    static void waitFor(Activity activity, String text) {
        Idle.until(() -> find(activity.getWindow().getDecorView(), text) != null);
        assertNotNull("no \"" + text + "\" on screen", find(activity.getWindow().getDecorView(), text));
    }

    /** The newest dialog on screen that shows the text. */
    static Dialog dialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    /** Taps a button of the newest dialog that shows it. */
    static void answer(String button) {
        tap(dialog(button).getWindow().getDecorView(), button);
    }

    /** Chooses the option in the picker on screen and confirms it. */
    static void pick(String option) {
        Dialog picker = dialog("确定");
        ListView list = listWith(picker.getWindow().getDecorView(), option);
        assertNotNull("no option \"" + option + "\"", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        tap(picker.getWindow().getDecorView(), "确定");
    }

    private static ListView listWith(View root, String option) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (option.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    return list;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listWith(((ViewGroup) root).getChildAt(i), option);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen the activity started, which must be of that class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Idle.untilServerQuiet();
        return activity;
    }

    /** Hands the result a screen finished with back to the screen that asked for it. */
    static void returnResult(Activity from, Activity to) {
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Idle.untilServerQuiet();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
