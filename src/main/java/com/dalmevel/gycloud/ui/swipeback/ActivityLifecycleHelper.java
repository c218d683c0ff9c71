/*
 * Keeps the app's live activities in creation order so that swipe-back can find the page under the
 * current one. Each activity is pushed when it is created and removed when it is destroyed; the
 * static getPreviousActivity reads the stack of whichever instance build made last. The stack
 * stays empty unless that instance is registered with the Application for lifecycle callbacks.
 */
package com.dalmevel.gycloud.ui.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * 记录存活的Activity栈（App中注册）：创建时入栈，销毁时出栈。
 * 侧滑返回时需要知道当前页面下面的页面，由getPreviousActivity给出。
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Replaced on every build call, so a helper built earlier stops being read even if it is still
     * registered.
     */
    private static ActivityLifecycleHelper singleton;
    /**
     * Ordered by creation; the top is the newest live activity.
     */
    private final Stack<Activity> activities = new Stack<Activity>();

    private ActivityLifecycleHelper() {
    }

    /**
     * 每个Application注册一个新的栈
     */
    public static ActivityLifecycleHelper build() {
        singleton = new ActivityLifecycleHelper();
        return singleton;
    }

    /**
     * 栈顶下面的Activity，即侧滑返回后露出的页面，没有时为null
     */
    public static Activity getPreviousActivity() {
        if (singleton == null || singleton.activities.size() < 2) {
            return null;
        }
        // With three live activities, size is 3 and index 1 is the one just below the top.
        return singleton.activities.get(singleton.activities.size() - 2);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by identity from any depth, since an activity below the top can be destroyed
        // first.
        activities.remove(activity);
    }
}
