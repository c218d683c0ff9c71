/*
 * Shows the thread of one consultation as a paged list; the consultation is identified by the
 * zx_id and askType extras. init sets up the list and triggers the first refresh. getZxDetailData
 * sends the request and passes both cached and network responses to analyzeData, which flattens
 * them and hands them to refreshAdapter. For askType 0, refreshAdapter appends an extra row. The
 * adapter receives ContinueClickListener, which returns the tagged row's id and type as the
 * activity result.
 */
package com.dalmevel.gycloud.activity.index.flyz;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.flyz.MyZxListDetailAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyZxDetailActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    String zxId = "";
    MyZxListDetailAdapter adapter;
    List<MyZxModel> allData;
    List<MyZxModel> cacheData;
    /**
     * 0 is the default when the extra is missing, and only 0 adds the extra row in refreshAdapter.
     */
    private int askType = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_zx_detail;
    }

    @Override
    protected void init() {
        tvTitle.setText("我的咨询");
        zxId = getIntent().getStringExtra("zx_id");
        askType = getIntent().getIntExtra("askType", 0);
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        setXrecyclerAttribute(recycler);
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        adapter = new MyZxListDetailAdapter(mContext, allData, new ContinueClickListener());
        recycler.setAdapter(adapter);
        // The first load runs through the recycler's refresh 500 ms after init instead of through
        // a direct request.
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        }, 500);

    }

    private void getZxDetailData(String zxId) {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("law/consultAndReplyDetail"));
        params.addQueryStringParameter("id", zxId);
        params.addQueryStringParameter("askType", askType + "");
        // startIndex carries the page counter, not an item offset.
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
                // A failed request also swaps in the error view after the loading indicators are
                // cleared.
                setErrorView(recycler, adapter);
            }
        });


    }

    @Event({R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void analyzeData(String result, boolean isCache) {
        if (TextUtils.isEmpty(result)) {
            // An empty response after a full cached page advances the page and drops the cache, so
            // the next load asks for the following page.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<MyZxModel> list = new ArrayList<>();
                    JSONArray dataArray = obj.optJSONArray("data");
                    // Top-level items come first, followed by the lawAskedConsult entries of the
                    // first item only. Example: one top-level item with three such entries gives
                    // four rows.
                    List<MyZxModel> listParent = MyZxModel.getZxDetailListAsJson(dataArray);
                    list.addAll(listParent);

                    if (dataArray.length() > 0) {
                        JSONArray childArray = dataArray.optJSONObject(0).optJSONArray("lawAskedConsult");
                        List<MyZxModel> listChild = MyZxModel.getZxDetailListAsJson(childArray);
                        list.addAll(listChild);
                    }
                    refreshAdapter(list, isCache);
                    if (isCache) {
                        cacheData.clear();
                        // Cached rows are remembered so that the network result for the same page
                        // can remove them before adding its own.
                        cacheData.addAll(list);
                    }
                } else {
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void refreshAdapter(List<MyZxModel> list, boolean isCache) {
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                // The extra row copies the first row's id and consult type. Its closeType is 2
                // when the first row is closed and 1 otherwise.
                if (allData.size() > 0 && askType == 0) {
                    MyZxModel mzm = allData.get(0);
                    MyZxModel continueModel = new MyZxModel();
                    if (mzm.isClose()) {
                        continueModel.setCloseType(2);
                    } else {
                        continueModel.setCloseType(1);
                    }
                    continueModel.setId(mzm.getId());
                    continueModel.setZxType(mzm.getZxType());
                    allData.add(continueModel);
                }

                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    // A network page first removes the rows its cached copy added.
                    allData.removeAll(cacheData);
                }
                // For askType 0 later pages are inserted before the last row, so the extra row
                // added on page 1 stays at the end.
                allData.addAll(askType == 0 ? allData.size() - 1 : allData.size(), list);
                adapter.setNewData(allData);
            }
            // A short page disables load-more; only a full network page advances the page.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        getZxDetailData(zxId);
    }

    @Override
    public void onLoadMore() {
        getZxDetailData(zxId);
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getZxDetailData(zxId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }


    private class ContinueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The row model is read from the clicked view's tag; a click on a view with no tag
            // does nothing.
            MyZxModel mzm = (MyZxModel) v.getTag();
            if (null != mzm) {
                Intent intent = new Intent();
                intent.putExtra("zx_id", mzm.getId());
                intent.putExtra("zx_type", mzm.getZxType());
                // Returns zx_id and zx_type with RESULT_OK; these are the extras that
                // FlzxActivity.continueSubmit reads.
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }
}
