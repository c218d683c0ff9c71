/*
 * Shows a paged article list for category 560 under a stretched image header, with pull-to-refresh
 * and load-more. getData builds the request from the inherited page counter. Each reply, cached or
 * from the network, goes through analyzeData, which parses it and hands the list to
 * refreshAdapter. Cached rows are shown at once and kept in cacheData, so the network reply for
 * the same page can replace them rather than add them twice. Only a full network page advances
 * page, and clicking an item opens it in NewsSecondActivity.
 */
package com.dalmevel.gycloud.activity.index.gyyj;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.adapter.ListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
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

public class GyyjActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    XRecyclerView recycler;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    List<Information> allData;
    ListAdapter adapter;
    /**
     * Rows from the last cached reply, kept so the network reply for the same page can take them
     * out of allData before adding its own.
     */
    List<Information> cacheData;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gyyj;
    }

    @Override
    protected void init() {
        tvTitle.setText("工运研究");
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();

        setXrecyclerAttribute(recycler);

        // Load more stays off until refreshAdapter sees a full page.
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);
        adapter = new ListAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        recycler.addHeaderView(getHeaderView());

        getData();

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position counts two leading rows ahead of the data, one of them the image header
                // added in init, so position 2 maps to allData index 0.
                Information ifm = allData.get(position - 2);
                // Records the article as clicked and recolours its title at once, before the
                // detail screen opens.
                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title = view.findViewById(R.id.tv_information_title);
                CommonUtils.setTextColor(tv_title, ifm.getId());
                NewsSecondActivity.start(mContext, NewsSecondActivity.class, ifm.getTitle()
                        , ifm.getDetailUrl(), ifm.getId(), 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private View getHeaderView() {
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10dp bottom margin separates the image from the first article, and FIT_XY stretches
        // the image to the view's bounds.
        params.bottomMargin = CommonUtils.dipToPix(mContext, 10);
        iv.setLayoutParams(params);
        iv.setImageResource(R.mipmap.gyyj_top_img);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", "560");
        params.addQueryStringParameter("dispType", "1");
        // startIndex is sent the page counter, not a row offset; onRefresh resets it to 1 and
        // refreshAdapter raises it after each full network page.
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {

                analyzeData(result, true);

            }

            @Override
            public void onNetWorkData(String result) {

                // The cached reply leaves the indicators running; only the network reply or an
                // error ends them.
                dismissLoading();
                recycler.loadMoreComplete();
                recycler.refreshComplete();
                analyzeData(result, false);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                recycler.loadMoreComplete();
                recycler.refreshComplete();
            }
        });
    }

    private void analyzeData(String result, boolean isCache) {
        if (TextUtils.isEmpty(result)) {
            // An empty body after a full cached page counts that page as done, so page moves on
            // and the cache is dropped; if PAGE_SIZE were 10 with 10 rows cached on page 2, the
            // next load asks for page 3.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()){
                page++;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getUnionListAsJson(obj.optJSONObject("data")
                            .optJSONArray("articleList"));
                    refreshAdapter(list, isCache);

                    // Only a cache reply overwrites cacheData; a null list leaves it empty.
                    if (isCache) {
                        cacheData.clear();
                        if (list!=null){
                            cacheData.addAll(list);
                        }
                    }

                } else {
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (list != null) {
            // Page 1 replaces everything, dropping older pages and any cached rows.
            if (1 == page) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                // On later pages a network reply first removes the rows its cached reply appended,
                // matched by Information equality; on page 2, for example, 10 cached rows go out
                // and the 10 fresh ones are appended.
                if (!isCache) allData.removeAll(cacheData);// 底层数据更新

                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A short page marks the end of the list and turns load more off, while a full page
            // keeps it on.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) page++;// 只在正常情况下页面才++
                recycler.setLoadingMoreEnabled(true);
            }
            // The empty view appears only when the first page comes back with no rows.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        // After the network-error screen, loading is shown and the current page is fetched again.
        isRefresh = false;
        showLoading();
        getData();
    }

    @Event(R.id.tv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(recycler);
    }
}
