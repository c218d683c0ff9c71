/*
 * Shows a landing page for article categories 551, 552 and 553, each as a titled section with a
 * few items, under a header whose three tiles open one category's full list. getData makes one
 * request for category 550 with page size 3. Both the cached and the network reply go to
 * analyzeData, which rebuilds allData from the three arrays in the response. There is no paging:
 * load more stays off, onLoadMore is empty, and pull-to-refresh repeats the same request.
 */
package com.dalmevel.gycloud.activity.index.jgly;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.adapter.index.jgly.JglyIndexAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.JglyIndexModel;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class JglyActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.jgly_recycler)
    XRecyclerView recycler;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    /**
     * Flat row list in which each category that has items adds a parent row (title, id, icon,
     * colour) followed by a child row holding that category's items.
     */
    List<JglyIndexModel> allData;
    JglyIndexAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jgly;
    }

    @Override
    protected void init() {
        tvTitle.setText("建功立业");

        setXrecyclerAttribute(recycler);

        allData = new ArrayList<>();
        adapter = new JglyIndexAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        recycler.addHeaderView(getHeaderView());
        recycler.setLoadingListener(this);
        // Load more is turned off because every request fetches the same fixed slice.
        recycler.setLoadingMoreEnabled(false);
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getData();
    }

    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.jgly_list_header, recycler, false);
        // Injecting the inflated header binds this activity's @Event handlers to views inside it,
        // so the three tiles there reach click().
        x.view().inject(this, view);
        return view;
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", "550");
        params.addQueryStringParameter("dispType", "0");
        // startIndex 1 and pageSize 3 are fixed, so every call, refresh included, asks for the
        // same slice, and analyzeData reads the items from keys 551, 552 and 553 of data.
        params.addQueryStringParameter("startIndex", 1 + "");
        params.addQueryStringParameter("pageSize", "3");
        WebUtils.doGet(params, new MyCallBack<String>() {

            @Override
            public void onCacheData(String result) {
                // Cached data is shown without ending the loading or refresh indicators, and the
                // network reply then rebuilds allData again.
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                recycler.refreshComplete();
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.refreshComplete();
                // A failed request puts the error view on the list.
                setErrorView(recycler, adapter);
            }
        });
    }

    private void analyzeData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    JSONObject dataObj = obj.optJSONObject("data");
                    if (dataObj != null) {
                        List<Information> list1 = Information.getUnionListAsJson(dataObj
                                .optJSONArray("551"));
                        List<Information> list2 = Information.getUnionListAsJson(dataObj
                                .optJSONArray("552"));
                        List<Information> list3 = Information.getUnionListAsJson(dataObj
                                .optJSONArray("553"));

                        // With no items in any of the three categories, the list is cleared and
                        // the empty view shown, and setNewData below then passes the empty list.
                        if (list1.size() == 0 && list2.size() == 0 && list3.size() == 0) {
                            allData.clear();
                            setEmptyView(recycler, adapter);
                        } else {
                            // Each non-empty category adds two rows in the fixed order 551, 552,
                            // 553. For example, 3 items in 551, none in 552 and 2 in 553 give four
                            // rows: header 551, its items, header 553, its items.
                            allData.clear();
                            if (list1.size() > 0) {
                                JglyIndexModel model = new JglyIndexModel();
                                model.setTitle("劳动技能竞赛");
                                model.setParent(true);
                                model.setId("551");
                                model.setImgRes(R.mipmap.jgly_ld_jn_js_left_cs);
                                model.setColor(Color.parseColor("#f23d16"));
                                allData.add(model);
                                JglyIndexModel model1 = new JglyIndexModel();
                                model1.setParent(false);
                                model1.setChildInformationList(list1);
                                allData.add(model1);
                            }

                            if (list2.size() > 0) {
                                JglyIndexModel model = new JglyIndexModel();
                                model.setTitle("职工技术创新");
                                model.setParent(true);
                                model.setId("552");
                                model.setImgRes(R.mipmap.jgly_gzjscx_left_cs);
                                model.setColor(Color.parseColor("#2eccff"));
                                allData.add(model);
                                JglyIndexModel model1 = new JglyIndexModel();
                                model1.setParent(false);
                                model1.setChildInformationList(list2);
                                allData.add(model1);
                            }

                            if (list3.size() > 0) {
                                JglyIndexModel model = new JglyIndexModel();
                                model.setTitle("劳模创新工作室");
                                model.setParent(true);
                                model.setId("553");
                                model.setImgRes(R.mipmap.jgly_lmcxgzs_left_cs);
                                model.setColor(Color.parseColor("#ffc22e"));
                                allData.add(model);
                                JglyIndexModel model1 = new JglyIndexModel();
                                model1.setParent(false);
                                model1.setChildInformationList(list3);
                                allData.add(model1);
                            }
                        }
                        adapter.setNewData(allData);

                    } else {
                        // A reply without a data object shows the empty view but leaves allData as
                        // it was.
                        setEmptyView(recycler, adapter);
                    }
                } else {
                    // A non-200 code is only logged, and the list keeps what it showed.
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Event(value = {R.id.tv_back, R.id.jgly_ld_jn_js_rl, R.id.jgly_gzjscx_rl, R.id.jgly_lmcxgzs_rl})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.jgly_ld_jn_js_rl:
                UnionCommonListActivity.start(mContext, "劳动技能竞赛", "551");
                break;
            case R.id.jgly_gzjscx_rl:
                UnionCommonListActivity.start(mContext, "职工技术创新", "552");
                break;
            case R.id.jgly_lmcxgzs_rl:
                UnionCommonListActivity.start(mContext, "劳模创新工作室", "553");
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Nothing to do, because load more is turned off in init and this screen has no pages.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
