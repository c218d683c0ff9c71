/*
 * Lets the user walk down a tree of union organisations fetched one level at a time from the
 * server, and hands the picked organisation's name and id back to the caller. init sets the title
 * from the type extra and asks for the root level. Every non-empty list that comes back is
 * appended to allDataList and shown through one shared adapter. Tapping an item either loads that
 * item's children or ends the screen with the result. The back button drops the top level and
 * shows the one below it, or closes the screen when only one level remains.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.ywbl.ZhQueryUnionAdapter;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 产业、地方工会查询界面
 */
public class QueryUnitOtherActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;

    /**
     * The level now on screen. Clicks index into it, and both loadData and goBack replace it.
     */
    List<CommonModel> currentDataList;
    //保存所有层级的数据
    List<List<CommonModel>> allDataList;
    List<CommonModel> firstPageDataList;
    ZhQueryUnionAdapter adapter;
    /**
     * Stays -1 until init reads the extra. It is sent as orgType with every request.
     */
    int type = -1;


    /**
     * The request code passed to startActivityForResult, so the caller can pick this screen's
     * answer out in onActivityResult.
     */
    public final static int RH_QUERY_UNIT_OTHER_REQUEST_CODE = 0x16;

    /**
     * 跳转
     *
     * @param type 1表示产业工会,其他表示地方工会
     * @param activity
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, QueryUnitOtherActivity.class);
        intent.putExtra("type", type);
        // When a final item is picked, the result comes back as RESULT_OK with org_name and org_id
        // extras.
        activity.startActivityForResult(intent, RH_QUERY_UNIT_OTHER_REQUEST_CODE);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_query_union_other;
    }

    @Override
    protected void init() {
        // A missing extra gives -1, which falls into the else branch and shows the local-union
        // title.
        type = getIntent().getIntExtra("type", -1);
        if (1 == type) {
            tvTitle.setText("产业工会");
        } else {
            tvTitle.setText("地方工会");
        }
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        allDataList = new ArrayList<>();
        currentDataList = new ArrayList<>();
        firstPageDataList = new ArrayList<>();
        // An empty pid makes getData ask for pid "1", the top level.
        getData("");
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Requests the children of pid for the current orgType. Cached and network replies both go
     * through loadData, and only the network reply and errors hide the loading view.
     */
    private void getData(String pid) {
        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getOrgNameByPid"));
        // Both null and empty pid fall back to "1".
        if (!TextUtils.isEmpty(pid)) {
            params.addQueryStringParameter("pid", pid);
        } else {
            params.addQueryStringParameter("pid", "1");
        }
        params.addQueryStringParameter("orgType", "" + type);
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                loadData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                loadData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }

    /**
     * Only a reply with code 200 and a non-empty data array changes state. Other replies show a
     * toast and leave the current level and the stack as they are.
     */
    private void loadData(String result) {
        if (!TextUtils.isEmpty(result)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<CommonModel> list = CommonModel.getRhUnionOtherListAsJson(obj.optJSONArray("data"));
                    // An empty child list keeps the previous level on screen and adds nothing to
                    // the stack, so goBack still lines up with what is shown.
                    if (list.size() > 0) {
                        currentDataList = list;
                        // Pushing the new level lets goBack restore the previous one. For example,
                        // the stack goes from [root] to [root, A].
                        allDataList.add(list);
                        // The adapter and its click listener are built once, for the first level.
                        // Later levels only swap data through setNewData.
                        if (adapter == null) {
                            adapter = new ZhQueryUnionAdapter(mContext, R.layout.zh_query_list_item, currentDataList);
                            adapter.setNewData(currentDataList);
                            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    // Reads the field at click time rather than a captured list,
                                    // so the position matches whichever level is shown.
                                    CommonModel cm = currentDataList.get(position);
                                    // An item whose isCanUse is false counts as a final choice:
                                    // its title and id are returned and the screen closes.
                                    if (!cm.isCanUse()) {
                                        Intent data = new Intent();
                                        data.putExtra("org_name", cm.getTitle());
                                        data.putExtra("org_id", cm.getId());
                                        setResult(RESULT_OK, data);
                                        finish();
                                    } else {
                                        //设置标题
                                        tvTitle.setText(cm.getTitle());
                                        // The title changes before the request, so it shows the
                                        // tapped name even if the child list turns out empty.
                                        getData(cm.getId());
                                    }

                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                            recycler.setAdapter(adapter);
                        } else {
                            adapter.setNewData(currentDataList);
                        }
                    } else {
                        showToast("暂无数据!", false);
                    }
                } else {
                    // A code other than 200 shows the server's message text.
                    showToast(obj.optString("message"), false);
                }
            } catch (JSONException e) {
                // Unparseable JSON is only logged, and the screen keeps its current level.
                e.printStackTrace();
            }

        }
    }


    @Event(value = {R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Steps back one level. With the stack [root, A, B], the adapter shows A and the stack becomes
     * [root, A]. With only [root] left, the screen finishes.
     */
    private void goBack() {
        if (allDataList.size() > 1) {
            // The second entry from the top is the level that was shown before the current one.
            List<CommonModel> list = allDataList.get(allDataList.size() - 2);
            adapter.setNewData(list);
            currentDataList = list;
            allDataList.remove(allDataList.size() - 1);
        } else {
            // Finishing without setResult makes the caller receive RESULT_CANCELED.
            finish();
        }
    }
}
