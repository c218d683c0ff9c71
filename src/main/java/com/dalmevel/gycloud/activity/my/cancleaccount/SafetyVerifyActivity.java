/*
 * Final cancellation step: it sends an SMS code to the logged-in user's phone, then submits the
 * cancellation with that code and the reason stored by ReasonActivity. A countdown helper guards
 * the send button, and its finish callback restores the button's background. The server reply
 * decides what happens next. On success the local user is removed, a "update_userinfo" event is
 * posted, and ResultActivity opens. A code of 500 also opens ResultActivity, to show the failure
 * reasons. Other failures show a toast.
 */
package com.dalmevel.gycloud.activity.my.cancleaccount;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.EventUtil;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.SPUtil;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.CountDownButtonHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SafetyVerifyActivity extends BaseSliderActivity implements CountDownButtonHelper.OnFinishListener{

    @ViewInject(R.id.mobile_tv)
    TextView mobile_tv;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.get_code_tv)
    TextView get_code_tv;

    @ViewInject(R.id.code_et)
    EditText code_et;

    @ViewInject(R.id.next_tv)
    TextView next_tv;

    private CountDownButtonHelper countDownButtonHelper;
    /**
     * Stays empty when no user info is loaded, and doSendCode then refuses to send a code.
     */
    private String mobile = "";
    @Override
    protected int getContentViewId() {
        return R.layout.activity_safety_verify;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("安全检测");

        // The send button is handed to the helper, and this activity is its finish listener,
        // through countDownFinish.
        countDownButtonHelper = new CountDownButtonHelper(60,1);
        countDownButtonHelper.setView(get_code_tv);
        countDownButtonHelper.setOnFinishListener(this);
        if (App.getInstance().getUserInfoModel() != null) {
            mobile = App.getInstance().getUserInfoModel().getPhone();
            // Only an 11-character number is masked and shown, as the first 3 and last 4
            // characters around asterisks; for example "12345678901" becomes "123****8901". Other
            // lengths leave the prompt unchanged.
            if(mobile.length() == 11){
                mobile_tv.setText("请输入" + mobile.substring(0,3) + "****" + mobile.substring(mobile.length() - 4,mobile.length()) + "收到的短信验证");
            }
        }

        code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background reflects whether a code is typed; the empty check happens
                // again on click.
                if(s.toString().length()>0){
                    next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
                }else{
                    next_tv.setBackgroundResource(R.drawable.btn_solid_conners_gray);
                }
            }
        });

    }

    @Event({R.id.tv_back, R.id.next_tv, R.id.get_code_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.get_code_tv:
                doSendCode();
                break;
            case R.id.next_tv:
                if(code_et.getText().toString().equals("")){
                    showToast("验证码不能为空!",false);
                    return;
                }
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        showLoading();
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("user/cancellationUser"));
        // The reason type and the optional free text come from SPUtil, where ReasonActivity saved
        // them; "reason" is left out when the text is empty.
        requestParams.addBodyParameter("type", String.valueOf(SPUtil.get("reasonType","")));

        if (!String.valueOf(SPUtil.get("otherReason","")).equals("")) {
            requestParams.addBodyParameter("reason",String.valueOf(SPUtil.get("otherReason","")));
        }
        requestParams.addBodyParameter("mobileCode",code_et.getText().toString().trim());
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                dismissLoading();
                // The user is cleared locally and other screens are told to refresh before the
                // result screen opens with the server's code and message.
                App.getInstance().removeUser();
                EventBus.getDefault().post(new EventUtil("update_userinfo"));
                jumpToResult(response.optInt("code"),response.optString("message"));
            }

            @Override
            public void onFailBack(JSONObject response) {
                dismissLoading();
                // A 500 reply goes to the result screen, which shows its message split on commas;
                // other failure codes only show a toast.
                if (500 == response.optInt("code")) {

                    jumpToResult(response.optInt("code"),response.optString("message"));
                } else {
                    showToast(response.optString("message"),false);
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }
        });
    }

    private void jumpToResult(int result,String message) {
        mIntent = new Intent(mContext, ResultActivity.class);
        mIntent.putExtra("result",result);
        mIntent.putExtra("msg",message);
        startActivity(mIntent);
    }

    private void doSendCode() {
        if( TextUtils.isEmpty(mobile)){
            showToast("请输入手机号码", false);
            return;
        }
        if (RegexUtils.isMobileSimple(mobile)) {
            final String url = WebUtils.getRequestUrl("user/getMobileCode");
            final RequestParams requestParams = new RequestParams(url);
            requestParams.addBodyParameter("mobile",mobile);
            // Sends the phone number with the fixed type "4"; the countdown starts only after the
            // server accepts the request.
            requestParams.addBodyParameter("type","4");
            WebUtils.doPost(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    try {
                        showToast(result.getString("message"),false);
                        countDownButtonHelper.start();
                        get_code_tv.setBackgroundResource(R.mipmap.register_code_send_bg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailBack(JSONObject result) {
                    try {
                        showToast(result.getString("message"),false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(Throwable ex) {
                    showToast(R.string.network_error,false);
                }
            });
        } else {
            showToast("请输入正确的手机号码", false);
        }
    }

    @Override
    public void countDownFinish() {
        get_code_tv.setBackgroundResource(R.mipmap.register_code_bg);
    }
}
