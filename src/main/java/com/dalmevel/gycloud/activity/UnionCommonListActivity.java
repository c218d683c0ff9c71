/*
 * Shows a paged list of articles for one column id passed in the Intent, optionally topped by an
 * auto-playing image carousel. init wires the list and adapter, then getData requests a page; both
 * its cached and its network replies go through analyzeData into refreshAdapter, which merges them
 * into allData and moves the inherited page counter. Pull-to-refresh resets page to 1 and fetches
 * again, while load-more fetches again without touching page, because page was already advanced
 * after the last full network page. The carousel fetches its own data through getBannerData, fills
 * bannerData, and a tap on it opens the same detail screen that a list tap opens.
 */
package com.dalmevel.gycloud.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.ListAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.GlideImageLoader;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 联盟动态通用列表界面(包含头部广告位)
 *
 */

public class UnionCommonListActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener{
    @ViewInject(R.id.recycler)
    private XRecyclerView recycler;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * Read from the Intent in init. It decides whether the carousel header is inflated, whether
     * banner data is fetched, and how many leading rows a click position skips.
     */
    private boolean hasHeader = false;///是否包含headerView
    /**
     * columnCode comes from the "columnId" extra; bannerCode is derived from it each time
     * getBannerData runs.
     */
    private String bannerCode,columnCode;

    private ListAdapter adapter;
    private List<Information> bannerData;//广告位数据
    /**
     * Holds the last cached page, so that the matching network page can replace those entries in
     * allData instead of duplicating them.
     */
    private List<Information> cacheData;//缓存的数据
    private List<Information> allData;//总共得数据集合

    /**
     * Stays null when hasHeader is false, which is why onStart and onStop check it before use.
     */
    private Banner banner;

    /**
     * 开启界面的方法
     * @param mContext
     * @param title  标题
     * @param columnId   栏目的ID
     */
    public static void start(Context mContext,String title,String columnId){
        // This variant sets no "hasHeader" extra, so init falls back to false and the list opens
        // without a carousel.
        Intent intent=new Intent(mContext,UnionCommonListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("columnId",columnId);
        mContext.startActivity(intent);
    }

    /**
     *
     * @param mContext
     * @param title   标题
     * @param columnId  栏目Id
     * @param hasHeader 是否包含banner广告位
     */
    public static void start(Context mContext,String title,String columnId,boolean hasHeader){
        Intent intent=new Intent(mContext,UnionCommonListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("columnId",columnId);
        intent.putExtra("hasHeader",hasHeader);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected void init() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        //设置是否包含banner广告位
        hasHeader=getIntent().getBooleanExtra("hasHeader",false);
        //设置列表的栏目Id
        columnCode=getIntent().getStringExtra("columnId");
        //配置Xrecycler
        setXrecyclerAttribute(recycler);
        //先禁止加载更多
        recycler.setLoadingMoreEnabled(false);
        //加载更多和下拉刷新的时间监听
        recycler.setLoadingListener(this);
        //构建数据集合
        bannerData=new ArrayList<>();
        allData=new ArrayList<>();
        cacheData=new ArrayList<>();
        // The adapter is built over allData itself, and refreshAdapter passes the same list to
        // setNewData after each merge.
        adapter=new ListAdapter(mContext,allData);

        if(hasHeader){
            //把广告位添加到列表中去
            recycler.addHeaderView(getHeaderView());
        }
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //有广告位 position要 -2，没有广告位 position要-1
               int headerCount=1;
                // Worked case: with the carousel, a tap reported at position 2 reads
                // allData.get(0); without it, a tap at position 1 reads allData.get(0).
                if(hasHeader){
                    headerCount++;
                }
                Information ifm = allData.get(position - headerCount);
                // Records the article id as clicked and recolours the tapped title at once, before
                // the detail screen opens.
                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title = view.findViewById(R.id.tv_information_title);
                CommonUtils.setTextColor(tv_title, ifm.getId());

                NewsSecondActivity.start(mContext,NewsSecondActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getId(),1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //获取数据列表数据
        getData();
        //加载轮播广告位数据
        if(hasHeader){
            // Requested only when the header exists, because loadBannerData uses banner without a
            // null check.
            getBannerData();
        }
    }

    /**
     * 获取xrecycleView的headerView
     * @return
     */
    private View getHeaderView(){
        // Inflated with no parent; the LinearLayout.LayoutParams cast below requires the banner to
        // sit inside a LinearLayout in this layout.
        View view= LayoutInflater.from(mContext).inflate(R.layout.banner_header_layout,null);
        banner=view.findViewById(R.id.banner);

        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 7/16 of the screen width in integer maths; for example, a 1080 px wide screen
        // gives 7560/16 = 472 px.
        params.height=CommonUtils.getScreenWidth(mContext)*7/16;
        banner.setLayoutParams(params);

        banner.setBannerStyle(5);
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(true);
        // Auto-play advances every 3000 ms. start() runs before any images exist, and
        // loadBannerData supplies them later through update.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes bannerData, which loadBannerData refills from the same list
                // whose images it passes to update, so the two stay aligned.
                Information ifm=bannerData.get(position);
                NewsSecondActivity.start(mContext,NewsSecondActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getId(),1);
            }
        });
        return view;
    }

