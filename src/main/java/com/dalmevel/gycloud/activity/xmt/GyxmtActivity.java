/*
 * Shows a list of subscribed accounts fetched from the server's "find/getSubscribedNumberList"
 * endpoint, optionally filtered by a keyword typed into the search box. The list supports
 * pull-to-refresh only. Three paths reach getData: the delayed refresh started in init (through
 * onRefresh), the keyboard search action, and onNetErrorRefresh. getData sends a GET request, and
 * both cached and network responses go through analyzeData. analyzeData replaces the adapter's
 * whole list when the server reports code 200 and otherwise shows the server's message.
 */
package com.dalmevel.gycloud.activity.xmt;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.GyxmtAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the list's loading listener so that a pull-to-refresh gesture calls onRefresh and
 * reloads the data.
 */
public class GyxmtActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.xrv_matrix)
    private XRecyclerView xrv_matrix;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_search)
    EditText etSearch;
    private GyxmtAdapter adapter;
    /**
     * Replaced as a whole by each successful parse, and the new list is handed to the adapter, so
     * every response overwrites the earlier rows rather than adding to them.
     */
    private List<CommonModel> commonModelList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gy_xmt;
    }

    @Override
    protected void init() {
        tv_title.setText("贵州新媒体");
        setXrecyclerAttribute(xrv_matrix);
        // With loading more disabled, the full list comes back in one request and there is no
        // paging.
        xrv_matrix.setLoadingMoreEnabled(false);
        xrv_matrix.setLoadingListener(this);

        commonModelList = new ArrayList<>();
        adapter = new GyxmtAdapter(this, commonModelList);

        xrv_matrix.setAdapter(adapter);

        // Posting the refresh puts it on the view's message queue, 500 ms later, instead of
        // starting it inside init.
        xrv_matrix.postDelayed(new Runnable() {
            @Override
            public void run() {
                xrv_matrix.refresh();
            }
        }, 500);

        //给搜索editText设置监听
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a request. Returning false leaves the
                // event unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    CommonUtils.hideSoftInput(etSearch);
                    //刷新数据
                    isRefresh = false;
                    // The loading dialog shown here is dismissed by either the network callback or
                    // the error callback.
                    showLoading();
                    getData();
                }
                return false;
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/getSubscribedNumberList"));
        // The keyword is sent only when the box has text, so an empty search box requests the
        // unfiltered list.
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            params.addQueryStringParameter("keyword", etSearch.getText().toString());
        }

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // Cached data is parsed without dismissing the loading indicator or ending the
                // refresh; only the network and error callbacks do that.
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                // Both completion calls are made so that whichever list indicator is showing is
                // stopped.
                xrv_matrix.refreshComplete();
                xrv_matrix.loadMoreComplete();
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                xrv_matrix.refreshComplete();
                xrv_matrix.loadMoreComplete();
                setErrorView(xrv_matrix, adapter);
            }
        });
    }

    private void analyzeData(String result) {
        // A null or empty body leaves the current list untouched.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // optInt returns 0 when "code" is missing, so such a reply takes the else branch and
            // toasts optString's empty default.
            if (200 == obj.optInt("code")) {
                commonModelList = CommonModel.getMatrixListAsJson(obj.optJSONArray("data"));
                adapter.setNewData(commonModelList);
            } else {
                showToast(obj.optString("message"), false);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, with no toast, and the list stays as it was.
            e.printStackTrace();
        }
    }

    @Event(R.id.tv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(xrv_matrix);
    }
}
