/*
 * Shows one tab of a course list from education/educationList, chosen by courseType, with
 * pull-to-refresh and load-more. Each time the fragment starts it calls onRefresh, which resets
 * page to 1. onLoadMore bumps page before its request, and a failure rolls it back by one, so the
 * same page is tried again next time. Replies bypass the cache: page 1 clears the list, each reply
 * appends, and a short page turns load-more off. Tapping a row opens GylxDetailActivity with that
 * Information as a serializable extra.
 */
package com.dalmevel.gycloud.fragment.gylx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.gylx.GylxDetailActivity;
import com.dalmevel.gycloud.adapter.gylx.GylxAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CourseListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.xrv_gylx)
    private XRecyclerView xrv_gylx;
    private GylxAdapter gylxAdapter;
    private List<Information> informationList;
    /**
     * Sent as tabIndex; it defaults to "0" when no argument is given.
     */
    private String courseType = "0";

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_course;
    }

    public static CourseListFragment getInstance(String courseType) {
        CourseListFragment courseListFragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseType", courseType);
        courseListFragment.setArguments(bundle);
        return courseListFragment;
    }

    @Override
    protected void init() {
        courseType = getArguments().getString("courseType","0");
        xrv_gylx.setLayoutManager(new LinearLayoutManager(mContext));
        informationList = new ArrayList<>();
        gylxAdapter = new GylxAdapter(getActivity(), R.layout.course_item, informationList);
        gylxAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mIntent = new Intent(mContext, GylxDetailActivity.class);
                // Positions count one leading row before the data, so position 1 is the first
                // course.
                mIntent.putExtra("information", (Serializable) informationList.get(position - 1));
                startActivity(mIntent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        xrv_gylx.setAdapter(gylxAdapter);
        xrv_gylx.setLoadingListener(this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // 获得数据
        onRefresh();
    }

    public void getData() {
        String url = WebUtils.getRequestUrl("education/educationList");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("startIndex", page + "");
        requestParams.addQueryStringParameter("tabIndex", courseType);
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("code") == 200) {
                    // Page 1 clears the old rows and turns load-more back on, in case an earlier
                    // short page switched it off.
                    if (page == 1) {
                        xrv_gylx.setLoadingMoreEnabled(true);
                        informationList.clear();
                    }
                    List<Information> pageList = Information.getGylxInformations(result.optJSONArray("data"));
                    informationList.addAll(pageList);

                    gylxAdapter.setNewData(informationList);
                    // 本页不满一页时不再加载更多
                    if (pageList.size() != Constant.PAGE_SIZE) {
                        xrv_gylx.setLoadingMoreEnabled(false);
                    }

                } else {
                    // On a non-200 code the bump from onLoadMore is undone, e.g. page 3 goes back
                    // to 2, and the server message is shown.
                    if (page > 1) {
                        page--;
                    }
                    showToast(result.optString("message"), false);
                }
                // 无数据
                if (page == 1 && informationList.size() == 0) {
                    setEmptyView(xrv_gylx, gylxAdapter);
                }
                // Both indicators are stopped, since either gesture may have started the request.
                xrv_gylx.refreshComplete();
                xrv_gylx.loadMoreComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the onLoadMore bump so the failed page is requested again; page 1
                // never drops below 1.
                if (page > 1) {
                    page--;
                }
                xrv_gylx.refreshComplete();
                xrv_gylx.loadMoreComplete();
                showToast(R.string.network_error, false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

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
        // page advances before the request and is rolled back in getData if the request fails.
        page++;
        getData();
    }
}