    /**
     *  轮播广告的开启与停止
     */
    @Override
    public void onStart() {
        super.onStart();
        // banner is null when the screen was opened without a header.
        if(banner!=null){
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(banner!=null){
            banner.stopAutoPlay();
        }
    }

    @Event({R.id.tv_back})
    private void click(View view){
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * 获取列表接口列表数据
     */
    private void getData(){
        // startIndex sends the inherited page counter, so each request asks for whichever page
        // refreshAdapter or onRefresh last set.
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId",columnCode);
        params.addQueryStringParameter("dispType", "0");
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>(){
            @Override
            public void onCacheData(String result) {
                // Cached replies only merge data; they do not end the loading dialog or the
                // refresh and load-more indicators.
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // Network success and network error both end the loading dialog and both pull
                // indicators, so no indicator is left running after a network reply.
                dismissLoading();
                recycler.loadMoreComplete();
                recycler.refreshComplete();
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.loadMoreComplete();
                recycler.refreshComplete();
            }
        });
    }

    /**
     * 解析列表数据
     * @param result
     * @param isCache
     */
    private void analyzeData(String result, boolean isCache) {
        // When the reply is empty and a full cached page is held, page moves past that cached page
        // and the cache is cleared, so the next load-more asks for the following page.
        if (TextUtils.isEmpty(result)) {
            if(cacheData.size()>0&&Constant.PAGE_SIZE==cacheData.size()){
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 200 counts as success; any other code shows the server's message and
                // leaves the list unchanged.
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getUnionListAsJson(obj.optJSONObject("data").optJSONArray("articleList"));
                    refreshAdapter(list, isCache);
                    // A cached page is stored after merging, so that a later network page for the
                    // same index can remove it from allData.
                    if (isCache) {
                        cacheData.clear();
                        if(list!=null){
                            cacheData.addAll(list);
                        }
                    }
                } else {
                    showToast(obj.optString("message"), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析完数据以后刷新列表
     * @param list
     * @param isCache  是不是缓存数据
     */
    private void refreshAdapter(List<Information> list, boolean isCache){
        if(list!=null){
            // On page 1 the list is replaced outright, which is how pull-to-refresh drops the
            // older pages.
            if(page==1){
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else{
                //如果不是缓存数据，移除allData中和cacheData相同的部分
                if (!isCache) {
                    // Worked case on page 2: cached list A is appended and kept in cacheData while
                    // page stays 2; network list B then removes the entries equal to A from
                    // allData and appends B, and page becomes 3 if B is a full page.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A page shorter than PAGE_SIZE marks the end, so load-more is switched off; only a
            // full page can switch it on.
            if(Constant.PAGE_SIZE != list.size()){
                recycler.setLoadingMoreEnabled(false);
            }else {
                //判断是否加载更多,网络获取的数据需要增加page,缓存的数据不增加page
                if(!isCache){
                    // Only network pages advance page, so a cached page followed by its network
                    // copy moves the counter once.
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // The empty view appears only for an empty first page; an empty later page just
            // disables load-more.
            if(page == 1 && list.size() == 0){
                setEmptyView(recycler, adapter);
            }
        }else {
            // A null list from parsing is treated like the end of data.
            recycler.setLoadingMoreEnabled(false);
        }

    }

    /**
     * 获取广告位数据
     */
    private void getBannerData(){
        // Columns 611 and 601 request banners under 610 and 600; every other column uses its own
        // id for the banner request.
        if("611".equals(columnCode)){
            bannerCode="610";
        }else if("601".equals(columnCode)){
            bannerCode="600";
        }else{
            bannerCode=columnCode;
        }
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("home/getBanner"));
        params.addQueryStringParameter("categoryId",bannerCode);
        // cityCode is sent only when the app holds a location model.
        if(App.getInstance().getLocationModel()!=null){
            params.addQueryStringParameter("cityCode",App.getInstance().getLocationModel().getCityCode());
        }
        WebUtils.doGet(params, new MyCallBack<String>(){
            @Override
            public void onCacheData(String result) {
                // Cached and network replies both go through loadBannerData, so whichever arrives
                // later replaces the carousel contents set by the earlier one.
                loadBannerData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                loadBannerData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only the carousel is hidden; the list below loads on its own.
                if(banner!=null){
                    banner.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadBannerData(String result){
        // An empty reply leaves the carousel as it is, neither hiding it nor updating it.
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject obj=new JSONObject(result);
                if(200==obj.optInt("code")){
                    List<Information> list=Information.getUnionBannerListAsJson(obj.optJSONArray("data"));
                    if(list!=null&&list.size()>0){
                        bannerData.clear();
                        bannerData.addAll(list);
                        banner.setVisibility(View.VISIBLE);
                        // Images and titles are built in the same order, so index i in each list
                        // belongs to bannerData.get(i).
                        List<String> imgList=new ArrayList<>();
                        List<String> titleList=new ArrayList<>();
                        for (Information ifm:list) {
                            imgList.add(ifm.getCover());
                            titleList.add(ifm.getTitle());
                        }
                        banner.update(imgList,titleList);
                    }else {
                        // An empty or null list hides the carousel rather than showing a blank
                        // slot.
                        banner.setVisibility(View.GONE);
                    }


                }else {
                    LogUtil.e(obj.optString("message"));
                    banner.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {//下来刷新
        // Resetting page to 1 makes refreshAdapter replace allData instead of appending to it.
        page=1;
        getData();
        if(hasHeader){
            getBannerData();
        }
    }

    @Override
    public void onLoadMore() {//加载更多
        // page is not changed here; refreshAdapter already advanced it after the last full network
        // page, so this call fetches the next page.
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        // page is not reset, so the retry asks again for the page that was last requested.
        isRefresh=false;
        showLoading();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
