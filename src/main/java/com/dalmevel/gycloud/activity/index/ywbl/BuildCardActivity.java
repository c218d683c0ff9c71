/*
 * Card application form. init prefills the name, phone and ID card number from the shared user
 * model, and submit checks all four fields before posting them. The fields are checked in a fixed
 * order, and the first failing check shows a toast and stops. A successful post tells the user to
 * wait for review and closes the screen; failures leave the form as entered.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc：申请办卡
 */

public class BuildCardActivity extends BaseSliderActivity {
    @ViewInject(R.id.build_card_name)
    EditText etName;
    @ViewInject(R.id.build_card_phone)
    EditText etPhone;
    @ViewInject(R.id.build_card_card)
    EditText etCard;
    @ViewInject(R.id.build_card_address)
    EditText etAddress;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_build_card;
    }

    @Override
    protected void init() {
        tvTitle.setText("办卡");
        UserInfoModel info = App.getInstance().getUserInfoModel();
        etPhone.setText(info.getPhone());
        // Assumes the user model has member info, since getMemberInfo() is dereferenced directly.
        etName.setText(info.getMemberInfo().getName());
        // The cursor goes to the end of the prefilled name.
        etName.setSelection(etName.getText().length());
        etCard.setText(info.getMemberInfo().getIdCard());
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = {R.id.tv_back, R.id.build_card_submit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.build_card_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Order: empty name, empty phone, phone format, empty ID, ID format, empty address. Only
        // the first failure is reported.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast("姓名不能为空", false);
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast("手机号码不能为空", false);
        } else if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
            showToast("请输入正确的手机号码", false);
        } else if (TextUtils.isEmpty(etCard.getText().toString())) {
            showToast("身份证号码不能为空", false);
        } else {
            // The ID format check is chosen by length: 15 characters use isIDCard15 and 18 use
            // isIDCard18. Any other length skips both format checks and goes on to the address
            // check, so a 16-character entry passes this step.
            if (15 == etCard.getText().length()) {
                if (!RegexUtils.isIDCard15(etCard.getText().toString())) {
                    showToast("请输入正确的身份证号码", false);
                    // The return is needed because the enclosing else branch would otherwise
                    // continue to the address check and the request.
                    return;
                }
            } else if (18 == etCard.getText().length()) {
                if (!RegexUtils.isIDCard18(etCard.getText().toString())) {
                    showToast("请输入正确的身份证号码", false);
                    return;
                }
            }
            if (TextUtils.isEmpty(etAddress.getText().toString())) {
                showToast("通讯地址不能为空", false);
            } else {
                // The body keys are name, phone, cid (the ID card number) and addr.
                RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/cardApply"));
                params.addBodyParameter("name", etName.getText().toString());
                params.addBodyParameter("phone", etPhone.getText().toString());
                params.addBodyParameter("cid", etCard.getText().toString());
                params.addBodyParameter("addr", etAddress.getText().toString());
                // Loading starts only after every check has passed, so a failed check never leaves
                // a spinner showing.
                showLoading("正在提交..");
                WebUtils.doPost(params, new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject result) {
                        dismissLoading();
                        showToast("提交成功，请耐心等待审核", false);
                        // Finishing on success discards the form, since the activity keeps no copy
                        // of the typed values.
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
                        showToast("提交失败，请检查网络后重试", false);
                    }
                });
            }
        }
    }
}
