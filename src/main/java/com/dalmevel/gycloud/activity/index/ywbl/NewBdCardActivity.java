/*
 * Binds a membership card to the signed-in user in two steps. First the user fills in card number,
 * name, ID number and phone and requests an SMS code. Then the user submits the same form with
 * that code. Both steps run the same validation chain and post the same four body fields, and the
 * bind step adds the code. A successful code request starts a countdown on the code button, and a
 * successful bind replaces the app-wide user model with the server's data and closes the screen.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.CountDownButtonHelper;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定新卡
 */
public class NewBdCardActivity extends BaseActivity implements CountDownButtonHelper.OnFinishListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.et_card_no)
    EditText et_card_no;
    @ViewInject(R.id.et_card_name)
    EditText et_card_name;
    @ViewInject(R.id.et_id_no)
    EditText et_id_no;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_val_code)
    EditText et_val_code;
    @ViewInject(R.id.tv_code)
    TextView tv_code;



    /**
     * Drives the countdown shown on tv_code; it is created and wired in init, and it starts only
     * after the server accepts a code request.
     */
    private CountDownButtonHelper countDownButtonHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_bdcard;
    }

    @Override
    protected void init() {
        tvTitle.setText("绑定会员卡");
        // The helper gets tv_code as its view and this activity as its finish listener before any
        // click can start it.
        countDownButtonHelper = new CountDownButtonHelper(60, 1);
        countDownButtonHelper.setView(tv_code);
        countDownButtonHelper.setOnFinishListener(this);
    }

    /**
     * xUtils routes clicks on the back, submit and code views to this one method by view id.
     */
    @Event({R.id.tv_back,R.id.btn_submit,R.id.tv_code})
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                bdCard();
                break;
            case R.id.tv_code:
                doSend();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void doSend(){
        String cardNo = et_card_no.getText().toString();
        String cardName = et_card_name.getText().toString();
        String idNo = et_id_no.getText().toString();
        String phone = et_phone.getText().toString();

        // Checks run in order and stop at the first failure, so only one toast shows. For example,
        // an empty name with a filled card number reports the name even if the phone is also
        // empty. The phone must pass RegexUtils.isMobileSimple before any request is sent.
        if (TextUtils.isEmpty(cardNo)){
            showToast("请输入会员卡号",false);
        }else if (TextUtils.isEmpty(cardName)){
            showToast("请输入姓名",false);
        }else if (TextUtils.isEmpty(idNo)){
            showToast("请输入证件号码",false);
        }else if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号码",false);
        }else if (!RegexUtils.isMobileSimple(phone)){
            showToast("请输入正确的手机号码",false);
        }else {
            // The card number, name and ID travel with the phone as BkAcctNo, CstmrNm and IDNo,
            // the same keys the bind request uses.
            RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/getAuthCode"));
            params.addBodyParameter("MobNo",phone);
            params.addBodyParameter("BkAcctNo",cardNo);
            params.addBodyParameter("CstmrNm",cardName);
            params.addBodyParameter("IDNo",idNo);
            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject jsonObject) {
                    showToast(jsonObject.optString("message"),false);
                    // The countdown starts only on success, so a failed or unreachable request
                    // leaves the code button ready to retry.
                    countDownButtonHelper.start();
                }

                @Override
                public void onFailBack(JSONObject jsonObject) {
                    showToast(jsonObject.optString("message"),false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    // A transport error shows the generic network_error string, since there is no
                    // server message to show.
                    showToast(R.string.network_error,false);
                }
            });
        }
    }


    private void bdCard(){
        String cardNo = et_card_no.getText().toString();
        String cardName = et_card_name.getText().toString();
        String idNo = et_id_no.getText().toString();
        String phone = et_phone.getText().toString();
        String valCode = et_val_code.getText().toString();

        // Same chain as doSend with a non-empty code check added last; the code's format is not
        // checked locally.
        if (TextUtils.isEmpty(cardNo)){
            showToast("请输入会员卡号",false);
        }else if (TextUtils.isEmpty(cardName)){
            showToast("请输入姓名",false);
        }else if (TextUtils.isEmpty(idNo)){
            showToast("请输入证件号码",false);
        }else if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号码",false);
        }else if (!RegexUtils.isMobileSimple(phone)){
            showToast("请输入正确的手机号码",false);
        }else if (TextUtils.isEmpty(valCode)){
            showToast("请输入验证码",false);
        }else {
            // The loading view is dismissed first in each of the three callbacks, so every outcome
            // clears it.
            showLoading("拼命请求中...");
            RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/bindGZBankCard"));
            params.addBodyParameter("MobNo",phone);
            params.addBodyParameter("BkAcctNo",cardNo);
            params.addBodyParameter("CstmrNm",cardName);
            params.addBodyParameter("IDNo",idNo);
            params.addBodyParameter("SmsValidationCode",valCode);
            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject jsonObject) {
                    dismissLoading();
                    // The reply's "data" object replaces the user model held by App, so later
                    // reads through App.getInstance() see the newly bound card.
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
    }

    @Override
    public void countDownFinish() {

    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
