/*
 * Shows the "民主管理" screen: a header with three entry rows that open full lists for categories
 * "651", "652" and "653", above a preview of articles from those categories. getData requests
 * home/getArticleList for category "650", and both cached and network replies go through
 * analyzeData. analyzeData rebuilds allData as pairs of a title row and a child row, then hands
 * the list to JglyIndexAdapter. Pull to refresh repeats the request, while load-more stays off and
 * onLoadMore does nothing.
 */
package com.dalmevel.gycloud.activity.index;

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

public class MzglActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.jgly_recycler)
    XRecyclerView recycler;
    List<JglyIndexModel> allData;
    JglyIndexAdapter adapter;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mzgl;
    }

    @Override
    protected void init() {
        tv_title.setText("民主管理");
        setXrecyclerAttribute(recycler);
        allData = new ArrayList<>();
        adapter = new JglyIndexAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        // The header is inflated separately, and its clickable rows are bound to onMyClick inside
        // getHeaderView.
        recycler.addHeaderView(getHeaderView());
        recycler.setLoadingListener(this);
        recycler.setLoadingMoreEnabled(false);
        getData();
    }


    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.mzgl_list_header, recycler, false);
        // The header view is not part of the activity's own content view, so injecting it here is
        // what binds the @Event handler to its entry rows.
        x.view().inject(this, view);
        return view;
    }


    /**
     * Each header row opens UnionCommonListActivity with its title and the same category id that
     * analyzeData uses for that group.
     */
    @Event({R.id.tv_back, R.id.rl_mzgl_zdh, R.id.rl_mzgl_cwgk, R.id.rl_mzgl_zds})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_mzgl_zdh:
                UnionCommonListActivity.start(mContext, "职代会", "651");
                break;
            case R.id.rl_mzgl_cwgk:
                UnionCommonListActivity.start(mContext, "厂务公开", "652");
                break;
            case R.id.rl_mzgl_zds:
                UnionCommonListActivity.start(mContext, "职工董事职工监事", "653");
                break;
            default:
                break;
        }
    }

    private void getData() {

        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", "650");
        params.addQueryStringParameter("dispType", "0");
        // A single fixed request, starting at 1 with pageSize 3, so no paging state is kept.
        params.addQueryStringParameter("startIndex", "1");
        params.addQueryStringParameter("pageSize", "3");


        // Both cached and network data go through analyzeData. That method clears allData before
        // adding rows, so a second delivery replaces the first rather than duplicating it.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String cacheData) {

                // Cached data neither dismisses the loading indicator nor ends the refresh; only
                // the network reply or an error does that.
                analyzeData(cacheData);
            }

            @Override
            public void onNetWorkData(String data) {
                dismissLoading();
                recycler.refreshComplete();
                analyzeData(data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                dismissLoading();
                recycler.refreshComplete();
                // On error the list area is replaced by the error view and any rows from cache
                // stay in allData.
                setErrorView(recycler, adapter);
            }
        });
    }

    private void analyzeData(String data) {

        // Null or empty input is ignored and leaves the current rows as they are.
        boolean isEmpty = TextUtils.isEmpty(data);
        try {
            if (!isEmpty) {
                JSONObject allObj = new JSONObject(data);
                // Only code 200 updates the list. Any other code logs the server message and keeps
                // the old rows.
                if (200 == allObj.optInt("code")) {
                    JSONObject dataObj = allObj.optJSONObject("data");
                    if (null != dataObj) {

                        List<Information> zhd = Information.getUnionListAsJson(dataObj.optJSONArray("651"));
                        List<Information> cwgk = Information.getUnionListAsJson(dataObj.optJSONArray("652"));
                        List<Information> zds = Information.getUnionListAsJson(dataObj.optJSONArray("653"));

                        // With all three groups empty, the list is cleared and the empty view
                        // shown, and setNewData below still runs with the empty list.
                        if (zhd.size() == 0 && cwgk.size() == 0 && zds.size() == 0) {
                            allData.clear();

                            setEmptyView(recycler, adapter);
                        } else {

                            // Each non-empty group adds two rows in a fixed order: a parent title
                            // row carrying the category id, icon and colour, then a child row
                            // holding that group's articles. If only "652" has articles, allData
                            // ends as the "厂务公开" title row followed by its article row.
                            allData.clear();
                            if (zhd.size() > 0) {

                                JglyIndexModel titleModel = new JglyIndexModel();
                                titleModel.setTitle("职代会");
                                titleModel.setParent(true);
                                titleModel.setId("651");
                                titleModel.setImgRes(R.mipmap.mzgl_zdh_item_icon);
                                titleModel.setColor(Color.parseColor("#f23d16"));
                                allData.add(titleModel);

                                JglyIndexModel model = new JglyIndexModel();
                                model.setParent(false);
                                model.setChildInformationList(zhd);
                                allData.add(model);
                            }
                            if (cwgk.size() > 0) {

                                JglyIndexModel titleModel = new JglyIndexModel();
                                titleModel.setTitle("厂务公开");
                                titleModel.setParent(true);
                                titleModel.setId("652");
                                titleModel.setImgRes(R.mipmap.mzgl_cwgk_item_icon);
                                titleModel.setColor(Color.parseColor("#2eccff"));
                                allData.add(titleModel);


                                JglyIndexModel model = new JglyIndexModel();
                                model.setParent(false);
                                model.setChildInformationList(cwgk);
                                allData.add(model);
                            }
                            if (zds.size() > 0) {

                                JglyIndexModel titleModel = new JglyIndexModel();
                                titleModel.setTitle("职工董事职工监事");
                                titleModel.setParent(true);
                                titleModel.setId("653");
                                titleModel.setImgRes(R.mipmap.mzgl_zds_item_icon);
                                titleModel.setColor(Color.parseColor("#ffc22e"));
                                allData.add(titleModel);

                                JglyIndexModel model = new JglyIndexModel();
                                model.setParent(false);
                                model.setChildInformationList(zds);
                                allData.add(model);
                            }
                        }
                        adapter.setNewData(allData);
                    } else {

                        // A missing data object shows the empty view but leaves allData untouched.
                        setEmptyView(recycler, adapter);
                    }
                } else {
                    LogUtil.e(allObj.optString("message"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and the list keeps its previous content.
            e.printStackTrace();
        }

    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        // Shows the loading indicator, which the next network reply or error dismisses.
        showLoading();
        getData();
    }

    @Override
    public void onRefresh() {
        // Reruns the same fixed request, and the network callback ends the refresh spinner.
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recycler through the base-class helper after the activity's own teardown.
        destoryXrecycler(recycler);
    }
}
