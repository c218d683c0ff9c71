/*
 * Lets a user reset the account password by requesting a verification code for a phone number,
 * then posting the code and a new password to the server. init prefills the phone from the
 * logged-in user and binds a CountDownButtonHelper to the send-code view. sendCode starts that
 * countdown only after the server accepts the request, and the helper later calls countDownFinish
 * to restore the view. doUpdate checks all four fields locally before any request is sent.
 */
package com.dalmevel.gycloud.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.CountDownButtonHelper;

import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */

public class UpdatePwdActivity extends BaseSliderActivity implements CountDownButtonHelper.OnFinishListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_phone_code)
    private EditText et_phone_code;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.et_new_pwd_confirm)
    private EditText et_new_pwd_confirm;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;

    /**
     * Created in init and shared by sendCode, which starts it, and countDownFinish, which the
     * helper calls when the countdown ends.
     */
    private CountDownButtonHelper countDownButtonHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    protected void init() {
        tv_title.setText("修改密码");
        countDownButtonHelper = new CountDownButtonHelper(60, 1);
        countDownButtonHelper.setView(tv_send_code);
        countDownButtonHelper.setOnFinishListener(this);


        // The phone is prefilled only when a user model exists, and the cursor is then moved past
        // its last character.
        if (App.getInstance().getUserInfoModel() != null) {
            String tempPhone = App.getInstance().getUserInfoModel().getPhone();
            et_phone.setText(tempPhone);
            et_phone.setSelection(tempPhone.length());
        }
    }

    @Event({R.id.tv_back, R.id.tv_send_code, R.id.btn_next_step})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next_step:
                doUpdate();
                break;
            case R.id.tv_send_code:
                sendCode();
                break;
        }
    }

    /**
     * The checks run in a fixed order and only the first failing one is shown, so a user with
     * several errors fixes them one at a time. Inputs are trimmed first, so surrounding spaces
     * neither count toward the length nor reach the server.
     */
    private void doUpdate() {
        String phone = et_phone.getText().toString().trim();
        String code = et_phone_code.getText().toString().trim();
        String pwd = et_new_pwd.getText().toString().trim();
        String pwdConfirm = et_new_pwd_confirm.getText().toString().trim();

        if (TextUtils.isEmpty(phone))
            showToast("请输入手机号码", false);
        else if (!RegexUtils.isMobileSimple(phone)) {
            showToast("请输入正确的手机号码", false);
        } else if (TextUtils.isEmpty(code))
            showToast("请输入验证码", false);
        else if (TextUtils.isEmpty(pwd))
            showToast("请输入新密码", false);
        else if (pwd.length() < 6 || pwd.length() > 16)
            showToast("请输入6-16位密码", false);
        else if (!RegexUtils.checkPassWord(pwd))
            showToast("密码必须包含数字和字母", false);
        else if (!pwd.equals(pwdConfirm)) {
            showToast("两次输入的密码不匹配", false);
        } else {
            showLoading("修改密码中...");
            RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("user/modifyPassword"));
            // Only a hash of the password is sent: a fixed suffix is appended and the result is
            // MD5-hashed. All three values go in the query string rather than the body.
            requestParams.addQueryStringParameter("password", MD5.md5(pwd + "GYGH_AS"));
            requestParams.addQueryStringParameter("mobile", phone);
            requestParams.addQueryStringParameter("code", code);

            WebUtils.doPost(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    dismissLoading();
                    showToast(result.optString("message"), false);
                    // The screen closes only on success; on a failure or a network error it stays
                    // open so the user can correct the input and retry.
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

    /**
     * Validates only the phone number, using the same two checks as doUpdate, then posts it as
     * body parameters together with a fixed type value.
     */
    private void sendCode() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone))
            showToast("请输入手机号码", false);
        else if (!RegexUtils.isMobileSimple(phone)) {
            showToast("请输入正确的手机号码", false);
        } else {
            showLoading("获取验证码中...");
            RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("user/getMobileCode"));
            requestParams.addBodyParameter("mobile", phone);
            requestParams.addBodyParameter("type", "1");
            WebUtils.doPost(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    dismissLoading();
                    // The countdown and the sent-state background start only after the server
                    // confirms, so a failed request leaves the button ready to be pressed again.
                    countDownButtonHelper.start();
                    tv_send_code.setBackgroundResource(R.mipmap.register_code_send_bg);
                    showToast(result.optString("message"), false);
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

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    public void countDownFinish() {
        // Puts back the background that sendCode swapped out when the code was sent.
        tv_send_code.setBackgroundResource(R.mipmap.register_code_bg);
    }
}
