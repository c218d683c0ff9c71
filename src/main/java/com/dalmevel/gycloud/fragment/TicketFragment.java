/*
 * Shows a paged list of the user's shop tickets for one status, passed as "type" through
 * newInstance. Pull-to-refresh resets the page counter to 1, and load-more keeps it as it is.
 * getData posts the token, status and page, and each callback uses page == 1 to decide whether to
 * end a refresh or a load-more. refreshAdapter replaces the list on page 1 or appends to it
 * otherwise, advances the page only when a full page arrived, and swaps in an empty-view adapter
 * when the first page is empty.
 */
package com.dalmevel.gycloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.merchant.TicketShowActivity;
import com.dalmevel.gycloud.adapter.TicketAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.base.adapter.wrapper.EmptyWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.HeaderAndFooterWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.LoadMoreWrapper;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.TicketModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class TicketFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    @ViewInject(R.id.ticket_rv)
    RecyclerView ticket_rv;
    @ViewInject(R.id.ticket_refresh)
    SmartRefreshLayout ticket_refresh;
    TicketAdapter adapter;
    /**
     * Backing list shared with TicketAdapter. It is cleared and refilled in place, so the adapter
     * and the click handler see the same items.
     */
    List<TicketModel> allData;

    public static TicketFragment newInstance(int type) {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_ticket;
    }


    @Override
    protected void init() {
        allData = new ArrayList<>();
        // The fragment must be created through newInstance so that the "type" argument is present.
        type = getArguments().getInt("type");
        adapter = new  TicketAdapter(getActivity(), R.layout.item_ticket_layout, allData,type);
        ticket_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
              // Type 2 is the only type that opens TicketShowActivity. Type 1 shows a toast saying
              // the ticket is used, and any other type shows a toast saying it has expired.
              if(type!=2){
                  showToast("当前票券"+(type==1?"已使用":"已过期"),false);
                  return;
              }
                mIntent=new Intent(mContext,TicketShowActivity.class);
                // The tapped TicketModel is passed whole as the "ticket" extra.
                mIntent.putExtra("ticket",allData.get(position));
                startActivity(mIntent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        ticket_rv.setAdapter(adapter);
        ticket_refresh.autoRefresh();
        ticket_refresh.setOnRefreshLoadMoreListener(this);
    }

    private int type = 0;

    private void getData() {
        RequestParams params = new RequestParams(Constant.SHOP_TICKET_LIST);
        params.addParameter("token", App.getInstance().getUserInfoModel().getToken());
        // The list status is sent as isUsed, the same value that gates item clicks.
        params.addParameter("isUsed", type);
        params.addParameter("page", page);
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                // page still holds the requested page here, because it only advances in
                // refreshAdapter after a full page. So page 1 means this response answers a
                // refresh.
                if (page == 1) {
                    ticket_refresh.finishRefresh(true);
                } else {
                    ticket_refresh.finishLoadMore(true);
                }
                ArrayList<TicketModel> knbfList = TicketModel.getKnbfList(response.optJSONArray("data"));
                refreshAdapter(knbfList);
            }

            @Override
            public void onFailBack(JSONObject errorResponse) {
                if (page == 1) {
                    ticket_refresh.finishRefresh(false);
                } else {
                    ticket_refresh.finishLoadMore(false);
                }
                // Server-side failures show the response's message, while transport errors below
                // show the generic network error string.
                showToast(errorResponse.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                if (page == 1) {
                    ticket_refresh.finishRefresh(false);
                } else {
                    ticket_refresh.finishLoadMore(false);
                }
                showToast(R.string.network_error, false);
            }
        });
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter(List<TicketModel> newList) {
        // A null list turns load-more off and leaves the shown data unchanged.
        if (newList != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(newList);
                adapter.setNewData(allData);
            } else {
                allData.addAll(newList);
                adapter.setNewData(allData);
            }
            // A page shorter than PAGE_SIZE marks the end of the data, while a full page advances
            // the counter. For example, a refresh that returns a full page moves page from 1 to 2,
            // so the next load-more requests page 2.
            if (Constant.PAGE_SIZE != newList.size()) {
                ticket_refresh.finishLoadMoreWithNoMoreData();
            } else {
                page += 1;
                ticket_refresh.setEnableLoadMore(true);
            }
            // This check runs after the page update, so it fires for an empty first page, because
            // a short page leaves page at 1.
            if (1 == page && newList.size() == 0) {
                setTickEmptyView();
            }

        } else {
            ticket_refresh.setEnableLoadMore(false);
        }


    }

    public void setTickEmptyView() {
        // Builds a new wrapper chain around the same adapter and installs it on the RecyclerView,
        // so layout_ticket_empty_view shows in place of the list.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        EmptyWrapper emptyWrapper = new EmptyWrapper(loadMoreWrapper);
        emptyWrapper.setEmptyView(R.layout.layout_ticket_empty_view);
        ticket_rv.setAdapter(emptyWrapper);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page before getData makes the request fetch page 1, and its callbacks then
        // treat it as a refresh.
        page = 1;
        getData();
        // Clears the no-more-data state left by an earlier short page, so load-more works again.
        ticket_refresh.setNoMoreData(false);
    }
}
