package com.dalmevel.gycloud.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.ViewTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ScratchTest {
    @Test
    public void explore() throws Exception {
        StubServer.start().reset();
        Activity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Idle.untilServerQuiet();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("=== dialog " + d + " showing=" + (d == null ? null : d.isShowing()));
        if (d != null) {
            System.out.print(ViewTree.dump(d.getWindow().getDecorView()));
            d.findViewById(R.id.act_notice_image_sdv).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("=== next " + next + " " + (next == null ? "" : next.getExtras()));
        }
        System.out.print(ViewTree.dump(activity.getWindow().getDecorView()));
    }
}
