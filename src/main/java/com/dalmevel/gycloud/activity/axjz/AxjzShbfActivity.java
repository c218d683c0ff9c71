/*
 * Shows a paged list of donation entries from the donate/donateList request, for either type 2 or
 * the other list, as chosen by the intent's "type" extra. init builds the adapter over
 * informationList, and the request callbacks fill that same list in place. onResume calls
 * onRefresh, so each return to the foreground reloads from page one. onRefresh and onLoadMore set
 * the page counter and call getData. Its callbacks append results, end both spinners and turn
 * load-more off once a short page arrives. Tapping a row opens AxjzNewsActivity with the row's
 * content URL.
 */
package com.dalmevel.gycloud.activity.axjz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.AxjzNewsActivity;
import com.dalmevel.gycloud.adapter.axjz.AxjzShbfAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.AxjzModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AxjzShbfActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.xrv_infos)
    private XRecyclerView xrv_infos;

    private AxjzShbfAdapter axjzShbfAdapter;

    private int type = 2;// 2  生活帮扶，其他  好人榜

    private List<AxjzModel> informationList = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_axjz_shbf;
    }

    @Override
    protected void init() {
        // Defaults to 2 when the extra is absent. The same value sets the title, the adapter's
        // type and the donateType query parameter.
        type = getIntent().getIntExtra("type", 2);
        if (type == 2) {
            tv_title.setText("生活帮扶");
        } else {
            tv_title.setText("好人榜");
        }
        setXrecyclerAttribute(xrv_infos);
        xrv_infos.setLoadingListener(this);
        informationList = new ArrayList<>();
        // The adapter holds the same list object, so the callbacks' clear and addAll appear after
        // notifyDataSetChanged without handing it a new list.
        axjzShbfAdapter = new AxjzShbfAdapter(this, R.layout.axjz_shbz_info_item, informationList);
        axjzShbfAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                String showTitle = "好人榜";
                // The click position runs one ahead of the list index, so the first data row at
                // position 1 reads element 0.
                AxjzModel axjzModel = informationList.get(position - 1);
                String clickPhone = "";
                // Only type-2 items pass a phone and the "生活帮扶" title. Any other item opens with
                // an empty phone and "好人榜".
                if (axjzModel.getType() == 2) {
                    showTitle = "生活帮扶";
                    clickPhone = axjzModel.getClickPhone();
                }
                AxjzNewsActivity.start(mContext, clickPhone, showTitle, axjzModel.getContentUrl());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        axjzShbfAdapter.setType(type);
        xrv_infos.setAdapter(axjzShbfAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is also the first load, since init only sets up the list and never requests data.
        onRefresh();
    }

    @Event(R.id.tv_back)
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }


    public void getData() {
        String url = WebUtils.getRequestUrl("donate/donateList");
        RequestParams requestParams = new RequestParams(url);
        // The page counter, not an item offset, is sent as startIndex, starting at 1.
        requestParams.addQueryStringParameter("startIndex", "" + page);
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        requestParams.addQueryStringParameter("donateType", "" + type);
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // A first-page reply replaces the list and turns load-more back on, which an
                // earlier short page may have switched off.
                if (page == 1) {
                    informationList.clear();
                    xrv_infos.setLoadingMoreEnabled(true);
                }
                JSONArray jsonArray = result.optJSONArray("data");
                List<AxjzModel> axjzModelList = AxjzModel.getAxjzModels(jsonArray, type);
                informationList.addAll(axjzModelList);
                xrv_infos.loadMoreComplete();
                xrv_infos.refreshComplete();
                // Any count other than a full page ends paging. For example, with a page size of
                // 10, a reply of 7 items switches load-more off.
                if (axjzModelList.size() != Constant.PAGE_SIZE) {
                    xrv_infos.setLoadingMoreEnabled(false);
                }
                // The empty view is shown only when the first page itself is empty; an empty later
                // page just ends paging.
                if (page == 1 && axjzModelList.size() == 0) {
                    setEmptyView(xrv_infos, axjzShbfAdapter);
                }
                axjzShbfAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailBack(JSONObject result) {
                // Rolls back the increment made by onLoadMore, so the next pull asks for the same
                // page again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                xrv_infos.loadMoreComplete();
                xrv_infos.refreshComplete();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                xrv_infos.loadMoreComplete();
                xrv_infos.refreshComplete();
                showToast(R.string.network_error, false);
                // A first-page network error replaces the list with the error view, while a later
                // page only rolls the counter back.
                if (page == 1) {
                    setErrorView(xrv_infos, axjzShbfAdapter);
                } else {
                    page--;
                }
            }
        });
    }

    @Override
    protected void onNetErrorRefresh() {
        // Restarts from the first page, so the success callback clears the old rows.
        page = 1;
        getData();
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
}
