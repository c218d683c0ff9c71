/*
 * Collects a request to move the user's union membership from one workplace union to another and
 * posts it to the "proces/transferApply" endpoint. Unit names, addresses, name and phone come from
 * text fields. The two unions are picked in AddUnionSearchOrgActivity, launched with NEW_CODE or
 * CURRENT_CODE. onActivityResult stores each returned org id as the label's tag and the org name
 * as its text. submit checks the fields in screen order, sends them all, and closes the host
 * activity on success.
 */
package com.dalmevel.gycloud.fragment.change_union;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.AddUnionSearchOrgActivity;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangeUnionFragment extends BaseFragment {

    /**
     * Request code for picking the new unit's union; onActivityResult sends that result to newOrg
     * by this value, so it must differ from CURRENT_CODE.
     */
    public static final int NEW_CODE = 1004;
    /**
     * Request code for picking the union that holds the membership now; its result goes to oldOrg.
     */
    public static final int CURRENT_CODE = 1005;
    @Override
    protected void init() {

    }

    @ViewInject(R.id.et_xyrdwmc)
    EditText newdwmc;
    @ViewInject(R.id.et_ygzdwzz)
    EditText oldDwdz;
    @ViewInject(R.id.tv_xgzdwmc)
    TextView newOrg;
    @ViewInject(R.id.tv_dqhz)
    TextView oldOrg;
    @ViewInject(R.id.et_xm)
    EditText xm;
    @ViewInject(R.id.et_xgzdwdz)
    EditText newDwdz;
    @ViewInject(R.id.et_yyrdwmc)
    EditText oldDwmc;
    @ViewInject(R.id.et_sjhm)
    EditText lxdh;

    /**
     * Both union labels open the same search screen, and only the request code tells their results
     * apart later.
     */
    @Event({R.id.tv_xgzdwmc, R.id.tv_dqhz,R.id.btn_submit})
    private void click(View view){
        switch (view.getId()){
            case R.id.tv_xgzdwmc:
                Intent intent = new Intent(mContext, AddUnionSearchOrgActivity.class);
                startActivityForResult(intent, NEW_CODE);
                break;
            case R.id.tv_dqhz:
                Intent intent2 = new Intent(mContext, AddUnionSearchOrgActivity.class);
                startActivityForResult(intent2, CURRENT_CODE);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit(){
        // Checks stop at the first gap, so one tap shows at most one toast; TextUtils.isEmpty
        // tests only length, so a field of spaces passes.
        if (TextUtils.isEmpty(newdwmc.getText().toString())) {
            showToast("请输入您新工作（用人）单位的名称（全称）", false);
            return;
        }
        if (TextUtils.isEmpty(newDwdz.getText().toString())) {
            showToast("请输入您新工作（用人）单位的详细地址", false);
            return;
        }
        // The tag, not the label text, shows a union was chosen: it is set only when a search
        // result comes back, and a later pick replaces it.
        if (newOrg.getTag() == null) {
            showToast("请选择您新工作（用人）单位工会的名称", false);
            return;
        }

        if (TextUtils.isEmpty(oldDwmc.getText().toString())) {
            showToast("请输入您原工作（用人）单位的名称（全称）", false);
            return;
        }
        if (TextUtils.isEmpty(oldDwdz.getText().toString())) {
            showToast("请输入您原工作（用人）单位的详细地址", false);
            return;
        }
        if (oldOrg.getTag() == null) {
            showToast("请选择当前您的会籍所在工会", false);
            return;
        }

        if (TextUtils.isEmpty(xm.getText().toString())) {
            showToast("请输入您的姓名", false);
            return;
        }

        if (TextUtils.isEmpty(lxdh.getText().toString())) {
            showToast("请输入您的手机号码", false);
            return;
        }

        // Every check has passed by here, so both tags are non-null and calling toString on them
        // cannot throw.
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("proces/transferApply"));
        params.addBodyParameter("name",xm.getText().toString());
        params.addBodyParameter("inUnitName",newdwmc.getText().toString());//新的工作单位名称
        params.addBodyParameter("inUnitAddr",newDwdz.getText().toString());//新的工作单位地址
        params.addBodyParameter("inOrgId",newOrg.getTag().toString());//所属工会
        params.addBodyParameter("outUnitName",oldDwmc.getText().toString());//原工作单位名称
        params.addBodyParameter("outUnitAddr",oldDwdz.getText().toString());//原工作单位地址
        params.addBodyParameter("outOrgId",oldOrg.getTag().toString());//当前会籍所在工会
        params.addBodyParameter("phone",lxdh.getText().toString());//联系电话

        showLoading("正在提交..");
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast("提交成功",false);
                // getActivity returns null once the fragment is detached, which can happen while
                // the request runs; the guard skips finish in that case.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // optString gives an empty string when the failure body has no "message" key, so
                // the toast can be blank.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier choice as it was. Label and tag are both read from
        // the same result, so they stay in step.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==NEW_CODE){
                newOrg.setText(data.getStringExtra("org_name"));
                newOrg.setTag(data.getStringExtra("org_id"));
            }else if(requestCode==CURRENT_CODE){
                oldOrg.setText(data.getStringExtra("org_name"));
                oldOrg.setTag(data.getStringExtra("org_id"));
            }

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_change_union;
    }
}
