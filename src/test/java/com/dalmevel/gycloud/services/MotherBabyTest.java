/*
 * Robolectric tests for the mother-baby rooms: the room list with its map, and the centre page
 * with tabs for articles, a map and courses. standInGuiyang gives the shadow LocationManager a GPS
 * fix, and search types a keyword and fires the keyboard's search action. rooms keeps only room
 * names from a list, and tab switches pages and returns the window's root view. The tests check
 * nearest-first order, search results and their markers, the call intent, and the no-fix, empty
 * and no-match rules. They also check that a fix arriving after a map screen is destroyed sends no
 * request, and that courses page by fifteen.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.mm.MuyIndexActivity;
import com.dalmevel.gycloud.activity.index.mm.MyydActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MotherBabyTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * Looks the service up on every call, so each shadowOf below works on the same
     * application-wide LocationManager.
     */
    static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device stands by the provincial union's offices in Guiyang. */
    static void standInGuiyang() {
        // Location must be switched on globally and for GPS, or the screens report that location
        // failed, as the no-fix test shows.
        shadowOf(locations()).setLocationEnabled(true);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.5720);
        here.setLongitude(106.7100);
        // Stamps the fix with the current time instead of leaving its time at zero.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The names of the rooms the list shows, in order. */
    static List<String> rooms(View list) {
        List<String> names = new ArrayList<>();
        for (String text : ViewTree.texts(list)) {
            // Keeps only texts ending in the room suffix, which drops distances, addresses, phones
            // and buttons. The names stay in view order.
            if (text.endsWith("母婴小屋")) {
                names.add(text);
            }
        }
        return names;
    }

    static void search(View screen, String keyword) {
        EditText search = (EditText) screen.findViewById(R.id.et_search);
        search.setText(keyword);
        // Sends the keyboard's search action to the field's action listener, as pressing search
        // would. No button is tapped.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the search request to finish before the caller reads the list or the map.
        Idle.untilServerQuiet();
    }

    static View tab(MyydActivity house, int position) {
        Ui.tab(house, position);
        return house.getWindow().getDecorView();
    }

    /** Drawer 服务窗 → 母婴小屋: the rooms nearest first, a search, a marker's room, and a call to it. */
    @Test
    public void findsTheNearestRoomsSearchesAndCallsOne() {
        // The fix is set before launch, so the first list is already sorted by distance from it.
        standInGuiyang();
        NewMainActivity main = Ui.launch();
        Ui.drawer(main, "服务窗", "母婴小屋");
        MuyIndexActivity rooms = Ui.next(main, MuyIndexActivity.class);
        RecyclerView list = (RecyclerView) rooms.findViewById(R.id.xrv_mm);
        // Only the first three names are compared, and subList fails if fewer than three rooms
        // show.
        assertEquals("[贵州省总工会机关母婴小屋, 贵阳市妇幼保健院母婴小屋, 贵阳市总工会职工服务中心母婴小屋]", rooms(list).subList(0, 3).toString());
        // The nearest room's distance, address and phone appear as whole labelled strings.
        assertTrue(ViewTree.texts(list).containsAll(Arrays.asList("67米", "地址：贵阳市南明区遵义路3号", "电话：0851-85822002")));

        search(rooms.getWindow().getDecorView(), "医院");
        assertEquals("[贵州医科大学附属医院母婴小屋, 乌当区人民医院母婴小屋]", rooms(list).toString());
        AMap map = ((MapView) rooms.findViewById(R.id.mv_position)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        // Clicks the last marker of the two search results. The list then narrows to the room
        // under that marker.
        Marker last = markers.get(markers.size() - 1);
        map.performMarkerClick(last);
        Idle.until(() -> list.getChildCount() == 1);
        assertEquals("[乌当区人民医院母婴小屋]", rooms(list).toString());
        assertTrue(last.isInfoWindowShown());

        Ui.tap(list, "到这里去");
        // No map app is installed in the test environment, so 到这里去 can only show this toast.
        assertEquals("未找到可用的地图应用", ShadowToast.getTextOfLatestToast());
        Ui.tap(list, "拨打电话");
        // The call goes through a confirm dialog. Without confirming it, no intent is started.
        Ui.confirmLastDialog();
        // Takes the intent the room screen started and checks that it dials the room's number
        // directly with ACTION_CALL.
        Intent call = shadowOf(rooms).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0851-85828008", call.getDataString());
    }

    /** The hidden centre page (its tab's click) → 母婴小屋: the rooms' articles, a room on the map, the expert courses. */
    @Test
    public void centrePageShowsTheRoomsArticlesMapAndCourses() {
        standInGuiyang();
        NewMainActivity main = Ui.launch();
        Ui.tab(main, 2);
        // Clicks the ll_myxw entry on the third tab of the main screen to reach the rooms' centre
        // page.
        Ui.click(main, R.id.ll_myxw);
        MyydActivity house = Ui.next(main, MyydActivity.class);
        assertTrue(Ui.texts(house).contains("母婴讲堂｜职工技能大赛圆满落幕（1）"));

        // Page 1 is the map tab. Switching to it also changes the title bar to 小屋地图.
        AMap map = ((MapView) tab(house, 1).findViewById(R.id.mv_position)).getMap();
        assertEquals("小屋地图", Ui.text(house, R.id.tv_title));
        // Clicking the second marker opens a room dialog. Its texts run name, close button, hours,
        // address and phone.
        map.performMarkerClick(map.getMapScreenMarkers().get(1));
        Dialog room = Ui.lastDialog();
        assertEquals("[贵阳市妇幼保健院母婴小屋, 关闭, 开放时间:周一至周五 08:30-17:30, 地址:贵阳市南明区瑞金南路63号, 联系电话:0851-85831011]",
                Ui.texts(room).toString());
        Ui.click(room, R.id.iv_mm_close);

        // Page 3 holds the courses. With the seeded active notice, tv_tips shows that notice's
        // text.
        View courses = tab(house, 3);
        assertEquals("12月20日晚19:30 专家直播：冬季婴幼儿呼吸道疾病预防", ((TextView) courses.findViewById(R.id.tv_tips)).getText().toString());
        Ui.tap(courses.findViewById(R.id.xrv_course), "孕期营养与体重管理");
        Intent course = shadowOf(house).getNextStartedActivity();
        // The expected loadUrl is built with WebUtils.getRequestUrl, so the test does not depend
        // on the server's base address.
        assertEquals(WebUtils.getRequestUrl("page/article?id=5161"), course.getStringExtra("loadUrl"));
    }

    /** A search needs a location fix and a keyword; no room found says so; 清除 empties the list and the map. */
    @Test
    public void searchRulesWithoutAFixAKeywordOrAMatch() {
        // Location is off before the screen opens, so opening it already shows 定位失败.
        shadowOf(locations()).setLocationEnabled(false);
        MuyIndexActivity noFix = Ui.open(MuyIndexActivity.class);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        int requests = StubServer.start().requestCount();
        // The toast is cleared so that the next 定位失败 must come from the search itself.
        ShadowToast.reset();
        search(noFix.getWindow().getDecorView(), "医院");
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // An unchanged request count shows that a search without a fix never reaches the server.
        assertEquals(requests, StubServer.start().requestCount());

        standInGuiyang();
        View map = tab(Ui.open(MyydActivity.class), 1);
        RecyclerView list = (RecyclerView) map.findViewById(R.id.xrv_mm);
        assertEquals("贵州省总工会机关母婴小屋", rooms(list).get(0));
        // An empty keyword is rejected with a toast. The list loaded on opening is left in place.
        search(map, "");
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
        search(map, "月子中心");
        assertEquals("未找到相匹配的结果", ShadowToast.getTextOfLatestToast());
        // A search with no match empties the list instead of keeping the previous rooms.
        assertEquals(0, rooms(list).size());
        search(map, "机场");
        assertEquals("[贵阳龙洞堡机场母婴小屋]", rooms(list).toString());
        Ui.click(map, R.id.mm_iv_clear);
        // 清除 empties the list, the field and every marker.
        Idle.until(() -> list.getChildCount() == 0);
        assertEquals("", ((EditText) map.findViewById(R.id.et_search)).getText().toString());
        assertEquals(0, ((MapView) map.findViewById(R.id.mv_position)).getMap().getMapScreenMarkers().size());
    }

    /** 母婴小屋's map holds only the last search's rooms, centred on them, and none when nothing is found. */
    @Test
    public void theRoomsScreenMapShowsOnlyTheLastSearch() {
        standInGuiyang();
        MuyIndexActivity rooms = Ui.open(MuyIndexActivity.class);
        AMap map = ((MapView) rooms.findViewById(R.id.mv_position)).getMap();
        search(rooms.getWindow().getDecorView(), "医院");
        // Two hospital rooms and a camera halfway between them.
        assertCentredOnHospitals(map);
        search(rooms.getWindow().getDecorView(), "月子中心");
        // A search with no match also clears the markers of the search before it.
        assertEquals(0, map.getMapScreenMarkers().size());
    }

    /** The 小屋地图 tab's map holds only the last search's rooms, centred on them, and none when nothing is found. */
    @Test
    public void theMapTabShowsOnlyTheLastSearch() {
        standInGuiyang();
        View page = tab(Ui.open(MyydActivity.class), 1);
        AMap map = ((MapView) page.findViewById(R.id.mv_position)).getMap();
        search(page, "医院");
        assertCentredOnHospitals(map);
        search(page, "月子中心");
        assertEquals(0, map.getMapScreenMarkers().size());
    }

    /** A screen with a map that closes before the first fix lets go of it: the fix that comes later searches nothing. */
    @Test
    public void aFixAfterTheMapClosesSearchesNothing() {
        shadowOf(locations()).setLocationEnabled(true);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Location is on, but this test sets no last fix before the screen is paused, stopped and
        // destroyed.
        Ui.openController(MuyIndexActivity.class, new Intent()).pause().stop().destroy();
        assertALateFixSearchesNothing(LocationManager.GPS_PROVIDER);
        // a provider that has no last fix yet
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // This time the map tab must be opened first, so the screen's map is created before it is
        // destroyed.
        ActivityController<MyydActivity> house = Ui.openController(MyydActivity.class, new Intent());
        tab(house.get(), 1);
        house.pause().stop().destroy();
        assertALateFixSearchesNothing(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Snapshots the request count, delivers a fix through the shadow LocationManager's listeners
     * and waits. An unchanged count means the destroyed screen started no search.
     */
    private static void assertALateFixSearchesNothing(String provider) {
        int requests = StubServer.start().requestCount();
        Location here = new Location(provider);
        here.setLatitude(26.5720);
        here.setLongitude(106.7100);
        shadowOf(locations()).simulateLocation(here);
        Idle.untilServerQuiet();
        assertEquals(requests, StubServer.start().requestCount());
    }

    /** The map shows the two hospitals' rooms alone, its camera at the middle of them. */
    private static void assertCentredOnHospitals(AMap map) {
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(2, markers.size());
        LatLng one = markers.get(0).getPosition();
        LatLng two = markers.get(1).getPosition();
        LatLng centre = map.getCameraPosition().target;
        // The camera must sit at the mean of the two markers within 1e-6 degrees. For example,
        // latitudes 26.50 and 26.60 give 26.55.
        assertEquals((one.latitude + two.latitude) / 2, centre.latitude, 1e-6);
        assertEquals((one.longitude + two.longitude) / 2, centre.longitude, 1e-6);
    }

    /** Without an active notice the courses page shows no tip; the courses come fifteen at a time. */
    @Test
    public void coursesWithoutANoticeShowNoTip() {
        // Removes the active notice rows before the page opens, so tv_tips is GONE instead of
        // empty.
        StubServer.start().store().delete("mb_course_tips", "active", 1);
        View page = tab(Ui.open(MyydActivity.class), 3);
        assertEquals(View.GONE, page.findViewById(R.id.tv_tips).getVisibility());
        RecyclerView courses = (RecyclerView) page.findViewById(R.id.xrv_course);
        // Fifteen courses plus two items that are not courses. Scrolling to the end adds only
        // three more, so the short second page is the last.
        assertEquals(15 + 2, courses.getAdapter().getItemCount());
        Ui.scrollToEnd(courses);
        assertEquals(18 + 2, courses.getAdapter().getItemCount());
    }
}
