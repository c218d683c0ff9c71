/*
 * Shows a pull-to-refresh, paged list of themed activities and opens the tapped one's jump URL in
 * a detail screen. init builds an empty list shared with the adapter and posts a refresh half a
 * second later. onRefresh resets the inherited page counter to 1 and onLoadMore advances it; both
 * call getData, which sends the page as startIndex, with the city code, to the
 * activity/thematicActivities endpoint. analysis merges each response into the shared list, while
 * the failure callbacks stop the loading indicators and roll back the page counter.
 */
package com.dalmevel.gycloud.activity.xmt.hd;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.adapter.xmt.hd.SpecialEventsAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.SpecialEvents;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 专题活动
 */

public class SpecialEventsActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.xrv_events)
    private XRecyclerView xrv_events;

    private SpecialEventsAdapter specialEventsAdapter;

    /**
     * Backing list handed to the adapter; it is created once in init and afterwards only cleared
     * and appended to, so the adapter and the click handler see the same object.
     */
    private List<SpecialEvents> specialEventsList=null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_special_events;
    }

    @Override
    protected void init() {
        tv_title.setText("专题活动");
        setXrecyclerAttribute(xrv_events);
        xrv_events.setLoadingListener(this);
        specialEventsList = new ArrayList<>();
        specialEventsAdapter = new SpecialEventsAdapter(this,R.layout.special_event_item, specialEventsList);
        specialEventsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The list index is the adapter position minus one, so position 1 reads the first
                // event.
                SpecialEvents specialEvents = specialEventsList.get(position-1);
                OtherNewsDetailActivity.start(mContext,specialEventsList.get(position-1).getJumpUrl(),specialEvents.getTitle());
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        xrv_events.setAdapter(specialEventsAdapter);
        // Starts the first load after 500 ms through refreshRunnable rather than calling getData
        // directly.
        xrv_events.postDelayed(refreshRunnable,500);
    }

    //触发下拉刷新
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            xrv_events.refresh();
        }
    };

    @Override
    protected void onNetErrorRefresh() {
        // Retries from the error view by scheduling the same delayed refresh used at startup.
        xrv_events.postDelayed(refreshRunnable,500);
    }

    public void getData(){
        String url= WebUtils.getRequestUrl("activity/thematicActivities");
        RequestParams requestParams=new RequestParams(url);
        requestParams.addBodyParameter("startIndex",page+"");
        requestParams.addBodyParameter("pageSize",Constant.PAGE_SIZE + "");
        requestParams.addBodyParameter("cityCode", App.getInstance().getLocationModel().getCityCode());
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                analysis(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"), false);
                xrv_events.refreshComplete();
                xrv_events.loadMoreComplete();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is left alone because a refresh always sets it.
                if (page>1) {
                    page--;
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                // Only a failed first page replaces the list with the error view; a failed later
                // page keeps the rows already shown.
                if (page==1) {
                    setErrorView(xrv_events, specialEventsAdapter);
                }
                showToast(R.string.network_error,false);
                xrv_events.refreshComplete();
                xrv_events.loadMoreComplete();
                if (page>1) {
                    page--;
                }
            }
        });
    }


    public void analysis(JSONObject jsonObject){
        List<SpecialEvents>  specialEventsTempList=SpecialEvents.getSpecialEventList(jsonObject.optJSONArray("data"));
        // A first page replaces all rows and turns load-more back on, since an earlier short page
        // may have turned it off.
        if (page==1) {
            specialEventsList.clear();
            xrv_events.setLoadingMoreEnabled(true);
        }
        // Any page whose size differs from the page size is treated as the last one; with a page
        // size of 10, a page of 7 items turns load-more off, and a list that ends on an exact
        // multiple turns it off once the next page comes back empty.
        if (specialEventsTempList.size()!=Constant.PAGE_SIZE)
            xrv_events.setLoadingMoreEnabled(false);   //关闭加载跟多
        specialEventsList.addAll(specialEventsTempList);
        if (specialEventsAdapter==null){
            specialEventsAdapter=new SpecialEventsAdapter(this,R.layout.special_event_item, specialEventsList);
            xrv_events.setAdapter(specialEventsAdapter);
        }else {
            specialEventsAdapter.setNewData(specialEventsList);
        }
        // Shows the empty view only when the whole list, not just this page, has no rows.
        if (specialEventsList.size()==0){
            setEmptyView(xrv_events,specialEventsAdapter);
        }
        // Both indicators are stopped because this same method ends both a refresh and a
        // load-more.
        xrv_events.refreshComplete();
        xrv_events.loadMoreComplete();
    }

    @Event(R.id.tv_back)
    private void click(View view){
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }


    public void onRefresh() {
        this.page=1;
        getData();
    }

    public void onLoadMore() {
        this.page++;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(xrv_events);
    }
}
