/*
 * Drives the launcher's home tab under Robolectric on a tall 400 by 1600 dp screen. It checks that
 * the banners, the feed, the weather row and the column grid start the expected screens, and that
 * the shown city follows a manual pick or the device position. Screens.started takes the next
 * intent from the activity's started queue, so each tap is checked before the next tap; otherwise
 * the check would read an earlier intent. PlaceGeocoder replaces the platform Geocoder for the
 * whole class. launchAt sets its static place, and every reverse lookup returns that one address.
 */
package com.dalmevel.gycloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.SelectCityActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.Ui;
import com.dalmevel.gycloud.testing.ViewTree;
import com.dalmevel.gycloud.utils.WebUtils;
import com.youth.banner.Banner;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The home tab's banners, weather, feed and the city it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = HomeDashboardTest.PlaceGeocoder.class)
public class HomeDashboardTest {
    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /** The device's geocoder: every position lies at the one place set. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so an address set by one launchAt stays for every later lookup in this class
         * until it is set again; while it is null, lookups return an empty list.
         */
        static Address place;

        /**
         * Makes Geocoder.isPresent report true in these tests, whatever the platform would answer.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The coordinates and maxResults are ignored: a lookup for any position returns a
         * one-element list holding place, or an empty list while place is null.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
        }
    }

    /** The article page opened last shows the title and loads the union article. */
    private static void opensArticle(Activity main, String title, String id) {
        // Takes the next started intent, so this checks the activity started right after the
        // preceding tap. For id "5001" the expected URL is
        // WebUtils.getRequestUrl("page/article?id=5001").
        Intent article = Screens.started(main, "NewsSecondActivity");
        assertEquals(title, article.getStringExtra(BaseNewsActivity.LOADTITLE));
        assertEquals(WebUtils.getRequestUrl("page/article?id=" + id), article.getStringExtra(BaseNewsActivity.LOADURL));
    }

