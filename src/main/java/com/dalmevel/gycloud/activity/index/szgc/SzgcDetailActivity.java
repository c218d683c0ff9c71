/*
 * Shows one course as a header web page above a list of score comments fetched page by page from
 * training/scoreList. The status in each reply decides whether the rating form is visible. A
 * successful post to training/score hides the form, sets page back to 1 and reloads the list. When
 * onResourceOperateReceiver runs, it shows or hides the bottom bar's collect, like and share items
 * from informationOperate. The fields id, page, title, informationOperate and sharePopupwindow are
 * not declared here, so they come from the base class.
 */
package com.dalmevel.gycloud.activity.index.szgc;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.gbxx.GbxxDetailCommentAdapter;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;
import com.umeng.socialize.UMShareAPI;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements LoadingListener so the comment list can ask for more pages. onRefresh stays empty
 * because pull refresh is turned off in init.
 */
public class SzgcDetailActivity extends BaseNewsActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    GbxxDetailCommentAdapter adapter;
    /**
     * Backing list handed to the adapter. refreshAdapter clears or extends it and passes it back
     * in after each page.
     */
    List<Information> allData;

    @ViewInject(R.id.news_bottom_ll)
    LinearLayout bottomLl;
    @ViewInject(R.id.news_bottom_collect_ll)
    LinearLayout collectLl;
    @ViewInject(R.id.news_bottom_collect)
    ImageView ivCollect;
    @ViewInject(R.id.news_bottom_zan)
    TextView tvZan;
    @ViewInject(R.id.news_bottom_zan_ll)
    LinearLayout zanLl;
    @ViewInject(R.id.news_bottom_share_ll)
    LinearLayout shareLl;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.gbxx_pj_ll)
    LinearLayout pfLl;
    @ViewInject(R.id.gbxx_detail_content)
    EditText etContent;
    @ViewInject(R.id.gbxx_detail_rating_bar)
    RatingBar rb;
    @ViewInject(R.id.title_layout)
    View title_layout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gbxx_detail;
    }

    public static void start(Context context, String id, String url) {
        Intent intent = new Intent(context, SzgcDetailActivity.class);
        intent.putExtra("loadID", id);
        intent.putExtra("loadUrl", url);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText(title);

        allData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull refresh stays off, and load-more starts off. refreshAdapter turns load-more on only
        // after a full page arrives.
        recycler.setLoadingMoreEnabled(false);
        recycler.setPullRefreshEnabled(false);
        recycler.setLoadingListener(this);
        recycler.addHeaderView(getHeaderView());
        adapter = new GbxxDetailCommentAdapter(mContext, R.layout.szgc_detail_comment_item, allData);
        recycler.setAdapter(adapter);

        // The first fetch uses the page value the base class holds. refreshAdapter treats page 1
        // as a fresh load that replaces the rows.
        getCommentData();
    }

    private View getHeaderView() {
        View mHeaderView = getLayoutInflater().inflate(R.layout.szgc_detail_header_layout, recycler,
                false);
        // Injecting into the inflated header binds any @ViewInject fields whose views sit inside
        // it, since the header is not yet attached to the activity's layout.
        x.view().inject(this, mHeaderView);
        awv_news = mHeaderView.findViewById(R.id.header_wv);
        initWebSetting();
        loadUrl();
        return mHeaderView;
    }

    @Override
    public void onResourceOperateReceiver() {
        super.onResourceOperateReceiver();
        // With no operate data, the whole bottom bar is hidden. Otherwise each item follows its
        // own flag, and the bar is hidden only when all three flags are off.
        if (informationOperate != null) {
            collectLl.setVisibility(informationOperate.isCanCollect() ? View.VISIBLE : View.GONE);
            zanLl.setVisibility(informationOperate.isCanLike() ? View.VISIBLE : View.GONE);
            shareLl.setVisibility(informationOperate.isCanShare() ? View.VISIBLE : View.GONE);
            if (!informationOperate.isCanCollect() && !informationOperate.isCanLike() && !informationOperate
                    .isCanShare
                            ()) {
                bottomLl.setVisibility(View.GONE);
            }
            tvZan.setText(informationOperate.getThumbsUpTotal() + "");
            if (informationOperate.isThumbsUp()) {
                tvZan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.news_zaned), null, null, null);
            } else {
                tvZan.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.news_zan), null, null, null);
            }
            if (informationOperate.getIsCollection()) {
                ivCollect.setImageResource(R.mipmap.stared);
            } else {
                ivCollect.setImageResource(R.mipmap.news_collect);
            }
        } else {
            bottomLl.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of scores for this course, with startIndex set to the current page number
     * and pageSize set to Constant.PAGE_SIZE. analyzeData handles the reply.
     */
    private void getCommentData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("training/scoreList"));
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        params.addQueryStringParameter("courseId", id);

        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                analyzeData(result);

            }

            @Override
            public void onFailBack(JSONObject result) {
                // A failure reply shows the server message and leaves the list and the load-more
                // state unchanged.
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast("网络异常", false);
                // loadMoreComplete is called only on this network-error path. The success and
                // failure paths do not call it.
                recycler.loadMoreComplete();
            }
        });
    }

    private void analyzeData(JSONObject result) {
        JSONObject obj = result.optJSONObject("data");
        // Status 0 shows the rating form. Status 1 and any other value hide it, so an unknown
        // status is treated the same as "not allowed to rate".
        int status = obj.optInt("status");
        //0 可评价，1已评价，2不可评价
        if (status == 0) {
            pfLl.setVisibility(View.VISIBLE);
        } else if (1 == status) {
            pfLl.setVisibility(View.GONE);
        } else {
            pfLl.setVisibility(View.GONE);
        }
        // The score array is turned into Information items. A null list from the parser turns
        // load-more off in refreshAdapter.
        List<Information> list = Information.getGbxxDetailCommentListAsJson(obj.optJSONArray("score"));
        refreshAdapter(list);
    }

    /**
     * Page 1 replaces all rows, and later pages are appended; either way the whole list goes back
     * to the adapter. A full page advances page and keeps loading on, while a shorter one ends
     * paging. Example: with PAGE_SIZE 10, a reply of 10 rows moves page from 1 to 2, and a reply
     * of 4 rows stops paging.
     */
    private void refreshAdapter(List<Information> list) {
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                page++;
                recycler.setLoadingMoreEnabled(true);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Fetches the next page. refreshAdapter already advanced page when the previous reply was
        // full.
        getCommentData();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to UMShareAPI so it can finish share flows started from the share
        // popup.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getTopView() {
        return title_layout;
    }

    @Event({R.id.tv_back, R.id.news_bottom_share_ll, R.id.news_bottom_zan_ll, R.id.news_bottom_collect_ll, R.id
            .gbxx_detail_submit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.news_bottom_share_ll:
                // The popup is built once with the current informationOperate and reshown
                // afterwards. On later shows, update() refreshes its layout.
                if (sharePopupwindow == null) {
                    sharePopupwindow = new SharePopupwindow(this, informationOperate);
                    sharePopupwindow.showAtLocation((View) this.findViewById(R.id.news_bottom_share_ll), Gravity
                            .BOTTOM, 0, 0);
                } else {
                    sharePopupwindow.showAtLocation((View) this.findViewById(R.id.news_bottom_share_ll), Gravity
                            .BOTTOM, 0, 0);
                    sharePopupwindow.update();
                }
                break;
            case R.id.news_bottom_zan_ll:
                // The like and collect calls pass the fixed codes "0" and "3", along with this
                // course id and the view whose icon they change.
                doLike(id, "0", tvZan);
                break;
            case R.id.news_bottom_collect_ll:
                doStar(id, "3", ivCollect);

                break;
            case R.id.gbxx_detail_submit:
                // Submitting needs checkLogin() to pass. Otherwise nothing is sent.
                if (checkLogin()) {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // Checks run in order: a rating below 1 is rejected first, then empty comment text. Only
        // after both pass is the post sent with courseId, score and content.
        if (rb.getProgress() < 1) {
            showToast("请先选择您的评分", false);
        } else if (TextUtils.isEmpty(etContent.getText().toString())) {
            showToast("请输入您的评论内容", false);
        } else {
            showLoading("正在提交评分..");

            RequestParams params = new RequestParams(WebUtils.getRequestUrl("training/score"));
            params.addBodyParameter("courseId", id);
            // The rating bar's progress value is sent as the score, converted to text.
            params.addBodyParameter("score", rb.getProgress() + "");
            params.addBodyParameter("content", etContent.getText().toString());

            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    dismissLoading();
                    showToast("提交成功", false);
                    pfLl.setVisibility(View.GONE);
                    // Resetting page to 1 makes the reload replace the list rather than append to
                    // it. The new comment then appears once, among the rest.
                    page = 1;
                    getCommentData();
                }

                @Override
                public void onFailBack(JSONObject result) {
                    dismissLoading();
                    showToast(result.optString("message"), false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    dismissLoading();
                    showToast("网络异常", false);
                }
            });
        }
    }

}
