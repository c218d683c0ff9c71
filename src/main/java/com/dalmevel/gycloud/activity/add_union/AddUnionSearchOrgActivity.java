/*
 * Lets the user search for a union organization by keyword and returns the chosen organization's
 * name and id to the calling screen as the activity result. Typing in the search box is debounced
 * through a shared Handler: each change cancels the pending search runnable, and non-empty text
 * schedules a new one 500 ms later. The runnable sends the current text to the server, and the
 * response refills the list. Tapping a row, or getting a result back from the other-unit query
 * screen, ends in sendResult, which sets RESULT_OK with "org_name" and "org_id" and finishes.
 */
package com.dalmevel.gycloud.activity.add_union;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.QueryUnitOtherActivity;
import com.dalmevel.gycloud.adapter.index.ywbl.ZhQueryUnionAdapter;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddUnionSearchOrgActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.iv_delete)
    ImageView ivDelete;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    private ZhQueryUnionAdapter queryAdapter;
    private List<CommonModel> queryList;
    public static final int CHOOSE_UNION = 500;
    private Handler mHandler = new Handler();

    @Override
    protected void init() {
        tvTitle.setText("建会");
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Removing the callback before any new post means that only the last edit in a burst of
        // typing reaches the server. Clearing the box also cancels a search that is still pending,
        // so emptied text never triggers a query.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    mHandler.removeCallbacks(checkRunnable);
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(checkRunnable);
                    mHandler.postDelayed(checkRunnable, 500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_union_search_org;
    }


    @Event({R.id.tv_back, R.id.tv_cygh, R.id.tv_dfgh})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_cygh:
                // The int argument picks the kind of unit to query: 1 for this button and 0 for
                // the local-union button below.
                QueryUnitOtherActivity.start(this, 1);
                break;
            case R.id.tv_dfgh://地方工会
                QueryUnitOtherActivity.start(this, 0);

                break;
        }
    }


    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 22 is used. A result without data is ignored,
        // and this screen stays open.
        if (resultCode == RESULT_OK && requestCode == 22) {
            if (data != null) {
                sendResult(data.getStringExtra("org_name"), data.getStringExtra("org_id"));
            }
        }
    }

    /**
     * Shared exit path for both the list tap and the forwarded sub-screen result. The caller
     * receives the same two extras in either case.
     */
    public void sendResult(String org_name, String org_id) {
        Intent i = new Intent();
        i.putExtra("org_name", org_name);
        i.putExtra("org_id", org_id);
        setResult(RESULT_OK, i);
        finish();
    }

    //工会搜索
    private void queryUnion(final String keyword) {
        // GET request that skips caching, so each keyword always goes to the server. The "type"
        // parameter is fixed at "1".
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("home/getOrgName"));
        requestParams.addQueryStringParameter("keyword", keyword);
        requestParams.addQueryStringParameter("type", "1");
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                loadUnionData(result);
            }

            @Override
            public void onFailBack(JSONObject obj) {
                showToast(obj.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable e) {
                showToast(R.string.network_error, false);
            }
        });

    }

    /**
     * The list field is replaced on every response. The adapter is created only on the first
     * response; later responses hand it the new list. An empty result still updates the list but
     * also shows a toast, and a null result leaves the screen unchanged.
     */
    private void loadUnionData(JSONObject result) {
        if (result != null) {
            queryList = CommonModel.getRhUnionListAsJson(result.optJSONArray("data"));
            if (queryList.size() < 1) {
                showToast("没有数据", false);
            }
            if (null == queryAdapter) {
                queryAdapter = new ZhQueryUnionAdapter(mContext, R.layout.zh_query_list_item, queryList);
                rv.setAdapter(queryAdapter);
                queryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Reads the queryList field when the row is clicked rather than a captured
                        // copy, so a tap after a later search resolves against the newest results.
                        sendResult(queryList.get(position).getTitle(), queryList.get(position).getId());
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
            } else {
                queryAdapter.setNewData(queryList);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending search before the Handler is dropped, so a delayed runnable does not
        // run a query after the screen is gone.
        mHandler.removeCallbacks(checkRunnable);
        mHandler = null;
        super.onDestroy();
    }

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            queryUnion(etSearch.getText().toString());
        }
    };
}