    private static void tapBanner(Activity main, int bannerId) {
        // Takes the Banner's first child as its ViewPager and clicks the pager's first page, so
        // this depends on the pager sitting at child index 0.
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(bannerId)).getChildAt(0);
        Ui.click(pager.getChildAt(0));
    }

    @Test
    public void bannersWeatherAndFeedOpenTheirPagesAndAnotherCityBringsItsWeather() {
        // The controller is kept so the same launcher can be paused and resumed near the end to
        // make it reload.
        ActivityController<NewMainActivity> controller = Ui.openController(NewMainActivity.class, new Intent());
        NewMainActivity main = controller.get();
        // The dialog shown at launch is dismissed before any tap on the home tab.
        Ui.lastDialog().dismiss();
        View home = main.findViewById(R.id.index_recycler);

        tapBanner(main, R.id.index_banner);
        opensArticle(main, "头条：贵州省总工会召开全委会议", "5001");
        tapBanner(main, R.id.main_center_banner);
        opensArticle(main, "活动：新就业形态劳动者入会集中行动", "5030");
        // The feed row is found by its exact text inside the recycler, full-width punctuation
        // included, so it must match the server data character for character.
        Ui.tap(home, "工会要闻｜工会经费使用规范（1）");
        assertEquals("工会要闻｜工会经费使用规范（1）", Screens.started(main, "NewsSecondActivity").getStringExtra(BaseNewsActivity.LOADTITLE));

        assertEquals("多云", Ui.text(main, R.id.index_weather_type));
        Ui.click(main, R.id.index_weather_ll);
        assertEquals("天气", Screens.started(main, "OtherNewsDetailActivity").getStringExtra(BaseNewsActivity.LOADTITLE));

        assertEquals("贵阳市", Ui.text(main, R.id.tv_city));
        Ui.click(main, R.id.fl_city);
        SelectCityActivity cities = Ui.next(main, SelectCityActivity.class);
        // The city screen lists these eight cities in this order; 贵阳 is not among them.
        assertEquals("[遵义, 六盘水, 铜仁, 黔东南, 黔南, 安顺, 黔西南, 毕节]", ViewTree.texts(cities.findViewById(R.id.fl_citys)).toString());
        Ui.tap(cities.findViewById(R.id.fl_citys), "铜仁");
        Dialog confirm = Ui.lastDialog();
        assertEquals("是否切换到铜仁", ((TextView) confirm.findViewById(R.id.sweet_alert_content)).getText().toString());
        // Confirming finishes the city screen and sets the city code in the app's location model
        // to "0856", which is read from App rather than from any view.
        confirm.findViewById(R.id.sweet_alert_confirm).performClick();
        assertTrue(cities.isFinishing());
        assertEquals("0856", App.getInstance().getLocationModel().getCityCode());

        // Pausing and resuming the launcher makes the home tab reload. The wait lets its requests
        // end before the new city 铜仁 and the weather type 晴 are read.
        controller.pause().resume();
        Idle.untilServerQuiet();
        assertEquals("铜仁", Ui.text(main, R.id.tv_city));
        assertEquals("晴", Ui.text(main, R.id.index_weather_type));
    }

    /** Launches the app on a device whose position lies in the province and city. */
    private static NewMainActivity launchAt(String province, String city) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS is enabled with a last known position at
        // default coordinates; PlaceGeocoder ignores those coordinates anyway.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        Address address = new Address(Locale.SIMPLIFIED_CHINESE);
        address.setAdminArea(province);
        address.setLocality(city);
        // Set before launch, so any lookup made while the app starts already returns this province
        // and city.
        PlaceGeocoder.place = address;
        NewMainActivity main = Ui.launch();
        // Returns only once the app's mlocationClient is no longer started, so the checks that
        // follow run after the location attempt has ended.
        Idle.until(() -> !App.getInstance().mlocationClient.isStarted());
        return main;
    }

    /** Each cell of the column grid, and the 普惠城 card, opens its screen. */
    @Test
    public void eachColumnCellOpensItsScreen() {
        NewMainActivity main = Ui.launch();
        // Each pair is a grid label and the simple class name of the screen it must start;
        // Screens.started fails the test if another screen starts or none does.
        String[][] cells = {{"新闻窗", "XmtActivity"}, {"工会通", "YwblActivity"}, {"黔工院", "QgyActivity"},
                {"读书廊", "DslNewActivity"}, {"讲习所", "JxsActivity"}, {"拔穷根", "UnionCommonListActivity"}};
        for (String[] cell : cells) {
            Ui.tap(main.findViewById(R.id.index_column_rv), cell[0]);
            Screens.started(main, cell[1]);
        }
        Ui.click(main, R.id.main_phc_ll);
        assertEquals("普惠城", Screens.started(main, "ShoppingDetailActivity").getStringExtra("title"));
    }

    /** The device's position (through the location stand-in): another city of 贵州 is offered, one outside 贵州 is ignored. */
    @Test
    public void aPositionInAnotherCityOfGuizhouOffersToSwitch() throws Exception {
        // Setting the active dialog row to 0 in the stub server's store means no dialog appears at
        // launch, so the only dialog later is the switch offer.
        StubServer.start().store().find("dialogs", "active", 1).put("active", 0);
        // A position in 四川省 is ignored: no dialog appears and the city stays 贵阳市.
        NewMainActivity main = launchAt("四川省", "成都市");
        assertNull(Ui.lastDialog());
        assertEquals("贵阳市", Ui.text(main, R.id.tv_city));

        // A second launch placed in a 贵州省 city brings the offer; confirming it shows 遵义市 and sets
        // city code "0852".
        main = launchAt("贵州省", "遵义市");
        Dialog offer = Ui.lastDialog();
        assertEquals("当前定位城市是遵义市,是否切换?", ((TextView) offer.findViewById(R.id.sweet_alert_content)).getText().toString());
        offer.findViewById(R.id.sweet_alert_confirm).performClick();
        assertEquals("遵义市", Ui.text(main, R.id.tv_city));
        assertEquals("0852", App.getInstance().getLocationModel().getCityCode());
    }
}
