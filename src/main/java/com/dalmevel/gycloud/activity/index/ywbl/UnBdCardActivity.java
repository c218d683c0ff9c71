/*
 * Unbinds the user's membership card. It shows the current card number from the app-wide user
 * model, asks for confirmation in a dialog, and only then posts the unbind request. On success the
 * server's "data" replaces that user model and the screen closes; on failure it just shows a
 * toast.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 解绑会员卡
 */
public class UnBdCardActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_card_no)
    TextView tv_card_no;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_un_bdcard;
    }

    @Override
    protected void init() {
        tvTitle.setText("解绑会员卡");
        // A user model without member info gets a blank card number instead of reading
        // getOrgCardNo from a null object.
        if(App.getInstance().getUserInfoModel().getMemberInfo() == null){
            tv_card_no.setText("");
        }else {
            tv_card_no.setText(App.getInstance().getUserInfoModel().getMemberInfo().getOrgCardNo());
        }

    }

    @Event({R.id.tv_back,R.id.btn_submit})
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                doUnbd();
                break;
        }
    }


    private void doUnbd(){
        // The request is sent only from the confirm listener, after the dialog has been dismissed.
        CommonUtils.getConfirmDialog(this, "提示", "是否确认解绑会员卡?", "解绑", "取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                doUndbRequest();
            }
        }).show();
    }

    private void doUndbRequest(){
        showLoading("拼命请求中...");
        // No body fields are added; the request carries only the endpoint URL built by WebUtils.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/removeCard"));
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                // Loading is cleared first in every callback, so the spinner is gone whatever the
                // outcome.
                dismissLoading();
                // The reply's "data" replaces the App user model, so a later read of getMemberInfo
                // reflects the unbound state the server returned.
                UserInfoModel userInfoModel = UserInfoModel.getUserInfoModel(jsonObject.optJSONObject("data"));
                App.getInstance().setUserInfoModel(userInfoModel);
                showToast(jsonObject.optString("message"),false);
                finish();
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast(jsonObject.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }
        });
    }


    @Override
    protected void onNetErrorRefresh() {

    }
}
