/*
 * Drives the app's home screen: a pull-to-refresh article list under a header with two image
 * banners, weather, an unread-message badge, a six-column entry grid and four server-named center
 * tiles, plus a left drawer menu built on SlidingMenu. init builds the drawer, dialogs and header,
 * then starts location lookup and a one-off notice request. Every lazy resume and every
 * pull-to-refresh calls getData, whose JSON is parsed into the shared homeModel and then drawn by
 * loadData and loadInformationData. Click handlers in the header, grid and drawer read homeModel
 * for titles and banner targets, so they use built-in defaults until a response has been parsed.
 * Location fixes inside the named province update the app-wide LocationModel, whose city code is
 * sent with later home requests.
 */
package com.dalmevel.gycloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.index.JtxsActivity;
import com.dalmevel.gycloud.activity.index.JxsActivity;
import com.dalmevel.gycloud.activity.index.MzglActivity;
import com.dalmevel.gycloud.activity.index.QgyActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlyzActivity;
import com.dalmevel.gycloud.activity.index.gyyj.GyyjActivity;
import com.dalmevel.gycloud.activity.index.jgly.JglyActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.index.ldaq.LdaqActivity;
import com.dalmevel.gycloud.activity.index.lmfw.LmfwActivity;
import com.dalmevel.gycloud.activity.index.mm.MuyIndexActivity;
import com.dalmevel.gycloud.activity.index.rypx.RypxActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardSuccessActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BuildCardActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BuildUnionActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ZhActivity;
import com.dalmevel.gycloud.activity.my.message.MessageTypeActivity;
import com.dalmevel.gycloud.activity.search.SearchActivity;
import com.dalmevel.gycloud.activity.xmt.SelectCityActivity;
import com.dalmevel.gycloud.activity.xmt.XmtActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.adapter.IndexColumnAdapter;
import com.dalmevel.gycloud.adapter.LeftSubMenuAdapter;
import com.dalmevel.gycloud.adapter.home.HomeAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.UtilityItem;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.model.index.HomeMenuModel;
import com.dalmevel.gycloud.model.index.HomeModel;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.model.xmt.LocationModel;
import com.dalmevel.gycloud.ui.LxComfirmDialog;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.GlideImageLoader;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.ActNoticeDialog;
import com.dalmevel.gycloud.view.SubmitSuccessDialog;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements XRecyclerView.LoadingListener so the list's pull-down gesture calls onRefresh;
 * loading more is switched off in init.
 */
