/*
 * Shows a paged list of articles for one column, a search keyword or a special topic, optionally
 * topped by an auto-playing banner. A factory method stores the arguments, init reads them, wires
 * the adapter and list view and adds the banner header, and each lifecycle resume, pull-to-refresh
 * or load-more calls getData. getData builds the request from the current page. Cached and network
 * replies both pass through analyzeData into refreshAdapter, which merges rows into allData and
 * advances page. The shared page counter is reset to 1 by resume, refresh and a change of code.
 */
package com.dalmevel.gycloud.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.adapter.XmtListAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新闻动态  - 列表页面
 */

public class ListFragment extends BaseFragment implements XRecyclerView.LoadingListener, XmtListAdapter.XmtListOperateListener {

    @ViewInject(R.id.xrv_news)
    private XRecyclerView xrv_news;

    /**
     * Built once in init over allData; every later change goes through setNewData(allData).
     */
    private XmtListAdapter listAdapter;          /*列表适配器*/

    /**
     * Rows last shown from the cache callback, kept so the network reply for the same page can
     * remove them before appending its own rows.
     */
    private List<Information> cacheData;         /*缓存数据*/

    /**
     * Rows shown in the list, in adapter order but without the list view's leading header rows.
     */
    private List<Information> allData;           /*数据源*/

    private String keyword;                      /*搜索关键字*/

    /**
     * Index into the app's column list; getData reads the column code at this index, so it must be
     * in range for any instance that is not a special topic.
     */
    int currentPosition;

    /**
     * 小喵听 顶部轮播图及其显示控制
     */
    @ViewInject(R.id.header_banner)
    Banner headerBanner;
    @ViewInject(R.id.header_parent_ll)
    LinearLayout headerParentLl;
    @ViewInject(R.id.header_time)
    TextView timeTv;
    @ViewInject(R.id.header_label)
    TextView labelTv;
    List<Information> bannerData;

