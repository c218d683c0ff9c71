package com.dalmevel.gycloud.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * What a user does on the app's screens, as every package's tests do it: a fresh start, taps, typing,
 * the next screen, what shows (texts, list rows, dialogs, toasts).
 */
public final class Ui {
    private Ui() {
    }

    private static int toastsBeforeLastClick;

    /**
     * A fresh seeded server, and a phone with no answers cached: xUtils keeps its HTTP cache in a
     * static database that outlives each test's application, so a screen would first show the answers
     * an earlier test cached.
     */
    public static void freshStart() {
        StubServer.start().reset();
        toastsBeforeLastClick = 0;
        try {
            x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher, once its first answers are in. */
    public static NewMainActivity launch() {
        return open(NewMainActivity.class);
    }

    /** Taps a tab of the launcher's bottom bar (0 首页 ... 4 我的) and waits for its answers. */
    public static void tab(Activity main, int position) {
        clickAndWait(((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(position));
    }

    /** Taps the drawer's top-level row, then (when given) the entry of the sub-list it shows. */
    public static void drawer(Activity main, String row, String entry) {
        click(main.findViewById(R.id.tv_left));
        tap(main.findViewById(R.id.ll_columns), row);
        if (entry != null) {
            tapItem((AdapterView<?>) main.findViewById(R.id.lv_sub_columns), entry);
        }
    }

    /** A screen built from the intent its host would send, once its first answers are in. */
    public static <T extends Activity> ActivityController<T> openController(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        Idle.untilServerQuiet();
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return openController(screen, intent).get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /**
     * The screen the activity started last, which must be of the class (Activity.class: whichever it
     * is), built from its intent as the system would, once its first answers are in.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        String started = next.getComponent().getClassName();
        if (screen != Activity.class) {
            assertEquals(screen.getName(), started);
        }
        try {
            ActivityController<T> controller = Robolectric.buildActivity(
                    (Class<T>) Class.forName(started).asSubclass(screen), next).setup();
            Idle.untilServerQuiet();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return nextController(from, screen).get();
    }

    /** The class name of the screen the activity started last. */
    public static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return next.getComponent().getClassName();
    }

    /** Hands the result a screen finished with back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Idle.untilServerQuiet();
    }

    /**
     * A user's tap. A user can't tap a disabled view; and xUtils drops a click on an @Event handler
     * that comes within 300 ms of the one before, timed by a static clock that outlives a test, so
     * the last click's time is cleared first (a user's taps are further apart).
     */
    public static void click(View view) {
        assertTrue("disabled: " + view, view.isEnabled());
        try {
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        toastsBeforeLastClick = ShadowToast.shownToastCount();
        view.performClick();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /** Taps the view and waits until the server has answered what the tap asked. */
    public static void clickAndWait(View view) {
        click(view);
        Idle.untilServerQuiet();
    }

    public static void clickAndWait(Activity activity, int id) {
        clickAndWait(activity.findViewById(id));
    }

    public static void clickAndWait(Dialog dialog, int id) {
        clickAndWait(dialog.findViewById(id));
    }

    /**
     * Taps the text under the root (waiting for it when it doesn't show yet): the view showing it, or the
     * nearest one around it that listens for clicks.
     */
    public static void tap(View root, String text) {
        TextView shown = find(root, text);
        View view = shown != null ? shown : await(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text under the root and waits until the server has answered. */
    public static void tapAndWait(View root, String text) {
        tap(root, text);
        Idle.untilServerQuiet();
    }

    public static void tapAndWait(Activity activity, String text) {
        tapAndWait(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row that shows the text, once it shows. */
    public static void tapRow(View root, String text) {
        click(rowOf(await(root, text)));
    }

    /** Taps the item of a list or grid view that shows the text. */
    public static void tapItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (ViewTree.texts(item).contains(text)) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        fail("no item " + text);
    }

    /** Types into the field with the id, the one that shows where hidden parts hold the same id. */
    public static void type(Activity activity, int id, String text) {
        for (TextView field : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (field.getId() == id && field.isShown()) {
                field.setText(text);
                return;
            }
        }
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static List<String> texts(Activity activity) {
        return ViewTree.texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return ViewTree.texts(dialog.getWindow().getDecorView());
    }

    /** The visible label or button under the root whose text is exactly this (not a field being typed in), or null. */
    public static TextView find(View root, String text) {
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

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first view of the type under the root, for views that have no id. */
    public static <T extends View> T find(View root, Class<T> type) {
        List<T> found = views(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Lets the screen settle, waits for the text to show under the root and returns the view showing it. */
    public static TextView await(View root, String text) {
        if (!Idle.until(() -> find(root, text) != null)) {
            fail("no \"" + text + "\" in " + ViewTree.texts(root));
        }
        return find(root, text);
    }

    public static TextView await(Activity activity, String text) {
        return await(activity.getWindow().getDecorView(), text);
    }

    /** The list row (the child of a RecyclerView) that shows the text, or null when none shows it. */
    public static View row(View root, String text) {
        TextView found = find(root, text);
        return found == null ? null : rowOf(found);
    }

    /** The list row (the child of a RecyclerView) that holds the view. */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Flings the list to its last row, lets it come to rest there and waits for the next page it asks for. */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Idle.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        Idle.untilServerQuiet();
    }

    /** The dialog shown last (the last of ShadowDialog.getShownDialogs(), the app's own alerts included), or null when none was shown. */
    public static Dialog lastDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The texts of the dialog shown last, when it is still showing (none otherwise). */
    public static List<String> dialogTexts() {
        Dialog dialog = lastDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog);
    }

    /** Lets the screen settle, waits for the dialog shown last to be showing the text, and returns it. */
    public static Dialog dialog(String text) {
        if (!Idle.until(() -> lastDialog() != null && lastDialog().isShowing() && find(lastDialog().getWindow().getDecorView(), text) != null)) {
            fail("the dialog shown last doesn't show \"" + text + "\": " + dialogTexts());
        }
        return lastDialog();
    }

    /** Taps the button of the dialog showing it, and waits for the server's answer. */
    public static void answer(String button) {
        tapAndWait(dialog(button).getWindow().getDecorView(), button);
    }

    /** Taps the confirm button of the alert shown last. */
    public static void confirmLastDialog() {
        click(lastDialog(), R.id.sweet_alert_confirm);
    }

    /** The app's "please log in" prompt is showing, and is the dialog shown last. */
    public static Dialog loginPrompt() {
        waitFor(() -> lastDialog() != null && lastDialog().isShowing());
        Dialog dialog = lastDialog();
        assertNotNull("no login prompt", dialog);
        assertTrue("the login prompt is gone", dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_not_login_hint),
                ((TextView) dialog.findViewById(R.id.sweet_alert_content)).getText().toString());
        return dialog;
    }

    /** In the picker on screen, chooses the labels (one a column, left to right) and confirms them. */
    public static void pick(String... labels) {
        View picker = dialog("确定").getWindow().getDecorView();
        int column = 0;
        for (ListView list : views(picker, ListView.class)) {
            if (column < labels.length && list.getVisibility() == View.VISIBLE) {
                int row = -1;
                for (int i = 0; i < list.getCount(); i++) {
                    if (labels[column].equals(String.valueOf(list.getItemAtPosition(i)))) {
                        row = i;
                    }
                }
                if (row < 0) {
                    fail(labels[column] + " is not in the picker");
                }
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                column++;
            }
        }
        tapAndWait(picker, "确定");
    }

    /** The toast shown since the last tap, once it shows. */
    public static String toast() {
        waitFor(() -> ShadowToast.shownToastCount() > toastsBeforeLastClick);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A WeChat-like app on the device that takes shared text, as the app's share sheet needs. */
    public static void installShareTarget() {
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, filter);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The views of the type under the root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** True at once when the condition holds, else idles until it does (false when the deadline passes first). */
    private static boolean waitFor(BooleanSupplier condition) {
        return condition.getAsBoolean() || Idle.until(condition);
    }
}
