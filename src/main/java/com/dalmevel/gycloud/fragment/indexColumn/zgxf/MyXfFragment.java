/*
 * Shows a paged, pull-to-refresh list of lawsuit records for the dataType passed to getInstance,
 * and opens a detail screen when a row is tapped. getData requests the page held in the inherited
 * page counter. Cached and network responses both pass through analyzeData and refreshAdapter,
 * where rows shown from cache are swapped for the network rows of the same page, and the counter
 * advances only on network data. Each lazy resume triggers a refresh, and the recycler is released
 * when the view is destroyed.
 */
package com.dalmevel.gycloud.fragment.indexColumn.zgxf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.zgxf.XfDetailActivity;
import com.dalmevel.gycloud.adapter.index.zgxf.MyXfListAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MyXfFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    public XRecyclerView recycler;
    MyXfListAdapter adapter;
    /**
     * allData backs the adapter. cacheData remembers the rows last shown from cache, so network
     * data for the same page can replace them instead of being added beside them.
     */
    List<CommonModel> allData;
    List<CommonModel> cacheData;
    private String dataType;

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    /**
     * Factory that stores dataType in the fragment arguments, where init reads it back.
     */
    public static MyXfFragment getInstance(String dataType) {
        MyXfFragment zxxfFragment = new MyXfFragment();
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putString("dataType", dataType);//存入数据
        zxxfFragment.setArguments(bundle);//Fragment需要绑定Bundle对象
        return zxxfFragment;
    }

    @Override
    protected void init() {
        dataType = getArguments().getString("dataType");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        setXrecyclerAttribute(recycler);
        // Loading more starts disabled; refreshAdapter enables it only after a full page arrives.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        adapter = new MyXfListAdapter(mContext, R.layout.zgxf_my_xf_item, allData);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click position is one greater than the matching index in allData, hence the
                // subtraction. The tapped row's id is then used to fetch its details.
                getXfDetailData(allData.get(position - 1).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("lawsuit/getList"));
        params.addQueryStringParameter("dataType", dataType);
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        // Cache results arrive through onCacheData without touching the loading indicators.
        // Network results and errors first dismiss the loading dialog and stop both recycler
        // animations.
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
        // For an empty result, when the cache held a full page, page is advanced and the cache
        // record cleared, so the next request moves past that page.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 200 counts as success. Any other code shows the server message and
                // leaves the list unchanged, and malformed JSON is only printed.
                if (200 == obj.optInt("code")) {
                    List<CommonModel> list = CommonModel.getXfListAsJson(obj.optJSONArray("data"));
                    refreshAdapter(list, isCache);

                    if (isCache) {//获取缓存数据成功
                        cacheData.clear();
                        if (null != list) cacheData.addAll(list);
                    }
                } else {
                    showToast(obj.optString("message"), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<CommonModel> list, boolean isCache) {
        if (null != list) {
            // Page 1 replaces the whole list. Later pages append; for network data, cacheData's
            // rows are removed first, so a full cached page shown for page 3 is taken out before
            // page 3's network rows are added.
            if (1 == page) {//刷新
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {//加载更多
                if (!isCache) allData.removeAll(cacheData);
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A short page marks the end. With a page size of 10, a response of 7 rows turns
            // loading more off. Exactly 10 rows keep it on and, for network data only, move page
            // forward.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);//加载全部
            } else {
                if (!isCache) page++;//非缓存page才加加
                recycler.setLoadingMoreEnabled(true);//加载更多
            }

            if (1 == page && 0 == list.size()) {//空布局
                setEmptyView(recycler, adapter, R.layout.apply_empty_view);
            }
        } else {//数据为空
            recycler.setLoadingMoreEnabled(false);//加载全部
        }
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Calls the recycler's refresh 500 ms after each lazy resume.
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so refreshAdapter replaces the list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page, which refreshAdapter already advanced after the last full
        // network page.
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        // Retries the current page after a network error, with the loading dialog shown.
        isRefresh = false;
        showLoading();
        getData();
    }

    /**
     * 信访详情数据
     */
    private void getXfDetailData(final String xfId) {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("lawsuit/getDetail"));
        params.addQueryStringParameter("lawsuitId", xfId);//要获取详情的信访ID
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                JSONObject obj = result.optJSONObject("data");
                if (null != obj) {
                    CommonModel cm = new CommonModel();
                    cm.setId(xfId);
                    cm.setTitle(obj.optString("subject"));
                    cm.setDate(obj.optString("createTime"));
                    cm.setDesc(obj.optString("content"));
                    cm.setScheduleList(CommonModel.getScheduleListData(obj.optJSONArray("recordFlowList")));
                    XfDetailActivity.start(mContext, cm);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Releases the recycler together with the fragment's view.
        destoryXrecycler(recycler);
    }
}