public class NewMainFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.index_recycler)
    private XRecyclerView recycler;
    /**
     * Badge for the unread count from the last home response; loadData hides it when the count is
     * zero or less.
     */
    @ViewInject(R.id.index_msg_tv_mark)
    private TextView tvMsgMark;

    /**
     * Shown by the drawer's card entry to logged-in users who are not members; its confirm button
     * starts an application status query of type 1 and then dismisses the dialog.
     */
    SubmitSuccessDialog submitSuccessDialog;

    private HomeAdapter homeAdapter;
    /**
     * Article rows backing homeAdapter; the same list object is cleared and refilled on each
     * parsed response rather than replaced.
     */
    private List<HomeModel> allData;
    /**
     * Host activity, set in onAttach; the drawer's login row uses it to open the user home.
     */
    private NewMainActivity newMainActivity;
    /**
     * Latest parsed home response. It starts empty in init and analyzeData overwrites it field by
     * field, so banner clicks and center-menu titles read whatever the last successful parse left.
     */
    private HomeModel homeModel;

    // Header
    //Banner
    @ViewInject(R.id.index_banner)
    private Banner banner;
    @ViewInject(R.id.main_center_banner)
    private Banner centerBanner;
    /**
     * Autoplay interval in milliseconds, shared by both banners.
     */
    private int bannerDelayTime = 5000;
    //Weather
    @ViewInject(R.id.index_weather_img)
    private SimpleDraweeView weahterImg;
    @ViewInject(R.id.index_weather_weather)
    private TextView weatherTv;
    @ViewInject(R.id.index_weather_type)
    private TextView weatherType;
    // Column
    @ViewInject(R.id.index_column_rv)
    RecyclerView columnRv;
    /**
     * Analytics event names for the grid, indexed by grid position; only the first ten positions
     * log an event.
     */
    private String[] menuEvents = {"home_menu_1", "home_menu_2", "home_menu_3", "home_menu_4", "home_menu_5",
            "home_menu_6", "home_menu_7", "home_menu_8", "home_menu_9", "home_menu_10"};

    /**
     * Grid entries loaded in initData; grid clicks look up the entry's type here by position.
     */
    List<CommonModel> columnDataList;

    /**
     * Created in init; every drawer method below assumes init has already run.
     */
    private SlidingMenu slidingMenu;

    /**
     * Created by the first notifyLeftMenu call and reused after that.
     */
    private LeftSubMenuAdapter leftSubMenuAdapter;

    //头部
    @ViewInject(R.id.tv_city)
    TextView tv_city;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be NewMainActivity; any other host throws
        // ClassCastException here.
        newMainActivity = (NewMainActivity) context;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (App.getInstance().getLocationModel() != null) {
            tv_city.setText(App.getInstance().getLocationModel().getCity());
        }
        getData();
    }


    /**
     * Fills the drawer's top-level entries in display order, each built from a title and two name
     * strings that the model exposes. Must run before initLeftMenu, which builds one row per
     * entry.
     */
    public void initMenuData() {
        leftMenus.add(new HomeMenuModel("新闻窗", "left_menu_1", "column_xsc_01"));
        leftMenus.add(new HomeMenuModel("讲习所", "left_menu_10", "column_xsc_01"));
        leftMenus.add(new HomeMenuModel("工会通", "left_menu_2", "column_fwz_05"));
        leftMenus.add(new HomeMenuModel("黔工院", "left_menu_3", "column_ght_08"));
        leftMenus.add(new HomeMenuModel("读书廊", "left_menu_4", "column_flj_06"));
        leftMenus.add(new HomeMenuModel("拔穷根", "left_menu_11", "column_flj_06"));
        leftMenus.add(new HomeMenuModel("大健康", "left_menu_5", "column_hlg_07"));
        leftMenus.add(new HomeMenuModel("服务窗", "left_menu_6", "column_skt_02"));
        leftMenus.add(new HomeMenuModel("普惠城", "left_menu_7", "column_sgy_03"));
        leftMenus.add(new HomeMenuModel("嗨活动", "left_menu_8", "column_jyc_03"));
        leftMenus.add(new HomeMenuModel("福利宝", "left_menu_9", "column_pyq_04"));
    }

    private LinearLayout ll_columns;
    private ListView lv_sub_columns;
    /**
     * Row last tapped in the drawer; null until the first tap. The sub-list click handler reads
     * its tag to learn which top-level entry the sub-list belongs to.
     */
    private View leftMenuSelectedview = null;
    /**
     * Sub-entries of the selected top-level row, as returned by its model.
     */
    private List<HomeMenuModel> leftSubMenuItems = new ArrayList<>();
    private List<HomeMenuModel> leftMenus = new ArrayList<>();

    /**
     * Refreshes the drawer header from the current user, showing the phone number when the
     * nickname is empty. Rows are built only while the column container is still empty, so later
     * calls update the header without duplicating rows.
     */
    private void initLeftMenu() {
        UserInfoModel userInfo = App.getInstance().getUserInfoModel();
        if (userInfo == null) {
            tv_login_name.setText("未登录");
            sdv_head.setImageURI(Uri.parse(""));
        } else {
            tv_login_name.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getPhone() : userInfo.getNickname());
            sdv_head.setImageURI(Uri.parse(userInfo.getAvatar()));
        }
        if (ll_columns.getChildCount() == 0) {
            for (int i = 0; i < leftMenus.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.home_menu_item, null);
                TextView tv_column_name = view.findViewById(R.id.tv_column_name);
                tv_column_name.setText(leftMenus.get(i).getTitle());
                view.setTag(leftMenus.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resets the previously selected row's background before marking this one,
                        // so only one row looks selected at a time.
                        if (leftMenuSelectedview != null) {
                            leftMenuSelectedview.setBackgroundResource(R.drawable.ripple_column_bg);
                        }
                        view.setBackgroundResource(R.drawable.ripple_selected_column_bg);
                        leftMenuSelectedview = view;
                        HomeMenuModel homeMenuModel = (HomeMenuModel) view.getTag();
                        // Positions 0, 4, 6, 8, 9 and 10 open a page, close the drawer and clear
                        // the sub-list. Positions 1 and 5 open a page and clear the sub-list but
                        // leave the drawer as it is.
                        if (homeMenuModel.getPosition() == 0) {
                            mIntent = new Intent(mContext, XmtActivity.class);
                            startActivity(mIntent);
                            colseDrawer();
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else if (homeMenuModel.getPosition() == 1) {
                            mIntent = new Intent(mContext, JxsActivity.class);
                            startActivity(mIntent);
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else if (homeMenuModel.getPosition() == 4) {
                            CommonUtils.jumpDsl(getActivity());
                            colseDrawer();
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else if (homeMenuModel.getPosition() == 5) {
                            UnionCommonListActivity.start(mContext, "拔穷根", "700");
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else if (homeMenuModel.getPosition() == 6) {
                            // The address carries a "{0}" placeholder and is passed to
                            // NewsActivity.start unchanged.
                            NewsActivity.start(mContext, OtherNewsDetailActivity.class, "大健康", "http://health.example:10080/gzapp/index.php?s=/addon/Health/Wap/index&token={0}", "", 0);
                            colseDrawer();
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else if (homeMenuModel.getPosition() == 8) {
                            CommonUtils.jumpPysc(getActivity());
                            colseDrawer();
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else if (homeMenuModel.getPosition() == 9) {
                            String hdTitle = "嗨活动";
                            // Uses the first center menu's title when the last response supplied
                            // at least one; otherwise the default title stays.
                            if (homeModel != null && homeModel.getCenterMenus() != null && homeModel.getCenterMenus().size() > 0) {
                                hdTitle = homeModel.getCenterMenus().get(0).getTitile();
                            }
                            NewsSecondActivity.start(mContext,
                                    NewsSecondActivity.class, hdTitle, Constant.ACTIVITY_URL, "", 0);
                            colseDrawer();
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else if (homeMenuModel.getPosition() == 10) {
                            String hdTitle = "福利宝";
                            // Same fallback as above, but needs at least two center menus because
                            // it reads the second one.
                            if (homeModel != null && homeModel.getCenterMenus() != null && homeModel.getCenterMenus().size() > 1) {
                                hdTitle = homeModel.getCenterMenus().get(1).getTitile();
                            }
                            NewsSecondActivity.start(mContext,
                                    NewsSecondActivity.class, hdTitle, Constant.FULI_URL, "", 0);
                            colseDrawer();
                            notifyLeftMenu(new ArrayList<HomeMenuModel>());
                        } else {
                            // Entries with no direct target expand their sub-menu in the lower
                            // list instead of navigating, and the drawer stays open so a sub-entry
                            // can be picked.
                            leftSubMenuItems = homeMenuModel.getSubMenus();
                            notifyLeftMenu(leftSubMenuItems);
                        }
                        // Logs the row's event on every tap, whether it navigated or expanded.
                        MobclickAgent.onEvent(mContext, homeMenuModel.getColumnEventName());
                    }
                });
                ImageView iv_icon = view.findViewById(R.id.iv_column_icon);
                // Looks the icon up by name among the app's mipmap resources; a name that matches
                // no resource resolves to 0.
                iv_icon.setImageResource(getResources().getIdentifier(leftMenus.get(i).getMenuIcon(), "mipmap", getActivity().getPackageName()));
                ll_columns.addView(view);
            }
        }
    }

    /**
     * Drawer header views, looked up inside the sliding menu in init rather than injected, because
     * they belong to the menu layout and not to the fragment's layout.
     */
    private TextView tv_login_name;
    private SimpleDraweeView sdv_head;

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Shows the given list in the sub-menu list, and an empty list clears it. The adapter is
     * created on the first call and only receives new data after that.
     */
    public void notifyLeftMenu(List<HomeMenuModel> list) {
        if (leftSubMenuAdapter == null) {
            leftSubMenuAdapter = new LeftSubMenuAdapter(getActivity(), list);
            lv_sub_columns.setAdapter(leftSubMenuAdapter);
        } else {
            leftSubMenuAdapter.setNewData(list);
        }
    }

    public void colseDrawer() {
        // Showing the content is what hides the drawer.
        slidingMenu.showContent();
    }

    public void openDrawer() {
        slidingMenu.showMenu();
    }

    public boolean drawerIsOpen() {
        return slidingMenu.isMenuShowing();
    }

    @Override
    protected void init() {
        initMenuData();
        slidingMenu = new SlidingMenu(getActivity());
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // This second touch-mode call replaces the earlier one, so swiping does not open the
        // drawer; it opens only through openDrawer.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // SLIDING_CONTENT attaches the menu to the activity's content view, so the drawer moves
        // the whole screen and not only this fragment.
        slidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu_frame);

        tv_login_name = slidingMenu.findViewById(R.id.tv_login_name);
        sdv_head = slidingMenu.findViewById(R.id.sdv_head);
        ll_columns = slidingMenu.findViewById(R.id.ll_columns);
        lv_sub_columns = slidingMenu.findViewById(R.id.lv_sub_columns);

        // When checkLogin passes, the login row closes the drawer and asks the host to show the
        // user's home.
        slidingMenu.findViewById(R.id.ll_home_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin()) {
                    colseDrawer();
                    newMainActivity.jumpUserHome();
                }
            }
        });

        submitSuccessDialog = new SubmitSuccessDialog(mContext, 3);
        submitSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryStatus(1);
                submitSuccessDialog.dismiss();
            }
        });

        // Sub-list taps dispatch on the selected top-level entry's position and pass the tapped
        // index i to that entry's handler. Entries with any other position only close the drawer,
        // and the drawer closes after every tap.
        lv_sub_columns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on leftMenuSelectedview having been set, which a row tap does before it
                // fills the sub-list.
                HomeMenuModel homeMenuModel = (HomeMenuModel) leftMenuSelectedview.getTag();
                MobclickAgent.onEvent(mContext, homeMenuModel.getColumnEventName());
                switch (homeMenuModel.getPosition()) {
                    case 2://工会通
                        leftMenuGhtJump(i);
                        break;
                    case 3://黔工院
                        leftMenuGhtQgh(i);
                        break;
                    case 7://服务窗
                        leftMenuGhtFwc(i);
                        break;
                }
                colseDrawer();
            }
        });
        slidingMenu.findViewById(R.id.iv_cl_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colseDrawer();
            }
        });
        initLeftMenu();

        allData = new ArrayList<>();
        homeModel = new HomeModel();
        setXrecyclerAttribute(recycler);
        homeAdapter = new HomeAdapter(mContext, allData);
        recycler.setAdapter(homeAdapter);
        recycler.addHeaderView(getHeaderView());
        recycler.setLoadingListener(this);
        recycler.setLoadingMoreEnabled(false);
        doLocationCity();
        getActInfo();
    }

    /**
     * Fetches an optional notice from the server and, when the response holds a data object, shows
     * its title, image and link in an ActNoticeDialog. A missing data object, a failure response
     * or a request error shows nothing.
     */
    public void getActInfo() {
        String url = WebUtils.getRequestUrl("home/getDialog");
        RequestParams requestParams = new RequestParams(url);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                JSONObject jsonObject = result.optJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                String title = jsonObject.optString("title");
                String jump_url = jsonObject.optString("jump_url");
                String imageUrl = jsonObject.optString("show_img");
                ActNoticeDialog actNoticeDialog = new ActNoticeDialog(getActivity());
                actNoticeDialog.setShowTitle(title);
                actNoticeDialog.setJumpUrl(jump_url);
                actNoticeDialog.setImageUrl(imageUrl);
                actNoticeDialog.show();
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });

    }

    /**
     * Service sub-menu for drawer position 7. Indices 0 to 7 each open one page, a dialog or the
     * phone dialer, and higher indices do nothing. Index 6 passes dataType "0" to the same
     * activity that the union sub-menu opens with "1".
     */
    private void leftMenuGhtFwc(int i) {
        if (i == 0) {
            mIntent = new Intent(mContext, FlyzActivity.class);
            startActivity(mIntent);
        } else if (i == 1) {
            LxComfirmDialog lxComfirmDialog = new LxComfirmDialog(mContext);
            lxComfirmDialog.show();
        } else if (i == 2) {
            mIntent = new Intent(mContext, KnbfActivity.class);
            startActivity(mIntent);
        } else if (i == 3) {
            OtherNewsDetailActivity.start(mContext, Constant.JY_URL, "就业所");
        } else if (i == 4) {
            OtherNewsDetailActivity.start(mContext, Constant.HL_URL, "鹊桥会");
        } else if (i == 5) {
            mIntent = new Intent(mContext, MuyIndexActivity.class);
            startActivity(mIntent);
        } else if (i == 6) {
            mIntent = new Intent(mContext, ZgxfActivity.class);
            mIntent.putExtra("dataType", "0");
            startActivity(mIntent);
        } else if (i == 7) {
            // The DIAL action opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent("android.intent.action.DIAL");
            Uri data = Uri.parse("tel:12351");
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Sub-menu for drawer position 3: indices 0 to 7 open one activity each, 8 opens the shared
     * list screen with category "601" and a true flag, and any other index does nothing.
     */
    private void leftMenuGhtQgh(int i) {
        if (i == 0) {
            mIntent = new Intent(mContext, SzgcActivity.class);
            startActivity(mIntent);
        } else if (i == 1) {
            mIntent = new Intent(mContext, MzglActivity.class);
            startActivity(mIntent);
        } else if (i == 2) {
            mIntent = new Intent(mContext, JtxsActivity.class);
            startActivity(mIntent);
        } else if (i == 3) {
            mIntent = new Intent(mContext, LmfwActivity.class);
            startActivity(mIntent);
        } else if (i == 4) {
            mIntent = new Intent(mContext, JglyActivity.class);
            startActivity(mIntent);
        } else if (i == 5) {
            mIntent = new Intent(mContext, LdaqActivity.class);
            startActivity(mIntent);
        } else if (i == 6) {
            mIntent = new Intent(mContext, RypxActivity.class);
            startActivity(mIntent);
        } else if (i == 7) {
            mIntent = new Intent(mContext, GyyjActivity.class);
            startActivity(mIntent);
        } else if (i == 8) {
            UnionCommonListActivity.start(mContext, "黔工财制", "601", true);
        }
    }

    /**
     * Sub-menu for drawer position 2. Indices 1 to 3 need checkLogin to pass and then branch on
     * whether the user has member info: members reach the step they qualify for, while non-members
     * are sent into the join flow or told to join first.
     */
    private void leftMenuGhtJump(int i) {
        if (i == 0) {
            startActivity(new Intent(mContext, BuildUnionActivity.class));
        } else if (i == 1) {
            if (checkLogin()) {
                if (App.getInstance().getUserInfoModel().getMemberInfo() != null) {
                    // A member opens the progress screen directly, with id "-1" and status 1,
                    // instead of querying the server.
                    ScheduleActivity.start(mContext, "-1", 1, 1, "", "审核通过，恭喜您成为工会一份子!");
                } else {
                    queryStatus(1);
                }
            }
        } else if (i == 2) {
            if (checkLogin()) {
                if (App.getInstance().getUserInfoModel().getMemberInfo() != null) {
                    queryStatus(2);
                } else {
                    showToast("您还不是工会会员，请先申请入会", false);
                }
            }
        } else if (i == 3) {
            if (checkLogin()) {
                if (App.getInstance().getUserInfoModel().getMemberInfo() != null) {
                    if (App.getInstance().getUserInfoModel().getMemberCardInfo() != null) {
                        startActivity(new Intent(mContext, BdCardSuccessActivity.class));
                    } else {
                        // Member without card info: queryStatus(3) opens either the card form or
                        // the progress of an existing request.
                        queryStatus(3);
                    }
                } else {
                    // Non-member: the dialog's confirm button runs queryStatus(1), which leads
                    // into the join form when no application is pending.
                    submitSuccessDialog.show();
                }
            }
        } else if (i == 4) {
            UnionCommonListActivity.start(mContext, "法人资格", "205");
        } else if (i == 5) {
            mIntent = new Intent(mContext, ZgxfActivity.class);
            mIntent.putExtra("dataType", "1");
            startActivity(mIntent);
        }
    }

    /**
     * Asks the server, with caching bypassed, for the status of the user's application of the
     * given type (the drawer passes 1, 2 or 3). It then opens either the form that starts such an
     * application or the progress screen of the existing one. A loading indicator covers the
     * request and is dismissed on every outcome.
     */
    public void queryStatus(final int type) {
        showLoading("正在查询状态..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/getApplyStatus"));
        params.addQueryStringParameter("applyType", type + "");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                JSONObject data = result.optJSONObject("data");
                Intent intent = new Intent();
                // No pending application: open the form for the requested type
                if (data == null || "".equals(data.toString()) || "{}".equals(data.toString()) ||
                        1 == data.optInt("checkFlag", -1)) {
                    // A data object that is absent, prints as empty or "{}", or carries checkFlag
                    // 1 counts as no pending application. A missing checkFlag reads as -1, so it
                    // does not count.
                    if (1 == type) {
                        intent.setClass(mContext, WyrhFormActivity.class);
                    } else if (2 == type) {
                        intent.setClass(mContext, ZhActivity.class);
                    } else if (3 == type) {
                        intent.setClass(mContext, BuildCardActivity.class);
                    }
                    startActivity(intent);
                } else {
                    int status = data.optInt("status");
                    String desc = data.optString("checkDesc");
                    String tip = data.optString("tip");
                    // Type 2 with status 1 goes straight to the type 2 form, and every other case
                    // shows progress. Example: type 3 with data {"id":"7","status":0} opens
                    // ScheduleActivity with id "7", type 3 and status 0, and with empty desc and
                    // tip because optString returns "" for missing keys.
                    if (2 == type && 1 == status) {
                        intent.setClass(mContext, ZhActivity.class);
                        startActivity(intent);
                    } else {
                        ScheduleActivity.start(mContext, data.optString("id"), type, status, desc, tip);
                    }
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                // Failure responses show the server's message, while transport errors show the
                // generic network error.
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }

    /**
     * Four center tiles, filled by loadData only when exactly four center menus arrive.
     */
    @ViewInject(R.id.sdv_c1_icon)
    private SimpleDraweeView sdv_c1_icon;
    @ViewInject(R.id.tv_c1_title)
    private TextView tv_c1_title;
    @ViewInject(R.id.tv_c1_desc)
    private TextView tv_c1_desc;

    @ViewInject(R.id.sdv_c2_icon)
    private SimpleDraweeView sdv_c2_icon;
    @ViewInject(R.id.tv_c2_title)
    private TextView tv_c2_title;
    @ViewInject(R.id.tv_c2_desc)
    private TextView tv_c2_desc;

    @ViewInject(R.id.sdv_c3_icon)
    private SimpleDraweeView sdv_c3_icon;
    @ViewInject(R.id.tv_c3_title)
    private TextView tv_c3_title;
    @ViewInject(R.id.tv_c3_desc)
    private TextView tv_c3_desc;

    @ViewInject(R.id.sdv_c4_icon)
    private SimpleDraweeView sdv_c4_icon;
    @ViewInject(R.id.tv_c4_title)
    private TextView tv_c4_title;
    @ViewInject(R.id.tv_c4_desc)
    private TextView tv_c4_desc;

    /**
     * Inflates the list header and injects its annotated views into this fragment. The header
     * fields stay null until the injection runs, so initData and the banner setup must follow it.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.index_header_layout_new, null);
        x.view().inject(this, view);
        initData();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Sizes the top banner to 16:9 of the screen width; on a 1080-pixel-wide screen, 1080 * 9
        // / 16 = 607 after integer division.
        params.height = CommonUtils.getScreenWidth(mContext) * 9 / 16;
        banner.setLayoutParams(params);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(true);
        banner.setDelayTime(bannerDelayTime);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        // Starts with no images; loadData supplies them later through update.
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes topBannerList in the same order that loadData passed covers
                // to update, so each slide opens its own article.
                if (homeModel.getTopBannerList() != null) {
                    Information ifm = homeModel.getTopBannerList().get(position);
                    NewsSecondActivity.start(mContext,
                            NewsSecondActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 0);
                }
            }
        });
        //center banner
        int width = CommonUtils.getScreenWidth(mContext);
        // The center banner is a 16:5 strip, so a 1080-pixel-wide screen gives 1080 * 5 / 16 = 337
        // pixels.
        int bannerHeigth = width * 5 / 16;
        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) centerBanner.getLayoutParams();
        // Builds full-width params when the layout supplied none; otherwise it only replaces the
        // height.
        if (bannerLayoutParams == null) {
            bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeigth);
            centerBanner.setLayoutParams(bannerLayoutParams);
        } else {
            bannerLayoutParams.height = bannerHeigth;
            centerBanner.setLayoutParams(bannerLayoutParams);
        }

        centerBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        centerBanner.setImageLoader(new GlideImageLoader());
        centerBanner.isAutoPlay(true);
        centerBanner.setDelayTime(bannerDelayTime);
        centerBanner.setIndicatorGravity(BannerConfig.CENTER);
        centerBanner.start();
        centerBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Same index-to-item mapping as the top banner, using centerBannerList.
                if (homeModel.getCenterBannerList() != null) {
                    Information ifm = homeModel.getCenterBannerList().get(position);
                    NewsSecondActivity.start(mContext,
                            NewsSecondActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 0);
                }
            }
        });
        return view;
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (banner != null) {
            banner.startAutoPlay();
        }
        if (centerBanner != null) {
            centerBanner.startAutoPlay();
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        banner.stopAutoPlay();
        centerBanner.stopAutoPlay();
    }

    @Event({2131755601, 2131756005, 2131755600, 2131755695, 2131755700, 2131755691, 2131755696, 2131755599, 2131755701,
            2131755709, 2131755713, 2131755705})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // The left toolbar button toggles the drawer open or closed.
                if (drawerIsOpen()) {
                    colseDrawer();
                } else {
                    openDrawer();
                }
                break;
            case R.id.index_top_search:
                MobclickAgent.onEvent(mContext, "home_top_search");
                mIntent = new Intent(mContext, SearchActivity.class);
                startActivity(mIntent);
                break;
            case R.id.fl_city:
                SelectCityActivity.start(getActivity());
                MobclickAgent.onEvent(mContext, "home_top_select_city");
                break;
            case R.id.index_weather_ll:
                MobclickAgent.onEvent(mContext, "home_top_wheather");
                // Opens a fixed weather page in a web detail screen; no weather data from
                // homeModel is passed.
                OtherNewsDetailActivity.start(mContext, "http://wx.weather.com.cn/jsyb/", "天气");
                break;
            case R.id.ll_sign:
                // The sign-in page opens, and its event is logged, only for logged-in users; the
                // message entry below logs its event before checking login.
                if (checkLogin()) {
                    MobclickAgent.onEvent(mContext, "home_top_sign");
                    NewsSecondActivity.start(mContext,
                            NewsSecondActivity.class, "积分签到", Constant.SIGN_URL, "", 0);
                }
                break;
            case R.id.index_msg_ll:
                MobclickAgent.onEvent(mContext, "home_top_message");
                if (checkLogin()) {
                    mIntent = new Intent(mContext, MessageTypeActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.main_hd_left_ll:
                MobclickAgent.onEvent(mContext, "home_big_hd");
                // The three center entries take their titles from center menus 0, 1 and 2 when the
                // last response held enough of them. With two center menus, for example, the first
                // two entries use server titles and the third keeps its default.
                String hdTitle = "嗨活动";
                if (homeModel != null && homeModel.getCenterMenus() != null && homeModel.getCenterMenus().size() > 0) {
                    hdTitle = homeModel.getCenterMenus().get(0).getTitile();
                }
                NewsSecondActivity.start(mContext,
                        NewsSecondActivity.class, hdTitle, Constant.ACTIVITY_URL, "", 0);
                break;
            case R.id.main_flb_left_ll:
                MobclickAgent.onEvent(mContext, "home_big_fl");
                String flTitle = "福利宝";
                if (homeModel != null && homeModel.getCenterMenus() != null && homeModel.getCenterMenus().size() > 1) {
                    flTitle = homeModel.getCenterMenus().get(1).getTitile();
                }
                NewsSecondActivity.start(mContext,
                        NewsSecondActivity.class, flTitle, Constant.FULI_URL, "", 0);
                break;
            case R.id.main_fwc_ll:
                String fwTitle = "大健康";
                if (homeModel != null && homeModel.getCenterMenus() != null && homeModel.getCenterMenus().size() > 2) {
                    fwTitle = homeModel.getCenterMenus().get(2).getTitile();
                }
                NewsActivity.start(mContext, OtherNewsDetailActivity.class, fwTitle, "http://health.example:10080/gzapp/index.php?s=/addon/Health/Wap/index&token={0}", "", 0);
                break;
            case R.id.main_phc_ll:
                CommonUtils.jumpPysc(getActivity());
                break;
        }
    }

    /**
     * Builds the six-column entry grid from local data and routes its taps through
     * ColumnItemClickListener.
     */
    private void initData() {
        columnDataList = CommonModel.getIndexColumnDataListNew();
        columnRv.setLayoutManager(new GridLayoutManager(mContext, 6));
        IndexColumnAdapter columnAdapter = new IndexColumnAdapter(mContext, R.layout.index_column_item, columnDataList);
        columnRv.setAdapter(columnAdapter);
        columnAdapter.setOnItemClickListener(new ColumnItemClickListener());
    }

    /**
     * Maps a grid tap to a screen by the entry's type rather than its position. Example: a tap at
     * position 2 whose entry has type 3 logs "home_menu_3" and opens QgyActivity; types outside 1
     * to 6 only log the event.
     */
    private class ColumnItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (position < menuEvents.length) {
                MobclickAgent.onEvent(mContext, menuEvents[position]);
            }
            int type = columnDataList.get(position).getType();
            Intent intent = new Intent();
            switch (type) {
                case 1:
                    mIntent = new Intent(mContext, XmtActivity.class);
                    startActivity(mIntent);
                    break;
                case 2:
                    intent.setClass(mContext, YwblActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    mIntent = new Intent(getActivity(), QgyActivity.class);
                    startActivity(mIntent);
                    break;
                case 4:
                    CommonUtils.jumpDsl(getActivity());
                    break;
                case 5:
                    mIntent = new Intent(mContext, JxsActivity.class);
                    startActivity(mIntent);
                    break;
                case 6:
                    UnionCommonListActivity.start(mContext, "拔穷根", "700");
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    }

    /**
     * Requests home data and adds the stored city code when a location is known. Network data and
     * network errors both end the refresh and load-more indicators, while cached data is drawn
     * without ending them.
     */
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home"));
        if (App.getInstance().getLocationModel() != null) {
            params.addQueryStringParameter("cityCode", App.getInstance().getLocationModel().getCityCode());
        }
        WebUtils.doGet(params, new MyCallBack<String>() {

            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                analyzeData(result, false);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                recycler.refreshComplete();
                recycler.loadMoreComplete();
            }
        });
    }

    /**
     * Parses a home response only when it is non-empty and its code is 200; other codes and
     * malformed JSON leave the screen as it was. Each section is stored in homeModel first, then
     * loadData draws the header from it and loadInformationData replaces the article rows.
     */
    private void analyzeData(String result, boolean isCache) {

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    JSONObject dataObj = obj.optJSONObject("data");

                    List<HomeModel> list = HomeModel.getHomeInformationListAsJson(dataObj.optJSONArray("articleList"));

                    List<Information> topBannerList = Information.getIndexBannerListAsJson(dataObj.optJSONArray("topBanner"));
                    homeModel.setTopBannerList(topBannerList);

                    List<Information> centerBannerList = Information.getIndexBannerListAsJson(dataObj.optJSONArray("midBanner"));
                    homeModel.setCenterBannerList(centerBannerList);

                    homeModel.setWeather(HomeModel.Weather.getWeatherAsJson(dataObj.optJSONObject("weather")));

                    homeModel.setMsgCount(dataObj.optInt("unreadMsg"));

                    // Center menus feed the four tiles and also the titles used by the center
                    // entries and the drawer entries.
                    homeModel.setCenterMenus(UtilityItem.getUtilityItems(dataObj.optJSONArray("midIcon")));
                    loadData();
                    loadInformationData(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the rows in allData; a null or empty list leaves the article list empty.
     */
    private void loadInformationData(List<HomeModel> list) {
        if (list != null && list.size() > 0) {
            allData.clear();
            allData.addAll(list);
            homeAdapter.setNewData(allData);
        } else {
            allData.clear();
            homeAdapter.setNewData(allData);
        }
    }

    /**
     * Draws the header from homeModel. Each banner is hidden when it has no items; otherwise its
     * covers, and for the top banner also the titles, are pushed in list order. Temperatures show
     * as temp1 and temp2 joined by a hyphen.
     */
    private void loadData() {
        if (homeModel.getTopBannerList() != null && homeModel.getTopBannerList().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            List<String> imgList = new ArrayList<>();
            List<String> titleList = new ArrayList<>();
            for (Information ifm : homeModel.getTopBannerList()) {
                imgList.add(ifm.getCover());
                titleList.add(ifm.getTitle());
            }
            banner.update(imgList, titleList);
        } else {
            banner.setVisibility(View.GONE);
        }
        if (homeModel.getCenterBannerList() != null && homeModel.getCenterBannerList().size() > 0) {
            centerBanner.setVisibility(View.VISIBLE);
            List<String> imgList = new ArrayList<>();
            for (Information ifm : homeModel.getCenterBannerList()) {
                imgList.add(ifm.getCover());
            }
            centerBanner.update(imgList);
        } else {
            centerBanner.setVisibility(View.GONE);
        }
        if (homeModel.getWeather() != null) {
            HomeModel.Weather wt = homeModel.getWeather();
            weahterImg.setImageURI(wt.getIcon());
            weatherType.setText(wt.getWeather());
            weatherTv.setText(wt.getTemp1() + "-" + wt.getTemp2());
        }
        if (homeModel.getMsgCount() > 0) {
            tvMsgMark.setVisibility(View.VISIBLE);
            tvMsgMark.setText(homeModel.getMsgCount() + "");
        } else {
            tvMsgMark.setVisibility(View.GONE);
        }
        // Tiles are filled only when exactly four center menus arrived; any other count leaves
        // them showing earlier content.
        if (homeModel.getCenterMenus().size() == 4) {
            UtilityItem item = homeModel.getCenterMenus().get(0);
            tv_c1_title.setText(item.getTitile());
            tv_c1_desc.setText(item.getDesc());
            sdv_c1_icon.setImageURI(Uri.parse(item.getImageUrl()));

            item = homeModel.getCenterMenus().get(1);
            tv_c2_title.setText(item.getTitile());
            tv_c2_desc.setText(item.getDesc());
            sdv_c2_icon.setImageURI(Uri.parse(item.getImageUrl()));

            item = homeModel.getCenterMenus().get(2);
            tv_c3_title.setText(item.getTitile());
            tv_c3_desc.setText(item.getDesc());
            sdv_c3_icon.setImageURI(Uri.parse(item.getImageUrl()));

            item = homeModel.getCenterMenus().get(3);
            tv_c4_title.setText(item.getTitile());
            tv_c4_desc.setText(item.getDesc());
            sdv_c4_icon.setImageURI(Uri.parse(item.getImageUrl()));
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        destoryXrecycler(recycler);
    }

    private SweetAlertDialog confirmDialog;

    /**
     * Registers a listener on the app-wide location client, then starts it. A successful fix in
     * the named province becomes a LocationModel: with no stored location it is saved and shown at
     * once, and when the stored city code differs the user is asked whether to switch, with only
     * confirming saving it. Failed fixes, fixes outside the province and fixes in the same city
     * change nothing.
     */
    public void doLocationCity() {
        App.getInstance().setaMapLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    String provinceName = aMapLocation.getProvince();
                    if ("贵州省".equals(provinceName)) {
                        LocationModel locationModel = new LocationModel();
                        locationModel.setAddress(aMapLocation.getAddress());
                        locationModel.setCity(aMapLocation.getCity());
                        locationModel.setCityCode(aMapLocation.getCityCode());
                        locationModel.setDistrict(aMapLocation.getDistrict());
                        locationModel.setLatitude(aMapLocation.getLatitude() + "");
                        locationModel.setLongitude(aMapLocation.getLongitude() + "");
                        locationModel.setProvince(aMapLocation.getProvince());
                        if (App.getInstance().getLocationModel() == null) {
                            App.getInstance().setLocationModel(locationModel);
                            tv_city.setText(locationModel.getCity());
                        } else {
                            String cityCode = App.getInstance().getLocationModel().getCityCode();
                            if (!cityCode.equals(aMapLocation.getCityCode())) {
                                // One dialog is created on the first differing fix and then
                                // reused; it is shown again only if it is not already on screen,
                                // so repeated fixes don't stack dialogs.
                                if (confirmDialog == null) {
                                    String city = locationModel.getCity();
                                    confirmDialog = CommonUtils.getConfirmDialog(mContext, "提示", "当前定位城市是" + city + ",是否切换?", "切换", "取消", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // The location to apply travels on the dialog itself
                                            // through setObject and getObject.
                                            LocationModel locationModel = (LocationModel) sweetAlertDialog.getObject();
                                            App.getInstance().setLocationModel(locationModel);
                                            tv_city.setText(locationModel.getCity());
                                        }
                                    }).setObject(locationModel);
                                    confirmDialog.show();
                                } else {
                                    if (!confirmDialog.isShowing()) {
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
