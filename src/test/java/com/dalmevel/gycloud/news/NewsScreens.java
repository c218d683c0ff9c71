package com.dalmevel.gycloud.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.dalmevel.gycloud.activity.xmt.XmtActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the news tests share: the intents the news list sends, the news hub, pulling a list, the server's articles. */
final class NewsScreens {
    private NewsScreens() {
    }

    /** The detail screen as a news list row opens it (ListFragment's item click), once its first answers are in. */
    static <T extends Activity> T open(Class<T> screen, String id, int itemType) {
        JSONObject row = news(id);
        Intent intent = BaseNewsActivity.getIntent(RuntimeEnvironment.getApplication(), screen, row.optString("title"),
                row.optString("jump_url").replace("{server}", WebUtils.getRequestUrl("").replaceAll("/$", "")), id, 0);
        return Ui.open(screen, intent.putExtra("item_type", itemType));
    }

    /** The news hub as the home page starts it, once its first answers are in. */
    static ActivityController<XmtActivity> hub() {
        return Ui.openController(XmtActivity.class, new Intent());
    }

    static JSONObject news(String id) {
        return StubServer.start().store().find("news", "id", id);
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
}
