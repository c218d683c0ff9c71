/*
 * Hosts the union-founding wizard. Step fragments are pushed with addFragment and popped with
 * removeFragment, and the first step comes from the layout. submit posts the applicant type
 * together with a map of form fields. Success opens SuccessActivity with the type and the returned
 * id and closes this host, while failures only show a toast.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.SuccessActivity;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc：申请建会
 */

public class BuildUnionActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_build_union;
    }

    @Override
    protected void init() {
        tvTitle.setText("建会");
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * 建会向导的下一步（fragment/add_union），记入返回栈。当前一步（最后加入的）只是隐藏：第一步
     * TypeFragment 写在布局里，替换不掉它的视图。
     */
    public void addFragment(Fragment fragment) {
        // getFragments() must not be empty: its last entry is taken as the current step to hide,
        // and an empty list would throw here.
        List<Fragment> steps = getSupportFragmentManager().getFragments();
        // commitAllowingStateLoss lets the step change go through even after the activity state
        // has been saved, at the cost of that change possibly not being restored.
        getSupportFragmentManager().beginTransaction()
                .hide(steps.get(steps.size() - 1))
                .add(R.id.frame_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 回到向导的上一步；没有上一步时关闭页面
     */
    public void removeFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping reverses the add-and-hide transaction, removing the newest step and showing
            // the hidden previous one again.
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 提交建会申请：type 1 个人、2 单位，params 是表单各项。成功后进入建会的提交成功页。
     */
    public void submit(final int type, HashMap<String, String> params) {
        showLoading("正在提交..");
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("enterprise/apply/submit"));
        // type is sent as a string, so 2 becomes "2", and it is added before the map entries.
        requestParams.addBodyParameter("type", String.valueOf(type));
        // Every map entry becomes a body parameter under its own key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                SuccessActivity.SuccessModel model = new SuccessActivity.SuccessModel();
                model.setAddType(type);
                JSONObject data = result.optJSONObject("data");
                // If the reply has no data object, the model gets no id and the success page is
                // still opened.
                if (data != null) {
                    model.setId(data.optString("id"));
                }
                SuccessActivity.start(mContext, model);
                // The host finishes so that Back from the success page does not return into the
                // wizard.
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
                showToast(R.string.network_error, false);
            }
        });
    }

    @Event(value = R.id.tv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
