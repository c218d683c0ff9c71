/*
 * Shows the user's membership level and routes the user to the joining or card-application flows.
 * init reads the level from the App user model, labels the current level and lays out three step
 * labels through showLevelStatus. Taps on the second and third steps use the level and the member
 * and card info to decide whether to open a result page directly or call queryStatus. queryStatus
 * asks the server for the status of one application type and opens either the matching form or the
 * progress page.
 */
package com.dalmevel.gycloud.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardSuccessActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BuildCardActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ScheduleActivity;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.activity.index.ywbl.ZhActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SubmitSuccessDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 会员等级
 */

public class MemberLevelActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_current_level)
    private TextView tv_current_level;
    @ViewInject(R.id.tv_current_1)
    private TextView tv_current_1;
    @ViewInject(R.id.tv_current_2)
    private TextView tv_current_2;
    @ViewInject(R.id.tv_current_3)
    private TextView tv_current_3;
    /**
     * Cached in init and used for the level checks in click, whereas member and card info are read
     * again from App at click time.
     */
    UserInfoModel userInfoModel;

    private SubmitSuccessDialog submitSuccessDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_level;
    }

    @Override
    protected void init() {
        // The dialog is shown when a user without member info taps the certification step;
        // confirming it starts the join flow through queryStatus(1) and then closes the dialog.
        submitSuccessDialog=new SubmitSuccessDialog(mContext,3);
        submitSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryStatus(1);
                submitSuccessDialog.dismiss();
            }
        });

        tv_title.setText("会员等级");
        userInfoModel = App.getInstance().getUserInfoModel();

        if (userInfoModel.getLevel()==0){
            tv_current_level.setText("普通会员");
        }else if(userInfoModel.getLevel()==1){
            tv_current_level.setText("工会会员");
        }else if (userInfoModel.getLevel()==2){
            tv_current_level.setText("认证会员");
        }
        showLevelStatus(userInfoModel.getLevel());

    }

    /**
     *  显示会员等级状态
     */
    private void showLevelStatus(int level){
        // Level 0 keeps all three labels visible. Level 1 hides the first label and marks the
        // second as current. Every other value falls through to the last branch, which hides the
        // first two labels and marks the third.
        if (level==0){
            tv_current_1.setText("当前等级");
            tv_current_2.setText("我要入会");
            tv_current_3.setText("我要认证");
        }else if(level==1){
            tv_current_1.setVisibility(View.INVISIBLE);
            tv_current_2.setText("当前等级");
            tv_current_2.setTextColor(getResources().getColor(R.color.top_color));
            tv_current_2.setBackground(null);
            tv_current_3.setText("我要认证");
        }else{
            tv_current_1.setVisibility(View.INVISIBLE);
            tv_current_2.setVisibility(View.INVISIBLE);

            tv_current_3.setText("当前等级");
            tv_current_3.setTextColor(getResources().getColor(R.color.top_color));
            tv_current_3.setBackground(null);
        }

    }

    @Event({R.id.tv_back,R.id.tv_current_2,R.id.tv_current_3})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_current_2:
                // This step does nothing for level-1 users. When member info is already present,
                // the progress page opens with id -1, status 1 and an approval tip instead of
                // asking the server.
                if (1 != userInfoModel.getLevel()) { //当前为非工会用户
                    if (App.getInstance().getUserInfoModel().getMemberInfo()!=null){ //已有入会信息
                        ScheduleActivity.start(mContext, "-1", 1, 1, "","审核通过，恭喜您成为工会一份子!");
                    }else{
                        queryStatus(1);
                    }
                }
                break;
                case R.id.tv_current_3:
                    // This step does nothing for level-2 users. A member with card info goes
                    // straight to the card success page, a member without card info queries the
                    // card status, and a user without member info is offered the join dialog
                    // first.
                    if (2 !=userInfoModel.getLevel()){//当前为非认证用户
                        if (App.getInstance().getUserInfoModel().getMemberInfo()!=null){  //当前为已入会用户
                           if (App.getInstance().getUserInfoModel().getMemberCardInfo()!=null){ //当前为已有卡用户，跳转至申请成功页面
                               startActivity(new Intent(mContext,BdCardSuccessActivity.class));
                           }else{
                               queryStatus(3);
                           }
                        }else{
                            submitSuccessDialog.show();
                        }
                    }
                break;
        }
    }

    /**
     * 状态查询（入会，办卡）
     * @param type 申请类型 1：入会  2：找回会员信息  3：办卡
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
                Intent intent=new Intent();

                // An absent data object, an empty one, or a checkFlag of 1 counts as no
                // application and opens the form for the type. checkFlag defaults to -1, so data
                // without that key takes the progress path.
                if (data == null || "".equals(data.toString())||"{}".equals(data.toString())||1==data.optInt("checkFlag",-1)) { // 无申请记录，跳转填写页面
                    if (1==type) {
                        intent.setClass(mContext,WyrhFormActivity.class);//入会
                    }else if(2==type){
                        intent.setClass(mContext,ZhActivity.class);//找回会员信息
                    }else if(3==type){
                        intent.setClass(mContext,BuildCardActivity.class);//办卡
                    }
                    startActivity(intent);
                }else{
                    // optInt and optString fall back to 0 and an empty string for missing keys.
                    // For example, data {"id":"5","status":2} with type 3 opens ScheduleActivity
                    // with id 5, type 3, status 2 and an empty description and tip.
                    int status = data.optInt("status");
                    String desc = data.optString("checkDesc");// 审核描述
                    String tip=data.optString("tip");
                    // Only a member-info recovery with status 1 skips the progress page.
                    if (2==type&&1==status){ //找回会员信息审核通过，跳转找回会员信息页面
                        intent.setClass(mContext, ZhActivity.class);//找回会员信息
                        startActivity(intent);
                    }else{
                        ScheduleActivity.start(mContext, data.optString("id"), type, status, desc,tip);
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
                showToast(R.string.network_error, false);
            }
        });
    }

    @Override
    protected void onNetErrorRefresh() {

    }

}
