/*
 * Shows a paged list of subscription content from find/newFind; tapping a row opens its detail
 * page. Paging follows the cache-then-network pattern: a cache pass appends items and records them
 * in cacheData, and the network pass for the same page removes those items and appends fresh ones.
 * The shared page counter only advances on full network pages. The first load is a refresh posted
 * from init after half a second.
 */
package com.dalmevel.gycloud.fragment.xmt.fx;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.adapter.fx.SubscribeContentListAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 订阅内容列表碎片
 */

public class YdqFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;

    /**
     * allData backs the adapter and is changed in place; cacheData holds the items most recently
     * appended by a cache callback.
     */
    List<SubscribeModel> allData;
    List<SubscribeModel> cacheData;
    SubscribeContentListAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    @Override
    protected void init() {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        setXrecyclerAttribute(recycler);
        adapter = new SubscribeContentListAdapter(mContext, R.layout.subscribe_content_item, allData);
        // Load-more stays off until a full page arrives.
        recycler.setLoadingMoreEnabled(false);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 位置中包含刷新头，需减去1
                SubscribeModel sb = allData.get(position - 1);
                // The trailing -1 is passed to the detail screen as is.
                OtherNewsDetailActivity.start(mContext, OtherNewsDetailActivity.class,
                        sb.getTitle(), sb.getDetailUrl(), sb.getId(), -1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Delayed so the list is laid out before the refresh runs; the refresh sets page to 1 and
        // loads the first page.
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        }, 500);
    }

    /**
     * Retries the current page with the loading dialog shown, keeping the page value as is.
     */
    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/newFind"));
        // page is 1 after a refresh and advances only in refreshAdapter, so load-more needs no
        // arithmetic here.
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // Only the network and error paths stop the refresh and load-more indicators.
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                setErrorView(recycler, adapter);
            }
        });
    }

    private void analyzeData(String result, boolean isCache) {
        // When an empty response arrives while a full cached page is held, that page is counted as
        // loaded: page advances and the record is cleared.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<SubscribeModel> list = SubscribeModel.getNewFxListAsJson(obj.optJSONArray("data"));
                    // Runs before cacheData changes so that refreshAdapter can still remove the
                    // previous cached items.
                    refreshAdapter(list, isCache);
                    // Only cache callbacks rewrite cacheData; a network result leaves it as it
                    // was.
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
     * Worked case with a page size of 10 on page 3: the cache pass appends 10 items and keeps page
     * at 3; the network pass removes those cached items, appends its 10, and sets page to 4 with
     * load-more on.
     */
    private void refreshAdapter(List<SubscribeModel> list, boolean isCache) {
        if (list != null) {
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
            // A short page ends paging; a full page advances page only when it came from the
            // network.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // An empty first page shows the empty view; a null list just turns load-more off.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // Makes refreshAdapter replace the whole list rather than append.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        destoryXrecycler(recycler);
    }
}
