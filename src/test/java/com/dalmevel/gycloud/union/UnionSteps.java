package com.dalmevel.gycloud.union;

import android.app.Activity;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONObject;

/** The union screens' own steps: the way to 工会通, a picker behind a field, the union search, the server's rows. */
final class UnionSteps {
    private UnionSteps() {
    }

    /** The launcher, with the user logged in. */
    static NewMainActivity launcher(String mobile) {
        Session.logIn(mobile);
        return Ui.launch();
    }

    /** 工会通, opened from the home grid. */
    static YwblActivity hub(String mobile) {
        Activity main = launcher(mobile);
        Ui.tapAndWait(main, "工会通");
        return Ui.next(main, YwblActivity.class);
    }

    /** Taps the view that opens a picker, then chooses the option. */
    static void pick(Activity activity, int id, String option) {
        Ui.clickAndWait(activity, id);
        Ui.pick(option);
    }

    /** Taps the field, types the search on the union search screen it opens, and takes the union found back to the host. */
    static void chooseUnion(Activity host, int field, Class<? extends Activity> screen, String search, String union) {
        Ui.clickAndWait(host, field);
        Activity searching = Ui.next(host, screen);
        Ui.type(searching, R.id.et_search, search);
        Ui.tapAndWait(searching, union);
        Ui.returnResult(searching, host);
    }

    /** The server's newest row of the table that belongs to the user and matches the key, or null. */
    static JSONObject newest(String table, String mobile, String key, Object value) {
        JSONObject newest = null;
        for (JSONObject row : StubServer.start().store().where(table, "user_id", Session.user(mobile).optString("id"))) {
            if (row.optString(key).equals(String.valueOf(value)) && (newest == null || row.optInt("id") > newest.optInt("id"))) {
                newest = row;
            }
        }
        return newest;
    }
}
