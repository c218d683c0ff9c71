/*
 * Builds a news screen with a side drawer menu and a row of column tabs over a ViewPager. init
 * reads the drawer entries and the column list held by App, creates one ListFragment per column
 * and wires the tabs, drawer list and analytics listeners. Each lazy resume rewrites the tab
 * titles and column codes from App's current column list, restarts location and shows the stored
 * city. The location callback accepts only successful fixes in Guizhou province: the first is
 * stored directly, and a later fix naming a different city asks for confirmation before it
 * replaces the stored one.
 */
package com.dalmevel.gycloud.fragment.xmt;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.ColumnEditActivity;
import com.dalmevel.gycloud.activity.xmt.GyxmtActivity;
import com.dalmevel.gycloud.activity.xmt.SelectCityActivity;
import com.dalmevel.gycloud.activity.xmt.db.NewDbActivity;
import com.dalmevel.gycloud.activity.xmt.fx.FxActivity;
import com.dalmevel.gycloud.activity.xmt.hd.SpecialEventsActivity;
import com.dalmevel.gycloud.activity.xmt.ksp.KspActivity;
import com.dalmevel.gycloud.activity.xmt.tg.ContributionsActivity;
import com.dalmevel.gycloud.adapter.DrawerListAdapter;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.fragment.ListFragment;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.xmt.ColumnEditModel;
import com.dalmevel.gycloud.model.xmt.LocationModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新媒体模块
 */
