package com.dalmevel.gycloud.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.testing.Idle;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the media tests do on a screen: find a text, tap the list row holding it, follow to the next screen. */
final class Screens {
    private Screens() {
    }

    private static long lastClick;

    /**
     * Taps the view. xUtils drops a tap on an @Event handler that comes within 300 ms of the one
     * before (a double tap), so taps are spaced as a user's would be.
     */
    static void click(View view) {
        long wait = lastClick + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
    }

    /** The first visible TextView under the root whose text is the one given, or null. */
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

    /** Waits for the text to show under the root and returns its view. */
    static TextView await(View root, String text) {
        if (!Idle.until(() -> text(root, text) != null)) {
            throw new AssertionError("no \"" + text + "\" in:\n" + com.dalmevel.gycloud.testing.ViewTree.dump(root));
        }
        return text(root, text);
    }

    /** The list row that shows the text. */
    static View row(View root, String text) {
        View view = await(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(View root, String text) {
        row(root, text).performClick();
    }

    /** Flings the list to its end, where it asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Idle.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Waits for a dialog showing the text to be the one shown last, and returns it. */
    static Dialog dialog(String text) {
        if (!Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null)) {
            throw new AssertionError("no dialog shows \"" + text + "\"");
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm));
    }

    /** Starts the screen the activity asked for last, as the system would. */
    static Activity follow(Activity from) {
        return followController(from).get();
    }

    /** The same, keeping the screen's controller (to pause and resume it later). */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> followController(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        try {
            Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(screen, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
