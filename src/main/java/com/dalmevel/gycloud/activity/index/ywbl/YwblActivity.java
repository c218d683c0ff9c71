/*
 * Acts as the union business hub. It loads up to three article titles for each of four categories
 * into fixed rows, and sends taps on the action buttons to the right screen based on login and
 * membership. getData fetches category 200, and analyzeData splits its data object by the keys
 * 201–204 into four lists that initDataView writes into the rows. For join, transfer and card
 * actions, queryStatus asks the server for the application state. Its answer decides between
 * opening the application form for the type and opening ScheduleActivity with the returned status.
 * A dialog shown to non-members who tap the card button leads into the join flow.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.model.user.MemberInfo;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SubmitSuccessDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 业务办理
 */
public class YwblActivity extends BaseSliderActivity {


    /**
     * This dialog is shown when a non-member taps the card button. Its confirm button starts a
     * join-status query, type 1.
     */
    SubmitSuccessDialog submitSuccessDialog;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.ll_gyrh)
    private LinearLayout ll_gyrh;  //关于入会

    @ViewInject(R.id.ll_gyzh)
    private LinearLayout ll_gyzh;  //关于转会

    @ViewInject(R.id.ll_gyjh)
    private LinearLayout ll_gyjh;  //关于建会

    @ViewInject(R.id.ll_gybk)
    private LinearLayout ll_gybk;  //关于办卡

    //顶部图片
    @ViewInject(R.id.ywbl_top_iv)
    ImageView topIv;


    /**
     * The lists start empty so initDataView has nothing to write before data arrives. Each
     * response replaces them whole.
     */
    private List<Information> rhList = new ArrayList<>();
    private List<Information> zhList = new ArrayList<>();
    private List<Information> jhList = new ArrayList<>();
    private List<Information> bkList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ywbl;
    }


    @Override
    protected void init() {
        tvTitle.setText("工会通");
        // The top image keeps a 16:9 shape from the screen width. For example, a width of 1080
        // gives 1080 * 9 / 16 = 607 after integer division.
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.getScreenWidth(mContext) * 9 / 16);
        topIv.setLayoutParams(params);
        getData();
        submitSuccessDialog = new SubmitSuccessDialog(mContext, 3);
        submitSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming means a non-member wants to join first, so the join status is
                // queried.
                queryStatus(1);
                submitSuccessDialog.dismiss();
            }
        });
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * For each category, this writes the first min(size, 3) items into child views 0 to 2 of its
     * row and stores each Information as the view's tag for OnMyClickListener. For example, two
     * items fill children 0 and 1 and leave child 2 as laid out. Each row must have TextView
     * children at those indexes.
     */
    private void initDataView() {
        if (rhList != null && rhList.size() > 0) {//关于入会
            int size = rhList.size();
            // The cap of 3 matches the pageSize of 3 sent by getData.
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                TextView view = (TextView) ll_gyrh.getChildAt(i);
                view.setText(rhList.get(i).getTitle());
                view.setTag(rhList.get(i));
                view.setOnClickListener(new OnMyClickListener());
            }
        }
        if (zhList != null && zhList.size() > 0) {//关于转会
            int size = zhList.size();
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                TextView view = (TextView) ll_gyzh.getChildAt(i);
                view.setText(zhList.get(i).getTitle());
                view.setTag(zhList.get(i));
                view.setOnClickListener(new OnMyClickListener());
            }
        }
        if (jhList != null && jhList.size() > 0) {//关于建会
            int size = jhList.size();
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                TextView view = (TextView) ll_gyjh.getChildAt(i);
                view.setText(jhList.get(i).getTitle());
                view.setTag(jhList.get(i));
                view.setOnClickListener(new OnMyClickListener());
            }
        }
        if (bkList != null && bkList.size() > 0) {//关于办卡
            int size = bkList.size();
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                TextView view = (TextView) ll_gybk.getChildAt(i);
                view.setText(bkList.get(i).getTitle());
                view.setTag(bkList.get(i));
                view.setOnClickListener(new OnMyClickListener());
            }
        }
    }


    /**
     * 查询状态1入会,2转会,3办卡
     *
     * @param type
     */
    public void queryStatus(final int type) {
        showLoading("正在查询状态..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/getApplyStatus"));
        params.addQueryStringParameter("applyType", "" + type);
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                JSONObject data = result.optJSONObject("data");
                Intent intent = new Intent();
                // Null data, an empty object, or a checkFlag of 1 opens the form for the type
                // directly. A missing checkFlag reads as -1 and goes to the progress branch.
                if (null == data || "".equals(data.toString()) || "{}".equals(data.toString()) || 1 == data.optInt("checkFlag", -1)) {
                    if (1 == type) {
                        intent.setClass(mContext, WyrhFormActivity.class);
                    } else if (2 == type) {
                        intent.setClass(mContext, ZhActivity.class);
                    } else if (3 == type) {
                        intent.setClass(mContext, BuildCardActivity.class);
                    }
                    startActivity(intent);
                } else {
                    int status = data.optInt("status");
                    String desc = data.optString("checkDesc");
                    String tip = data.optString("tip");
                    //转会申请审核通过,直接进入转会界面
                    if (2 == type && 1 == status) {
                        intent.setClass(mContext, ZhActivity.class);
                        startActivity(intent);
                    } else {
                        // Any other state opens the progress screen with the log id, status,
                        // review description and tip. ScheduleActivity then picks its layout from
                        // these.
                        ScheduleActivity.start(mContext, data.optString("id"), type, status, desc, tip);
                    }

                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                // Shows a network-error toast asking the user to retry later.
                showToast("网络异常，请稍后重试", false);
            }
        });
    }

    private void getMemberInfo() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/getMember"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                App.getInstance().getUserInfoModel().setMemberInfo(MemberInfo.getMemberInfoAsJson(result.optJSONObject("data")));
                App.getInstance().setUserInfoModel(App.getInstance().getUserInfoModel());
            }

            @Override
            public void onFailBack(JSONObject result) {
                LogUtil.e(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    @Event(value = {R.id.tv_back, R.id.ywbl_rh, R.id.ywbl_zh, R.id.ywbl_jh, R.id.ywbl_bk,
            R.id.ywbl_frzg, R.id.ywbl_gyrh, R.id.ywbl_gyzh, R.id.ywbl_gyjh, R.id.ywbl_zxxx, R.id.ywbl_gybk})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ywbl_rh: //我要入会
                if (checkLogin()) {
                    // A non-member goes through the join-status query. A member goes straight to
                    // the progress screen in its passed state, with log id "-1" and no server
                    // call.
                    if (App.getInstance().getUserInfoModel().getMemberInfo() == null) {
                        queryStatus(1);
                    } else {
                        ScheduleActivity.start(mContext, "-1", 1, 1, "", "审核通过，恭喜您成为工会一份子!");
                    }
                }
                break;
            case R.id.ywbl_zh:  //我要转会
                if (checkLogin()) {
                    // Transfer needs membership, so a non-member only gets a toast asking them to
                    // join first.
                    if (App.getInstance().getUserInfoModel().getMemberInfo() == null) {
                        showToast("您还不是工会会员，请先申请入会", false);
                    } else {
                        queryStatus(2);
                    }
                }
                break;
            case R.id.ywbl_jh:  //我要建会
                startActivity(new Intent(mContext, BuildUnionActivity.class));
                break;
            case R.id.ywbl_bk:
                if (checkLogin()) { //我要办卡
                    // A non-member sees the dialog. A member without card info queries the card
                    // status, type 3. A member with a card opens BdCardSuccessActivity.
                    if (App.getInstance().getUserInfoModel().getMemberInfo() == null) {
                        submitSuccessDialog.show();
                    } else {
                        if (App.getInstance().getUserInfoModel().getMemberCardInfo() == null) {
                            queryStatus(3);
                        } else {
                            startActivity(new Intent(mContext, BdCardSuccessActivity.class));
                        }
                    }
                }
                break;
            case R.id.ywbl_frzg: //法人资格
                // Category ids 201–205 are passed to the shared list screen. 201–204 are the same
                // keys that analyzeData reads.
                UnionCommonListActivity.start(mContext, "法人资格", "205");
                break;
            case R.id.ywbl_zxxx:
                // Reuses the inherited mIntent field to open the consultation list with dataType
                // "1".
                mIntent = new Intent(mContext, ZgxfActivity.class);
                mIntent.putExtra("dataType", "1");
                startActivity(mIntent);
                break;
            case R.id.ywbl_gyrh:  //关于入会
                UnionCommonListActivity.start(mContext, "关于入会", "201");
                break;
            case R.id.ywbl_gyzh: //关于转会
                UnionCommonListActivity.start(mContext, "关于转会", "202");
                break;
            case R.id.ywbl_gyjh://关于建会
                UnionCommonListActivity.start(mContext, "关于建会", "203");
                break;
            case R.id.ywbl_gybk:  //关于办卡
                UnionCommonListActivity.start(mContext, "关于办卡", "204");
                break;
        }
    }

    /**
     * Asks for category 200 with pageSize 3, starting at the inherited page index. Cached and
     * network replies both go to analyzeData.
     */
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", "200");
        params.addQueryStringParameter("dispType", "0");
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", "3");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
            }
        });
    }

    /**
     * On code 200, this builds the four lists from the data object's arrays keyed 201 to 204 and
     * redraws the rows. Other codes only log the message, and bad JSON is only printed.
     */
    private void analyzeData(String result) {
        if (!TextUtils.isEmpty(result)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    JSONObject dataObj = obj.optJSONObject("data");
                    rhList = Information.getYwblIndexDataAsJson(dataObj.optJSONArray("201"));
                    jhList = Information.getYwblIndexDataAsJson(dataObj.optJSONArray("203"));
                    zhList = Information.getYwblIndexDataAsJson(dataObj.optJSONArray("202"));
                    bkList = Information.getYwblIndexDataAsJson(dataObj.optJSONArray("204"));
                    initDataView();
                } else {
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the article whose Information is stored in the tapped view's tag. A view that
     * initDataView never filled has no tag, so tapping it does nothing.
     */
    private class OnMyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Information ifm = (Information) view.getTag();
            if (ifm != null) {
                NewsSecondActivity.start(mContext, NewsSecondActivity.class,
                        ifm.getTitle(),
                        ifm.getDetailUrl(),ifm.getId(),
                        1);
            }
        }
    }


}
