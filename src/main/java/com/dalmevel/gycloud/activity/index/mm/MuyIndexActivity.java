/*
 * Shows a map screen that searches nearby places by keyword around the device's location, draws
 * one marker per result and lists the results in a bottom sheet. Location fixes arrive through a
 * listener registered on the App singleton. Each successful fix is stored and triggers a request,
 * and the keyboard's search key does too once a fix exists. A reply replaces mmPositionModelList,
 * hands it to the adapter and rebuilds the markers through MyPoiOverlay, which reads that same
 * list and keeps mPoiMarks in the same order. Tapping a marker narrows the sheet to that one
 * result, and clearing the search removes the markers and hides the sheet.
 */
package com.dalmevel.gycloud.activity.index.mm;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.mm.MmListAdapter;
import com.dalmevel.gycloud.adapter.index.mm.MmSearchInfoWindowAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.MmPositionModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Also receives the map's own my-location updates through onMyLocationChange, separately from the
 * App location listener that drives the searches.
 */
public class MuyIndexActivity extends BaseActivity implements AMap.OnMyLocationChangeListener {

    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.mv_position)
    private MapView mv_position;
    @ViewInject(R.id.xrv_mm)
    private RecyclerView xrv_mm;
    private MmListAdapter mmListAdapter;
    private AMap aMap = null;
    /**
     * Replaced wholesale by each successful response; getMarkerOptions and MyPoiOverlay index into
     * whatever list it holds at that moment.
     */
    private List<MmPositionModel> mmPositionModelList = null;
    /**
     * Last position reported by the map's my-location layer; in this class it is only used to move
     * the camera.
     */
    private LatLng mFinalChoosePosition;
    MyPoiOverlay poiOverlay;
    /**
     * Markers currently on the map, added in the same order as mmPositionModelList, so marker i
     * belongs to result i.
     */
    private ArrayList<Marker> mPoiMarks = new ArrayList();
    @ViewInject(R.id.rl_hidden_txt)
    private View rl_hidden_txt;
    @ViewInject(R.id.bottom_sheet)
    private View bottomSheet;
    private BottomSheetBehavior behavior;
    /**
     * Latest successful fix from the App location listener; it stays null until one arrives, and
     * the search action refuses to run while it is null.
     */
    private AMapLocation aMapLocation = null;
    /**
     * Kept in a field so onDestroy can hand the same instance back to the App singleton.
     */
    private AMapLocationListener locationListener;
    /**
     * One-element list used when a marker is tapped, so the adapter can show just that result
     * without touching mmPositionModelList.
     */
    private List<MmPositionModel> selectPoiList = null;
    /**
     * Set to null on every marker rebuild in addMarker; nothing else in this class assigns it.
     */
    private Marker lastSelectMarker;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_muy_index;
    }

    /**
     * The adapter is bound to the empty list before initMap starts location, because the first fix
     * calls getData, whose reply updates the adapter and adds markers through aMap.
     */
    @Override
    protected void init() {
        mmPositionModelList = new ArrayList<>();
        selectPoiList = new ArrayList<>();
        mmListAdapter = new MmListAdapter(this, R.layout.mm_position_item, mmPositionModelList);
        xrv_mm.setLayoutManager(new LinearLayoutManager(this));
        xrv_mm.setAdapter(mmListAdapter);
        // The MapView needs onCreate before getMap returns a usable map; passing null means no
        // saved map state is restored.
        mv_position.onCreate(null);
        aMap = mv_position.getMap();
        aMap.setOnMyLocationChangeListener(this);
        initMap();
        behavior = BottomSheetBehavior.from(bottomSheet);
        // When the sheet reaches STATE_HIDDEN the tap-to-open strip is shown again, and any slide
        // hides it, so the strip and the sheet are not both visible while dragging.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                String state = "null";
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        state = "STATE_COLLAPSED";
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        state = "STATE_DRAGGING";
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        state = "STATE_EXPANDED";
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        state = "STATE_HIDDEN";
                        rl_hidden_txt.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        state = "STATE_SETTLING";
                        break;
                }
                Log.d("MainActivity", "newState:" + state);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                rl_hidden_txt.setVisibility(View.GONE);
            }
        });
        // Starts with the sheet hidden and the strip visible, the same pairing that the callback
        // maintains.
        rl_hidden_txt.setVisibility(View.VISIBLE);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling. With no fix yet, or with blank text, a toast is
                // shown instead of sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (aMapLocation == null) {
                        showToast("定位失败", false);
                        return true;
                    }
                    if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                        CommonUtils.hideSoftInput(etSearch);
                        getData();
                    } else {
                        showToast("请输入要搜索的关键字", false);
                    }
                    return true;
                }
                return false;
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Each tap fills the sheet with only the result that addToMap stored on that
                // marker, shows the sheet collapsed and opens the info window from
                // MmSearchInfoWindowAdapter; returning true consumes the click.
                selectPoiList.clear();
                selectPoiList.add((MmPositionModel) marker.getObject());
                mmListAdapter.setNewData(selectPoiList);
                rl_hidden_txt.setVisibility(View.GONE);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                marker.showInfoWindow();
                return true;
            }
        });
    }

    /**
     * Sends the current keyword, the last fix's coordinates, the page index and the page size as
     * query parameters, bypassing the cache. When it is triggered by a location fix, the keyword
     * may be empty. A success replaces the list with the parsed data array and redraws the
     * markers. A failure reply shows its message, and a transport error shows a generic network
     * message.
     */
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("motherBabyHouse/getHouse"));
        params.addQueryStringParameter("keyword", etSearch.getText().toString());
        params.addQueryStringParameter("longitude", aMapLocation.getLongitude() + "");
        params.addQueryStringParameter("latitude", aMapLocation.getLatitude() + "");
        params.addQueryStringParameter("pageIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                mmPositionModelList = MmPositionModel.getListAsJson(result.optJSONArray("data"));
                mmListAdapter.setNewData(mmPositionModelList);
                addMarker();
            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(R.string.network_error, false);
            }
        });
    }

    /**
     * The overlay is created once and reused. Old markers are removed before the new set is added,
     * so repeated searches never stack markers, and then the camera is fitted to the results.
     */
    private void addMarker() {
        lastSelectMarker = null;
        if (poiOverlay == null) {
            poiOverlay = new MyPoiOverlay();
        }
        poiOverlay.removeFromMap();
        poiOverlay.addToMap();
        poiOverlay.zoomToSpan();
    }


    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * The clear button acts only when there is text. It empties the field, recentres on the last
     * fix if there is one, removes the markers, empties the list and hides the sheet. Tapping the
     * strip expands the sheet.
     */
    @Event({R.id.iv_mmy_back, R.id.mm_iv_clear, R.id.rl_hidden_txt})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_mmy_back:
                finish();
                break;
            case R.id.mm_iv_clear:
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    etSearch.setText("");
                    etSearch.clearFocus();
                    CommonUtils.hideSoftInput(etSearch);
                    if (aMapLocation != null) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                    }
                    if (poiOverlay != null) {
                        poiOverlay.removeFromMap();
                    }
                    // After a search, this clears the very list object the adapter was last given
                    // by the network reply.
                    mmPositionModelList.clear();
                    mmListAdapter.setNewData(mmPositionModelList);
                    rl_hidden_txt.setVisibility(View.VISIBLE);
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case R.id.rl_hidden_txt:
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_position.onDestroy();
        // The App singleton lets go of this screen's location request and listener.
        App.getInstance().releaseLocationListener(locationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_position.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_position.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_position.onSaveInstanceState(outState);
    }


    /**
     * 初始化map
     */
    public void initMap() {
        // LOCATION_TYPE_LOCATE centres on the device location once. The built-in location button
        // is turned off, and the camera starts at zoom level 15.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomPosition(1);
        aMap.setInfoWindowAdapter(new MmSearchInfoWindowAdapter(this));
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        // The listener is assigned to the field inside the call so onDestroy can release the same
        // object. Each fix with error code 0 overwrites aMapLocation and reruns getData, so the
        // results refresh with every fix; a null or failed fix only shows a toast.
        App.getInstance().setaMapLocationListener(locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    MuyIndexActivity.this.aMapLocation = aMapLocation;
                    getData();
                } else {
                    showToast("定位失败", false);
                }
            }
        });
        App.getInstance().startLocation();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Each my-location update moves the camera to that position at zoom 15.
        mFinalChoosePosition = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mFinalChoosePosition, 15f));
    }

    /**
     * Places a marker at the index-th result's latitude and longitude, each converted with
     * Double.valueOf, using the shared result icon.
     */
    public MarkerOptions getMarkerOptions(int index) {
        return new MarkerOptions().position(
                new LatLng(Double.valueOf(mmPositionModelList.get(index).getLatitude()), Double.valueOf(mmPositionModelList.get(index).getLongitude()))
        ).icon(getBitmapDescriptor());
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.mm_poi_icon);
    }

    /**
     * Holds no data of its own; it works directly on the activity's mmPositionModelList, mPoiMarks
     * and aMap, so it always reflects the latest response.
     */
    private class MyPoiOverlay {
        /**
         * 添加Marker到地图中。
         */
        public void addToMap() {
            // Markers are added in list order and each carries its result as the marker object,
            // which the marker click handler reads back.
            for (int i = 0; i < mmPositionModelList.size(); i++) {
                Marker marker = aMap.addMarker(getMarkerOptions(i));
                MmPositionModel poi = mmPositionModelList.get(i);
                marker.setObject(poi);
                mPoiMarks.add(marker);
            }
        }

        /**
         * 从地图上删除Marker。
         */
        public void removeFromMap() {
            // Each marker gets a transparent icon and has its info window hidden before it is
            // removed, and the list is then emptied so the next addToMap starts from zero markers.
            for (int i = 0; i < mPoiMarks.size(); i++) {
                Marker marker = mPoiMarks.get(i);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.mm_poi_transparent));
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
                marker.remove();
            }
            mPoiMarks.clear();
        }

        public void zoomToSpan() {
            // Skips when there are no results, so the bounds builder always gets at least one
            // point. With padding 0, the outermost markers sit on the edge of the view.
            if (mmPositionModelList != null && mmPositionModelList.size() > 0) {
                if (aMap == null)
                    return;
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 0));
            }
        }

        private LatLngBounds getLatLngBounds() {
            // For example, results at (30.1, 120.2) and (30.3, 120.0) give bounds from a southwest
            // corner of (30.1, 120.0) to a northeast corner of (30.3, 120.2).
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < mmPositionModelList.size(); i++) {
                b.include(new LatLng(Double.valueOf(mmPositionModelList.get(i).getLatitude()), Double.valueOf(mmPositionModelList.get(i).getLongitude())));
            }
            return b.build();
        }

        /**
         * Linear search over mPoiMarks that returns -1 when the marker is not among the current
         * results; because both lists share order, the index can be passed to getPoiItem.
         */
        public int getPoiIndex(Marker marker) {
            for (int i = 0; i < mPoiMarks.size(); i++) {
                if (mPoiMarks.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        public MmPositionModel getPoiItem(int index) {
            // Returns null for any index outside the current results, including the -1 from
            // getPoiIndex.
            if (index < 0 || index >= mmPositionModelList.size()) {
                return null;
            }
            return mmPositionModelList.get(index);
        }

    }

}
