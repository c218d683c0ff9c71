/*
 * Robolectric tests of ZgxfActivity in its two modes, chosen by the string extra dataType: "1"
 * gives the chairman's mailbox and "0" the petition box. Each test submits or lists as user
 * 13800000001. A letter is submitted first, and its stored record is read from "lawsuits" by
 * UnionSteps.newest with the same dataType. The sent-letters list is then opened and read. The
 * helpers find the MyXfFragment through the fragment manager on every call. They count adapter
 * items without the header and footer and read item_title from the rows currently laid out.
 * Idle.until polls them while the list loads.
 */
package com.dalmevel.gycloud.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.activity.zgxf.XfDetailActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.fragment.indexColumn.zgxf.MyXfFragment;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Letters to the chairman's mailbox and petitions, the lists of them and their progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MailboxTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * The fragment is looked up on each call, so the list is found only after the tab tap has
     * added it. A missing list fails with a message rather than a NullPointerException.
     */
    private static MyXfFragment sent(ZgxfActivity mailbox) {
        for (Fragment fragment : mailbox.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyXfFragment) {
                return (MyXfFragment) fragment;
            }
        }
        throw new AssertionError("no list of sent letters");
    }

    /** The mailbox as the hub (dataType 1) or the drawer (dataType 0) opens it. */
    private static ZgxfActivity open(String dataType) {
        Session.logIn("13800000001");
        return Ui.open(ZgxfActivity.class, new Intent().putExtra("dataType", dataType));
    }

    /** How many letters the list holds (its refresh header and footer left out). */
    private static int letters(ZgxfActivity mailbox) {
        XRecyclerView list = sent(mailbox).recycler;
        // A missing list or adapter counts as 0, so Idle.until can poll before the list exists.
        // Otherwise 2 is subtracted, so an adapter of 17 items gives 15 letters.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    /** The titles of the sent letters on screen, top first. */
    private static List<String> rows(ZgxfActivity mailbox) {
        List<String> titles = new ArrayList<>();
        XRecyclerView list = sent(mailbox).recycler;
        // Only attached children are read, that is, rows laid out on screen and not every adapter
        // item. A later test scrolls before looking for a row from the second page.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Children without item_title, such as the refresh header, are skipped.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** From the hub: a letter is written, heads the sent letters, and its detail shows it waiting to be accepted. */
    @Test
    public void letterToTheChairmanIsSentListedAndTracked() {
        YwblActivity hub = UnionSteps.hub("13800000001");
        Ui.tapAndWait(hub, "主席信箱");
        ZgxfActivity mailbox = Ui.next(hub, ZgxfActivity.class);
        assertEquals("主席信箱", Ui.text(mailbox, R.id.tv_title));

        Ui.type(mailbox, R.id.et_name, "张建国");
        Ui.type(mailbox, R.id.et_dw, "贵阳市第一机床厂");
        UnionSteps.pick(mailbox, R.id.tv_s, "遵义");
        Ui.type(mailbox, R.id.et_dz, "遵义市红花岗区");
        Ui.type(mailbox, R.id.et_title, "车间通风设备老化");
        Ui.type(mailbox, R.id.et_content, "车间通风设备老化，夏季闷热，请协调更换。");
        Ui.tapAndWait(mailbox, "提交");
        // 确定 answers the dialog that follows the submit.
        Ui.answer("确定");

        // dataType is matched as the string "1", the same as the extra the hub sends. The code
        // value comes from picking 遵义 on tv_s.
        JSONObject letter = UnionSteps.newest("lawsuits", "13800000001", "dataType", "1");
        assertEquals("车间通风设备老化/0852/13800000001", letter.optString("subject") + "/" + letter.optString("code")
                + "/" + letter.optString("phone"));
        Ui.tapAndWait(mailbox, "已提交的信");
        // The list loads asynchronously, so the test waits for the title to appear before checking
        // that it heads the list.
        Idle.until(() -> rows(mailbox).contains("车间通风设备老化"));
        assertEquals("车间通风设备老化", rows(mailbox).get(0));

        // The tap is made inside the recycler, so the same text elsewhere in the activity, such as
        // the title field still holding it, is not hit.
        Ui.tapAndWait(sent(mailbox).recycler, "车间通风设备老化");
        XfDetailActivity detail = Ui.next(mailbox, XfDetailActivity.class);
        assertEquals("车间通风设备老化", Ui.text(detail, R.id.detail_title));
        assertEquals("车间通风设备老化，夏季闷热，请协调更换。", Ui.text(detail, R.id.detail_content));
        Ui.await(detail, "等待受理");
    }

    /** A declined letter ends its progress on the reason, an answered one on the answer; the letters come 15 at a time. */
    @Test
    public void sentLettersPageAndShowHowTheyEnded() {
        ZgxfActivity mailbox = open("1");
        Ui.tapAndWait(mailbox, "已提交的信");
        Idle.until(() -> letters(mailbox) > 0);
        // The first page holds 15 letters, with "通勤班车线路调整" at the top.
        assertEquals(15, letters(mailbox));
        assertEquals("通勤班车线路调整", rows(mailbox).get(0));

        Ui.tapAndWait(sent(mailbox).recycler, "职工子女入学咨询");
        XfDetailActivity declined = Ui.next(mailbox, XfDetailActivity.class);
        Ui.await(declined, "不予受理：所反映事项不属于工会受理范围，建议向人社部门反映。");
        assertNull(Ui.find(declined, "已答复"));
        Ui.tapAndWait(sent(mailbox).recycler, "工伤认定流程咨询");
        XfDetailActivity answered = Ui.next(mailbox, XfDetailActivity.class);
        Ui.await(answered, "已答复");
        Ui.await(answered, "您反映的问题已转所在单位工会办理，单位已作出答复并落实。");

        // onLoadMore is called directly instead of by scrolling. The second page brings three more
        // letters, so the count goes from 15 to 18.
        sent(mailbox).onLoadMore();
        Idle.until(() -> letters(mailbox) == 18);
        // Scrolling to the end lays out the rows of the second page, so the letter from that page
        // can be found on screen.
        sent(mailbox).recycler.scrollToPosition(18);
        Ui.await(mailbox, "关于职工食堂伙食的建议");
    }

    /** The petition box (信访信箱, as the drawer opens it): a wage-arrears petition needs its amount, then is sent with it. */
    @Test
    public void petitionForUnpaidWagesCarriesTheArrears() {
        ZgxfActivity box = open("0");
        assertEquals("信访信箱", Ui.text(box, R.id.tv_title));
        Ui.type(box, R.id.et_name, "张建国");
        Ui.clickAndWait(box, R.id.ll_sex);
        Ui.answer("男");
        Ui.clickAndWait(box, R.id.ll_sf);
        Ui.answer("农民工");
        Ui.type(box, R.id.et_ids, "520102198001011235");
        Ui.clickAndWait(box, R.id.ll_mz);
        Ui.answer("汉族");
        Ui.type(box, R.id.et_dw, "贵阳市第一机床厂");
        Ui.type(box, R.id.et_dz, "贵阳市云岩区中华北路100号");
        Ui.clickAndWait(box, R.id.ll_appeal);
        Ui.answer("工资拖欠");
        Ui.type(box, R.id.et_content, "工地拖欠工资半年。");
        Ui.tapAndWait(box, "提交");
        // A 工资拖欠 appeal requires the arrears amount, so the first 提交 stops at this toast.
        assertEquals("请输入拖欠金额", Ui.toast());

        Ui.type(box, R.id.et_moeny, "36000");
        Ui.type(box, R.id.et_appeal_number, "12");
        Ui.tapAndWait(box, "提交");
        Ui.answer("确定");
        JSONObject petition = UnionSteps.newest("lawsuits", "13800000001", "dataType", "0");
        assertEquals("工资拖欠/36000/12/农民工", petition.optString("subject") + "/" + petition.optString("arrears_amount")
                + "/" + petition.optString("arrears_person") + "/" + petition.optString("identity"));
        Ui.tapAndWait(box, "我的信访");
        // "我的信访" shows four petitions, with the new wage-arrears one first and the others from the
        // seed data.
        Idle.until(() -> rows(box).size() == 4);
        assertEquals("[工资拖欠, 社会保险, 劳动合同, 工资拖欠]", rows(box).toString());
    }
}
