/*
 * Shows a page with a header of four shortcut entries above a paged list of articles from category
 * 500, each of which opens a detail screen. init builds the list and header and starts the first
 * request. getData sends the request and hands both cached and network responses to analyzeData,
 * which parses them and passes the list to refreshAdapter. All three share the inherited page
 * counter. It is reset to 1 on refresh, and it is advanced only after a full page arrives from the
 * network, or when an empty response follows a full cached page.
 */
package com.dalmevel.gycloud.activity.index.flyz;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.adapter.ListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;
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
import org.xutils.x;

public class FlyzActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.flyz_recycler)
    XRecyclerView recycler;
    /**
     * Rows shown by the adapter; the same list object is given to the adapter at creation and
     * again to setNewData after every change.
     */
    List<Information> allData;
    ListAdapter adapter;
    /**
     * Rows from the latest cached response, kept so that the network response for the same page
     * can replace them instead of duplicating them.
     */
    List<Information> cacheData;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_flyz;
    }

    @Override
    protected void init() {
        tvTitle.setText("维权站");

        allData=new ArrayList<>();
        cacheData=new ArrayList<>();
        setXrecyclerAttribute(recycler);
        // Load-more stays off until a full page has been received.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        adapter=new ListAdapter(mContext,allData);
        recycler.setAdapter(adapter);
        recycler.addHeaderView(getHeaderView());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions run two ahead of allData, so subtracting 2 maps position 2 to
                // the first article.
                Information ifm=allData.get(position-2);
                // Records the article as clicked and recolours its title, then opens the detail
                // screen with its title, URL and id.
                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title= view.findViewById(R.id.tv_information_title);
                CommonUtils.setTextColor(tv_title,ifm.getId());
                NewsSecondActivity.start(mContext,NewsSecondActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getId(),1);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        getData();
    }

    private View getHeaderView(){
        View view = getLayoutInflater().inflate(R.layout.layout_flyz_header, recycler, false);
        // Injects this activity into the header so that the @Event handler below also binds the
        // header's shortcut views.
        x.view().inject(this,view);
        return view;
    }

    @Event({R.id.tv_back,R.id.flyz_flzx_rl,R.id.flyz_flzs_rl,R.id.flyz_flfg_rl,R.id.flyz_jxal_rl})
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.flyz_flzx_rl:
                // Law consultation opens only when checkLogin returns true; the other shortcuts
                // open a common list with a title and a category id.
                if(checkLogin()){
                    startActivity(new Intent(mContext,FlzxActivity.class));
                }
                break;
            case R.id.flyz_flzs_rl:
                UnionCommonListActivity.start(mContext,"法律知识","503");
                break;
            case R.id.flyz_flfg_rl:
                UnionCommonListActivity.start(mContext,"法律法规","501");
                break;
            case R.id.flyz_jxal_rl:
                UnionCommonListActivity.start(mContext,"精选案例","502");
                break;
        }
    }


    private void getData(){
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", "500");
        params.addQueryStringParameter("dispType",1+"");
        // startIndex carries the page counter, not an item offset.
        params.addQueryStringParameter("startIndex",page+"");
        params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cached data is parsed without clearing the loading state; the network callback
                // clears it before parsing its own result.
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
            }
        });
    }

    private void analyzeData(String result,boolean isCache) {
        if (TextUtils.isEmpty(result)) {
            // An empty response after a full cached page still advances the page and drops the
            // cache, so the next load asks for the following page.
            if(cacheData.size()>0&&Constant.PAGE_SIZE==cacheData.size()){
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getUnionListAsJson(obj.optJSONObject("data").optJSONArray("articleList"));
                    refreshAdapter(list,isCache);
                    // Only cached results are stored, so a later network result for the same page
                    // can remove them in refreshAdapter.
                    if(isCache){
                        cacheData.clear();
                        if(list!=null) {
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

    private void refreshAdapter(List<Information> list,boolean isCache){
        if(list!=null){
            // Page 1 replaces all rows, which covers both a refresh and the first load.
            if(page==1){
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else{
                if(!isCache){
                    // A network page first removes the rows its cached copy added, so the same
                    // page is not listed twice.
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A short page ends paging. A full page enables load-more, but only a network result
            // advances the page, so the cached and network results of one request share a page
            // number. Example: a full network page on page 1 sets page to 2, and the next load
            // sends startIndex 2.
            if(Constant.PAGE_SIZE!=list.size()){
                recycler.setLoadingMoreEnabled(false);
            }else{
                if(!isCache) {
                    page++;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // The empty view appears only when the first page is empty.
            if(1==page&&list.size()==0){
                setEmptyView(recycler,adapter);
            }
        }else{
            recycler.setLoadingMoreEnabled(false);
        }

    }

    @Override
    public void onRefresh() {
        page=1;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        // Clears the inherited isRefresh flag and shows loading before retrying the current page.
        isRefresh=false;
        showLoading();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
