/*
 * Shows a paged, pull-to-refresh list of subscription accounts and lets the user subscribe to or
 * unsubscribe from each row. getData requests one page, analyzeData parses the reply, and
 * refreshAdapter merges it into allData, which the adapter displays. Cached replies are shown
 * first and kept in cacheData so that the network reply for the same page can replace them. A
 * subscribe toggle posts to the add or delete endpoint and then reloads from page 1 through
 * onRefresh; init itself starts no request.
 */
package com.dalmevel.gycloud.activity.xmt.fx;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.fx.MySubscribeMoreAdapter;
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

public class MySubscribeMoreActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    MySubscribeMoreAdapter mySubscribeMoreAdapter;
    /**
     * Rows the adapter shows; the same list object goes to the adapter and later to setNewData, so
     * it is changed in place.
     */
    List<SubscribeModel> allData;
    /**
     * Rows from the last cached reply, kept so a later network reply for the same page can remove
     * them before appending its own rows.
     */
    List<SubscribeModel> cacheData;
    public static void start(Context context){
        Intent intent = new Intent(context,MySubscribeMoreActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_subscribe_more;
    }

    @Override
    protected void init() {
        //初始化标题
        tvTitle.setText("订阅媒体");
        //初始化数据
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        setXrecyclerAttribute(recycler);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        mySubscribeMoreAdapter = new MySubscribeMoreAdapter(mContext,R.layout.my_subscribe_more_item,allData);
        recycler.setAdapter(mySubscribeMoreAdapter);
        mySubscribeMoreAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //跳转订阅号的首页
                SubscribeIndexActivity.start(mContext,allData.get(position-1).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //订阅/取消订阅按钮
        mySubscribeMoreAdapter.setSubscribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()) {
                    // The row's SubscribeModel is read from the button tag; a click with no tag
                    // does nothing.
                    final SubscribeModel subscribeModel = (SubscribeModel) v.getTag();
                    if (subscribeModel != null) {
                        if (subscribeModel.isSubscribe()) {//如果在订阅 就弹出对话框取消订阅
                            CommonUtils.getConfirmDialog(mContext, "提示", "是否取消订阅？", "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    addSubscribe(subscribeModel);
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                        } else {//订阅
                            if (checkLogin()) {
                                addSubscribe(subscribeModel);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Picks the endpoint from the model's current state: subscribed rows go to delSubscribedNumber
     * and the others to addSubscribedNumber, both sending the row id. The model is not changed
     * here, so isSubscribe() inside the callback still gives the state from before the request and
     * selects the matching toast.
     */
    private void addSubscribe(final SubscribeModel subscribeModel) {
        isRefresh = false;
        RequestParams params;
        if(subscribeModel.isSubscribe()){//如果在订阅 就取消
            showLoading("正在取消订阅..");
            params = new RequestParams(WebUtils.getRequestUrl("find/delSubscribedNumber"));
        }else{//如果没有订阅 点了就加订阅
            params = new RequestParams(WebUtils.getRequestUrl("find/addSubscribedNumber"));
            showLoading("正在订阅..");
        }
        params.addBodyParameter("id",subscribeModel.getId());
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                if(subscribeModel.isSubscribe()){//如果在订阅 就取消
                    Toast.makeText(mContext,"取消订阅成功!",Toast.LENGTH_SHORT).show();
                }else{//如果没有订阅 点了就加订阅
                    Toast.makeText(mContext,"订阅成功!",Toast.LENGTH_SHORT).show();
                }
                // Reloads from page 1 so that the row shows the new state from the server.
                onRefresh();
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

    @Override
    protected void onNetErrorRefresh() {
        // Retries with the current page rather than resetting it to 1.
        isRefresh = false;
        showLoading();
        getData();
    }

    @Event(R.id.tv_back)
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    //获取数据
    private void getData(){
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/getAllSubscribedNumber"));
        // startIndex carries the page number, not a row offset.
        params.addQueryStringParameter("startIndex",page+"");
        params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>(){
            // Cached text does not dismiss loading or end the refresh; those happen only when the
            // network reply or an error arrives.
            @Override
            public void onCacheData(String result) {
                analyzeData(result,true);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                analyzeData(result,false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                recycler.loadMoreComplete();
                setErrorView(recycler,mySubscribeMoreAdapter);
            }
        });
    }

    private void analyzeData(String result,boolean isCache){
        // An empty reply adds no rows. If rows are already shown and the last cache held a full
        // page, the page counter advances and the cache is dropped, because refreshAdapter never
        // advances the page for cached rows.
        if(TextUtils.isEmpty(result)){
            if (allData.size()>0&&Constant.PAGE_SIZE==cacheData.size()) {
                page++;
                cacheData.clear();
            }
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if(200==obj.optInt("code")){
                List<SubscribeModel> list = SubscribeModel.getTjSubscribeListAsJson(obj.optJSONArray("data"));
                // refreshAdapter runs before cacheData is replaced, so a network reply removes the
                // rows of the earlier cached reply rather than its own.
                refreshAdapter(list,isCache);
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

    //刷新适配器
    private void refreshAdapter(List<SubscribeModel> list,boolean isCache){
        if(list!=null){
            // Page 1 replaces all rows, which also drops stale rows after a refresh. Later pages
            // append, and a network reply first removes the rows that this page's cached reply
            // appended. Example with PAGE_SIZE 15 and page 2: the cache gives 15 rows, which are
            // appended while page stays 2. The network then gives 15, the cached 15 are removed,
            // the fresh 15 are appended, and page becomes 3.
            if (1 == page) {
                allData.clear();
                allData.addAll(list);
                mySubscribeMoreAdapter.setNewData(allData);
            } else {
                if(!isCache){
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                mySubscribeMoreAdapter.setNewData(allData);
            }
            // A short page marks the end, so loading more is turned off; a full page from the
            // network moves page on for the next onLoadMore.
            if (Constant.PAGE_SIZE!=list.size()) {//本页没有到15条
                //如果最后一页数据没有到15条呢
                recycler.setLoadingMoreEnabled(false);
            } else {
                if(!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // The empty view is shown only when the first page came back with no rows.
            if (1 == page&& list.size() == 0) {
                //空布局
                setEmptyView(recycler, mySubscribeMoreAdapter);
            }
        }else{
            // A null list from the parser turns off loading more.
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the recycler to refresh 500 ms after every resume, including the first one after
        // init.
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        },500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
