/*
 * Lists reward records from the user/reward endpoint, one page at a time. init wires an
 * XRecyclerView to an adapter over admireModelList and requests the first page, and onLoadMore
 * advances the inherited page counter before requesting again. Each response either appends the
 * parsed AdmireModel items to the shared list and hands it back to the adapter, or rolls the page
 * counter back so that the same page is asked for next time.
 */
package com.dalmevel.gycloud.activity.xmt.news;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.news.MyAdmireAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.xmt.AdmireModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的打赏
 */

public class MyAdmireActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;//标题

    @ViewInject(R.id.xrv_admire)
    private XRecyclerView xrv_admire;//列表

    private MyAdmireAdapter myAdmireAdapter;//适配器

    /**
     * Backing list shared with myAdmireAdapter; getData adds to it and passes this same instance
     * back through setNewData.
     */
    private List<AdmireModel> admireModelList = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_admire;
    }

    @Override
    protected void init() {
        tv_title.setText("我的打赏");

        xrv_admire.setLayoutManager(new LinearLayoutManager(this));

        // Pull-to-refresh is turned off, so further pages come through the load-more callback.
        xrv_admire.setPullRefreshEnabled(false);

        admireModelList = new ArrayList<>();
        myAdmireAdapter = new MyAdmireAdapter(this, R.layout.my_admire_item, admireModelList);
        xrv_admire.setAdapter(myAdmireAdapter);
        xrv_admire.setLoadingListener(this);
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(R.id.tv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    public void getData() {
        String url = WebUtils.getRequestUrl("user/reward");
        RequestParams requestParams = new RequestParams(url);
        // startIndex is sent the page number itself, not an item offset.
        requestParams.addQueryStringParameter("startIndex", "" + page);
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        requestParams.addQueryStringParameter("rewardType", "1");
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("code") == 200) {
                    // Page 1 replaces the list contents, while later pages append to it.
                    if (page == 1) {
                        admireModelList.clear();
                    }
                    admireModelList.addAll(AdmireModel.getAdmireModels(result.optJSONArray("data")));
                    myAdmireAdapter.setNewData(admireModelList);
                } else {
                    // Undo the increment made in onLoadMore so a retry asks for the same page: a
                    // failed page 3 leaves page at 2, and the next load-more requests 3 again.
                    // Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    showToast(result.optString("message"), false);
                }
                // Both completion calls run on every outcome, so the loading indicator stops
                // whichever gesture started the request.
                xrv_admire.loadMoreComplete();
                xrv_admire.refreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (page > 1) {
                    page--;
                }
                showToast(R.string.network_error, false);
                xrv_admire.loadMoreComplete();
                xrv_admire.refreshComplete();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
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
