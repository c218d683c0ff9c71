/*
 * Lets the user pick a place on a map and returns it to the caller. A finished camera move or a
 * location fix records the map center in mFinalChoosePosition and runs a POI search within 5000
 * meters of it; the results replace positionList, and the first one is preselected. Tapping a
 * result checks it and moves the camera there, and moveByClick suppresses the search that move
 * would otherwise start. The confirm button returns the checked item as a LocationModel under the
 * "poi" extra with RESULT_OK, while the keyboard listener and the position bar swap a search box
 * in and out.
 */
package com.dalmevel.gycloud.activity.xmt.tg;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.tg.PositionItemAdapter;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.model.xmt.LocationModel;
import com.dalmevel.gycloud.model.xmt.PositionPoi;
import com.dalmevel.gycloud.view.NewsLinearLayout;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectPositionActivity extends BaseActivity implements NewsLinearLayout.OnResizeListener, PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener, AMap.OnMyLocationChangeListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.nl_root)
    private NewsLinearLayout nl_root;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.rl_position)
    private RelativeLayout rl_position;

    @ViewInject(R.id.xrv_position_list)
    private XRecyclerView xrv_position_list;

    private List<PositionPoi> positionList = null;
    private PositionItemAdapter positionItemAdapter;

    @ViewInject(R.id.mv_position)
    private MapView mv_position;
    private AMap aMap = null;

    private InputMethodManager inputManager = null;

    /**
     * Map center used as the search origin. It is null until a camera move finishes or a location
     * fix arrives, and doSearchQuery needs it set.
     */
    private LatLng mFinalChoosePosition;

    /**
     * City from the latest location fix, used to restrict searches; it stays empty until the first
     * fix.
     */
    private String locationCity = "";

    /**
     * Latest query. onPoiSearched drops any result whose query is not this one, so an older,
     * slower search cannot overwrite newer results.
     */
    private PoiSearch.Query query;
    private PoiResult poiResult; // poi返回的结果
    private int currentPage;
    private PoiSearch poiSearch;

    /**
     * True while a camera move was started by code. onCameraChangeFinish then skips its automatic
     * search, and mHandler clears the flag one second later.
     */
    private boolean moveByClick = false;

    @Override
    public void onKeyBoardChange(boolean isShow) {
        // A shown keyboard brings up the search box, and a hidden keyboard puts the position bar
        // back.
        doSwitchInput(isShow);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_position;
    }

    @Override
    protected void init() {
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        nl_root.setOnResizeListener(this);


        // The MapView must be created before getMap is used; its other lifecycle calls are
        // forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mv_position.onCreate(null);
        aMap = mv_position.getMap();
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMyLocationChangeListener(this);

        tv_title.setText("位置");
        positionList = new ArrayList<>();
        xrv_position_list.setLayoutManager(new LinearLayoutManager(this));
        xrv_position_list.setPullRefreshEnabled(false);
        positionItemAdapter = new PositionItemAdapter(this, R.layout.position_item, positionList);
        xrv_position_list.setAdapter(positionItemAdapter);
        positionItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only one item stays checked: all are cleared before the tapped one is set.
                for (PositionPoi item : positionList) {
                    item.setCheck(false);
                }
                // The adapter position is shifted down by one before indexing the list, so
                // position 1 selects positionList.get(0).
                PositionPoi positionPoi = positionList.get(position-1);
                positionPoi.setCheck(true);
                positionItemAdapter.setNewData(positionList);
                // Set before moving the camera, so the move does not start an empty-keyword search
                // that would replace the list just clicked.
                moveByClick = true;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(positionPoi.getLatitude(), positionPoi.getLongitude()), 15));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action runs a query; returning false leaves the default editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearchQuery(et_search.getText().toString().trim());
                }
                return false;
            }
        });
        initMap();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    protected void doSearchQuery(String searchWord) {
        // Each search restarts at page 0 with up to 20 results, restricted to locationCity.
        currentPage = 0;
        query = new PoiSearch.Query(searchWord, "", locationCity);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        // The search circle is centered on the current map center; camera moves and location fixes
        // search this way with an empty keyword.
        LatLonPoint lpTemp = convertToLatLonPoint(mFinalChoosePosition);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // 设置搜索区域为以lp点为圆心，其周围5000米范围
        poiSearch.setBound(new PoiSearch.SearchBound(lpTemp, 5000, true));
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    positionList.clear();
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    for (PoiItem item : poiItems) {
                        // The address is the district name followed directly by the snippet, with
                        // no separator.
                        positionList.add(new PositionPoi(item.getTitle(), item.getAdName() + item.getSnippet(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getCityCode()));
                    }
                    // The first result is preselected and centered, with the move again marked as
                    // code-driven so it does not search a second time.
                    if (positionList.size() > 0) {
                        positionList.get(0).setCheck(true);
                        moveByClick = true;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(positionList.get(0).getLatitude(), positionList.get(0).getLongitude()), 15));
                    }
                    positionItemAdapter.setNewData(positionList);
                }
            }
        } else {
            // Any non-success code shows the network error toast and leaves the list unchanged.
            showToast(R.string.network_error, false);
        }
    }

    public void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.back_icon));
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling my-location starts the fixes delivered to onMyLocationChange.
        aMap.setMyLocationEnabled(true);
        // Zoom is floored at 15, the same level every camera move in this class uses.
        aMap.setMinZoomLevel(15);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * 把LatLng对象转化为LatLonPoint对象
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished move updates the search origin, including code-driven ones; only the
        // search itself is skipped for those.
        mFinalChoosePosition = cameraPosition.target;
        if (!moveByClick)
            doSearchQuery("");
        // 一秒后重置点击移动标记
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Clears moveByClick. Each finished camera move posts this message one second later, whichever
     * kind of move it was.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            moveByClick = false;
        }
    };

    @Override
    public void onMyLocationChange(Location location) {
        // The location is cast to the map library's location type to read its city for later
        // queries.
        locationCity = ((Inner_3dMap_location) location).getCity();
        mFinalChoosePosition = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mFinalChoosePosition, 15));
        // Each fix recenters the map on the device position and searches around it.
        doSearchQuery("");
    }

    @Event({R.id.tv_back, R.id.rl_position, R.id.tv_right})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_position:
                doSwitchInput(true);
                break;
            case R.id.tv_right:
                doSelectPoi();
                break;
        }
    }

    private void doSelectPoi() {
        PositionPoi selectPoi = null;
        // The first checked item in list order is the one returned.
        for (PositionPoi item : positionList) {
            if(item.isCheck()){
                selectPoi = item;
                break;
            }
        }

        if (selectPoi != null) {
            LocationModel locationModel = new LocationModel();
            locationModel.setAddress(selectPoi.getAddress());
            locationModel.setCityCode(selectPoi.getCityCode());
            // Coordinates are stored in LocationModel as strings.
            locationModel.setLatitude("" + selectPoi.getLatitude());
            locationModel.setLongitude("" + selectPoi.getLongitude());
            mIntent = new Intent();
            mIntent.putExtra("poi", locationModel);
            setResult(RESULT_OK, mIntent);
            finish();
        } else {
            // With no checked item, for example before any search has returned results, the screen
            // stays open and a toast is shown.
            showToast("当前未选择位置", false);
        }
    }

    private void doSwitchInput(boolean flag) {
        // true swaps the position bar for the search box, focuses it and opens the keyboard; false
        // restores the bar.
        if (flag) {
            rl_position.setVisibility(View.GONE);
            et_search.setVisibility(View.VISIBLE);
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            inputManager.showSoftInput(et_search, 0);
        } else {
            rl_position.setVisibility(View.VISIBLE);
            et_search.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle call reaches the MapView after the activity's own handling.
        super.onDestroy();
        mv_position.onDestroy();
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
}