    /**
     * When true, a banner header is added in init and filled from the first page's reply; list
     * positions then shift by one more row.
     */
    private boolean hasHeader = false;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_list;
    }

    private String code;

    /**
     * 获取实例对象
     *
     * @param code
     * @return
     */
    public static ListFragment getListFragment(String code, int curPos) {
        // Instances built here get no keyword, so they load a column list; init falls back to
        // false and null for the keys not set.
        ListFragment listFragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putInt("curr_pos", curPos);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    public static ListFragment getListFragment(String code, String keyword) {
        // A non-empty keyword turns the request into a search; curr_pos is not set, so
        // currentPosition defaults to 0.
        ListFragment listFragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("keyword", keyword);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * 获取小喵听实例对象
     *
     * @param code
     * @return
     */
    public static ListFragment getListFragment(String code, boolean hasHeader, int curPos) {
        ListFragment listFragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putBoolean("hasHeader", hasHeader);
        bundle.putInt("curr_pos", curPos);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * 专题详情的文章列表：code 为专题 id，type 随请求一起发出；code 不随栏目列表改变。
     */
    public static ListFragment getSpecialListFragment(String id, String type) {
        ListFragment listFragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", id);
        bundle.putString("special_type", type);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * 专题列表的 type，其他列表为 null
     */
    private String specialType;

    @Override
    protected void onNetErrorRefresh() {
        getData();
    }

    @Override
    protected void init() {

        // Missing keys read as 0, null or false, which selects a plain column list with no header
        // and no special type.
        currentPosition = getArguments().getInt("curr_pos", 0);

        code = getArguments().getString("code");

        keyword = getArguments().getString("keyword");

        hasHeader = getArguments().getBoolean("hasHeader");

        specialType = getArguments().getString("special_type");

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();

        bannerData = new ArrayList<>();

        /*适配器和recyclerView*/
        listAdapter = new XmtListAdapter(mContext, allData);
        listAdapter.setListener(this);

        setXrecyclerAttribute(xrv_news);
        xrv_news.setAdapter(listAdapter);


        listAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The position counts the list view's leading rows: one, plus the banner header
                // when hasHeader; for example, with the banner, position 2 maps to allData index
                // 0.
                int c = 1;

                if (hasHeader) {
                    c = c + 1;
                }

                Information ifm = allData.get(position - c);

                // Rows of show type 9 do nothing on click; other rows are marked as clicked and
                // their title is recoloured before opening detail.
                if (ifm.getShowType() != 9) {
                    CommonUtils.setClickStatus(ifm.getId());

                    TextView tv_title = view.findViewById(R.id.tv_information_title);

                    CommonUtils.setTextColor(tv_title, ifm.getId());

                    // Types 5 and 6 open the second news screen with only title and URL; every
                    // other type opens the news screen with its id and passes the show type as an
                    // extra.
                    if (ifm.getShowType() == 5 ||
                            ifm.getShowType() == 6) {
                        NewsSecondActivity.start(mContext, NewsSecondActivity.class,
                                ifm.getTitle(), ifm.getDetailUrl(), "", 0);

                    } else {
                        mIntent = NewsActivity.getIntent(mContext, NewsActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 0);
                        mIntent.putExtra("item_type", ifm.getShowType());
                        startActivity(mIntent);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        if (hasHeader) {
            // Must run after hasHeader is read, since getHeaderView also injects the header's own
            // views into the banner fields.
            xrv_news.addHeaderView(getHeaderView());
        }

        xrv_news.setLoadingListener(this);
    }


    /**
     * 获取小喵听界面专属的头部视图，是一个轮播图
     *
     * @return
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xmt_list_header_ll, null);
        // Binds headerBanner, headerParentLl, timeTv and labelTv from the header layout, so these
        // fields are set only on instances that build the header.
        x.view().inject(this, view);

        headerBanner.setBannerStyle(5);
        headerBanner.setImageLoader(new GlideImageLoader());
        headerBanner.isAutoPlay(true);
        headerBanner.setDelayTime(3000);
        headerBanner.setIndicatorGravity(6);
        headerBanner.start();

        headerBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // bannerData is replaced on each first-page reply, so the clicked index refers to
                // the list last passed to the banner.
                Information ifm = bannerData.get(position);
                //点击事件处理， 跳转到新闻详情
                NewsActivity.start(mContext, NewsActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 0);
            }
        });

        headerBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { //实现ViewPager.OnPageChangeListener接口并重写抽象方法
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //滑到第一帧的时候，这个position就是0
                if (bannerData.size() > 0 && position >= 0) {
                    // Keeps the source and date labels in step with the visible banner slide;
                    // skipped while no banner data has arrived.
                    Information ifm = bannerData.get(position);
                    labelTv.setText(ifm.getSource());
                    timeTv.setText(ifm.getPublicationDate());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    public void getData() {

        // Keeps code in line with the app's column list at currentPosition, replacing any value
        // given to setCode(). A special-topic list keeps its own id.
        if (specialType == null && !code.equals(App.getInstance().getColumnEditModels().get(currentPosition).getCode())) {
            code = App.getInstance().getColumnEditModels().get(currentPosition).getCode();
        }

        // startIndex carries the page number itself, not a row offset, and pageSize is the fixed
        // page size.
        String url = WebUtils.getRequestUrl("information/getArticles");

        RequestParams requestParams = new RequestParams(url);

        // Without a keyword the column id and city code select the list, with the topic type added
        // for special topics; with a keyword both are sent blank so the search is not limited to a
        // column or city.
        if (TextUtils.isEmpty(keyword)) {
            requestParams.addBodyParameter("columnId", code);
            requestParams.addBodyParameter("cityCode", App.getInstance().getLocationModel().getCityCode());
            if (specialType != null) {
                requestParams.addBodyParameter("type", specialType);
            }
        } else {
            requestParams.addBodyParameter("keyword", keyword);
            requestParams.addBodyParameter("columnId", "");
            requestParams.addBodyParameter("cityCode", "");
        }

        requestParams.addBodyParameter("startIndex", page + "");
        requestParams.addBodyParameter("pageSize", Constant.PAGE_SIZE + "");

        WebUtils.doGet(requestParams, new MyCallBack<String>() {

            @Override
            public void onCacheData(String result) {
                // The cached reply only updates the list; the refresh and load-more spinners are
                // stopped only by the network reply or an error.
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                xrv_news.loadMoreComplete();
                xrv_news.refreshComplete();
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error, false);
                xrv_news.loadMoreComplete();
                xrv_news.refreshComplete();

                // Only a failed first page replaces the list with the error view; a failed later
                // page keeps the rows already shown.
                if (ListFragment.this.page == 1) {
                    setErrorView(xrv_news, listAdapter);
                }
            }
        });
    }


    private void analyzeData(String result, boolean isCache) {

        if (TextUtils.isEmpty(result)) {
            // An empty reply after the cache delivered a full page advances page and drops the
            // cache, so the next load-more asks for the following page; a short cached page leaves
            // page unchanged.
            if (cacheData.size() > 0) {
                if (Constant.PAGE_SIZE == cacheData.size()) {
                    page++;
                    cacheData.clear(); //如果不是第一页 就加载更多
                }
            }

        } else {
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 200 is parsed; any other code logs the message and leaves the list as
                // it was.
                if (200 == obj.optInt("code")) {

                    JSONObject dataObj = obj.optJSONObject("data");
                    List<Information> list = Information.getInformationList(dataObj.optJSONArray("articles"));

                    // The banner is read only from first-page replies of header instances.
                    if (hasHeader && 1 == page) {
                        bannerData = Information.getXmtHeaderBannerListAsJson(dataObj.optJSONArray("banner"));
                        loadBannerData();
                    }

                    refreshAdapter(list, isCache);
                    // Remembers the cached rows so refreshAdapter can take them out again when the
                    // network reply for the same page arrives.
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }

                } else {
                    LogUtil.e(obj.optString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * A null list disables load-more; a non-null, even empty, list re-enables it.
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {

            // Page 1 replaces all rows; later pages append, first removing the cached rows for
            // that page when the rows come from the network so they are not shown twice.
            if (ListFragment.this.page == 1) {
                allData.clear();
                allData.addAll(list);
                listAdapter.setNewData(allData);
            } else {
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                listAdapter.setNewData(allData);
            }

            // Only network data advances page, so a cached page followed by its network reply
            // counts as one page.
            if (!isCache) {
                page++;
            }

            xrv_news.setLoadingMoreEnabled(true);

            // Detects an empty first page: a cached reply is checked while page is still 1, and a
            // network reply after page has already moved from 1 to 2.
            if ((isCache ? 1 : 2) == ListFragment.this.page && list.size() == 0) {
                setEmptyView(xrv_news, listAdapter);
            }

        } else {
            xrv_news.setLoadingMoreEnabled(false);
        }
    }


    private void loadBannerData() {
        // Without banner items the whole header block is hidden instead of showing an empty
        // banner.
        if (bannerData.size() > 0) {
            headerParentLl.setVisibility(View.VISIBLE);

            List<String> imgList = new ArrayList<>();
            List<String> titleList = new ArrayList<>();
            for (Information ifm : bannerData) {
                imgList.add(ifm.getCover());
                titleList.add(ifm.getTitle());
            }

            // The labels start on the first slide, since onPageSelected only fires when the slide
            // changes.
            Information ifm = bannerData.get(0);
            if (null != ifm) {
                labelTv.setText(ifm.getSource());
                timeTv.setText(ifm.getPublicationDate());
            }

            headerBanner.update(imgList, titleList);

        } else {
            headerParentLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Data is fetched again from the first page every time the fragment resumes.
        page = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        // Restarting from page 1 makes refreshAdapter clear allData before adding the new rows.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page already points past the last page loaded, so this fetches the next one.
        getData();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        //开始轮播
        if (headerBanner != null) {
            headerBanner.startAutoPlay();
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        //停止轮播
        if (headerBanner != null) {
            headerBanner.stopAutoPlay();
        }
    }

    @Override
    public void adClose(int position, Information ifm) {

        // Same shift as in the click handler: two leading rows with the banner header, one
        // without.
        if (hasHeader) {
            position = position - 2;
        } else {
            position = position - 1;
        }

        allData.remove(position);
        listAdapter.setNewData(allData);
    }

    @Override
    public void spItemShare(Information ifm, View v) {

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        destoryXrecycler(xrv_news);
    }

    /**
     * 设置参数标识；换了栏目时列表从第 1 页开始
     *
     * @param code
     */
    public void setCode(String code) {
        // A different code resets paging so the next getData starts from the first page; the same
        // code keeps the current page.
        if (!code.equals(this.code)) {
            page = 1;
        }
        this.code = code;
    }


    /**
     * Runnable 用于下拉刷新
     */
    Runnable refreshRunnable = new Runnable() {
        // Starts the list view's pull-to-refresh, which calls back into onRefresh.
        @Override
        public void run() {
            xrv_news.refresh();
        }
    };

}
