/*
 * Dialog for moving the signed-in account to a new mobile number. Both the code button and confirm
 * first run getCheckedPhone, which toasts and returns null on an empty or badly formed number.
 * sendCode posts the number with code type 3 and starts the 60-second countdown only once the
 * server accepts. changePhone also needs a non-empty code and posts the number and code to the
 * change-account address. On success saveUser merges the returned user with local login state and
 * stores it through App, and then the dialog closes. Server messages and network failures are
 * shown as toasts.
 */
package com.dalmevel.gycloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 更换手机号：填新手机号，获取验证码（user/getMobileCode，type 3，60 秒倒计时），
 * 确定后提交 user/changeAccount；成功时服务器返回更新后的用户，存起来并关闭对话框。
 */
public class ChangePhoneDialog extends Dialog implements View.OnClickListener {

    /**
     * 验证码类型：更换手机号
     */
    private static final String CODE_TYPE_CHANGE_PHONE = "3";

    private final EditText phoneEt;
    private final EditText codeEt;
    private final TextView codeTv;
    private final CountDownButtonHelper countDownButtonHelper;

    public ChangePhoneDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_phone);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        phoneEt = findViewById(R.id.change_phone_et);
        codeEt = findViewById(R.id.change_code_et);
        codeTv = findViewById(R.id.change_code_tv);
        codeTv.setOnClickListener(this);
        findViewById(R.id.change_cancel_tv).setOnClickListener(this);
        findViewById(R.id.change_confirm_tv).setOnClickListener(this);

        // 60 seconds in all, with the label refreshed every second; the helper disables codeTv
        // while counting, so another code cannot be requested.
        countDownButtonHelper = new CountDownButtonHelper(60, 1);
        countDownButtonHelper.setView(codeTv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_code_tv:
                sendCode();
                break;
            case R.id.change_confirm_tv:
                changePhone();
                break;
            case R.id.change_cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * 新手机号为空或格式不对时提示，返回 null，不发请求。
     */
    private String getCheckedPhone() {
        String mobile = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return null;
        }
        // Only the loose check is used here: any 11 digits starting with 1 pass, including
        // prefixes the exact pattern would reject.
        if (!RegexUtils.isMobileSimple(mobile)) {
            showToast("请输入正确的手机号码");
            return null;
        }
        return mobile;
    }

    private void sendCode() {
        String mobile = getCheckedPhone();
        if (mobile == null) {
            return;
        }
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_CODE_URL));
        requestParams.addBodyParameter("mobile", mobile);
        requestParams.addBodyParameter("type", CODE_TYPE_CHANGE_PHONE);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                showToast(result.optString("message"));
                // The countdown starts only after the server confirms sending; a failed request
                // leaves the button free for a retry.
                countDownButtonHelper.start();
            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(getContext().getString(R.string.network_error));
            }
        });
    }

    private void changePhone() {
        String mobile = getCheckedPhone();
        if (mobile == null) {
            return;
        }
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(Constant.USER_CHANGE_PHONE_URL));
        requestParams.addBodyParameter("mobile", mobile);
        requestParams.addBodyParameter("mobileCode", code);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // Saving comes before dismiss, so the stored user already holds the returned data
                // when the dialog is gone.
                saveUser(result.optJSONObject("data"));
                showToast(result.optString("message"));
                dismiss();
            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(getContext().getString(R.string.network_error));
            }
        });
    }

    /**
     * 存下服务器返回的用户。返回里没有 token 时沿用当前的登录 token，推送绑定标记也沿用本地的。
     */
    private void saveUser(JSONObject data) {
        UserInfoModel current = App.getInstance().getUserInfoModel();
        // Without returned data or a signed-in user nothing is saved, but the caller still shows
        // the message and closes the dialog.
        if (data == null || current == null) {
            return;
        }
        try {
            // optString gives an empty string for a missing token, so a missing token and an empty
            // one are both replaced.
            if (TextUtils.isEmpty(data.optString("token"))) {
                data.put("token", current.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserInfoModel userInfoModel = UserInfoModel.getUserInfoModel(data);
        // The push binding flag is taken from the current user rather than from the response.
        userInfoModel.setBindRegisterId(current.isBindRegisterId());
        App.getInstance().setUserInfoModel(userInfoModel);
    }

    private void showToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }
}
