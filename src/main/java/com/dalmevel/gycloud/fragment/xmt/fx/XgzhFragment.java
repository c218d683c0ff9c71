/*
 * Shows two lists of subscription accounts: a horizontal header row filled from
 * find/getSubscribedNumber, and a paged main list filled from find/getNotSubscribedNumber, whose
 * items have a subscribe button. Each request can answer twice through MyCallBack, first with
 * cached data and then with network data. For the paged list, cacheTjSubscribeList remembers what
 * the cache pass appended, so the network pass for the same page can swap those items for fresh
 * ones. The shared page counter only advances on full network pages. A refresh resets page to 1
 * and reloads both lists; it runs on every lazy resume and after a successful subscribe.
 */
package com.dalmevel.gycloud.fragment.xmt.fx;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.fx.MySubscribeMoreActivity;
import com.dalmevel.gycloud.activity.xmt.fx.SubscribeIndexActivity;
import com.dalmevel.gycloud.activity.xmt.fx.XczMyRecommendActivity;
import com.dalmevel.gycloud.adapter.fx.MySubscribeAdapter;
import com.dalmevel.gycloud.adapter.fx.TjSubscribeAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.GridDividerItemDecoration;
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
import org.xutils.x;

/**
 * 订阅号碎片
 */

public class XgzhFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;

    /**
     * Backs tjSubscribeAdapter and is changed in place, then handed back through setNewData;
     * cacheTjSubscribeList holds the items the last cache callback appended for the current page.
     */
    TjSubscribeAdapter tjSubscribeAdapter;
    List<SubscribeModel> tjSubscribeList;
    List<SubscribeModel> cacheTjSubscribeList;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_xgzh;
    }

    @Override
    protected void init() {
        // Must exist before getHeaderView runs, because the header adapter is built on this same
        // list instance.
        mySubscribeList = new ArrayList<>();
        tjSubscribeList = new ArrayList<>();
        cacheTjSubscribeList = new ArrayList<>();
        setXrecyclerAttribute(recycler);
        // Load-more stays off until refreshAdapter sees a full page.
        recycler.setLoadingMoreEnabled(false);
        // getHeaderView also binds moreTv, mySubscribeRecycler and the click handler, so it must
        // run before anything touches those fields.
        recycler.addHeaderView(getHeaderView());
        recycler.setLoadingListener(this);
        tjSubscribeAdapter = new TjSubscribeAdapter(mContext, R.layout.tj_subscribe_item, tjSubscribeList);
        recycler.setAdapter(tjSubscribeAdapter);
        tjSubscribeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 位置中包含刷新头和头部视图，需减去2
                SubscribeIndexActivity.start(mContext, tjSubscribeList.get(position - 2).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The adapter puts the item id, as a String, in the button's tag; nothing is sent unless
        // the user is logged in and the id is non-empty.
        tjSubscribeAdapter.setSubScribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    String id = (String) v.getTag();
                    if (!TextUtils.isEmpty(id)) {
                        addSubscribe(id);
                    }
                }
            }
        });
    }

    /**
     * Reloads both lists with the loading dialog shown, keeping the current page value rather than
     * resetting it.
     */
    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getTjSubscribeData();
        getMySubscribeData();
    }

    MySubscribeAdapter mySubscribeAdapter;
    List<SubscribeModel> mySubscribeList;
    /**
     * These views live in the header layout, not the fragment layout, and are bound when
     * getHeaderView injects the inflated header.
     */
    @ViewInject(R.id.xgzh_header_more)
    TextView moreTv;
    @ViewInject(R.id.xgzh_header_recycler)
    RecyclerView mySubscribeRecycler;

    private View getHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xgzh_header_layout, null);
        x.view().inject(this, view);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mySubscribeRecycler.setLayoutManager(llm);
        mySubscribeAdapter = new MySubscribeAdapter(mContext, R.layout.my_subscribe_item, mySubscribeList);
        mySubscribeRecycler.setAdapter(mySubscribeAdapter);
        mySubscribeRecycler.setFocusable(false);
        // Spaces the horizontal items by 20dp, converted to pixels for the current screen.
        mySubscribeRecycler.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dipToPix(mContext, 20), -1));
        //我的订阅号点击事件
        mySubscribeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // This inner list has no refresh header or header view, so the adapter position
                // indexes mySubscribeList directly.
                SubscribeIndexActivity.start(mContext, mySubscribeList.get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        return view;
    }

    /**
     * Bound through the x.view().inject call in getHeaderView, since both ids belong to the header
     * layout; the recommend page requires login, the more page does not.
     */
    @Event({R.id.xgzh_header_more, R.id.xgzh_header_wytj})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.xgzh_header_more:  //更多我的订阅号
                MySubscribeMoreActivity.start(mContext);
                break;
            case R.id.xgzh_header_wytj: //我的推荐
                if (checkLogin()) {
                    startActivity(new Intent(mContext, XczMyRecommendActivity.class));
                }
                break;
        }
    }

    /**
     * 获取我的订阅号数据
     */
    private void getMySubscribeData() {
        // Always asks for the first page only; the header row is never paged.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/getSubscribedNumber"));
        params.addQueryStringParameter("startIndex", "1");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");

        // Cache and network answers are parsed the same way; errors are ignored, so the header
        // keeps whatever it last showed.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                loadMySubscribeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                loadMySubscribeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void loadMySubscribeData(String result) {
        // Empty text, a non-200 code or bad JSON leave the header unchanged; a 200 response whose
        // parsed list is null or empty clears it.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<SubscribeModel> list = SubscribeModel.getMySubscribeListAsJson(obj.optJSONArray("data"));
                    if (list != null && list.size() > 0) {
                        mySubscribeList.clear();
                        mySubscribeList.addAll(list);
                        mySubscribeAdapter.setNewData(mySubscribeList);
                    } else {
                        mySubscribeList.clear();
                        mySubscribeAdapter.setNewData(mySubscribeList);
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
     * 获取推荐订阅号
     */
    private void getTjSubscribeData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/getNotSubscribedNumber"));
        // Uses the shared page counter, which refreshAdapter advances after each full network
        // page, so onLoadMore needs no page arithmetic of its own.
        params.addQueryStringParameter("startIndex", "" + page);
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // Refresh and load-more indicators are stopped only by network or error callbacks,
                // never by the cache pass.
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
                // On failure the error view replaces the list; onNetErrorRefresh is the matching
                // retry path.
                setErrorView(recycler, tjSubscribeAdapter);
            }
        });
    }

    /**
     * 解析数据
     *
     * @param result
     * @param isCache
     */
    private void analyzeData(String result, boolean isCache) {
        // An empty response cannot be parsed; if a full cached page is still held, that page is
        // treated as done: the counter moves on and the cache record is dropped, so the next load
        // asks for the following page.
        if (TextUtils.isEmpty(result)) {
            if (tjSubscribeList.size() > 0 && Constant.PAGE_SIZE == cacheTjSubscribeList.size()) {
                page++;
                cacheTjSubscribeList.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<SubscribeModel> list = SubscribeModel.getTjSubscribeListAsJson(obj.optJSONArray("data"));
                    // The adapter is updated before the cache record changes, because
                    // refreshAdapter needs the previous cached items to remove them.
                    refreshAdapter(list, isCache);
                    // A cache pass records what it appended; a network pass clears the record,
                    // since its items are now the real ones for that page.
                    if (isCache) {
                        cacheTjSubscribeList.clear();
                        if (list != null) {
                            cacheTjSubscribeList.addAll(list);
                        }
                    } else {
                        cacheTjSubscribeList.clear();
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
     * 刷新推荐订阅号适配器
     *
     * @param list
     */
    private void refreshAdapter(List<SubscribeModel> list, boolean isCache) {
        // Worked case with a page size of 10 on page 2: the cache pass appends 10 items and leaves
        // page at 2; the network pass removes those 10 via removeAll (matched by the model's
        // equals), appends its own 10, and moves page to 3.
        if (list != null) {
            // Page 1 always replaces the whole list, which is why onRefresh resets page first.
            if (page == 1) {
                tjSubscribeList.clear();
                tjSubscribeList.addAll(list);
                tjSubscribeAdapter.setNewData(tjSubscribeList);
            } else {
                if (!isCache) {
                    tjSubscribeList.removeAll(cacheTjSubscribeList);
                }
                tjSubscribeList.addAll(list);
                tjSubscribeAdapter.setNewData(tjSubscribeList);
            }
            // A short page turns load-more off; only a full page from the network advances page,
            // so a cached full page does not skip ahead of its network answer.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // An empty first page shows the empty view instead of a blank list.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, tjSubscribeAdapter);
            }
        } else {
            // A null parse result stops paging but leaves the shown items in place.
            recycler.setLoadingMoreEnabled(false);
        }

    }

    /**
     * 添加订阅
     */
    private void addSubscribe(String id) {
        // Posts the id in the request body with a blocking dialog; on success both lists reload
        // from page 1 so they reflect the new subscription.
        isRefresh = false;
        showLoading("正在订阅..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/addSubscribedNumber"));
        params.addBodyParameter("id", id);

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                Toast.makeText(mContext, "订阅成功!", Toast.LENGTH_SHORT).show();
                onRefresh();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // Shows the server's message; a request error only closes the dialog.
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes refreshAdapter replace the list instead of appending to it.
        page = 1;
        getTjSubscribeData();
        getMySubscribeData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page that the last full network page already advanced to.
        getTjSubscribeData();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Starts a pull-to-refresh half a second after each lazy resume, so both lists are
        // reloaded whenever the fragment comes back.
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
        // Hands the list to the base class's teardown helper when the view goes away.
        destoryXrecycler(recycler);
    }

}