@Deprecated
public class XmtFragment extends BaseFragment {
    /**
     * Drawer opened and closed by showDrawerLayout and closed again when the fragment stops.
     */
    @ViewInject(R.id.xmt_drawer_ll)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.xmt_menu_ll)
    RelativeLayout menuLl;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;


    @ViewInject(R.id.menu_recycler)
    RecyclerView menuRecycler;

    @ViewInject(R.id.column_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.column_viewPager)
    ViewPager vp;


    /**
     * Filled in init and passed to the drawer adapter, so a click position indexes straight into
     * this list.
     */
    private List<CommonModel> menuItemsList = null;

    /**
     * titles and fragmentList are created in initColumnInfo; fragmentList keeps its length from
     * then on, while titles is rebuilt on every resume.
     */
    IndicatorViewPager indicatorViewpager;
    List<String> titles;
    List<Fragment> fragmentList;
    private MyIndicatorAdapter myIndicatorAdapter;

    @ViewInject(R.id.fl_city)
    private FrameLayout fl_city;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    /**
     * Analytics event names indexed by tab position; with 12 entries, a 13th or later tab logs
     * nothing.
     */
    private String[] tabEvents = {"top_tab_1", "top_tab_2", "top_tab_3", "top_tab_4", "top_tab_5", "top_tab_6", "top_tab_7", "top_tab_8","top_tab_9", "top_tab_10", "top_tab_11", "top_tab_12"};





    @ViewInject(R.id.tv_city)
    private TextView tv_city;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_xmt;
    }

    @Override
    protected void init() {
        // Must be loaded before the drawer adapter is built, which receives this same list.
        menuItemsList = CommonModel.getDrawerDataList();
        tvTitle.setText("新媒体");
        tv_back.setVisibility(View.GONE);
        fl_city.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);


        CommonUtils.setScrollIndicatorViewAttribute(mContext,scrollIndicatorView);
        indicatorViewpager = new IndicatorViewPager(scrollIndicatorView, vp);


        // Has to run before the next line, since fragmentList is null until initColumnInfo creates
        // it.
        initColumnInfo();
        // Keeps every column page alive while swiping; with 5 columns the limit is 5, so no page
        // is destroyed.
        vp.setOffscreenPageLimit(fragmentList.size());
        myIndicatorAdapter = new MyIndicatorAdapter(getChildFragmentManager(), mContext, titles, fragmentList);
        indicatorViewpager.setAdapter(myIndicatorAdapter);

        menuRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        // The cast requires menuLl's parent to be a LinearLayout; the menu width becomes 70% of
        // the screen, e.g. 1080 px gives 756 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuLl.getLayoutParams();
        params.width = (int) (CommonUtils.getScreenWidth(mContext) *0.7);
        menuLl.setLayoutParams(params);

        DrawerListAdapter drawerListAdapter = new DrawerListAdapter(mContext, R.layout.menu_list_item, menuItemsList);
        menuRecycler.setAdapter(drawerListAdapter);

        drawerListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The drawer is open when an item is tapped, so this toggle closes it before the
                // item's action runs.
                showDrawerLayout();
                drawerListItemClick(menuItemsList.get(position).getType(), position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        indicatorViewpager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Guards the array index so positions past the event table do not throw.
                if(currentItem < tabEvents.length) {
                    MobclickAgent.onEvent(mContext, tabEvents[currentItem]);
                }
            }
        });
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // Shuts the start drawer when the fragment stops, so it is closed when the user comes
        // back.
        drawerLayout.closeDrawer(Gravity.START);
        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Starts from empty lists, because fitTitles only appends to them.
     */
    private void initColumnInfo() {
        titles = new ArrayList<>();
        fragmentList = new ArrayList<>();
        fitTitles();
    }

    /**
     * 加载标题
     */
    public void fitTitles() {
        // Adds one title and one ListFragment per column in the same order; only the first column
        // passes the extra true argument.
        ArrayList<ColumnEditModel> columnEditModels = App.getInstance().getColumnEditModels();
        for (int i = 0; i < columnEditModels.size(); i++) {
            ColumnEditModel cem = columnEditModels.get(i);
            titles.add(cem.getName());
            if (i == 0)
                fragmentList.add(ListFragment.getListFragment(cem.getCode(),true,i));
            else
                fragmentList.add(ListFragment.getListFragment(cem.getCode(),i));
        }
    }

    @Event({R.id.fl_city,R.id.column_edit_iv,R.id.iv_left,R.id.menu_iv_left})
    private void click(View v){
        switch (v.getId()){
            case R.id.fl_city:
                SelectCityActivity.start(getActivity());
                break;
            case R.id.column_edit_iv:
                ColumnEditActivity.start(getActivity());
                break;
            // Both the title bar's left icon and the menu's left icon toggle the drawer.
            case R.id.iv_left:
                showDrawerLayout();
                break;
            case R.id.menu_iv_left:
                showDrawerLayout();
                break;
        }
    }

    //展示或隐藏菜单栏
    private void showDrawerLayout() {
        // Toggles the drawer: opens it when closed, otherwise closes it.
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void drawerListItemClick(int type, int position) {
        // The item's event name is logged before dispatch, for every type, including types the
        // switch does not handle.
        MobclickAgent.onEvent(mContext, menuItemsList.get(position).getEventName());
        Intent intent = new Intent();
        switch (type) {
            // Type 1 does not leave the screen; it scrolls with animation to the first column tab.
            case 1:
                indicatorViewpager.setCurrentItem(0,true);
                break;
            case 2:
                intent.setClass(mContext, NewDbActivity.class);
                startActivity(intent);
                break;
            case 3:
                // Types 3 and 4 open the same activity and differ only in the int argument, 1 or
                // 2.
                KspActivity.start(mContext,1);
                break;
            case 4:
                KspActivity.start(mContext,2);
                break;
            case 5:
                // Types 5, 7 and 8 open their screen only when checkLogin returns true.
                if (checkLogin()) {
                    intent.setClass(mContext, SpecialEventsActivity.class);
                    startActivity(intent);
                }
                break;
            case 6:
                intent.setClass(mContext, GyxmtActivity.class);
                startActivity(intent);
                break;
            case 7:
                if (checkLogin()) {
                    intent.setClass(mContext, FxActivity.class);
                    startActivity(intent);
                }
                break;
            case 8:
                if (checkLogin()) {
                    intent.setClass(mContext, ContributionsActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        //第一次进入时，也需要定位
        doLocationCity();
        updateAdapter();
        // Shows the city already stored, if there is one; a location fix may change it later.
        if(App.getInstance().getLocationModel()!=null){
            tv_city.setText(App.getInstance().getLocationModel().getCity());
        }
    }

    /**
     * 更新adapter
     */
    private void updateAdapter() {
        // Loops over fragmentList's size, so the tab count stays as built in init; App's column
        // list needs at least that many entries, or the get call throws.
        titles.clear();
        ArrayList<ColumnEditModel> columnEditModels = App.getInstance().getColumnEditModels();
        for(int i = 0; i < fragmentList.size(); i++) {
            titles.add(columnEditModels.get(i).getName());
            // Passes the new code into the existing fragment instead of replacing it, so the
            // adapter keeps the same fragment instances.
            if(fragmentList.get(i) instanceof ListFragment) {
                ((ListFragment)fragmentList.get(i)).setCode(columnEditModels.get(i).getCode());
            }
        }
        myIndicatorAdapter.setNewData(titles, fragmentList);
    }
    /**
     * Built on the first city mismatch and reused afterwards.
     */
    private SweetAlertDialog confirmDialog;
    /**
     * 处理获取地理位置的信息
     */

    public void doLocationCity(){
        // Replaces App's location listener on every call; startLocation is called only after this,
        // so the new listener receives the fix.
        App.getInstance().setaMapLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Fixes whose error code is not 0 are ignored.
                if(aMapLocation.getErrorCode() == 0) {
                    String provinceName = aMapLocation.getProvince();
                	// Fixes outside Guizhou province are dropped entirely, so the stored city
                	// stays unchanged.
                	if("贵州省".equals(provinceName)){
                		LocationModel locationModel = new LocationModel();
	                    locationModel.setAddress(aMapLocation.getAddress());
	                    locationModel.setCity(aMapLocation.getCity());
	                    locationModel.setCityCode(aMapLocation.getCityCode());
	                    locationModel.setDistrict(aMapLocation.getDistrict());
	                    locationModel.setLatitude(aMapLocation.getLatitude() + "");
	                    locationModel.setLongitude(aMapLocation.getLongitude() + "");
	                    locationModel.setProvince(aMapLocation.getProvince());
	                    // With no stored location yet, the fix is saved and shown without asking.
	                    if (App.getInstance().getLocationModel() == null) {
	                        //第一次安装成功,或清除了缓存的话
	                        App.getInstance().setLocationModel(locationModel);
	                        tv_city.setText(locationModel.getCity());
	                    } else {
	                        //已经存在定位，并切界面
	                        String city = App.getInstance().getLocationModel().getCity();
	                        // Asks only when the stored city differs from the fixed one; the
	                        // stored model's city must not be null for this call.
	                        if(!city.equals(aMapLocation.getCity())) {
	                            if(confirmDialog == null) {
	                            	String newCity = locationModel.getCity();
	                                confirmDialog = CommonUtils.getConfirmDialog(getActivity(),
	                                        "提示", "当前定位城市是" + newCity + ",是否切换?", "切换",
	                                        "取消", new SweetAlertDialog.OnSweetClickListener() {
	                                            @Override
	                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
	                                                sweetAlertDialog.dismiss();
	                                                /**
	                                                 * 更新城市
	                                                 */
	                                                LocationModel selectedLocation = (LocationModel) sweetAlertDialog.getObject();
	                                                App.getInstance().setLocationModel(selectedLocation);
	                                                tv_city.setText(selectedLocation.getCity());
	                                            }
	                                        }).setObject(locationModel);
	                                confirmDialog.show();
	                            }else {
	                                // Shows the existing dialog only when it is not already
	                                // visible, so repeated fixes never stack dialogs.
	                                if(!confirmDialog.isShowing()) {
	                                    confirmDialog.show();
	                                }
	                            }
	                        }
	                    }
                	}
                }
            }
        });
        App.getInstance().startLocation();
    }

}
