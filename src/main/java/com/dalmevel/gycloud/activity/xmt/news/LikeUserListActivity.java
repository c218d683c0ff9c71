/*
 * Lists the users who liked one comment, identified by the "commentId" string extra. init sets up
 * the list and adapter and then makes one request to "information/getThumbsUp". A successful
 * response sets the title from the like total and appends the returned users to the list the
 * adapter holds. Pull-to-refresh and load-more are both off, so this single request, or a retry
 * through onNetErrorRefresh, is the only way data is loaded. Tapping a row opens that user's
 * profile.
 */
package com.dalmevel.gycloud.activity.xmt.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.news.LikeUserAdpater;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LikeUserListActivity extends BaseSliderActivity {
    @ViewInject(R.id.xrv_user)
    private XRecyclerView xrv_user;
    @ViewInject(R.id.tv_comment_detail_title)
    private TextView tv_comment_detail_title;


    private LikeUserAdpater likeUserAdpater = null;
    private List<UserInfoModel> userInfoModelList = new ArrayList<>();


    /**
     * Read from the intent as a string; CommentListActivity sends it as the comment's numeric id
     * converted to text.
     */
    private String commentId;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_like_user_list;
    }

    @Event(value =R.id.iv_back)
    private void click(View view){
        switch (view.getId()){
            case R.id.iv_back:{
                finish();
            }break;
        }
    }

    @Override
    protected void init() {
        commentId = getIntent().getStringExtra("commentId");

        // Both gestures are off, so the list shows only what one getData call returns.
        xrv_user.setPullRefreshEnabled(false);
        xrv_user.setLoadingMoreEnabled(false);

        xrv_user.setLayoutManager(new LinearLayoutManager(this));

        userInfoModelList = new ArrayList<>();
        likeUserAdpater = new LikeUserAdpater(this,R.layout.like_user_list_item,userInfoModelList);

        xrv_user.setAdapter(likeUserAdpater);

        likeUserAdpater.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter position is shifted down by one before indexing the data list, so
                // position 1 maps to the first user.
                String userId = userInfoModelList.get(position-1).getUid();

                UserCenterActivity.jump(mContext,userId);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        getData();
    }

    public void getData(){

        showLoading();

        String url = WebUtils.getRequestUrl("information/getThumbsUp");

        RequestParams requestParams = new RequestParams(url);

        requestParams.addQueryStringParameter("commentId",commentId);

        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

                dismissLoading();

                // The like total is read from data.thumbsUpTotal and shown in the title, for
                // example "12人点赞".
                int thumbsUpTotal = result.optJSONObject("data").optInt("thumbsUpTotal");

                tv_comment_detail_title.setText(thumbsUpTotal+"人点赞");

                // The users are appended to the list the adapter was built on, and the same list
                // is handed back through setNewData.
                userInfoModelList.addAll(UserInfoModel.getUserInfoZanList(result.optJSONObject("data").optJSONArray("users")));
                likeUserAdpater.setNewData(userInfoModelList);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();

                // The empty view is shown only if no users are loaded yet; the error branch below
                // uses the same check for its error view.
                if(userInfoModelList.size() == 0){
                    setEmptyView(xrv_user,likeUserAdpater);
                }
            }

            @Override
            public void onRequestError(Throwable ex) {

                showToast(R.string.network_error,false);

                if(userInfoModelList.size() == 0){
                    setErrorView(xrv_user,likeUserAdpater);
                }
                dismissLoading();
            }
        });
    }


    @Override
    protected void onNetErrorRefresh() {
        getData();
    }
}
