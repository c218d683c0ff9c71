/*
 * Drives the course-booking screens end to end under Robolectric and checks both what the screens
 * show and the rows in StubServer's store. The helpers open the course list and tap a course title
 * in its CourseListFragment to reach the detail screen. Booking goes from the detail screen to the
 * order form. Robolectric records started activities without creating them, so each next screen is
 * built from the recorded intent, and its result is handed back by hand with receiveResult. The
 * tests cover a full booking with a photo, the already-booked and logged-out refusals, the form's
 * field checks and the login that my bookings needs.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.gylx.GylxActivity;
import com.dalmevel.gycloud.activity.index.gylx.GylxDetailActivity;
import com.dalmevel.gycloud.activity.index.gylx.GylxOrderActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.fragment.gylx.CourseListFragment;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Booking a training course at 加油站. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CourseBookingTest {
    @Before
    public void setUp() {
        // Called before each test; tests that need a member log in themselves, so none depends on
        // another's login.
        Ui.freshStart();
    }

    private static GylxActivity openCourses() {
        GylxActivity gylx = Ui.open(GylxActivity.class);
        return gylx;
    }

    /**
     * Taps the course title in the list fragment's view and returns the GylxDetailActivity that
     * the tap started, so callers get a live detail screen to click on.
     */
    private static GylxDetailActivity openCourse(GylxActivity gylx, String course) {
        Ui.tap(Screens.fragment(gylx, CourseListFragment.class).getView(), course);
        return Ui.next(gylx, GylxDetailActivity.class);
    }

    /** After agreeing to the terms, a member books a course with a photo; it then shows as booked and in my bookings. */
    @Test
    public void bookACourseWithAPhoto() throws Exception {
        Session.logIn("13800000001");
        NewMainActivity main = Ui.launch();
        Ui.drawer(main, "服务窗", "加油站");
        // Choosing 加油站 must not open the course list yet: the terms dialog comes first, so no
        // activity has been started.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog terms = Ui.lastDialog();
        // The confirm button stays disabled until the agreement checkbox below is ticked.
        assertFalse(terms.findViewById(R.id.btn_lx_confirm).isEnabled());
        ((CheckBox) terms.findViewById(R.id.cb_comfirm)).setChecked(true);
        Ui.click(terms, R.id.btn_lx_confirm);
        // Only after confirming does the main screen start GylxActivity.
        GylxActivity gylx = Ui.next(main, GylxActivity.class);

        GylxDetailActivity detail = openCourse(gylx, "中式烹调师");
        Ui.click(detail, R.id.tv_course_order);
        // The order screen's intent is kept, so the same intent can carry the order's result back
        // to the detail screen further down.
        Intent orderIntent = shadowOf(detail).getNextStartedActivity();
        GylxOrderActivity order = Robolectric.buildActivity(GylxOrderActivity.class, orderIntent).setup().get();
        // The phone field comes prefilled with the logged-in member's number.
        assertEquals("13800000001", ((EditText) order.findViewById(R.id.et_gylx_phone)).getText().toString());
        // Tapping the first tile of the photo grid starts a picker activity; the lines below copy
        // a PNG resource into the cache and answer that picker with the file's URI.
        Ui.click(((ViewGroup) order.findViewById(R.id.rv_pics)).getChildAt(0));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (InputStream in = getClass().getResourceAsStream("/server/files/cover-1.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Ui.click(order, R.id.btn_post);
        // Sending is asynchronous, so the test waits until the order screen finishes before
        // reading its toast and result.
        assertTrue(Idle.until(order::isFinishing));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // Passing the order's result code and intent back to the detail screen lets it mark the
        // course as booked; the expected background is the colour the booked button takes.
        shadowOf(detail).receiveResult(orderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        assertEquals(0xffcccccc, ((ColorDrawable) detail.findViewById(R.id.tv_course_order).getBackground()).getColor());

        List<JSONObject> bookings = StubServer.start().store().rows("edu_bookings");
        JSONObject booking = bookings.get(bookings.size() - 1);
        // The newest booking row is the one just made: class 3, the member's name, sex code 0 and
        // exactly one photo, joined into one string so that a mismatch shows every field at once.
        assertEquals("3 张建国 0 1", booking.optString("classid") + " " + booking.optString("userName") + " "
                + booking.optString("usersex") + " " + booking.getJSONArray("files").length());

        Ui.tap(gylx.findViewById(R.id.column_indicator), "我的预约");
        // Index 1 is taken as the 我的预约 list that the tap above brought up.
        List<CourseListFragment> tabs = Screens.fragments(gylx, CourseListFragment.class);
        View mine = tabs.get(1).getView();
        // Waits for the list to load; 育婴师培训 was booked before this test, while 电工技能提升班 never was.
        Ui.await(mine, "中式烹调师");
        assertNotNull(Ui.find(mine, "育婴师培训"));
        assertNull("not booked", Ui.find(mine, "电工技能提升班"));
    }

    /** A course already booked is not booked twice, and booking needs a login. */
    @Test
    public void aBookedCourseIsNotBookedTwiceAndBookingNeedsALogin() {
        Session.logIn("13800000001");
        GylxDetailActivity booked = openCourse(openCourses(), "育婴师培训");
        Ui.click(booked, R.id.tv_course_order);
        // This member has already booked 育婴师培训, so the tap only shows a toast and starts no order
        // screen.
        assertEquals("该课程已经预约过了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(booked).getNextStartedActivity());

        // Removing the user logs out; the same tap on another course then starts nothing and
        // raises the login prompt instead.
        App.getInstance().removeUser();
        GylxDetailActivity course = openCourse(openCourses(), "中式烹调师");
        Ui.click(course, R.id.tv_course_order);
        assertNull(shadowOf(course).getNextStartedActivity());
        Ui.loginPrompt();
    }

    /** The form wants a name, an ID number and a phone, in that order, before it sends anything. */
    @Test
    public void theOrderFormWantsNameIdAndPhone() {
        Session.logIn("13800000001");
        // The order form is built directly with the course's classid, skipping the list and detail
        // screens.
        GylxOrderActivity order = Robolectric.buildActivity(GylxOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GylxOrderActivity.class).putExtra("classid", "3")).setup().get();
        EditText name = order.findViewById(R.id.et_gylx_name);
        EditText idCard = order.findViewById(R.id.et_gylx_idcard);
        EditText phone = order.findViewById(R.id.et_gylx_phone);
        // All three fields are cleared because the form may prefill them from the login, as the
        // first test shows for the phone.
        name.setText("");
        idCard.setText("");
        phone.setText("");
        View post = order.findViewById(R.id.btn_post);
        // Each click reports only the first empty field, in the order name, ID number, phone.
        Ui.click(post);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("张建国");
        Ui.click(post);
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
        idCard.setText("520102198001011235");
        Ui.click(post);
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        // After any request has settled, the bookings table must still hold 3 rows; a refused
        // click that reached the server would have added a fourth.
        Idle.untilServerQuiet();
        assertEquals(3, StubServer.start().store().rows("edu_bookings").size());
    }

    /** My bookings are asked of the server with the login; without one the server's answer shows. */
    @Test
    public void myBookingsNeedALogin() {
        // There is no login here. The request for my bookings still goes out, and the server's
        // 请先登录 reply is shown as a toast that arrives after the tap, hence the wait.
        GylxActivity gylx = openCourses();
        Ui.tap(gylx.findViewById(R.id.column_indicator), "我的预约");
        assertTrue(Idle.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
    }
}
