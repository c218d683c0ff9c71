/*
 * Shows the result of a submitted application from a SuccessActivity.SuccessModel passed in the
 * intent. Its add type picks the title and remark, and its content fills the status text. Exit and
 * back just close the screen. Commit asks for confirmation and then calls updateStatus(), which
 * sends the model's id to the server and closes the screen only when the server reports success.
 */
package com.dalmevel.gycloud.union_common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.SuccessActivity;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommonSuccessActivity extends BaseActivity {

    /**
     * init() reads the model back with getSerializableExtra and expects this extra to be present.
     */
    public static void start(Context mContext, SuccessActivity.SuccessModel model) {
        Intent intent = new Intent(mContext, CommonSuccessActivity.class);
        intent.putExtra("model", model);
        mContext.startActivity(intent);
    }


    @ViewInject(R.id.tv_status)
    TextView tvStatus;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_bottom)
    TextView tvDesc;

    SuccessActivity.SuccessModel successModel;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_common_success;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {

        successModel = (SuccessActivity.SuccessModel) getIntent().getSerializableExtra("model");

        // Add types other than 1, 2 or 3 keep the layout's title and bottom text; the status line
        // is set in every case.
        if (successModel.getAddType() == 1) {
            tvTitle.setText("入会");
            tvDesc.setText("备注：工会组织线上受理后，落实专人与申请人具体对接线下办理事宜的，视为入会申请办结，申请人可点击本页面“办结”按钮。");
        } else if (successModel.getAddType() == 2) {
            tvTitle.setText("转会");
            tvDesc.setText("备注：申请人“当前会籍所在工会”线上受理后，落实专人与申请人具体对接线下办理事宜的，视为转会申请办结，申请人可点击本页面“办结”按钮。");
        } else if (successModel.getAddType() == 3) {
            tvTitle.setText("办卡（普惠）");
            tvDesc.setText("备注：申请人“所在工会”线上受理后，落实专人与申请人具体对接线下办理事宜的，视为办卡（普惠）申请办结，申请人可点击本页面“办结”按钮。");
        }
        tvStatus.setText(successModel.getContent());
    }

    @Event({R.id.btn_exit, R.id.btn_commit, R.id.tv_back})
    private void click(final View view) {
        switch (view.getId()) {
            case R.id.tv_back:
            case R.id.btn_exit:
                finish();
                break;
            case R.id.btn_commit:
                // This listener is the confirm action; the dialog is dismissed only after
                // updateStatus() has shown its loading indicator and started the request.
                SweetAlertDialog dialog = CommonUtils.getConfirmDialog(mContext, "提示", "是否办结？", "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        //一键办结
                        updateStatus();
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }


    //完成
    private void updateStatus() {
        showLoading("正在修改状态..");
        // Sends the model's id as the logId query parameter.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/checkApplyLog"));
        params.addQueryStringParameter("logId", successModel.getId());
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                // Each callback dismisses the loading indicator first; only success closes the
                // screen, so after a failure the user stays here and can confirm again.
                dismissLoading();
                finish();
            }

            @Override
            public void onFailBack(JSONObject object) {
                dismissLoading();
                showToast(object.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }
}
