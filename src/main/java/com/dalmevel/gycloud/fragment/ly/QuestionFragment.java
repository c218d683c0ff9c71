/*
 * Shows the user's consultations of askType 1 as a pull-to-refresh list, fetched one page at a
 * time from "law/consultlist", and opens a detail screen for a tapped entry. getData sends the
 * request. Its callback can deliver a cached copy first and then the network copy, and both go
 * through analyzeData, which parses the JSON and hands the items to refreshAdapter. The inherited
 * page counter and cacheData coordinate the two deliveries: a cached page is shown at once and
 * remembered, then removed again when the network copy of the same page arrives. page only
 * advances on a full network page, or on an empty body after a full cached page. onRefresh resets
 * page to 1, and a refresh is posted 500 ms after the fragment starts.
 */
package com.dalmevel.gycloud.fragment.ly;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.flyz.MyZxDetailActivity;
import com.dalmevel.gycloud.adapter.index.flyz.MyZxListAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;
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

public class QuestionFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.my_zx_recycler)
    public XRecyclerView recycler;

    /**
     * Backing list shared with the adapter; it holds every page loaded so far.
     */
    List<MyZxModel> allData;
    /**
     * Items of the last page delivered from cache, kept so their network copy can replace them
     * instead of being listed twice.
     */
    List<MyZxModel> cacheData;
    MyZxListAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void init() {
        setXrecyclerAttribute(recycler);
        // Load-more starts off; refreshAdapter switches it on only after a page comes back full.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new MyZxListAdapter(mContext, R.layout.flzx_my_zx_item, allData);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The listener's position is one higher than the index into allData, so the first
                // item (position 1) maps to allData.get(0).
                MyZxModel zxModel = allData.get(position - 1);
                Intent intent = new Intent(mContext, MyZxDetailActivity.class);
                intent.putExtra("zx_id", zxModel.getId());
                intent.putExtra("askType", 1);
                // Request code 6 marks this detail launch; the askType extra matches the value
                // used to query this list.
                startActivityForResult(intent, 6);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("law/consultlist"));
        params.addQueryStringParameter("askType","1");
        // startIndex is sent the page number as is, e.g. "2" for the second page, not a computed
        // row offset.
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cached responses are parsed with isCache true, so they never advance page or
                // show the error view.
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                recycler.loadMoreComplete();
                // Both loading animations are ended because the same request serves
                // pull-to-refresh and load-more.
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
        // Empty body: if the cached copy of this page was a full page, the counter moves past it
        // and cacheData is dropped. With PAGE_SIZE 10 and 10 cached items at page 1, page becomes
        // 2 and the next load asks for page 2.
        if(TextUtils.isEmpty(result)){
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        }
        else {

            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {

                    // A null list skips refreshAdapter, so the displayed data and load-more state
                    // stay as they were.
                    List<MyZxModel> list = MyZxModel.getMyZxListAsJson(obj.optJSONArray("data"));
                    if (list != null)
                        refreshAdapter(list, isCache);

                    // Only cache deliveries overwrite cacheData. Network deliveries leave it
                    // unchanged, and refreshAdapter subtracts it from allData on later pages.
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
                            cacheData.addAll(list);
                        }
                    }
                } else {
                    // A non-200 code is shown and logged, but the list is left untouched.
                    showToast(obj.optString("message"), false);
                    LogUtil.e(obj.optString("message"));
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
                // A parse error on network data shows the error view. On cached data it is
                // ignored, leaving the network copy to decide.
                if (!isCache)
                    setErrorView(recycler, adapter);
            }
        }
    }

    /**
     * Merges one page into allData: page 1 replaces everything, and later pages append. A full
     * page enables load-more and, for network data only, advances page; a short page disables it.
     * With PAGE_SIZE 10, a network page of 10 items at page 2 sets page to 3, while 4 items stop
     * further loading.
     */
    private void refreshAdapter(List<MyZxModel> list, boolean isCache) {
        if (list != null) {

            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                // removeAll matches with MyZxModel.equals; it drops the items the cached copy of
                // this page added, so the network copy does not duplicate them.
                if (!isCache)
                    allData.removeAll(cacheData);
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }

            // Only an empty first page shows the empty layout; an empty later page just turns
            // load-more off.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter,R.layout.apply_empty_view);
            }
        } else
            recycler.setLoadingMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes refreshAdapter replace allData rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page the last full network page advanced the counter to.
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        // The retry after the error view keeps the current page rather than resetting it to 1.
        getData();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // The refresh is delayed by 500 ms after each lazy start, so every start reloads the list
        // through the recycler.
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        }, 500);

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // The base-class helper releases the recycler when the lazily created view is destroyed.
        destoryXrecycler(recycler);
    }

}
