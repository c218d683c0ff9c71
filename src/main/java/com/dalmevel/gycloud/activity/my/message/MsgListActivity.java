/*
 * Lists the messages of one category page by page and tells the server the category was opened.
 * start passes the title and category id as extras, and init reads them, posts the open-message
 * call and schedules the first refresh. getData asks for the current page. A cached reply and a
 * network reply both pass through analyzeData into refreshAdapter, which share allData, cacheData
 * and the inherited page counter. A cached page is shown without moving page forward, and when the
 * network copy of that page arrives it takes the cached rows' place.
 */
package com.dalmevel.gycloud.activity.my.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.my.MsgListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.Information;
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

public class MsgListActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    /**
     * The extra keys "title" and "cate_id" must match the ones init reads.
     */
    public static void start(Context context,String title,String cateId){
        Intent intent=new Intent(context,MsgListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("cate_id",cateId);
        context.startActivity(intent);
    }

    @ViewInject(R.id.recycler)
    XRecyclerView recycler;

    MsgListAdapter adapter;
    /**
     * allData is the single list given to the adapter and is edited in place. cacheData keeps the
     * last cached page so those rows can be removed when the network copy arrives.
     */
    List<Information> allData;
    List<Information> cacheData;

    /**
     * init overwrites this with the extra, which is null if the caller did not set it.
     */
    String cateId="";


    @Override
    protected int getContentViewId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void init() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        cateId=getIntent().getStringExtra("cate_id");

        setXrecyclerAttribute(recycler);
        // Load-more starts off; refreshAdapter turns it on only after a full page.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);

        allData=new ArrayList<>();
        cacheData=new ArrayList<>();
        adapter=new MsgListAdapter(mContext,R.layout.msg_list_item,allData);
        recycler.setAdapter(adapter);

        // Tells the server the category was opened as soon as the screen starts. The reply is only
        // logged and never changes the list.
        resetMsgStatus();

        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.refresh();
            }
        },500);
    }

    private void getData(){
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("user/messages"));
        params.addQueryStringParameter("categoryId",cateId);
        // startIndex carries the page number, not an item offset. onRefresh resets it to 1, and
        // each full network page advances it.
        params.addQueryStringParameter("startIndex",""+page);
        params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cached replies are parsed with isCache true, so they show rows without advancing
                // page.
                analyzeData(result,true);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                analyzeData(result,false);
                // Both completion calls run because this one request serves pull-to-refresh and
                // load-more alike.
                recycler.refreshComplete();
                recycler.loadMoreComplete();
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

    private void analyzeData(String result,boolean isCache){
        // An empty reply that follows a full cached page (cacheData holding exactly PAGE_SIZE
        // rows) advances page and drops the cache. The cached rows then count as that page's data,
        // and the next load-more asks for the following page.
        if(TextUtils.isEmpty(result)){
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
        }else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getMsgListAsJson(obj.optJSONArray("data"));
                    refreshAdapter(list,isCache);
                    // Only cached replies replace cacheData. Network replies leave it as it is, so
                    // the next network page still has the matching cached rows to remove.
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) cacheData.addAll(list);
                    }
                } else {
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<Information> list,boolean isCache){
        if (list != null) {
            // Page 1 replaces everything, so a pull-to-refresh drops all older pages.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    // On later pages a network reply first removes the rows its cached copy added,
                    // then appends its own, so a page is not listed twice. removeAll matches rows
                    // by equals.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A short page marks the end of the list and turns load-more off, while a full page
            // turns it on. Only a network reply moves page forward: the cached full page 2 leaves
            // page at 2, and the network full page 2 sets it to 3.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if(!isCache) page++;
                recycler.setLoadingMoreEnabled(true);
            }
            // page can still be 1 here because an empty list is shorter than a full page, so an
            // empty first page shows the category's empty layout.
            if(1 == page && list.size() == 0){
                setEmptyView(recycler, adapter,R.layout.msg_empty_view);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    /**
     * 重置消息状态
     */
    private void resetMsgStatus(){
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("user/openMessage"));
        params.addBodyParameter("categoryId",cateId);
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                LogUtil.e(result.optString("message"));
            }

            @Override
            public void onFailBack(JSONObject result) {
                LogUtil.e(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at the first page.
        page=1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the page that the last full network reply already advanced to.
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        // A retry from the error view keeps the current page, clears the inherited isRefresh flag
        // and shows a loading indicator. getData's callbacks dismiss that indicator.
        isRefresh=false;
        showLoading();
        getData();
    }

    @Event({R.id.tv_back})
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
