package com.dalmevel.gycloud.services2;

import static com.dalmevel.gycloud.testing.ServicesUi.drawer;
import static com.dalmevel.gycloud.testing.ServicesUi.follow;
import static com.dalmevel.gycloud.testing.ServicesUi.launch;
import static com.dalmevel.gycloud.testing.ServicesUi.tap;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.mm.MuyIndexActivity;
import com.dalmevel.gycloud.server.StubServer;
import com.dalmevel.gycloud.testing.Idle;
import com.dalmevel.gycloud.testing.ViewTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MotherBabyTest {

    /** The device stands at the provincial union's offices in Guiyang. */
    static void standAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The names of the rooms the list shows, in order. */
    static List<String> rooms(View list) {
        List<String> names = new ArrayList<>();
        for (String text : ViewTree.texts(list)) {
            if (text.endsWith("母婴小屋")) {
                names.add(text);
            }
        }
        return names;
    }

    /** J38: drawer 服务窗 → 母婴小屋: the rooms nearest first, a search, a marker's room, and a call to it. */
    @Test
    public void findsTheNearestRoomsSearchesAndCallsOne() {
        StubServer.start().reset();
        standAt(26.5720, 106.7100);
        NewMainActivity main = launch();
        drawer(main, "服务窗", "母婴小屋");
        MuyIndexActivity rooms = follow(main, MuyIndexActivity.class);

        RecyclerView list = (RecyclerView) rooms.findViewById(R.id.xrv_mm);
        List<String> shown = ViewTree.texts(list);
        assertEquals("[贵州省总工会机关母婴小屋, 贵阳市妇幼保健院母婴小屋, 贵阳市总工会职工服务中心母婴小屋]", rooms(list).subList(0, 3).toString());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("67米", "地址：贵阳市南明区遵义路3号", "电话：0851-85822002")));

        EditText search = (EditText) rooms.findViewById(R.id.et_search);
        search.setText("医院");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Idle.untilServerQuiet();
        assertEquals("[贵州医科大学附属医院母婴小屋, 乌当区人民医院母婴小屋]", rooms(list).toString());

        AMap map = ((MapView) rooms.findViewById(R.id.mv_position)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        map.performMarkerClick(markers.get(markers.size() - 1));
        Idle.until(() -> list.getChildCount() == 1);
        assertEquals("[乌当区人民医院母婴小屋]", rooms(list).toString());

        tap(list, "拨打电话");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sweet_alert_confirm).performClick();
        Intent call = shadowOf(rooms).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0851-85828008", call.getDataString());
    }
}
