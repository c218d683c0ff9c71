/*
 * Signs a user in with a phone number and password. doLogin validates the input, reads the push
 * registration id cached under "regId", and posts the credentials and device info to user/login.
 * On success, the data object in the response becomes the App's UserInfoModel, marked with whether
 * a registration id was sent. The activity then finishes with RESULT_OK so a caller can react.
 * Other links open the password update and pre-registration screens.
 */
package com.dalmevel.gycloud.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseSliderActivity {

    @ViewInject(R.id.login_et_phone)
    private EditText login_et_phone;
    @ViewInject(R.id.login_et_pwd)
    private EditText login_et_pwd;

    /**
     * Starts as true and becomes false when no cached registration id exists at login time. It is
     * stored on the user model as the bound state. Nothing here sets it back to true, so its value
     * carries over between attempts in the same activity.
     */
    private boolean flag = true;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onNetErrorRefresh() {
    }

    @Event({R.id.login_btn, R.id.login_tv_forget, R.id.login_tv_register, R.id.iv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.login_tv_forget:
                mIntent = new Intent(mContext, UpdatePwdActivity.class);
                startActivity(mIntent);
                break;
            case R.id.login_tv_register:
                startActivity(new Intent(mContext, PreRegisterActivity.class));
                break;
        }
    }


    /**
     * 执行登录
     */
    private void doLogin() {
        String mobile = login_et_phone.getText().toString().trim();
        // The password is trimmed, so leading and trailing spaces are not part of what gets
        // hashed.
        String pwd = login_et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码!", false);
            return;
        }
        // Login uses RegexUtils.isMobileExact, while registration uses isMobileSimple.
        if (!RegexUtils.isMobileExact(mobile)) {
            showToast("请输入正确的手机号码!", false);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码!", false);
            return;
        }

        showLoading("努力登录中...");
        String registerId = App.getInstance().getACache().getAsString("regId");
        // A null or empty cached id is sent as an empty string instead of leaving the parameter
        // out.
        if (TextUtils.isEmpty(registerId)) {
            registerId = "";
            flag = false;
        }
        String url = WebUtils.getRequestUrl("user/login");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("username", mobile);
        // The trimmed password is joined to a fixed suffix and MD5-hashed: for example, "abc123"
        // is hashed as "abc123GYGH_AS". Registration hashes the same way, so both places must
        // change together or existing accounts stop matching.
        requestParams.addBodyParameter("password", MD5.md5(pwd + "GYGH_AS"));
        requestParams.addBodyParameter("registerId", registerId);
        // Device info is sent as model and system version joined by a comma.
        requestParams.addBodyParameter("deviceInfo", CommonUtils.getSystemModel() + "," + CommonUtils.getSystemVersion());
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                UserInfoModel userInfoModel = UserInfoModel.getUserInfoModel(result.optJSONObject("data"));
                // Records whether a non-empty registration id went with this login, so the rest of
                // the app can tell whether the device is bound.
                userInfoModel.setBindRegisterId(flag);
                App.getInstance().setUserInfoModel(userInfoModel);
                showToast("登录成功", false);
                // RESULT_OK tells a caller that started this screen for a result that login
                // succeeded.
                setResult(RESULT_OK);
                finish();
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

}
