package com.dalmevel.gycloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (mvn test -Dtest=LaunchApp): starts the REST stand-in, boots the launcher
 * activity that the manifest names, waits for its first answers and prints what the screen shows
 * (on a tall screen, so that the home page's feed shows too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        String name = launchers.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("=== the launcher " + name + " is not in the build yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        Idle.untilServerQuiet();
        System.out.println("=== launched " + name + " (application " + context.getClass().getName() + ")");
        System.out.print(ViewTree.dump(activity.getWindow().getDecorView()));
        System.out.println("=== end");
    }
}
