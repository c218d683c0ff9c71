/*
 * Binds a membership card to the signed-in user. init prefills the phone from the user model held
 * by App, and the submit button runs bdCard, which checks the form and posts the card number. A
 * successful post stores a new MemberCardInfo on that shared user model, opens
 * BdCardSuccessActivity and closes this screen. Failures only show a toast and leave the form as
 * typed.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.MemberCardInfo;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc：绑定会员卡
 */
public class BdCardActivity extends BaseSliderActivity {

    @ViewInject(R.id.bd_card_phone)
    EditText etPhone;
    @ViewInject(R.id.bd_card_number)
    EditText etCardNumber;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bd_card;
    }

    @Override
    protected void init() {
        tvTitle.setText("绑定会员卡");
        etPhone.setText(App.getInstance().getUserInfoModel().getPhone());
        // The cursor is placed after the prefilled number, so edits continue at its end.
        etPhone.setSelection(etPhone.getText().length());
    }

    //绑定会员卡
    private void bdCard() {
        // The checks run in order: empty phone, phone format, then empty card number. The first
        // one that fails shows its toast and stops, and no request is sent.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast("手机号码不能为空", false);
        } else if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
            showToast("请输入正确的手机号码", false);
        } else if (TextUtils.isEmpty(etCardNumber.getText().toString())) {
            showToast("会员卡编号不能为空", false);
        } else {
            showLoading("正在绑定..");
            RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/bindCard"));
            // The body carries only cardNo.
            params.addBodyParameter("cardNo", etCardNumber.getText().toString());
            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    dismissLoading();
                    showToast("绑定会员卡成功", false);
                    MemberCardInfo cardInfo = new MemberCardInfo();
                    // The card number is read from the field when the response arrives. It is the
                    // only value set on the new card info.
                    cardInfo.setCardNo(etCardNumber.getText().toString());
                    App.getInstance().getUserInfoModel().setMemberCardInfo(cardInfo);
                    // The model was changed in place above, and the same object is passed back
                    // through App's setter.
                    App.getInstance().setUserInfoModel(App.getInstance().getUserInfoModel());
                    startActivity(new Intent(mContext, BdCardSuccessActivity.class));
                    // Finishing keeps the bind form off the back stack behind the success screen.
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
                    showToast("绑定会员卡失败，请检查网络", false);
                }
            });
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * xUtils binds this method as the click handler for both listed views.
     */
    @Event(value = {R.id.tv_back, R.id.bd_card_submit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bd_card_submit:
                bdCard();
                break;
        }
    }
}
