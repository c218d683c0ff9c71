/*
 * Shows a map centred on the device and searches nearby places for a keyword typed by the user,
 * listing the matches as map markers and in a bottom-sheet list. A location fix delivered through
 * the App singleton's listener is stored in aMapLocation and at once starts a search. Later
 * searches run from the keyboard's search action. Each non-empty result replaces
 * mmPositionModelList, the adapter data and the markers drawn by the inner MyPoiOverlay. Tapping a
 * marker narrows the list to that place, collapses the sheet and opens a dialog for it. The
 * hosting screen must forward its lifecycle through the onMap* methods, and onMapDestroy also
 * returns the location listener to the App singleton.
 */
package com.dalmevel.gycloud.fragment.mmyd;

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
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.MmPositionModel;
import com.dalmevel.gycloud.ui.MyydDialog;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class XwdtFragment extends BaseFragment implements  AMap.OnMyLocationChangeListener {
    //配置mapview
    @ViewInject(R.id.mv_position)
    private MapView mv_position;
    /**
     * Taken from the map view in init after mv_position.onCreate; every marker, camera move and
     * listener goes through it.
     */
    private AMap aMap = null;
    @ViewInject(R.id.xrv_mm)
    private RecyclerView xrv_mm;
    /**
     * Current search result, replaced by each non-empty search and read by index in
     * getMarkerOptions and the overlay.
     */
    private List<MmPositionModel> mmPositionModelList=null;
    private MmListAdapter mmListAdapter;
    @ViewInject(R.id.bottom_sheet)
    private View bottomSheet;
    @ViewInject(R.id.rl_hidden_txt)
    private View rl_hidden_txt;
    private BottomSheetBehavior behavior;

    /**
     * Markers now on the map, added in the same order as mmPositionModelList, so an index from
     * getPoiIndex is also an index into that list.
     */
    private ArrayList<Marker> mPoiMarks = new ArrayList<>();
    private Marker lastSelectMarker ;

    /**
     * Last successful fix. It is null until the first one arrives, and the search action refuses
     * to search while it is null.
     */
    private AMapLocation aMapLocation=null;
    private AMapLocationListener locationListener;
    /**
     * One-item list shown after a marker tap, kept apart from mmPositionModelList so the full
     * result is not overwritten.
     */
    private List<MmPositionModel> selectPoiList=null;

    @ViewInject(R.id.et_search)
    EditText etSearch;
    /**
     * Set by the map's own location callback and used only to recentre the camera.
     */
    private LatLng mFinalChoosePosition;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_xwdt;
    }

    @Override
    protected void init() {
        mmPositionModelList = new ArrayList<>();
        selectPoiList=new ArrayList<>();
        mmListAdapter = new MmListAdapter(getActivity(),R.layout.mm_position_item,mmPositionModelList);
        xrv_mm.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrv_mm.setAdapter(mmListAdapter);
        // onCreate must run before getMap and the other map calls; passing null restores no saved
        // map state.
        mv_position.onCreate(null);
        aMap=mv_position.getMap();
        aMap.setOnMyLocationChangeListener(this);
        initMap();

        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                String state = "null";
                // The state name only feeds the debug log. HIDDEN is the one state with a side
                // effect: it shows the tap-to-open strip again.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        state = "STATE_COLLAPSED";
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        state = "STATE_EXPANDED";
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        rl_hidden_txt.setVisibility(View.VISIBLE);
                        state = "STATE_HIDDEN";
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        state = "STATE_DRAGGING";

                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        state = "STATE_SETTLING";
                        break;

                }

                Log.d("MainActivity", "newState:" + state);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Any drag hides the strip; it comes back only when the sheet settles hidden.
                rl_hidden_txt.setVisibility(View.GONE);
            }
        });
        // The sheet starts hidden with the strip visible, until a marker tap or a tap on the strip
        // opens it.
        rl_hidden_txt.setVisibility(View.VISIBLE);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    // Every search branch returns true so the action counts as handled; any other
                    // editor action returns false.
                    case EditorInfo.IME_ACTION_SEARCH:
                        // A location is required because getData sends the fix's coordinates.
                        if(aMapLocation==null){
                            showToast("定位失败",false);
                            return true;
                        }
                        else if(!TextUtils.isEmpty(etSearch.getText().toString())){
                            CommonUtils.hideSoftInput(etSearch);
                            getData();
                        }else {
                            showToast("请输入要搜索的关键字",false);
                            return true;
                        }
                        return true;
                }
                return false;
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                selectPoiList.clear();
                // The marker carries the MmPositionModel that addToMap attached with setObject.
                selectPoiList.add((MmPositionModel) marker.getObject());
                mmListAdapter.setNewData(selectPoiList);
                rl_hidden_txt.setVisibility(View.GONE);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                MyydDialog myydDialog=new MyydDialog(getActivity());
                myydDialog.setMmPositionModel(selectPoiList.get(0));
                myydDialog.show();


                // Returning true consumes the tap, so the map's default marker handling is
                // skipped.
                return true;
            }

        });


    }



    /**
     * Sends the keyword, the stored fix's coordinates and the current page to
     * motherBabyHouse/getHouse without caching. A non-empty data array replaces the list and
     * redraws markers through addMarker. An empty one clears the list, removes the old markers and
     * tells the user nothing matched.
     */
    private void getData(){
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("motherBabyHouse/getHouse"));
        params.addQueryStringParameter("keyword", etSearch.getText().toString());
        params.addQueryStringParameter("longitude", aMapLocation.getLongitude()+"");
        params.addQueryStringParameter("latitude", aMapLocation.getLatitude()+"");
        // page comes from BaseFragment and is not changed in this class, so every search asks for
        // the same page.
        params.addQueryStringParameter("pageIndex", page + "");
        params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                JSONArray data = result.optJSONArray("data");
                if (data.length() > 0) {
                    // Assigns a new list; getMarkerOptions and the overlay read this field when
                    // addMarker runs next.
                    mmPositionModelList=MmPositionModel.getListAsJson(result.optJSONArray("data"));
                    mmListAdapter.setNewData(mmPositionModelList);
                    addMarker();
                }else {
                    mmListAdapter.setNewData(new ArrayList<MmPositionModel>());
                    if(poiOverlay!=null)
                        poiOverlay.removeFromMap();
                    showToast("未找到相匹配的结果",false);
                }

            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(R.string.network_error, false);
            }
        });
    }

    private void addMarker() {

        lastSelectMarker=null;

        // The overlay is created on first use and reused; addToMap removes the previous markers
        // itself.
        if (poiOverlay == null) {
            poiOverlay = new MyPoiOverlay();
        }
        // 将poi结果获取至overlay
        poiOverlay.addToMap();
        // The camera then frames all results with zero padding.
        poiOverlay.zoomToSpan();
    }


    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({R.id.mm_iv_clear,R.id.rl_my_position,R.id.rl_hidden_txt})
    private void click(View view){
        switch (view.getId()){
            case R.id.mm_iv_clear:
                // Clearing acts only when there is text. It recentres on the last fix if there is
                // one, removes the markers, empties the list and hides the sheet again.
                if(!TextUtils.isEmpty(etSearch.getText().toString())){
                    etSearch.setText("");
                    etSearch.clearFocus();
                    CommonUtils.hideSoftInput(etSearch);
                    if(aMapLocation!=null)
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                    if(poiOverlay!=null)
                        poiOverlay.removeFromMap();
                    mmPositionModelList.clear();
                    mmListAdapter.setNewData(mmPositionModelList);
                    rl_hidden_txt.setVisibility(View.VISIBLE);
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case R.id.rl_hidden_txt:
                // Tapping the strip opens the sheet fully.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    /**
     * The map view needs the host's lifecycle forwarded. This and the next three methods are those
     * hooks, each skipped while the view has not been injected.
     */
    public void onMapDestroy() {
        if (mv_position != null)
            mv_position.onDestroy();
        // The App singleton lets go of this screen's location request and listener.
        App.getInstance().releaseLocationListener(locationListener);
    }

    public void onMapResume() {
        if (mv_position != null)
            mv_position.onResume();
    }

    public void onMapPause() {
        if (mv_position != null)
            mv_position.onPause();
    }

    public void onMapSaveInstanceState(Bundle outState) {
        if (mv_position != null)
            mv_position.onSaveInstanceState(outState);
    }

    public void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomPosition(1);
        aMap.setInfoWindowAdapter(new MmSearchInfoWindowAdapter(getActivity()));

        aMap.setMyLocationEnabled(true);//这行代码，可实现定位

        // Zoom level 15 holds until a location arrives; onMyLocationChange then recentres at the
        // same zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        // The listener is held by the App singleton until onMapDestroy and refers back to this fragment.
        App.getInstance().setaMapLocationListener(locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation tempaMapLocation) {

                // An error code of 0 marks a valid fix. Only then is it stored and a search run
                // with whatever keyword is typed, which at startup is an empty string.
                if (tempaMapLocation != null && tempaMapLocation.getErrorCode() == 0) {

                    aMapLocation = tempaMapLocation;

                    // Every valid fix starts a new search, so location updates also refresh the
                    // results.
                    getData();
                } else {
                    showToast("定位失败",false);
                }
            }
        });
        // Location starts only after the listener is registered, so the first fix reaches it.
        App.getInstance().startLocation();
    }

    @Override
    public void onMyLocationChange(Location location) {
        mFinalChoosePosition = new LatLng(location.getLatitude(), location.getLongitude());
        // Each location the map reports recentres the camera at zoom 15 on that point.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mFinalChoosePosition,15));

    }

    /**
     * Latitude and longitude are stored as strings and parsed with Double.valueOf; a non-numeric
     * value throws NumberFormatException. index must lie within mmPositionModelList.
     */
    public MarkerOptions getMarkerOptions(int index) {
        return new MarkerOptions()
                .position(
                        new LatLng(Double.valueOf(mmPositionModelList.get(index).getLatitude()), Double.valueOf(mmPositionModelList.get(index).getLongitude())))
                .icon(getBitmapDescriptor());
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromResource(R.mipmap.mm_poi_icon);
    }

    MyPoiOverlay poiOverlay;

    /**
     * Owns the result markers: it draws one per item of mmPositionModelList, tracks them in
     * mPoiMarks and frames them with the camera. It reads the outer fragment's fields directly, so
     * it must run after mmPositionModelList holds the result to show.
     */
    private class MyPoiOverlay {


        /**
         * 添加Marker到地图中。
         */
        public void addToMap() {
            // Markers from an earlier search are removed first, so mPoiMarks holds only this
            // result.
            removeFromMap();
            for (int i = 0; i < mmPositionModelList.size(); i++) {
                Marker marker = aMap.addMarker(getMarkerOptions(i));
                MmPositionModel item = mmPositionModelList.get(i);
                marker.setObject(item);
                mPoiMarks.add(marker);
            }
        }

        /**
         * 去掉PoiOverlay上所有的Marker。
         */
        public void removeFromMap() {

            // Each marker gets the transparent icon and loses any open info window before it is
            // removed; the list is cleared afterwards.
            for (int i = 0; i < mPoiMarks.size(); i++) {
                Marker mark = mPoiMarks.get(i);
                mark.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.mm_poi_transparent));
                if(mark.isInfoWindowShown())
                    mark.hideInfoWindow();
                mark.remove();
            }
            mPoiMarks.clear();
        }


        /**
         * 计算当前所有poi的范围。
         */
        public void zoomToSpan() {
            // With no results, the camera is left where it is.
            if (mmPositionModelList != null && mmPositionModelList.size() > 0) {
                if (aMap == null) {
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 0));
            }
        }

        private LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < mmPositionModelList.size(); i++) {
                // Points at (30.1, 120.2) and (30.3, 120.0) give bounds from (30.1, 120.0) to
                // (30.3, 120.2).
                b.include(new LatLng(Double.valueOf(mmPositionModelList.get(i).getLatitude()), Double.valueOf(mmPositionModelList.get(i).getLongitude())));
            }
            return b.build();
        }


        /**
         * 从marker中得到poi在list的位置。
         *
         * @param marker 一个标记的对象。
         * @return 返回该marker对应的poi在list的位置。
         */
        public int getPoiIndex(Marker marker) {
            // Compares with Marker.equals and returns the first match, or -1 if the marker is not
            // one of the current result's markers.
            for (int i = 0; i < mPoiMarks.size(); i++) {
                if (mPoiMarks.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 返回第index的poi的信息。
         *
         * @param index 第几个poi。
         * @return poi的信息。
         */
        public MmPositionModel getPoiItem(int index) {

            // An out-of-range index, including -1 from getPoiIndex, returns null instead of
            // throwing.
            if (index < 0 || index >= mmPositionModelList.size()) {
                return null;
            }
            return mmPositionModelList.get(index);
        }

    }
}
