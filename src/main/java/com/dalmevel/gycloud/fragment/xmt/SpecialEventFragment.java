/*
 * Shows a paged list of special events for the current city. Refresh resets page to 1 and
 * load-more advances it, and both call getData. On success, analysis merges the rows into
 * specialEventsList. On failure, the callbacks roll page back and stop the list indicators. The
 * first load and the error retry both post the same refreshRunnable with a 500 ms delay.
 */
package com.dalmevel.gycloud.fragment.xmt;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.adapter.xmt.hd.SpecialEventsAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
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
import org.xutils.view.annotation.ViewInject;

public class SpecialEventFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.xrv_events)
    private XRecyclerView xrv_events;
    private SpecialEventsAdapter specialEventsAdapter;
    private List<SpecialEvents> specialEventsList = null;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_special_event;
    }

    @Override
    protected void init() {
        setXrecyclerAttribute(xrv_events);
        xrv_events.setLoadingListener(this);
        specialEventsList = new ArrayList<>();
        specialEventsAdapter = new SpecialEventsAdapter(mContext, R.layout.special_event_item, specialEventsList);
        specialEventsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions are one ahead of specialEventsList, so position 1 opens index
                // 0.
                SpecialEvents specialEvents = specialEventsList.get(position - 1);
                OtherNewsDetailActivity.start(mContext, specialEventsList.get(position - 1).getJumpUrl(), specialEvents.getTitle());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        xrv_events.setAdapter(specialEventsAdapter);
        xrv_events.postDelayed(refreshRunnable, 500);

    }

    @Override
    protected void onNetErrorRefresh() {
        xrv_events.postDelayed(refreshRunnable, 500);
    }

    /**
     * Shared by init and onNetErrorRefresh, so both schedule the same delayed refresh.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            xrv_events.refresh();
        }
    };

    public void getData() {
        String url = WebUtils.getRequestUrl("activity/thematicActivities");
        RequestParams requestParams = new RequestParams(url);
        // Sends the page number as startIndex, together with the page size and the city code from
        // App's location model.
        requestParams.addBodyParameter("startIndex", page + "");
        requestParams.addBodyParameter("pageSize", Constant.PAGE_SIZE + "");
        requestParams.addBodyParameter("cityCode", App.getInstance().getLocationModel().getCityCode());
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                analysis(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"), false);
                // Rolls back onLoadMore's increment, so a retry asks for the same page. Page 1 is
                // not lowered.
                if (page > 1) {
                    page--;
                }
                xrv_events.refreshComplete();
                xrv_events.loadMoreComplete();
            }

            @Override
            public void onRequestError(Throwable ex) {
                // Only a failed first page swaps in the error view. A failed load-more keeps the
                // rows already shown and only shows the toast.
                if (page == 1) {
                    setErrorView(xrv_events, specialEventsAdapter);
                }
                showToast(R.string.network_error, false);
                if (page > 1) {
                    page--;
                }
                xrv_events.refreshComplete();
                xrv_events.loadMoreComplete();
            }
        });
    }

    public void analysis(JSONObject jsonObject) {
        List<SpecialEvents> specialEventsTempList = SpecialEvents.getSpecialEventList(jsonObject.optJSONArray("data"));
        // A first page starts over: old rows are cleared and load-more is turned back on, since an
        // earlier short page may have turned it off.
        if (page == 1) {
            specialEventsList.clear();
            xrv_events.setLoadingMoreEnabled(true);
        }
        // A page of any size other than PAGE_SIZE is treated as the last one. With a page size of
        // 10, a page of 7 rows disables load-more, while a page of 10 leaves it on.
        if (specialEventsTempList.size() != Constant.PAGE_SIZE) {
            xrv_events.setLoadingMoreEnabled(false);
        }
        specialEventsList.addAll(specialEventsTempList);
        // init always sets the adapter, so normally only setNewData runs here. The other branch
        // builds and attaches an adapter if none exists.
        if (specialEventsAdapter == null) {
            specialEventsAdapter = new SpecialEventsAdapter(mContext, R.layout.special_event_item, specialEventsList);
            xrv_events.setAdapter(specialEventsAdapter);
        } else {
            specialEventsAdapter.setNewData(specialEventsList);
        }
        // If no rows remain after merging, the empty view is shown.
        if (specialEventsList.size() == 0) {
            setEmptyView(xrv_events, specialEventsAdapter);
        }
        // Success stops both indicators here, because onSuccessBack only calls analysis.
        xrv_events.refreshComplete();
        xrv_events.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Releases the list when the fragment's view is destroyed.
        destoryXrecycler(xrv_events);
    }
}
