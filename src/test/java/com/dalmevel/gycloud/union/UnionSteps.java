package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the union screens: tap a text, pick an option, answer a dialog, follow the next screen. */
final class Ui {
    private Ui() {
    }

    /** The launcher, with the user logged in. */
    static Activity launcher(String mobile) {
        Session.logIn(mobile);
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Idle.untilServerQuiet();
        return main;
    }

    /** 工会通, opened from the home grid. */
    static YwblActivity hub(String mobile) {
        Activity main = launcher(mobile);
        tap(main, "工会通");
        return next(main, YwblActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible label or button under the root whose text is exactly this (not a field being typed in), or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text: the click goes to it or to the nearest enclosing view that listens for clicks. */
    static void tap(View root, String text) {
        Idle.until(() -> find(root, text) != null);
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View view) {
        toastsBefore = ShadowToast.shownToastCount();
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
        Idle.until(() -> shown(text) != null);
        assertNotNull("no dialog shows \"" + text + "\"", shown(text));
        return shown(text);
    }

    private static Dialog shown(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps a button of the newest dialog that shows it. */
    static void answer(String button) {
        tap(dialog(button).getWindow().getDecorView(), button);
    }

    /** Taps the view that opens a picker, then chooses the option. */
    static void pick(Activity activity, int id, String option) {
        tap(activity.findViewById(id));
        pick(option);
    }

    /** Chooses the option in the picker on screen (its first list) and confirms it. */
    static void pick(String option) {
        View picker = dialog("确定").getWindow().getDecorView();
        ListView list = firstList(picker);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        tap(picker, "确定");
    }

    private static ListView firstList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the screen the activity started, which must be of that class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Idle.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Idle.untilServerQuiet();
        return activity;
    }

    /** A screen started as its host would start it, with a plain intent. */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Taps the field, types the search on the union search screen it opens, and takes the union found back to the host. */
    static void chooseUnion(Activity host, int field, Class<? extends Activity> screen, String search, String union) {
        tap(host.findViewById(field));
        Activity searching = next(host, screen);
        type(searching, R.id.et_search, search);
        tap(searching, union);
        returnResult(searching, host);
    }

    /** Hands the result a screen finished with back to the screen that asked for it. */
    static void returnResult(Activity from, Activity to) {
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Idle.untilServerQuiet();
    }

    /** The server's newest row of the table that belongs to the user and matches the key, or null. */
    static JSONObject newest(String table, String mobile, String key, Object value) {
        JSONObject newest = null;
        for (JSONObject row : StubServer.start().store().where(table, "user_id", Session.user(mobile).optString("id"))) {
            if (row.optString(key).equals(String.valueOf(value)) && (newest == null || row.optInt("id") > newest.optInt("id"))) {
                newest = row;
            }
        }
        return newest;
    }

    private static int toastsBefore;

    /** The toast shown since the last tap (waiting for it). */
    static String toast() {
        Idle.until(() -> ShadowToast.shownToastCount() > toastsBefore);
        return ShadowToast.getTextOfLatestToast();
    }
}
