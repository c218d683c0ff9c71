/*
 * Shows a subscription account's page, built from the "id" extra. It has a header with the cover,
 * avatar, title, subscriber count, description and a subscribe toggle, and below that a list of
 * the account's posts. getData requests the detail endpoint, and both callback paths feed the text
 * to analyzeData. analyzeData rebuilds the shared model, redraws the header through
 * loadSubscribeData, and hands the parsed posts to refreshAdapter. refreshAdapter merges them into
 * allData based on page and on what cacheData holds from the last cached delivery. The toggle
 * calls addSubscribe, which flips model locally after the server accepts the change and redraws
 * the header.
 */
package com.dalmevel.gycloud.activity.xmt.fx;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.adapter.fx.SubscribeContentListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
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

public class SubscribeIndexActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    XRecyclerView recycler;

    // 头部
    @ViewInject(R.id.subscribe_index_top_rl)
    RelativeLayout topRl;
    @ViewInject(R.id.subscribe_index_img)
    SimpleDraweeView subscribeBgImg;
    @ViewInject(R.id.sdv_head)
    SimpleDraweeView subscribeHead;
    @ViewInject(R.id.subscribe_title)
    TextView subscribeTitle;
    @ViewInject(R.id.subscribe_count)
    TextView subscribeCount;
    @ViewInject(R.id.subscribe_desc)
    TextView subscribeDesc;
    @ViewInject(R.id.subscribe_index_subscribe)
    TextView isSubscribeTv;

    /**
     * Adapter is built over allData itself, so changes to allData are what the list shows once
     * setNewData is called.
     */
    SubscribeContentListAdapter adapter;
    List<SubscribeModel> allData;
    /**
     * Posts from the most recent onCacheData delivery; refreshAdapter removes them from allData
     * when network results arrive for a later page.
     */
    List<SubscribeModel> cacheData;
    /**
     * Header data for the account, replaced on every successful parse; stays null until the first
     * one, which makes the subscribe button do nothing.
     */
    SubscribeModel model;

    /**
     * Opens the page for one account; the id is read back from the intent on every getData call,
     * including load-more.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SubscribeIndexActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_subscribe_index;
    }

    @Override
    protected void init() {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();

        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setPullRefreshEnabled(false);
        // Load-more starts off and is switched on by refreshAdapter only after a full page
        // arrives.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        adapter = new SubscribeContentListAdapter(mContext, R.layout
                .subscribe_content_item, allData);
        adapter.setSubscribeIndex(true);
        recycler.setAdapter(adapter);
        // The header must be added after setAdapter, and getHeaderView injects the header's views,
        // so it has to run before getData fills them.
        recycler.addHeaderView(getHeaderView());

        getData();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions are ahead of allData by 2, so position 2 opens allData index
                // 0.
                OtherNewsDetailActivity.start(mContext, allData.get(position - 2)
                        .getDetailUrl(), "更多订阅");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        getData();
    }

    private View getHeaderView() {
        // The header is inflated separately and then injected, because its views are not in the
        // content layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_idnex_header_layout,
                null);
        x.view().inject(this, view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subscribeBgImg
                .getLayoutParams();
        int width = CommonUtils.getScreenWidth(mContext);
        params.width = width;
        // The cover is forced to 16:9 of the screen width with integer division, for example 1080
        // wide gives 1080 * 9 / 16 = 607 high.
        params.height = width * 9 / 16;
        subscribeBgImg.setLayoutParams(params);

        return view;
    }

    @Event({R.id.iv_back, R.id.subscribe_index_subscribe})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.subscribe_index_subscribe:
                if (null != model) {
                    // Cancelling needs a confirm dialog, but subscribing only needs checkLogin()
                    // to return true.
                    if (model.isSubscribe()) {
                        CommonUtils.getConfirmDialog(mContext, "提示", "是否取消订阅？",
                                "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        addSubscribe();
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    } else {
                        if (checkLogin()) {
                            addSubscribe();
                        }
                    }
                }
                break;
        }
    }

    // 关注取消关注
    private void addSubscribe() {
        RequestParams params;
        // The endpoint and the loading text follow the current state, so the same method both
        // subscribes and unsubscribes the account in model.
        if (model.isSubscribe()) {
            showLoading("正在取消订阅..");
            params = new RequestParams(WebUtils.getRequestUrl("find/delSubscribedNumber"));
        } else {
            params = new RequestParams(WebUtils.getRequestUrl("find/addSubscribedNumber"));
            showLoading("正在订阅..");
        }

        params.addBodyParameter("id", model.getSubscribeId());

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                if (model.isSubscribe()) {
                    Toast.makeText(mContext, "取消订阅成功!", Toast.LENGTH_SHORT).show();
                    // The count is stored as a string; it is decremented only while above zero, so
                    // "0" stays "0" and "5" becomes "4".
                    if (Integer.parseInt(model.getSubscribeCount()) > 0) {
                        model.setSubscribeCount((Integer.parseInt(model.getSubscribeCount()) - 1)
                                + "");
                    }
                    // Local state changes only after the server succeeds, and on failure or error
                    // just the loading dialog is closed, so the button keeps its old state.
                    model.setSubscribe(false);
                } else {
                    Toast.makeText(mContext, "订阅成功!", Toast.LENGTH_SHORT).show();
                    model.setSubscribeCount((Integer.parseInt(model.getSubscribeCount()) + 1) + "");
                    model.setSubscribe(true);
                }
                // Redraws the header from the updated model without re-requesting the detail.
                loadSubscribeData(model);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
            }
        });
    }

    private void getData() {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/subscriptionNumberDetail"));
        params.addQueryStringParameter("id",getIntent().getStringExtra("id"));

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {
                // Only the network path stops the loading indicator and the recycler's refresh and
                // load-more states; cached text is parsed without touching them.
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
                // Any request error swaps the list for the error view; onNetErrorRefresh retries
                // from there.
                setErrorView(recycler, adapter);
            }
        });
    }

    private void analyzeData(String result, boolean isCache) {

        if (TextUtils.isEmpty(result)) {
            // An empty response moves to the next page only when data is already shown and the
            // last cached delivery was exactly a full page, and then drops that cache.
            if (allData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    JSONObject dataObj = obj.optJSONObject("data");
                    if (null == dataObj) {
                        return;
                    }
                    // A fresh model is built each time, so a later network parse replaces the
                    // cached one that addSubscribe and the click handler read.
                    model = new SubscribeModel();
                    model.setSubscribeId(dataObj.optString("id"));
                    model.setTitle(dataObj.optString("name"));
                    model.setHeadImgUrl(dataObj.optString("avatar"));
                    model.setBackgroundImgUrl(dataObj.optString("cover_url"));
                    model.setSubscribeCount(dataObj.optString("subscribed_total"));
                    model.setSubscribeDesc(dataObj.optString("describe"));
                    // The server's integer 1 means subscribed; any other value, or a missing
                    // field, means not subscribed.
                    model.setSubscribe(1 == dataObj.optInt("subscribed"));

                    loadSubscribeData(model);

                    List<SubscribeModel> list = SubscribeModel.getSubscribeIndexListAsJson(dataObj
                            .optJSONArray("dynamics"));

                    // Posts are merged before cacheData is updated, so refreshAdapter still sees
                    // the previous cache when it removes items.
                    refreshAdapter(list, isCache);

                    if (isCache) {
                        cacheData.clear();
                        if (null != list) {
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

    private void loadSubscribeData(SubscribeModel model) {
        subscribeTitle.setText(model.getTitle());
        subscribeHead.setImageURI(model.getHeadImgUrl());
        subscribeCount.setText(model.getSubscribeCount() + "人订阅");
        subscribeBgImg.setImageURI(model.getBackgroundImgUrl());
        subscribeDesc.setText(model.getSubscribeDesc());

        // Subscribed shows an icon-only button with 25dp side padding, and unsubscribed shows "+
        // 订阅" with 20dp, both 10dp top and bottom.
        if (model.isSubscribe()) {
            isSubscribeTv.setText("");
            isSubscribeTv.setBackgroundResource(R.drawable.too_subscribe_bg);
            isSubscribeTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.too_subscribe),
                    null, null, null);
            isSubscribeTv.setPadding(CommonUtils.dipToPix(mContext, 25), CommonUtils.dipToPix
                    (mContext, 10), CommonUtils.dipToPix(mContext, 25), CommonUtils.dipToPix
                    (mContext, 10));
        } else {
            isSubscribeTv.setText("+ 订阅");
            isSubscribeTv.setBackgroundResource(R.drawable.subscribe_bg);
            isSubscribeTv.setCompoundDrawables(null, null, null, null);
            isSubscribeTv.setPadding(CommonUtils.dipToPix(mContext, 20), CommonUtils.dipToPix
                    (mContext, 10), CommonUtils.dipToPix(mContext, 20), CommonUtils.dipToPix
                    (mContext, 10));
        }
    }

    private void refreshAdapter(List<SubscribeModel> list, boolean isCache) {
        if (null != list) {
            // Page 1 replaces the whole list. For later pages, network results first remove the
            // items a cached delivery already appended, so the same page is not listed twice.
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

            // A page shorter than PAGE_SIZE ends paging. A full page enables load-more, and page
            // advances only for network data, so cached data never moves the cursor.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }

            // The empty view shows only when the very first page comes back with no posts.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            // A missing "dynamics" array stops paging but leaves the current list as it is.
            recycler.setLoadingMoreEnabled(false);
        }
    }

    /**
     * Pull-to-refresh is disabled in init, so this is never driven by a pull.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each load-more re-requests the detail with the same id; which posts come back is left to
        // the server and the page state.
        isRefresh = true;
        getData();
    }
}
