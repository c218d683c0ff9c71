/*
 * Shows the user's recommendations as a paged pull-to-refresh list. getData asks for the current
 * page, and both the cached and the network responses go through analyzeData. Items from a cached
 * page are kept in cacheData, so the network copy of the same page can replace them in allData.
 * The page counter advances only on a full network page, which is also what turns load-more on.
 */
package com.dalmevel.gycloud.fragment.xmt.fx;

import android.text.TextUtils;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.fx.XczMyRecommendAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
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
 * 我的推荐
 */
public class MyRecommendFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    @ViewInject(R.id.recycler)
    public XRecyclerView recycler;

    /**
     * cacheData holds the items of the last cached response; allData is the list the adapter
     * shows.
     */
    List<SubscribeModel> cacheData;
    List<SubscribeModel> allData;
    XczMyRecommendAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_recommend;
    }

    @Override
    protected void init() {
        cacheData = new ArrayList<>();
        allData = new ArrayList<>();

        setXrecyclerAttribute(recycler);
        // Load-more stays off until a full page arrives.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);

        adapter = new XczMyRecommendAdapter(mContext,R.layout.recommend_pass_item,allData);
        recycler.setAdapter(adapter);

        // Triggers a pull-to-refresh 500 ms after setup, which calls onRefresh and loads page 1.
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        },500);
    }

    @Override
    protected void onNetErrorRefresh() {
        // A retry after a network error shows the loading view, not the pull-to-refresh indicator.
        isRefresh = false;
        showLoading();
        getData();
    }

    private void getData(){
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("recommend/mineRecommend"));
        // startIndex carries the page number itself, not an item offset.
        params.addQueryStringParameter("startIndex",""+page);
        params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // Network results end both the refresh and the load-more indicators; cache results
                // leave them running.
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                setErrorView(recycler, adapter);
            }
        });
    }
    private void analyzeData(String result, boolean isCache) {
        // An empty result with a full cached page behind it moves to the next page and drops the
        // cache, e.g. page size 10 and 10 cached items make page advance by one.
        if(TextUtils.isEmpty(result)) {
            if(cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                //删除缓存
                page++;
                cacheData.clear();
            }
        }else {
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 200 is parsed; any other code just logs the server message.
                if(200 == obj.optInt("code")){
                    List<SubscribeModel> list = SubscribeModel.getMyRecommendListAsJson(obj.optJSONArray("data"));
                    refreshAdapter(list, isCache);
                    // The cache copy is recorded after refreshAdapter, so refreshAdapter's
                    // removeAll still sees the items of the previous cached response.
                    if(isCache) {
                        cacheData.clear();
                        if(list != null)
                            cacheData.addAll(list);
                    }
                }else {
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<SubscribeModel> list, boolean isCache) {
        if(list != null) {

            // Page 1 replaces everything shown.
            if(page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else {
                //存在缓存
                if(!isCache) {
                    // A network result first removes the items that the cache added for this page;
                    // removeAll depends on how SubscribeModel defines equals.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A short page ends paging. A full network page advances page, e.g. 10 items on page 2
            // with page size 10 move it to 3, while cached data never does.
            if(Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            }else {
                if(!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }

            // An empty first page keeps page at 1 (0 is not a full page), so the empty view
            // appears.
            if(1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter, R.layout.apply_empty_view);
            }
        }else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1, so the next response replaces the whole list.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Uses page as already advanced by the last full network page.
        getData();
    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        destoryXrecycler(recycler);
    }
}
