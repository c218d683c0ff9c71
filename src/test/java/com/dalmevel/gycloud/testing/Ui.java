package com.dalmevel.gycloud.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.cache.LruDiskCache;
import org.xutils.ex.DbException;

/** Steps that the service-screen tests share: the launcher, its drawer, following a started screen, tapping a row. */
public final class ServicesUi {
    private ServicesUi() {
    }

    public static NewMainActivity launch() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Idle.untilServerQuiet();
        return main;
    }

    /** Taps the drawer's top-level row, then (when given) the entry of the sub-list it shows. */
    public static void drawer(Activity main, String row, String entry) {
        click(main.findViewById(R.id.tv_left));
        tap(main.findViewById(R.id.ll_columns), row);
        if (entry != null) {
            tapItem((AdapterView<?>) main.findViewById(R.id.lv_sub_columns), entry);
        }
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

    /** The screen the activity started last (Activity.class: whichever it is), built from its intent, once the server is quiet. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        if (screen != Activity.class) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        T activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(screen), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Idle.untilServerQuiet();
        return activity;
    }

    /** A screen that nothing starts, built from the intent its host would send, once the server is quiet. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        Idle.untilServerQuiet();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** The class name of the screen the activity started last. */
    public static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    public static List<String> texts(Activity activity) {
        return ViewTree.texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        return ViewTree.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the text under the root as a user would: the nearest view around it that listens for clicks. */
    public static void tap(View root, String text) {
        View view = textView(root, text);
        if (view == null) {
            fail("no \"" + text + "\" in " + ViewTree.texts(root));
        }
        while (!view.hasOnClickListeners() && view != root && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /**
     * A user's tap, some time after the one before. xUtils drops a click on an @Event handler that
     * comes within 300 ms of the last one, timed by a static clock that outlives a test while the
     * test clock starts again, so the last click's time is cleared first.
     */
    public static void click(View view) {
        try {
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    private static View textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Empties xUtils' HTTP cache, as on a fresh install: it lives in a static database that outlives
     * a test, so a screen would first show the answers an earlier test cached.
     */
    public static void forgetHttpCache() {
        try {
            Field caches = LruDiskCache.class.getDeclaredField("DISK_CACHE_MAP");
            Field db = LruDiskCache.class.getDeclaredField("cacheDb");
            caches.setAccessible(true);
            db.setAccessible(true);
            for (Object cache : ((Map<?, ?>) caches.get(null)).values()) {
                ((DbManager) db.get(cache)).delete(DiskCacheEntity.class);
            }
        } catch (ReflectiveOperationException | DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the type under the root, for views that have no id. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list to its last row as a user's swipe does, so that it may load its next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Idle.untilServerQuiet();
    }

    public static String loadedUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }
}
