/*
 * Shows a paged article list for one column, fetched from home/getArticleList with an optional
 * keyword, and optionally an auto-playing banner header fed by home/getBanner. init reads the
 * arguments, builds the list and the header, and then starts the requests. Pull-to-refresh resets
 * page to 1 and repeats them, while load-more simply requests the current page again. A list
 * request can answer from cache and from the network: cached rows are shown at once and kept in
 * cacheData, so that the network reply for a later page can replace them. page only advances after
 * a full network page, or in one empty-reply case.
 */
package com.dalmevel.gycloud.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcDetailActivity;
import com.dalmevel.gycloud.adapter.ListAdapter;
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

/**
 * 联盟 通用fragment
 */

public class UnionCommonListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    ListAdapter adapter;
    /**
     * Rows on screen; the same list instance is handed to the adapter, so each change here is what
     * setNewData redraws.
     */
    List<Information> allData;
    /**
     * List from the last cache delivery, kept so a following network reply for a later page can
     * remove those rows before appending its own.
     */
    List<Information> cacheData;
    Banner banner;
    private List<Information> bannerData;
    private String keyWord = "";
    /**
     * True only when built with getInstance(columnId, true); it controls the banner header, the
     * banner requests and the click position offset.
     */
    boolean hasHeader = false;
    private String columnId = "";

    /**
     * Plain column list; init then reads hasHeader as false and keyWord as absent.
     */
    public static UnionCommonListFragment getInstance(String columnId) {

        UnionCommonListFragment fg = new UnionCommonListFragment();
        Bundle bd = new Bundle();
        bd.putString("columnId", columnId);
        fg.setArguments(bd);
        return fg;
    }

    public static UnionCommonListFragment getInstance(String columnId, boolean hasHeader) {
        UnionCommonListFragment fg = new UnionCommonListFragment();
        Bundle bd = new Bundle();
        bd.putString("columnId", columnId);
        bd.putBoolean("hasHeader", hasHeader);
        fg.setArguments(bd);
        return fg;
    }


    /**
     * Keyword search within a column; the keyword is sent only when it is non-empty.
     */
    public static UnionCommonListFragment getInstance(String columnId, String keyWord) {
        UnionCommonListFragment fg = new UnionCommonListFragment();
        Bundle bd = new Bundle();
        bd.putString("columnId", columnId);
        bd.putString("keyWord", keyWord);
        fg.setArguments(bd);
        return fg;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    @Override
    protected void init() {
        // Arguments must have been set by a getInstance factory; columnId and keyWord become null
        // when not supplied, and the isEmpty check in getData tolerates a null keyWord.
        hasHeader = getArguments().getBoolean("hasHeader", false);
        columnId = getArguments().getString("columnId");
        keyWord = getArguments().getString("keyWord");
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        bannerData = new ArrayList<>();
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new ListAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        // The banner view is created only here, so banner stays null for header-less lists, which
        // the null checks in the lifecycle methods rely on.
        if (hasHeader) {
            recycler.addHeaderView(getHeaderView());
        }
        recycler.setLoadingListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reported positions include one leading row ahead of the data, plus the banner
                // when present; e.g. position 3 with a banner maps to allData index 1.
                int c = 1;
                if (hasHeader) {
                    c++;
                }
                Information ifm = allData.get(position - c);
                // Records the click status for this id and recolours the title from it right away,
                // without waiting for a rebind.
                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title = view.findViewById(R.id.tv_information_title);
                CommonUtils.setTextColor(tv_title, ifm.getId());
                // Column 592 opens its articles in SzgcDetailActivity; every other column uses
                // NewsSecondActivity, both with title, detail URL and id.
                if ("592".equals(columnId)) {
                    SzgcDetailActivity.start(mContext, SzgcDetailActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 1);
                } else {

                    NewsSecondActivity.start(mContext, NewsSecondActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 1);

                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Banner data is requested only with a header, because loadBannerData writes to banner
        // directly.
        getData();
        if (hasHeader) {
            getBannerData();
        }
    }

    private View getHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_header_layout, null);
        banner = view.findViewById(R.id.banner);
        // 设置banner高宽比
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 7/16 of the screen width with integer division, e.g. a 1080 px wide screen
        // gives 472 px.
        params.height = (CommonUtils.getScreenWidth(mContext) * 7) / 16;
        banner.setLayoutParams(params);
        banner.setBannerStyle(5);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes bannerData, which loadBannerData fills in the same order as
                // the images it gives the banner.
                Information ifm = bannerData.get(position);
                NewsSecondActivity.start(mContext, NewsSecondActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 1);
            }
        });
        return view;
    }


    /**
     * Resumes rotation when the fragment starts; banner is null without a header.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Requests page number page; the cache callback only shows data, while the network and error
     * callbacks also stop both refresh and load-more indicators, since either gesture may have
     * started the call.
     */
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", columnId);
        params.addQueryStringParameter("dispType", "0");
        if (!TextUtils.isEmpty(keyWord)) {
            params.addQueryStringParameter("keyword", keyWord);
        }
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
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
                setErrorView(recycler, adapter);
            }
        });
    }

    private void analyzeData(String result, boolean isCache) {
        // An empty reply changes only paging: if the last cache delivery held exactly one full
        // page, page advances and cacheData is cleared, so no later reply removes those rows.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 200 is parsed; other codes just log the server message.
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getUnionListAsJson(obj.optJSONObject("data").optJSONArray("articleList"));
                    refreshAdapter(list, isCache);
                    // cacheData is updated after refreshAdapter, so a network reply removes the
                    // rows of the earlier cache delivery, not its own.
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

    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            // Page 1 replaces everything; later pages append, and a network reply first drops the
            // rows its cached counterpart appended, so the same page is not listed twice.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A short page ends paging; a full network page advances page for the next load-more,
            // e.g. with a page size of 10, 10 rows on page 2 set page to 3, while 7 rows disable
            // load-more. Cached full pages keep load-more on without advancing.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // 无数据
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            // A reply without an article list also stops further load-more.
            recycler.setLoadingMoreEnabled(false);
        }
    }


    /**
     * Cache and network replies are both applied in the same way; an error hides the banner.
     */
    private void getBannerData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getBanner"));
        params.addQueryStringParameter("categoryId", columnId);
        // cityCode is added only when a location is known.
        if (App.getInstance().getLocationModel() != null) {
            params.addQueryStringParameter("cityCode", App.getInstance().getLocationModel().getCityCode());
        }
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                loadBannerData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                loadBannerData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (banner != null) {
                    banner.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadBannerData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getUnionBannerListAsJson(obj.optJSONArray("data"));
                    // The banner is shown only with at least one entry; images and titles are
                    // built as parallel lists in bannerData order. An empty list or a non-200 code
                    // hides it, and a JSON error leaves it as it was.
                    if (list != null && list.size() > 0) {
                        bannerData.clear();
                        bannerData.addAll(list);
                        banner.setVisibility(View.VISIBLE);
                        List<String> imgList = new ArrayList<>();
                        List<String> titleList = new ArrayList<>();
                        for (Information ifm : list) {
                            imgList.add(ifm.getCover());
                            titleList.add(ifm.getTitle());
                        }
                        banner.update(imgList, titleList);
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                } else {
                    LogUtil.e(obj.optString("message"));
                    banner.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts paging from the first page and reloads the banner too, when there is one.
        page = 1;
        getData();
        if (hasHeader) {
            getBannerData();
        }
    }

    /**
     * Leaves page as it is: refreshAdapter already advanced it after the last full page, so this
     * fetches the next one.
     */
    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        // Retry from the error view: clears the inherited isRefresh flag, shows the loading
        // indicator and re-requests the current page.
        isRefresh = false;
        showLoading();
        getData();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Hands the list to the base class clean-up when the view goes away.
        destoryXrecycler(recycler);
    }
}
