/*
 * Lists the signed-in user's own submissions in a paged list with pull-to-refresh and load-more,
 * and lets each row be shared. Refresh sets the page counter to 1 and load-more advances it. Both
 * then call getData, which requests the mine endpoint and passes the JSON to analysis. Analysis
 * replaces or extends the list and updates the header count. A failed request steps the page
 * counter back so the same page is requested again. A row's share button builds share data from
 * that row's model and opens a share popup at the bottom of the screen.
 */
package com.dalmevel.gycloud.fragment.xmt.tg;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.tg.MyContributionAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.InformationOperate;
import com.dalmevel.gycloud.model.xmt.SubmissionModel;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MyContributionFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.xrv_my)
    private XRecyclerView xrv_my;
    private MyContributionAdapter myContributionAdapter;
    @ViewInject(R.id.tv_posted_title)
    private TextView tv_posted_title;
    /**
     * Backing list shared with the adapter; it is cleared on a first-page response and appended to
     * on later pages in analysis.
     */
    private List<SubmissionModel> submissionModelList = null;
    private InformationOperate informationOperate;//分享操作
    private SharePopupwindow sharePopupwindow;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_contribution;
    }

    @Override
    protected void init() {
        setXrecyclerAttribute(xrv_my);
        xrv_my.setLoadingListener(this);
        submissionModelList = new ArrayList<>();
        myContributionAdapter = new MyContributionAdapter(mContext, R.layout.my_contribution_item, submissionModelList);
        myContributionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        xrv_my.setAdapter(myContributionAdapter);
        // Shows the header with an empty count until the first response arrives.
        tv_posted_title.setText(Html.fromHtml(getHtmlSource("")));
        // Only a logged-in user triggers the first load, which is posted to the list with a 500 ms
        // delay.
        if (checkLogin()) {
            xrv_my.postDelayed(refreshRunnable, 500);
        }
        myContributionAdapter.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must hold that row's SubmissionModel, and its id must be
                // a decimal integer string, because the cast and parseInt throw otherwise.
                SubmissionModel submissionModel = (SubmissionModel) v.getTag();
                // Rebuild the share content for the clicked item each time
                informationOperate = new InformationOperate();
                informationOperate.setId(Integer.parseInt(submissionModel.getId()));
                informationOperate.setShareTitle(submissionModel.getContent());
                informationOperate.setShareCover(submissionModel.getPictures1());
                informationOperate.setShareContent(submissionModel.getContent());
                informationOperate.setShareLink(submissionModel.getDetailUrl());
                sharePopupwindow = new SharePopupwindow(mContext, informationOperate);
                sharePopupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Builds the header markup: the label in dark gray, then the number and its counting suffix in
     * red; for example "12" shows the label followed by 12 and the suffix in red.
     */
    public String getHtmlSource(String number) {
        StringBuilder htmlSourceBuilder = new StringBuilder();
        htmlSourceBuilder.append("<font color='" + "#333333" + "' >" + "动态" + "</font>  ");
        htmlSourceBuilder.append("<font color='#f23d16" + "'>");
        htmlSourceBuilder.append(number).append("条");
        return htmlSourceBuilder.toString();
    }


    /**
     * Shared by the first load and onNetErrorRefresh so both start a refresh the same way.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            xrv_my.refresh();
        }
    };

    public void getData() {
        String url = WebUtils.getRequestUrl("submission/mine");
        RequestParams requestParams = new RequestParams(url);
        // The page counter itself is sent as startIndex, so the server gets 1 for the first page,
        // 2 for the next, and so on.
        requestParams.addQueryStringParameter("startIndex", page + "");
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        WebUtils.doGetNoCache(requestParams, new RequestCallBack(xrv_my) {
            @Override
            public void onSuccessBack(JSONObject result) {
                analysis(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if (page > 1) page--;
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                if (page > 1) page--;
                showToast(R.string.network_error, false);
                setErrorView(xrv_my, myContributionAdapter);
            }
        });

    }

    public void analysis(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            List<SubmissionModel> submissionModelListTemp = SubmissionModel.getSubmissionModels(jsonArray);
            // A first-page response replaces the whole list and re-enables load-more that an
            // earlier short page may have turned off.
            if (page == 1) {
                submissionModelList.clear();
                xrv_my.setLoadingMoreEnabled(true);
            }
            // Any page whose size differs from PAGE_SIZE ends paging; with a page size of 10, 7
            // items mean no more pages, while exactly 10 keeps load-more on and the following
            // request decides.
            if (submissionModelListTemp.size() != Constant.PAGE_SIZE) {
                xrv_my.setLoadingMoreEnabled(false);
            }
            submissionModelList.addAll(submissionModelListTemp);
            if (submissionModelList.size() > 0) {
                // The header count comes from the first item's collect total, not from the list
                // size.
                tv_posted_title.setText(Html.fromHtml(getHtmlSource("" + submissionModelList.get(0).getCollectTotal())));
            } else {
                // Nothing loaded at all: show the empty view and a plain 0 header.
                setEmptyView(xrv_my, myContributionAdapter);
                tv_posted_title.setText(Html.fromHtml("0"));
            }
            myContributionAdapter.setNewData(submissionModelList);

        } else {
            // With no data array, the list and header are left as they were.
            showToast("暂无数据", false);
        }
    }

    @Override
    protected void onNetErrorRefresh() {
        xrv_my.postDelayed(refreshRunnable, 500);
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

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        destoryXrecycler(xrv_my);
    }
}
