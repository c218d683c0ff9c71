/*
 * Shows the outcome screen after a union application, filled from a SuccessModel passed in the
 * "model" extra. The description text depends on the application type, and the status line shows
 * the model's content or a default waiting message. The commit button asks for confirmation and
 * then posts an end-of-process request to the server, closing the screen when that succeeds.
 */
package com.dalmevel.gycloud.activity.add_union;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SuccessActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_bottom)
    TextView tvDesc;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    SuccessModel successModel;

    /**
     * The screen needs the "model" extra, as set by start(), because init reads successModel
     * without a null check.
     */
    @Override
    protected void init() {
        tvTitle.setText("建会");
        successModel = (SuccessModel) getIntent().getSerializableExtra("model");
        // Type 1 selects the personal description and type 2 the unit description. Any other value
        // leaves the layout's own text in place.
        if (1 == successModel.getAddType()) {
            tvDesc.setText(R.string.success_personal_desc);
        } else if (2 == successModel.getAddType()) {
            tvDesc.setText(R.string.success_unit_desc);
        }
        if (TextUtils.isEmpty(successModel.getContent())) {
            tvStatus.setText("申请已提交，请耐心等待");
        } else {
            tvStatus.setText(successModel.getContent());
        }
    }

    public static void start(Context context, SuccessModel model) {
        Intent intent = new Intent(context, SuccessActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_union_success;
    }


    @Event({R.id.tv_back, R.id.btn_exit, R.id.btn_commit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_commit:
                // updateStatus runs only when the user confirms; cancelling closes the dialog
                // without any request.
                CommonUtils.getConfirmDialog(mContext, "提示", "是否办结？",
                        "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                updateStatus();
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                break;
        }

    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Posts with no parameters. A loading indicator stays up until one of the three callbacks
     * dismisses it. The screen closes only on success; a failure shows the server's message or the
     * network-error text and leaves it open.
     */
    private void updateStatus() {
        showLoading("正在修改状态..");
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("enterprise/apply/endProcess"));
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                finish();

            }

            @Override
            public void onFailBack(JSONObject obj) {
                dismissLoading();
                showToast(obj.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }

    /**
     * Serializable so it can travel as an intent extra through start(). In this file only addType
     * and content are read.
     */
    public static class SuccessModel implements Serializable {
        //1 个人 2 单位
        private int addType;
        private String id;
        private String content;
        private int scheduleStatus;

        public int getScheduleStatus() {
            return scheduleStatus;
        }

        public void setScheduleStatus(int scheduleStatus) {
            this.scheduleStatus = scheduleStatus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getAddType() {
            return addType;
        }

        public void setAddType(int addType) {
            this.addType = addType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
