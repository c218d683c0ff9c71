/*
 * Shows one user's home page: a header with avatar, nickname and dynamic count, above a paged list
 * of that user's dynamics. jump starts the activity with the user id as an Intent extra, and init
 * reads it back, shows a loading dialog and fetches the first page. Each successful response fills
 * the header, appends the parsed dynamics to commentModelList and refreshes the adapter through
 * notifyAdapter. Load-more advances the inherited page counter, and failures step it back.
 */
package com.dalmevel.gycloud.activity.xmt.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.news.UserCenterAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommentModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserCenterActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.sdv_center_header)
    private SimpleDraweeView sdv_center_header;//头像

    @ViewInject(R.id.tv_center_nick_name)
    private TextView tv_center_nick_name;//昵称

    @ViewInject(R.id.tv_dynamic_count)
    private TextView tv_dynamic_count;//动态个数

    @ViewInject(R.id.xrv_dynamics)
    private XRecyclerView xrv_dynamics;//列表

    private UserCenterAdapter userCenterAdapter = null;
    private List<CommentModel> commentModelList = null;
    /**
     * Read from the "userId" extra set by jump; it is sent with every request and attached to each
     * parsed dynamic.
     */
    private String userId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_center;
    }

    /**
     * Entry point for other screens; the extra key must match the one read in init.
     */
    public static void jump(Context cxt, String userId) {
        Intent mIntent = new Intent(cxt, UserCenterActivity.class);
        mIntent.putExtra("userId", userId);
        cxt.startActivity(mIntent);
    }

    @Override
    protected void init() {
        userId = getIntent().getStringExtra("userId");
        commentModelList = new ArrayList<>();
        xrv_dynamics.setLayoutManager(new LinearLayoutManager(this));
        xrv_dynamics.setPullRefreshEnabled(false);
        xrv_dynamics.setLoadingListener(this);
        notifyAdapter();
        showLoading("努力加载中...");
        getData();
    }

    /**
     * Creates the adapter and attaches it to the list on the first call; later calls only hand the
     * same list back through setNewData.
     */
    public void notifyAdapter() {
        if (userCenterAdapter == null) {
            userCenterAdapter = new UserCenterAdapter(this, R.layout.user_center_item, commentModelList);
            xrv_dynamics.setAdapter(userCenterAdapter);
        } else {
            userCenterAdapter.setNewData(commentModelList);
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    public void getData() {
        String url = WebUtils.getRequestUrl("information/userHomePage");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("startIndex", "" + page);
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        requestParams.addQueryStringParameter("userId", userId);
        WebUtils.doGetNoCache(requestParams, new RequestCallBack(xrv_dynamics) {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                // The data object is expected to be present. user_info inside it may be absent, in
                // which case the header keeps its previous text and the dynamics get an empty
                // nickname and avatar.
                JSONObject jsonObjectData = result.optJSONObject("data");
                JSONObject jsonObjectUserInfo = jsonObjectData.optJSONObject("user_info");
                if (jsonObjectUserInfo != null) {
                    tv_center_nick_name.setText(jsonObjectUserInfo.optString("nickname"));
                    sdv_center_header.setImageURI(Uri.parse(jsonObjectUserInfo.optString("avatar")));
                    tv_dynamic_count.setText(jsonObjectUserInfo.optInt("dynamic_count") + "条");

                }
                JSONArray jsonArrayDynamics = jsonObjectData.optJSONArray("dynamics");
                // Each dynamic is built with this user's id, nickname and avatar, so every item
                // carries the same owner shown in the header.
                List<CommentModel> tempCommentModelList = CommentModel.getUserCenterComments(jsonArrayDynamics, userId, jsonObjectUserInfo != null ? jsonObjectUserInfo.optString("nickname") : "", jsonObjectUserInfo != null ? jsonObjectUserInfo.optString("avatar") : "");
                // New items are appended to the existing list on every success.
                commentModelList.addAll(tempCommentModelList);
                notifyAdapter();
                // A page shorter than PAGE_SIZE is taken as the last one and turns load-more off,
                // while a full page keeps it on. An exactly full last page therefore costs one
                // more request, and that request returns fewer items and turns load-more off.
                if (tempCommentModelList.size() != Constant.PAGE_SIZE) {
                    xrv_dynamics.setLoadingMoreEnabled(false);
                } else {
                    xrv_dynamics.setLoadingMoreEnabled(true);
                }

            }

            @Override
            public void onFailBack(JSONObject result) {
                // Roll back the load-more increment so the same page is retried; the loading
                // dialog is closed on every outcome.
                if (page > 1) page--;
                dismissLoading();
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(R.string.network_error, false);
                if (page > 1) page--;
                dismissLoading();
            }
        });
    }

    @Event(R.id.iv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }
}
