/*
 * Union search picker that hands a choice back to its caller through setResult. Typing into the
 * search box shows a search row that echoes the text. Tapping that row sends the keyword to the
 * server, and the matches fill a list, or an empty view is shown if there are none. Picking a
 * match, or a result relayed back from QueryUnitOtherActivity (local or industry unions), finishes
 * this screen with the organisation name and id as extras. An optional "unitName" extra prefills
 * the box.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.ywbl.ZhQueryUnionAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * DESC：锐会查询工会
 */
public class QueryUnitActivity extends BaseSliderActivity {
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.rh_query_unit_search_parent_ll)
    LinearLayout searchParentLl;
    @ViewInject(R.id.rh_query_unit_empty_ll)
    LinearLayout emptyLl;
    @ViewInject(R.id.rh_query_unit_search_tv)
    TextView tvInput;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.et_search_delete)
    ImageView ivDelete;
    /**
     * Optional prefill read from the "unitName" intent extra; null or empty means the box starts
     * blank.
     */
    private String unitName;
    public static final int RH_QUERY_UNIT_REQUEST_CODE = 20;
    public static final int RH_QUERY_OTHER_UNIT_REQUEST_CODE = 20;
    /**
     * Extra keys for the returned organisation. Their values equal the literals used by putExtra
     * below, so callers can read the result with either.
     */
    public static final String KEY_NAME = "org_name";
    public static final String KEY_ID = "org_id";
    /**
     * Created on the first non-empty result and reused after that.
     */
    ZhQueryUnionAdapter queryAdapter;
    /**
     * Holds the latest search results. It is replaced on each search and read by the item click
     * listener.
     */
    List<CommonModel> queryList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_query_unit;
    }

    @Override
    protected void init() {
        unitName = getIntent().getStringExtra("unitName");
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The watcher is registered before the prefill further down, so setting unitName also runs
        // it and shows the search row and delete icon.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text shows the search row and delete icon and hides the empty view. Clearing
                // the box hides the row and the icon.
                if (s.length() > 0) {
                    searchParentLl.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.VISIBLE);
                    tvInput.setText(s);
                    emptyLl.setVisibility(View.GONE);
                } else {
                    searchParentLl.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                }
                // The result list is hidden on every edit, so matches for an older keyword are
                // never shown beside new text.
                recycler.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(unitName)) {
            etSearch.setText(unitName);
            etSearch.setSelection(etSearch.getText().length());
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = {R.id.et_search_delete, R.id.iv_back, R.id.tv_cancel, R.id.rh_query_unit_search_parent_ll, R.id.rh_query_unit_cygh, R.id.rh_query_unit_dfgh}, type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.et_search_delete:
                // Hides the keyboard, then clears the text. Clearing runs the watcher, which hides
                // the search row and the delete icon.
                CommonUtils.hideSoftInput(etSearch);
                etSearch.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.rh_query_unit_search_parent_ll:  // 查找工会
                CommonUtils.hideSoftInput(etSearch);
                // The keyword is sent exactly as typed, with no trimming and no empty check here.
                // The row can only be tapped while it is visible, which requires text.
                queryUnion(etSearch.getText().toString());
                break;

            case R.id.rh_query_unit_dfgh://地方公会
                QueryUnitOtherActivity.start(this, 0);
                break;

            case R.id.rh_query_unit_cygh://产业工会
                QueryUnitOtherActivity.start(this, 1);
                break;

        }
    }

    /**
     * 搜索工会
     */
    private void queryUnion(String text) {
        showLoading("正在查找..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getOrgName"));
        params.addQueryStringParameter("keyword", text);
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                loadUnionData(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }

    /**
     * 加载工会数据
     */
    private void loadUnionData(JSONObject result) {
        // A null result changes nothing on screen; the loading indicator has already been
        // dismissed by the caller.
        if (result != null) {
            queryList = CommonModel.getRhUnionListAsJson(result.optJSONArray("data"));
            // A non-empty list shows the recycler and hides the empty view. An empty list shows
            // the empty view and also hides the search row, leaving the typed text in the box.
            if (queryList.size() > 0) {
                emptyLl.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                // The adapter and its click listener are set up only once; later searches only
                // swap the data in through setNewData.
                if (queryAdapter == null) {
                    queryAdapter = new ZhQueryUnionAdapter(mContext, R.layout.zh_query_list_item, queryList);
                    recycler.setAdapter(queryAdapter);
                    queryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent data = new Intent();
                            // queryList is read at click time, so after setNewData the position
                            // indexes the newest results. For example, a tap on row 0 returns that
                            // entry's title as org_name and its id as org_id.
                            data.putExtra("org_name", queryList.get(position).getTitle());
                            data.putExtra("org_id", queryList.get(position).getId());
                            setResult(RESULT_OK, data);
                            finish();
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Returning false leaves long presses unhandled.
                            return false;
                        }
                    });
                } else {
                    queryAdapter.setNewData(queryList);
                }
            } else {
                searchParentLl.setVisibility(View.GONE);
                emptyLl.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 22 is handled. Any other code or a cancelled child
        // leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22:
                    Intent intent = new Intent();
                    // The name and id are copied from the child's result into a new intent, so
                    // this screen's caller gets the same extras as when a match is picked here.
                    intent.putExtra("org_name", data.getStringExtra(KEY_NAME));
                    intent.putExtra("org_id", data.getStringExtra(KEY_ID));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }


}
