/*
 * Shows a paged course list with a tip banner above it. Refresh resets page to 1 and load-more
 * advances it, and each then calls getData, whose cached and network answers both go through
 * analyzeData into the shared informationList that the adapter displays. informationCacheList
 * records which rows came from cache, so the later network answer replaces them instead of adding
 * them twice. The tip is fetched separately on every lazy resume and kept in tipsTitle and tipsUrl
 * for the banner click.
 */
package com.dalmevel.gycloud.fragment.mmyd;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.adapter.myyd.MyydCourseAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ZjkcFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    @ViewInject(R.id.xrv_course)
    private XRecyclerView xrv_course;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    private MyydCourseAdapter myydCourseAdapter;
    /**
     * Backing list given to the adapter. Rows are appended per page and are cleared only when page
     * is 1.
     */
    private List<Information> informationList = null;
    /**
     * Rows most recently added from a cached response. It is emptied once the network response has
     * replaced them.
     */
    private List<Information> informationCacheList = null;
    private String tipsTitle;
    private String tipsUrl;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_zjkc;
    }

    @Override
    protected void init() {
        xrv_course.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrv_course.setLoadingListener(this);
        informationList = new ArrayList<>();
        informationCacheList = new ArrayList<>();
        myydCourseAdapter = new MyydCourseAdapter(getActivity(),R.layout.zjkc_course_item,informationList);
        myydCourseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions are one ahead of informationList, so position 1 opens the item
                // at index 0.
                Information information = informationList.get(position-1);
                NewsSecondActivity.start(mContext,NewsSecondActivity.class,information.getTitle(),information.getDetailUrl(),information.getId(),0);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        xrv_course.setAdapter(myydCourseAdapter);
        xrv_course.refresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Runs on every lazy resume, so the banner shows the latest tip rather than one fetched at
        // creation.
        getTipsData();
    }

    /**
     * 获取提示消息
     */
    public void getTipsData() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("motherBabyHouse/courseTip"));
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                if (result.optInt("code") == 200) {
                    JSONObject jsonObject = result.optJSONObject("data");
                    // An empty data object means there is no tip, so the banner is hidden. A
                    // non-200 code hides it too.
                    if (jsonObject.length() == 0) {
                        tv_tips.setVisibility(View.GONE);
                    } else {
                        String tip = jsonObject.optString("tip");
                        String jumpUrl = jsonObject.optString("jump_url");
                        tipsTitle = tip;
                        tipsUrl = jumpUrl;
                        tv_tips.setText(tip);
                        tv_tips.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    /**
     * 获取课程列表
     */
    public void getData(){
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("motherBabyHouse/course"));
        requestParams.addQueryStringParameter("pageIndex",page+"");
        requestParams.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
        WebUtils.doGet(requestParams, new MyCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject result) {
                analyzeData(result,true);
            }

            @Override
            public void onNetWorkData(JSONObject result) {
                analyzeData(result,false);
                // Only the network answer ends the refresh and load-more indicators. The cached
                // answer leaves them running until fresh data or an error arrives.
                xrv_course.refreshComplete();
                xrv_course.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error,false);
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again. Page 1 is never lowered.
                if (page > 1) {
                    page --;
                }
                xrv_course.refreshComplete();
                xrv_course.loadMoreComplete();
            }
        });
    }

    @Event(R.id.tv_tips)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_tips:
                // Without a jump URL the banner does nothing when tapped. The empty string takes
                // the place of the id that list items pass.
                if (!TextUtils.isEmpty(tipsUrl)) {
                    NewsSecondActivity.start(mContext, NewsSecondActivity.class, tipsTitle, tipsUrl, "", 0);
                }
                break;
        }
    }

    private void analyzeData(JSONObject result,boolean isCache){
        if (result.optInt("code") == 200){
            // A first-page answer, cached or fresh, replaces the whole list instead of appending
            // to it.
            if (page == 1){
                informationList.clear();
            }
            if (isCache){
                informationCacheList.clear();
                informationCacheList.addAll(Information.getMyydZkkc(result.optJSONArray("data")));
                informationList.addAll(informationCacheList);
            }else{
                // Removes the cached copy of this page, adds the fresh rows, then forgets the
                // cache. A page served first from cache and then from the network therefore
                // appears once.
                informationList.removeAll(informationCacheList);
                informationList.addAll(Information.getMyydZkkc(result.optJSONArray("data")));
                informationCacheList.clear();
            }
            // Load-more stays on only while the total is a whole number of pages. With a page size
            // of 10, 20 rows keep it on and 23 turn it off. An empty list also keeps it on,
            // because 0 % 10 is 0.
            xrv_course.setLoadingMoreEnabled(informationList.size() % Constant.PAGE_SIZE == 0);
            myydCourseAdapter.setNewData(informationList);
        }else{
            // A cached failure leaves page alone, since the network answer is still to come. A
            // network failure rolls back a load-more step.
            if (!isCache && page > 1) {
                page --;
            }
            showToast(result.optString("message"),false);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page ++;
        getData();
    }
}
