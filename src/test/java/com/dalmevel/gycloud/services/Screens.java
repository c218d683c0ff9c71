package com.dalmevel.gycloud.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.fragment.NewMainFragment;
import com.dalmevel.gycloud.testing.Idle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Finding things on the screens of the service jobs, as a user's eye and finger would. */
final class Screens {
    private Screens() {
    }

    /** The first fragment of the class that the activity holds, at any depth. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** Every fragment of the class that the activity holds, in the order they were added. */
    static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found.add(type.cast(fragment));
            }
        }
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The screen of the dialog shown last. */
    static View lastDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1).getWindow().getDecorView();
    }

    /** The visible TextView under the root that shows exactly the text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

    /** Clicks the view showing the text, or the nearest view around it that takes clicks (a list's row). */
    static void click(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private static long lastTap;

    /**
     * Clicks the view the way a finger can: xUtils drops a click that comes within 300 ms of the
     * one before, so the looper runs on until that much time has passed since the last tap.
     */
    static void tap(View view) {
        long due = lastTap + TAP_GAP_NANOS;
        Idle.until(() -> System.nanoTime() >= due);
        view.performClick();
        lastTap = System.nanoTime();
    }

    private static final long TAP_GAP_NANOS = 350000000L;

    /**
     * Opens the home page's drawer, its 服务窗 entry and the item of that entry's list, as the user
     * taps them; the screen the item starts, or null when it starts none.
     */
    static Intent serviceWindow(NewMainActivity main, String item) {
        tap(main.findViewById(R.id.tv_left));
        View menu = fragment(main, NewMainFragment.class).getSlidingMenu();
        click(menu.findViewById(R.id.ll_columns), "服务窗");
        ListView items = (ListView) menu.findViewById(R.id.lv_sub_columns);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (text(row, item) != null) {
                items.performItemClick(row, i, items.getAdapter().getItemId(i));
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no " + item + " under 服务窗");
    }
}
