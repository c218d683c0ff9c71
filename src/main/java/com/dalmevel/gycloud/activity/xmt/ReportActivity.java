package com.dalmevel.gycloud.activity.xmt;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 举报页面
 */
public class ReportActivity extends BaseSliderActivity {
    @ViewInject(R.id.et_report_content)
    private EditText et_report_content;

    /**
     * The marker view currently shown; it is null until the first row is picked.
     */
    private View preView;
    /**
     * Stays empty until a row is chosen, so submitting first sends an empty category.
     */
    private String category="";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report;
    }

    @Override
    protected void init() {

    }

    @Event({R.id.iv_close, R.id.ll_report1, R.id.ll_report2, R.id.ll_report3, R.id.ll_report4, R.id.ll_report5, R.id.btn_report_submit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_report1:
            case R.id.ll_report2:
            case R.id.ll_report3:
            case R.id.ll_report4:
            case R.id.ll_report5:
                // Hiding the previous marker keeps at most one row visibly selected.
                if (preView != null) {
                    preView.setVisibility(View.GONE);
                }
                LinearLayout ll= (LinearLayout) view;
                preView = ll.getChildAt(1);
                // The category comes from the marker's tag by string concatenation, so a tag of 3
                // becomes "3" and a null tag becomes "null".
                category=preView.getTag()+"";
                ll.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_report_submit:
                doReport();
                break;
        }
    }

    private void doReport() {
        // Each of the three callbacks dismisses this loading dialog.
        showLoading("举报中...");
        String url= WebUtils.getRequestUrl("information/report");
        RequestParams requestParams=new RequestParams(url);
        requestParams.addBodyParameter("id",getIntent().getStringExtra("commenId"));
        requestParams.addBodyParameter("type","1");
        requestParams.addBodyParameter("category",category);
        // The description is trimmed, and an empty box sends an empty string.
        requestParams.addBodyParameter("description",et_report_content.getText().toString().trim());
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"),false);
                // The screen closes only on success; after a failure or a network error the user
                // can submit again.
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }
        });
    }


    @Override
    protected void onNetErrorRefresh() {

    }
}
