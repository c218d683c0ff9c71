/*
 * Signs a merchant in with an account name and password and, on success, moves on to
 * MerchantServiceActivity. doLogin checks both fields, posts them through WebUtils and handles the
 * three callback outcomes. Only the success path stores anything: it puts the parsed MerchantInfo
 * in App and saves the entered name under "merchantInfoNameKey" through SPUtil.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.MerchantInfo;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.SPUtil;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MerchantLoginActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.username_et)
    EditText username_et;
    @ViewInject(R.id.pwd_et)
    EditText pwd_et;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_merchant_login;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("商户登录");
    }

    @Event({R.id.tv_back, R.id.login_btn})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.login_btn:
                doLogin();
                break;
        }
    }

    private void doLogin() {

        final String name = username_et.getText().toString().trim();
        final String pwd = pwd_et.getText().toString().trim();
        // Inputs are trimmed first, so whitespace alone counts as empty; only the first empty
        // field is reported, and no request is sent.
        if (TextUtils.isEmpty(name)) {
            showToast("商户名不能为空", false);
        } else if (TextUtils.isEmpty(pwd)){
            showToast("密码不能为空", false);
        } else {
            showLoading("登录中...");

            RequestParams params = new RequestParams(Constant.MERCHANT_LOGIN_URL);
            // The credentials go as query-string parameters even though the request is sent with
            // doPost.
            params.addQueryStringParameter("account", name);
            params.addQueryStringParameter("password", pwd);

            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject resultJson) {
                    showToast("登录成功", false);
                    dismissLoading();
                    JSONObject data = resultJson.optJSONObject("data");
                    MerchantInfo info = MerchantInfo.getMerchantInfo(data);
                    App.getInstance().setMerchantInfo(info);
                    // The name stored is the trimmed text the user typed, not a value from the
                    // response.
                    SPUtil.put("merchantInfoNameKey", name);
                    mIntent = new Intent(mContext, MerchantServiceActivity.class);
                    startActivity(mIntent);
                    // Finishing removes the login screen, so going back from the service screen
                    // does not return here.
                    finish();
                }

                @Override
                public void onFailBack(JSONObject errorJson) {
                    // A failure only closes the loading dialog and shows the server's message,
                    // leaving the typed values in place for another try.
                    dismissLoading();
                    showToast(errorJson.optString("message"), false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    dismissLoading();
                    showToast(R.string.network_error, false);
                }
            });
        }

    }
}
