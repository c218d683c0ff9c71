package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Steps the home and my-pages tests share: which screen the launcher started, the texts of a list's rows. */
final class Screens {
    private Screens() {
    }

    /** The intent of the screen the activity started last, which must be the named one (its class's simple name). */
    static Intent started(Activity from, String screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen, next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + screen));
        return next;
    }

    /** The texts of the views with the id in the list's rows, in order, once laid out. */
    static List<String> rowTexts(View list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView text = ((ViewGroup) list).getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
