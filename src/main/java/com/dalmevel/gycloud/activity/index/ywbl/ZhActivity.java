/*
 * Lets a logged-in member apply to move to another union organization. init fills the current
 * organization name from the user info held by App. Tapping the target field opens
 * SelectUnitActivity, and onActivityResult writes the chosen name into tvTo's text and its id into
 * tvTo's tag. executeZh checks both fields, then posts that tag id and the reason text to
 * proces/transferApply, and closes the screen once the server accepts.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.SelectUnitActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 转会
 */
public class ZhActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.zh_et_current)
    EditText etCurrent;

    /**
     * The user does not type into this field. It is filled only by the selection result, and its
     * tag carries the organization id that executeZh sends.
     */
    @ViewInject(R.id.zh_et_to)
    TextView tvTo;

    @ViewInject(R.id.et_reason)
    EditText etReason;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_zh;
    }

    @Override
    protected void init() {
        tvTitle.setText("转会");
        etCurrent.setText(App.getInstance().getUserInfoModel().getMemberInfo().getOrgName());
        // Puts the cursor after the prefilled name, so editing starts at the end of the text.
        etCurrent.setSelection(etCurrent.getText().length());
    }

    @Override
    protected void onNetErrorRefresh() {

    }


    /**
     * 提交转会申请
     */
    private void executeZh() {
        if (TextUtils.isEmpty(etCurrent.getText().toString())) {
            showToast("请输入您当前所在的企业或者单位工会组织名称", false);
            return;
        }
        // The tag read below is set only together with this text in onActivityResult, so this
        // check is what stands before that read.
        if (TextUtils.isEmpty(tvTo.getText().toString())) {
            showToast("请选择您要转入的企业或者单位工会组织", false);
            return;
        }
        showLoading("正在提交转会申请");
        // Only the target id and the reason go into the request. The current organization name is
        // checked for emptiness but is not sent.
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("proces/transferApply"));
        requestParams.addBodyParameter("orgId", tvTo.getTag().toString());
        // The reason is optional: it is never checked, and an empty field is sent as an empty
        // string.
        requestParams.addBodyParameter("transferDesc", etReason.getText().toString());
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // Each of the three callbacks dismisses the loading dialog first, so the dialog
                // shown above is closed however the request ends.
                dismissLoading();
                showToast("提交成功，请耐心等待审核", false);
                // No result code is set, so a caller only sees this screen close.
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // optString yields an empty string when the server response has no message field.
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });

    }


    /*  ---------------------------------------------- 以下是动作监听  ---------------------------------------------- */
    @Event({R.id.tv_back, R.id.zh_et_to, R.id.zh_submit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.zh_et_to:
                mIntent = new Intent(mContext, SelectUnitActivity.class);
                // Request code 15 must match the check in onActivityResult, or the selection is
                // ignored.
                startActivityForResult(mIntent, 15);
                break;
            case R.id.zh_submit:
                executeZh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the previous selection, both text and tag, unchanged.
        if (15 == requestCode && resultCode == RESULT_OK) {
            tvTo.setText(data.getStringExtra("org_name"));
            tvTo.setTag(data.getStringExtra("org_id"));
        }

    }
}
