/*
 * Settings screen with entries for profile editing, phone change, password change and about, plus
 * a logout button shown only when App holds a user model. The profile, phone and password entries
 * first pass the base class's checkLogin; about does not. Logout asks for confirmation, clears the
 * user in App, restarts the main screen in a fresh task and then posts user/logout.
 */
package com.dalmevel.gycloud.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.UpdatePwdActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.ChangePhoneDialog;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置
 */
public class SettingActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.btn_login_out)
    private Button btn_login_out;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        tv_title.setText("设置");
        // Checked only once in init, so a login made while this screen is open does not show the
        // button.
        if (App.getInstance().getUserInfoModel() == null) {
            btn_login_out.setVisibility(View.GONE);
        } else {
            btn_login_out.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({R.id.tv_back, R.id.ll_info, R.id.ll_change_phone,
            R.id.ll_pwd, R.id.ll_about, R.id.btn_login_out})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_info://修改个人信息
                // checkLogin comes from the base class; the screen opens only when it returns
                // true.
                if (checkLogin()) {

                    mIntent = new Intent(mContext, PersonInformationActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.ll_change_phone://更换手机号
                if (checkLogin()) {
                    showChangeDialog();
                }

                break;
            case R.id.ll_pwd://修改密码
                if (checkLogin()) {
                    mIntent = new Intent(mContext, UpdatePwdActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.ll_about://关于我们
                mIntent = new Intent(mContext, AboutActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_login_out:
                CommonUtils.getConfirmDialog(this, "提示", "是否确认退出?", "确定", "取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // The local user is cleared before the server call, so the app counts as
                        // logged out even if that request fails.
                        App.getInstance().setUserInfoModel(null);
                        mIntent = new Intent(mContext, NewMainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity in the task, including
                        // this one, so back does not return to settings.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mIntent);
                        logout();
                    }
                }).show();

                break;
        }
    }

    /**
     * Posts user/logout with no parameters. All three callbacks are empty, so the result is
     * ignored.
     */
    public void logout(){
        String url = WebUtils.getRequestUrl("user/logout");
        RequestParams requestParams = new RequestParams(url);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    public void showChangeDialog() {
        // Builds a new dialog on each call.
        ChangePhoneDialog noticeDialog = new ChangePhoneDialog(this);
        noticeDialog.show();
    }
}
