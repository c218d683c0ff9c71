package com.dalmevel.gycloud.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.testing.Ui;

/** Steps the account tests share: the launcher's 我的 tab, a tap that opens a screen, the fields of a dialog. */
final class Screens {
    private Screens() {
    }

    /** The launcher, on its 我的 tab, after the server's answers came. */
    static NewMainActivity myTab() {
        NewMainActivity main = Ui.launch();
        Ui.tab(main, 4);
        return main;
    }

    /** Taps the view, waits for the server, and builds the screen the tap started. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> next) {
        Ui.clickAndWait(from, viewId);
        return Ui.next(from, next);
    }

    static void type(Dialog dialog, int viewId, String text) {
        ((TextView) dialog.findViewById(viewId)).setText(text);
    }

    static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }
}
