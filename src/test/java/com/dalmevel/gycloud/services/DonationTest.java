/*
 * Walks the charity-donation screens under Robolectric: list screens opened with a type extra,
 * detail and news pages, and the bars that dial a phone number. The data shown comes from
 * StubServer's donations rows. Dial intents are read from the shadow's next started activity, so
 * no call is placed. The list helper opens a list activity with its type value, and the tests
 * compare what each list type shows and which pages carry the dial bar.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.AxjzNewsActivity;
import com.dalmevel.gycloud.activity.axjz.AxjzActivity;
import com.dalmevel.gycloud.activity.axjz.AxjzDetailActivity;
import com.dalmevel.gycloud.activity.axjz.AxjzKnbfActivity;
import com.dalmevel.gycloud.activity.axjz.AxjzShbfActivity;
import com.dalmevel.gycloud.activity.axjz.AxjzShbfDetailActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.fragment.indexColumn.knbf.KnbfFragment;
import com.dalmevel.gycloud.model.AxjzModel;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Ui;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Charity donation (爱心捐赠): the people to help, their accounts, and calling the union. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DonationTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * Opens the given list activity with the 'type' extra that picks which kind of entry it shows;
     * the tests use 0 for 困难职工帮扶, 1 for 金秋助学, 2 for 生活帮扶 and 3 for the honour roll.
     */
    private static Activity list(Class<? extends Activity> type, int donateType) {
        return Ui.open(type, new Intent().putExtra("type", donateType));
    }

    /** From hardship aid to a worker in need: the account to give to, and a call to the union. */
    @Test
    public void pickSomeoneToHelpAndCallTheUnion() {
        // Reaches the needy-worker list the way a user would: drawer, hardship aid, its donation
        // entry, then the 困难职工 tile.
        NewMainActivity main = Ui.launch();
        Ui.drawer(main, "服务窗", "困难帮扶");
        KnbfActivity knbf = Ui.next(main, KnbfActivity.class);
        Ui.click(Screens.fragment(knbf, KnbfFragment.class).getView().findViewById(R.id.knbf_axjz));
        Activity axjz = Ui.next(knbf, AxjzActivity.class);
        Ui.click(axjz, R.id.tv_knzg);
        Activity list = Ui.next(axjz, AxjzKnbfActivity.class);

        Ui.tap(list, "姓名: 徐桂兰");
        Activity detail = Ui.next(list, AxjzDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The detail page shows the account to give to and the amount.
        assertNotNull(Ui.find(screen, "6217000000012287"));
        assertNotNull(Ui.find(screen, "15000"));
        Ui.click(detail, R.id.ll_zxjz_shbf);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The dial bar starts an ACTION_DIAL intent for the union's number, which only fills in
        // the dialer; the action and the number are checked in one string.
        assertEquals(Intent.ACTION_DIAL + " tel:0851-85551011", dial.getAction() + " " + dial.getData());
    }

    /** The lists hold one kind each, newest first; 金秋助学 shows why help is needed, 困难职工帮扶 doesn't. */
    @Test
    public void eachListHoldsItsOwnKind() {
        View needy = list(AxjzKnbfActivity.class, 0).findViewById(R.id.xrv_infos);
        View students = list(AxjzKnbfActivity.class, 1).findViewById(R.id.xrv_infos);
        // The needy list shows each entry's publish time but not its reason, while the student
        // list shows the reason; 徐桂兰 is in the needy list only.
        assertNotNull(Ui.find(needy, "发布时间: 2025-11-11 09:00:00"));
        assertNull(Ui.find(needy, "本人患尿毒症需长期透析，家庭收入微薄"));
        assertNotNull(Ui.find(students, "姓名: 朱德明"));
        assertNotNull(Ui.find(students, "儿子考取大学，家庭无力承担学费"));
        assertNull(Ui.find(students, "姓名: 徐桂兰"));
    }

    /** 生活帮扶 pages carry a bar that dials the helper's number; the honour roll's pages have none. */
    @Test
    public void lifeHelpPagesDialAndTheHonourRollDoesNot() {
        Activity life = list(AxjzShbfActivity.class, 2);
        Ui.tap(life, "姓名: 何海燕");
        Activity page = Ui.next(life, AxjzNewsActivity.class);
        Ui.click(page, R.id.ll_zxjz_shbf);
        // A 生活帮扶 entry opens AxjzNewsActivity, whose bar dials the helper's number.
        assertEquals("tel:0851-85551043", shadowOf(page).getNextStartedActivity().getData().toString());

        Activity honour = list(AxjzShbfActivity.class, 3);
        Ui.tap(honour, "姓名: 张国庆");
        // The honour roll's intent is read rather than followed, so its loadUrl can be compared
        // with the id of that donation row in the store.
        Intent honourPage = shadowOf(honour).getNextStartedActivity();
        assertTrue(honourPage.getStringExtra("loadUrl").endsWith("/page/donate?id="
                + StubServer.start().store().find("donations", "name", "张国庆").optString("id")));
        // Building the page from that same intent shows that the dial bar is hidden there.
        page = Robolectric.buildActivity(AxjzNewsActivity.class, honourPage).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.ll_zxjz_shbf).getVisibility());
    }

    /** The 生活帮扶 detail page, which nothing opens yet, shows a donation entry and dials its number. */
    @Test
    public void theLifeHelpDetailDials() throws Exception {
        // The model is built from the stored row with type 2 and passed in the 'axjzModel' extra.
        JSONArray rows = new JSONArray().put(StubServer.start().store().find("donations", "name", "何海燕"));
        AxjzModel model = AxjzModel.getAxjzModels(rows, 2).get(0);
        Activity detail = Robolectric.buildActivity(AxjzShbfDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AxjzShbfDetailActivity.class).putExtra("axjzModel", model)).setup().get();
        // The page shows its kind label and dials the same number as the news page above.
        assertNotNull(Ui.find(detail, "生活帮扶"));
        Ui.click(detail, R.id.ll_zxjz_shbf);
        assertEquals("tel:0851-85551043", shadowOf(detail).getNextStartedActivity().getData().toString());
    }
}
