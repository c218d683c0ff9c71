/*
 * Lists matrix accounts from one unpaged request, optionally filtered by the text in the search
 * box. Refresh, the keyboard search action and the error retry all call getData. getData reads the
 * box at request time, so every reload keeps the current keyword. Each successful answer replaces
 * the whole list rather than appending to it.
 */
package com.dalmevel.gycloud.fragment.xmt;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.GyxmtAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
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
import org.xutils.view.annotation.ViewInject;

public class GyxmtFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.xrv_matrix)
    private XRecyclerView xrv_matrix;
    private GyxmtAdapter adapter;
    private List<CommonModel> commonModelList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gy_xmt;
    }


    @Override
    protected void init() {
        tv_back.setVisibility(View.GONE);
        tv_title.setText("矩阵");
        setXrecyclerAttribute(xrv_matrix);
        // The endpoint is not paged, so load-more is turned off and onLoadMore does nothing.
        xrv_matrix.setLoadingMoreEnabled(false);
        xrv_matrix.setLoadingListener(this);
        commonModelList = new ArrayList<>();
        adapter = new GyxmtAdapter(getActivity(), commonModelList);
        xrv_matrix.setAdapter(adapter);
        // Delays the first refresh by 500 ms instead of starting it inside init.
        xrv_matrix.postDelayed(new Runnable() {
            @Override
            public void run() {
                xrv_matrix.refresh();
            }
        }, 500);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideSoftInput(etSearch);
                    // Follows the same sequence as onNetErrorRefresh: clear isRefresh, show the
                    // loading dialog, then fetch. dismissLoading in both network callbacks closes
                    // the dialog.
                    isRefresh = false;
                    showLoading();
                    //搜索
                    getData();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/getSubscribedNumberList"));
        // A blank box sends no keyword, so clearing the search and refreshing brings back the
        // unfiltered list.
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            params.addQueryStringParameter("keyword", etSearch.getText().toString());
        }
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                // Only the network answer closes the loading dialog and the list indicators. The
                // cached answer is drawn while they stay open.
                dismissLoading();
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
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    // The list is rebuilt from data on each success, so a search result fully
                    // replaces the earlier rows.
                    commonModelList = CommonModel.getMatrixListAsJson(obj.optJSONArray("data"));
                    adapter.setNewData(commonModelList);
                } else {
                    showToast(obj.optString("message"), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
        isRefresh =false;
        showLoading();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryXrecycler(xrv_matrix);
    }
}
