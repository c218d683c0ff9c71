/*
 * Shows a safety article page that fetches category 570 and groups the three arrays keyed "571",
 * "572" and "573" in the response into section rows for the adapter. Taps on the header entries
 * open UnionCommonListActivity for the matching sub-category, and back finishes the screen.
 * WebUtils.doGet reports cached and network results through separate callbacks. Both go to
 * analyzeData, which rebuilds allData from scratch each time. Pull-to-refresh repeats the same
 * request, and load-more stays off because there is no next page to ask for.
 */
package com.dalmevel.gycloud.activity.index.ldaq;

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

public class LdaqActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.ldcx_recycler)
    XRecyclerView recycler;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    /**
     * Flat row list. Each non-empty sub-category adds two entries in order: a parent row (title,
     * id, icon, color) and then a child row carrying its Information list. With all three
     * sub-categories filled it holds 6 entries.
     */
    List<JglyIndexModel> allData;
    JglyIndexAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ldaq;
    }

    @Override
    protected void init() {
        tvTitle.setText("劳动安全");
        setXrecyclerAttribute(recycler);

        allData = new ArrayList<>();
        adapter = new JglyIndexAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        // The header is added after the adapter is set, so the three sub-category entries sit
        // above the grouped rows.
        recycler.addHeaderView(getHeaderView());
        recycler.setLoadingListener(this);
        // The request always uses startIndex 1, so paging further would only return the same data
        // again.
        recycler.setLoadingMoreEnabled(false);
        getData();
    }

    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.ldaq_list_header, recycler, false);
        // Injects this activity's annotated members against the inflated header as well, so @Event
        // ids that live in the header layout reach click.
        x.view().inject(this, view);
        return view;
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getData();
    }

    /**
     * Each entry passes the same id that analyzeData uses as a key in the response, so the opened
     * list matches the section shown here.
     */
    @Event({R.id.tv_back, R.id.ldaq_ldbh_ll, R.id.ldaq_aqsc_ll, R.id.ldaq_hdjs_ll})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ldaq_ldbh_ll:
                UnionCommonListActivity.start(mContext, "劳动保护", "571");
                break;
            case R.id.ldaq_aqsc_ll:
                UnionCommonListActivity.start(mContext, "安全生产", "572");
                break;
            case R.id.ldaq_hdjs_ll:
                UnionCommonListActivity.start(mContext, "安康杯活动竞赛", "573");
                break;
            default:
                break;
        }
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", "570");
        params.addQueryStringParameter("dispType", "0");
        // startIndex and pageSize are fixed, so every refresh asks for the same first page of the
        // parent category.
        params.addQueryStringParameter("startIndex", "1");
        params.addQueryStringParameter("pageSize", "3");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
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
                setErrorView(recycler, adapter);
            }
        });
    }

    private void analyzeData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 200 is processed. Any other code just logs the server message, and the
                // current rows stay as they were.
                if (200 == obj.optInt("code")) {
                    JSONObject dataObj = obj.optJSONObject("data");
                    if(dataObj != null){
                        // size() is called on these results without a null check, so they are
                        // expected to be non-null even when a key is absent from the data object.
                        List<Information> list1 = Information.getUnionListAsJson(dataObj.optJSONArray("571"));
                        List<Information> list2 = Information.getUnionListAsJson(dataObj.optJSONArray("572"));
                        List<Information> list3 = Information.getUnionListAsJson(dataObj.optJSONArray("573"));
                        // When all three lists are empty the rows are cleared and the empty view
                        // is shown. The setNewData call below still runs and pushes the empty
                        // list.
                        if(list1.size() == 0 && list2.size() == 0 && list3.size() ==0){
                            allData.clear();
                            setEmptyView(recycler, adapter);
                        }else{
                            allData.clear();
                            // The blocks run in a fixed order, so sections keep the order 571,
                            // 572, 573. For example, if 571 has 2 items, 572 none and 573 has 3,
                            // allData becomes [parent 571, child(2), parent 573, child(3)], which
                            // is 4 rows.
                            if(list1.size()>0){
                                JglyIndexModel model = new JglyIndexModel();
                                model.setTitle("劳动保护");
                                model.setParent(true);
                                model.setId("571");
                                model.setImgRes(R.mipmap.ldaq_ldbh_icon_cs);
                                model.setColor(Color.parseColor("#4f6be2"));

                                allData.add(model);

                                JglyIndexModel model1 = new JglyIndexModel();
                                model1.setParent(false);
                                model1.setChildInformationList(list1);
                                allData.add(model1);
                            }
                            if(list2.size()>0) {
                                JglyIndexModel model = new JglyIndexModel();
                                model.setTitle("安全生产");
                                model.setParent(true);
                                model.setId("572");
                                model.setImgRes(R.mipmap.ldaq_aqsc_icon_cs);
                                model.setColor(Color.parseColor("#22ab65"));

                                allData.add(model);

                                JglyIndexModel model1 = new JglyIndexModel();
                                model1.setParent(false);
                                model1.setChildInformationList(list2);
                                allData.add(model1);
                            }
                            if(list3.size()>0) {
                                JglyIndexModel model = new JglyIndexModel();
                                model.setTitle("安康杯活动竞赛");
                                model.setParent(true);
                                model.setId("573");
                                model.setImgRes(R.mipmap.ldaq_hdjs_icon_cs);
                                model.setColor(Color.parseColor("#ee6939"));

                                allData.add(model);

                                JglyIndexModel model1 = new JglyIndexModel();
                                model1.setParent(false);
                                model1.setChildInformationList(list3);
                                allData.add(model1);
                            }
                        }
                        // Runs for both the empty and non-empty branches, so the adapter always
                        // receives the freshly rebuilt list.
                        adapter.setNewData(allData);
                    }else{
                        setEmptyView(recycler, adapter);
                    }
                } else {
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                // A parse failure is only printed, and the rows stay unchanged.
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
        //无加载更多
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
