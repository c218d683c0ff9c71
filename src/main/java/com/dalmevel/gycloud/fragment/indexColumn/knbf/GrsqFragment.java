/*
 * Shows a paged list of records fetched from "straitened/getList" and opens a detail screen for a
 * tapped row. Pull-to-refresh resets the inherited page counter to 1, and load-more requests
 * whatever page the counter holds. Each request can answer first from cache and then from the
 * network through MyCallBack; analyzeData parses both and refreshAdapter merges them into allData,
 * the list the adapter draws. cacheData remembers the rows of the last cache delivery so the
 * network copy of the same page replaces them. Tapping a row fetches its detail without cache and
 * starts BfDetailActivity.
 */
package com.dalmevel.gycloud.fragment.indexColumn.knbf;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.knbf.BfDetailActivity;
import com.dalmevel.gycloud.adapter.index.zgxf.MyXfListAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.index.knbf.BfDetailModel;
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

public class GrsqFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    public XRecyclerView recycler;
    /**
     * The adapter is built on this list and is handed it again on every refresh, so rows are
     * changed here and never in a separate copy.
     */
    List<CommonModel> allData;
    /**
     * Rows from the most recent cache delivery. On pages after the first, a network result removes
     * these from allData before appending its own rows, so the page is not shown twice.
     */
    List<CommonModel> cacheData;
    MyXfListAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_grsq;
    }

    @Override
    protected void init() {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        setXrecyclerAttribute(recycler);
        // Load-more starts off and is switched on only by refreshAdapter, after a page comes back
        // exactly PAGE_SIZE long.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        adapter = new MyXfListAdapter(mContext,R.layout.zgxf_my_xf_item,allData);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click position is one ahead of the index into allData, so position 1 maps to
                // allData[0].
                CommonModel cm = allData.get(position-1);
                getDetailData(cm.getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("straitened/getList"));
        // The shared page counter is sent as startIndex; refreshAdapter advances it after a full
        // network page.
        params.addQueryStringParameter("startIndex",page+"");
        params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // The cache path leaves the loading indicator and the refresh or load-more state
                // open; only the network and error callbacks close them.
                analyzeData(result,true);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                recycler.loadMoreComplete();
                recycler.refreshComplete();
                analyzeData(result,false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.loadMoreComplete();
                recycler.refreshComplete();
                setErrorView(recycler,adapter);
            }
        });
    }

    private void analyzeData(String result,boolean isCache) {
        if(TextUtils.isEmpty(result)){
            // An empty result after a full cached page keeps the cached rows as that page's
            // content, advances the counter so the next load asks for the following page, and
            // forgets them as cache.
            if(cacheData.size()>0 && Constant.PAGE_SIZE == cacheData.size()){
                page ++;
                cacheData.clear();
            }
        }else{
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 200 updates the list; any other code just logs the server message and
                // leaves allData unchanged.
                if(200 == obj.optInt("code")){
                    List<CommonModel> list = CommonModel.getKnbfListAsJson(obj.optJSONArray("data"));
                    refreshAdapter(list,isCache);
                    // cacheData is replaced only after refreshAdapter has run, so a network result
                    // there still removes the previous cache rows.
                    if(isCache){
                        cacheData.clear();
                        if(list!=null){
                            cacheData.addAll(list);
                        }
                    }

                }else{
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<CommonModel> list,boolean isCache) {
        if(list!=null){
            // Page 1 replaces the whole list, which drops both earlier pages and any cached copy
            // of page 1.
            if(page == 1){
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else{
                if(!isCache){
                    // Removal matches rows by CommonModel equality, so cached rows are dropped
                    // only if they compare equal to the entries still held in cacheData.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // With a page size of 10, a network page of 10 rows enables load-more and moves the
            // counter from 2 to 3, while a page of 7 disables load-more and leaves the counter at
            // 2. A full page from cache enables load-more but does not advance the counter.
            if(Constant.PAGE_SIZE!=list.size()){
                recycler.setLoadingMoreEnabled(false);
            }else{
                if(!isCache){
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // The empty view appears only when the first page comes back with no rows.
            if(1 == page && list.size() == 0 ){
                setEmptyView(recycler,adapter,R.layout.apply_empty_view);
            }
        }else{
            // A missing "data" array is treated as the end of the list.
            recycler.setLoadingMoreEnabled(false);
        }
    }

    /**
     * 详情数据
     * @param id
     */
    private void getDetailData(final String id) {
        showLoading("正在获取详情数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("straitened/getDetail"));
        params.addQueryStringParameter("straitenedId",id);
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                BfDetailModel bfDetailModel = BfDetailModel.getBfDetailAsJson(result.optJSONObject("data"));
                // The id used for the request is stored on the parsed model before it is passed to
                // BfDetailActivity.
                bfDetailModel.setId(id);
                BfDetailActivity.start(mContext,bfDetailModel);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                // A transport error only closes the loading dialog and shows no message.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Each lazy resume asks the list to refresh after 500 ms, so the data is reloaded whenever
        // the fragment is shown again.
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        },500);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 before fetching makes refreshAdapter replace the list rather than append
        // to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current counter, which the last full network page has already
        // advanced.
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        // Retries the current page with the loading dialog shown, after clearing the inherited
        // refresh flag.
        isRefresh = false;
        showLoading();
        getData();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        destoryXrecycler(recycler);
    }
}
