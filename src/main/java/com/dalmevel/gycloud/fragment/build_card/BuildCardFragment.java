/*
 * Collects a personal card application: name, ID document type, ID number, phone, and the union
 * the applicant belongs to. The ID type is chosen from a fixed picker list, and its numeric type
 * is stored as a string tag on zjlx. The union comes from AddUnionSearchOrgActivity, with its id
 * kept as org's tag. submit checks the fields in order, shows a toast for the first missing one,
 * and posts the form to proces/cardApply. On success it finishes the activity; on failure it shows
 * the server's message; on a network error it shows a generic string resource.
 */
package com.dalmevel.gycloud.fragment.build_card;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.AddUnionSearchOrgActivity;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BuildCardFragment extends BaseFragment {

    @ViewInject(R.id.et_xm)
    EditText xm;
    @ViewInject(R.id.tv_zjlx)
    TextView zjlx;
    @ViewInject(R.id.et_zjhm)
    EditText zjhm;
    @ViewInject(R.id.et_lxdh)
    EditText lxdh;
    @ViewInject(R.id.tv_szghmc)
    TextView org;

    /**
     * The picker listener reads from this list by index, so it must be the same list that was
     * passed to the picker being shown.
     */
    ArrayList<CommonModel> pickDataList;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_build_card;
    }

    @Override
    protected void init() {
        pickDataList = new ArrayList<>();
    }

    @Event({R.id.tv_zjlx, R.id.btn_submit, R.id.tv_szghmc})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_szghmc://选择工会组织
                Intent chooseIntent = new Intent(mContext, AddUnionSearchOrgActivity.class);
                // Request code CHOOSE_UNION must match the check in onActivityResult.
                startActivityForResult(chooseIntent, AddUnionSearchOrgActivity.CHOOSE_UNION);
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_zjlx://选择证件类型
                // Rebuilt with the same five entries on every open; their types run from 1 to 5 in
                // list order.
                pickDataList = new ArrayList<>();
                pickDataList.add(new CommonModel("身份证", 1));
                pickDataList.add(new CommonModel("护照", 2));
                pickDataList.add(new CommonModel("台湾居民来往大陆通行证", 3));
                pickDataList.add(new CommonModel("香港居民来往内地通行证", 4));
                pickDataList.add(new CommonModel("澳门居民来往内地通行证", 5));
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        zjlx.setText(pickDataList.get(options1).getPickerViewText());
                        // Stores the type as a string; for example, picking index 2 gives the
                        // entry of type 3, so the tag becomes "3" and is sent as ctype.
                        zjlx.setTag(pickDataList.get(options1).getType() + "");
                    }
                }, "请选择", pickDataList).show();

                break;
        }
    }

    private void submit() {
        String s_xm = xm.getText().toString();
        if (TextUtils.isEmpty(s_xm)) {
            showToast("请输入您的姓名", false);
            return;
        }

        // The tag stays null until an option has been picked, so it marks that a type has been
        // chosen; the visible text is not checked.
        if (zjlx.getTag() == null) {
            showToast("请选择您的证件类型", false);
            return;
        }
        String s_zjhm = zjhm.getText().toString();
        if (TextUtils.isEmpty(s_zjhm)) {
            showToast("请填写您的证件号码", false);
            return;
        }

        String s_lxdh = lxdh.getText().toString();
        if (TextUtils.isEmpty(s_lxdh)) {
            showToast("请填写您的联系电话", false);
            return;
        }
        // The tag is set only in onActivityResult from the chosen union's org_id.
        if (org.getTag() == null) {
            showToast("请选择您所在的工会", false);
            return;
        }

        // The relative path is turned into a full URL by WebUtils.getRequestUrl; the fields go in
        // the form body.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/cardApply"));
        params.addBodyParameter("name", s_xm);
        params.addBodyParameter("ctype", zjlx.getTag().toString());
        params.addBodyParameter("cid", s_zjhm);
        params.addBodyParameter("phone", s_lxdh);
        params.addBodyParameter("orgId", org.getTag().toString());
        // Every one of the three callbacks calls dismissLoading, so the loading dialog closes
        // whatever the outcome.
        showLoading("正在提交..");
        WebUtils.doPost(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject resultObJ) {
                dismissLoading();
                showToast("提交成功", false);
                // The fragment may be detached by the time the response arrives, so finish is
                // called only when an activity is still attached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailBack(JSONObject resultObJ) {
                dismissLoading();
                // With org.json, optString gives an empty string when the message key is missing,
                // so the toast may be blank.
                showToast(resultObJ.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the earlier union; a successful one replaces both the name text
        // and the id tag.
        if (resultCode == Activity.RESULT_OK && requestCode == AddUnionSearchOrgActivity.CHOOSE_UNION) {
            org.setText(data.getStringExtra("org_name"));
            org.setTag(data.getStringExtra("org_id"));
        }
    }
}
