/*
 * Shows a paged article list for category 530 below a static header, and opens the detail screen
 * when a row is tapped. getData requests the page held in the inherited page counter. Cached and
 * network results both go to analyzeData, with a flag saying which source they came from. Rows
 * from the last cached result are kept in cacheData, so the network copy of the same page can
 * replace them instead of being appended twice. page advances only on a full network page, or on
 * an empty network result after a full cached page. Refresh resets page to 1, and load-more
 * requests whatever page is current.
 */
package com.dalmevel.gycloud.activity.index.lmfw;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.adapter.ListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LmfwActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;

    ListAdapter adapter;
    List<Information> allData;
    //保存缓存数据 用于去重
    List<Information> cacheData;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lmfw;
    }

    @Override
    protected void init() {
        tvTitle.setText("劳模服务");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        setXrecyclerAttribute(recycler);
        // Stays off until refreshAdapter receives a full page.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        adapter = new ListAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        recycler.addHeaderView(getHeaderView());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //减去头部
                Information ifm = allData.get(position - 2);
                // Marks the item as clicked and recolors its title right away, so the visited
                // state shows without a rebind.
                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title = view.findViewById(R.id.tv_information_title);
                CommonUtils.setTextColor(tv_title, ifm.getId());
                NewsSecondActivity.start(mContext, NewsSecondActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        getData();
    }

    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.lmfw_header_layout, recycler, false);
        return view;
    }

    private void getData() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        requestParams.addQueryStringParameter("categoryId", "530");
        requestParams.addQueryStringParameter("dispType", "1");
        // Here startIndex is the page number itself, so page 3 sends "3".
        requestParams.addQueryStringParameter("startIndex", page + "");
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");

        WebUtils.doGet(requestParams, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                // Both completions are called because the request may come from either a refresh
                // or a load-more gesture.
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

    private void analyzeData(String result, boolean isCache) {
        if (TextUtils.isEmpty(result)) {
            // Covers an empty result after a full cached page. Say PAGE_SIZE is 10 and the cache
            // delivered 10 rows: page advances, so the next load-more asks for the following page
            // instead of repeating this one.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    JSONObject jsonObject = obj.optJSONObject("data");
                    // The data object is used without a null check, so a 200 response is expected
                    // to carry it.
                    List<Information> list = Information.getUnionListAsJson(jsonObject.optJSONArray("articleList"));
                    refreshAdapter(list, isCache);
                    // cacheData is replaced only after refreshAdapter runs, and only for cache
                    // results, so a later network call still sees the cached rows it must remove.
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
            // The first page replaces everything, so a refresh drops rows from earlier pages.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    // Relies on Information equality. With page 1 holding 10 rows and a cached
                    // page 2 adding 10 more, the network page 2 first removes those 10 cached rows
                    // and then appends its own, leaving 20 rows rather than 30.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A page shorter than PAGE_SIZE is taken as the last one.
            if (Constant.PAGE_SIZE != list.size()) {
                //最后一页
                recycler.setLoadingMoreEnabled(false);
            } else {
                // Only a full network page advances the counter. A cached page followed by the
                // network copy of the same index therefore moves page forward once.
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }

            // The empty view appears only when the first page comes back empty.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            // A null list stops further load-more requests.
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page makes refreshAdapter take its replace-all branch.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // No increment here, because page was already advanced when the last full page arrived.
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getData();
    }

    @Event(R.id.tv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
