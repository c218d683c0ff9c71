/*
 * Collects a message (name, phone, employer, city, address, title and body) and posts it to
 * lawsuit/submit, with dataType taken from the fragment arguments. The city is chosen from a
 * nine-entry picker, and the chosen index selects both the display name and a matching code kept
 * in the TextView tag. That tag is what submit validates and sends as "code". Validation stops at
 * the first problem with a toast. A successful post clears the typed fields and shows a lazily
 * built success dialog whose confirm button refreshes the host ZgxfActivity's list.
 */
package com.dalmevel.gycloud.fragment.indexColumn.zgxf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SubmitSuccessDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ZxxfFragment extends BaseFragment {

    /**
     * Replaced in init by the "dataType" argument; getString returns null if the bundle lacks that
     * key.
     */
    private String dataType = "0";
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.et_dw)
    EditText etDw;
    @ViewInject(R.id.et_dz)
    EditText etDz;

    @ViewInject(R.id.et_phone)
    EditText etPhone;

    @ViewInject(R.id.et_title)
    EditText etTitle;

    @ViewInject(R.id.et_content)
    EditText etContent;

    @ViewInject(R.id.tv_s)
    TextView tvShi;
    List<CommonModel> shiList;
    // area code for each entry of shiList, by index
    private String[] codes = {"0851", "0852", "0858", "0856", "0855", "0854", "0853", "0859", "0857"};


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_zxxf;
    }

    @Override
    protected void init() {
        // Requires arguments to be set, as getInstance does; a fragment created without them gets
        // null from getArguments() and fails here.
        dataType = getArguments().getString("dataType");
        if (null != App.getInstance().getUserInfoModel()) {
            etPhone.setText(App.getInstance().getUserInfoModel().getPhone());
        }
    }

    /**
     * Factory that stores dataType in the argument bundle, so init can read it back after the
     * fragment is attached.
     */
    public static ZxxfFragment getInstance(String dataType) {
        ZxxfFragment zxxfFragment = new ZxxfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dataType", dataType);
        zxxfFragment.setArguments(bundle);
        return zxxfFragment;
    }


    @Event({R.id.btn_submit, R.id.tv_s})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_s:
                CommonUtils.hideSoftInput(etName);
                CommonUtils.hideSoftInput(etPhone);
                CommonUtils.hideSoftInput(etDz);
                CommonUtils.hideSoftInput(etDw);
                // Built on the first tap and then kept. The order must match codes, because the
                // picker's options1 index reads both lists.
                if (null == shiList) {
                    shiList = new ArrayList<>();
                    shiList.add(new CommonModel("贵阳", 1));
                    shiList.add(new CommonModel("遵义", 2));
                    shiList.add(new CommonModel("六盘水", 3));
                    shiList.add(new CommonModel("铜仁", 4));
                    shiList.add(new CommonModel("黔东南", 5));
                    shiList.add(new CommonModel("黔南", 6));
                    shiList.add(new CommonModel("安顺", 7));
                    shiList.add(new CommonModel("黔西南", 8));
                    shiList.add(new CommonModel("毕节", 9));
                }
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // For example, picking the third row (options1 = 2) shows "六盘水" and stores
                        // codes[2], "0858", as the tag that submit sends.
                        tvShi.setText(shiList.get(options1).getPickerViewText());
                        tvShi.setTag(codes[options1]);
                    }
                }, "请选择", shiList).show();
                break;
        }

    }


    private void submit() {
        if (checkLogin()) {
            if (TextUtils.isEmpty(etName.getText().toString())) {
                showToast("请输入您的姓名", false);
                return;
            }
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showToast("请输入您的电话", false);
                return;
            }
            // Beyond being non-empty, the phone must pass RegexUtils.isMobileSimple.
            if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
                showToast("请输入正确的手机号码", false);
                return;
            }
            if (TextUtils.isEmpty(etDw.getText().toString())) {
                showToast("请输入您的单位", false);
                return;
            }
            // The city counts as chosen only through its tag, so typed or leftover text in tvShi
            // alone does not pass.
            if (tvShi.getTag() == null || TextUtils.isEmpty(tvShi.getTag().toString())) {
                showToast("请输入您的所在市", false);
                return;
            }

            if (TextUtils.isEmpty(etDz.getText().toString())) {
                showToast("请输入您的地址", false);
                return;
            }

            if (TextUtils.isEmpty(etTitle.getText().toString())) {
                showToast("请输入您的内容标题", false);
                return;
            }

            if (TextUtils.isEmpty(etContent.getText().toString())) {
                showToast("请输入您的留言内容", false);
                return;
            }
            showLoading("正在提交..");

            RequestParams params = new RequestParams(WebUtils.getRequestUrl("lawsuit/submit"));
            // These fields come from the screen, while "code" comes from the city tag rather than
            // the displayed name.
            params.addBodyParameter("dataType", dataType);
            params.addBodyParameter("name", etName.getText().toString());//姓名
            params.addBodyParameter("phone", etPhone.getText().toString());//电话
            params.addBodyParameter("unitsName", etDw.getText().toString());//单位名称
            params.addBodyParameter("unitsAddress", etDz.getText().toString());//联系地址
            params.addBodyParameter("subject", etTitle.getText().toString());//标题
            params.addBodyParameter("content", etContent.getText().toString());//内容
            params.addBodyParameter("code", tvShi.getTag().toString());//地区

            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    // Clears the typed fields but keeps the phone and the chosen city, so a
                    // follow-up submission reuses them.
                    dismissLoading();
                    etName.setText("");
                    etDw.setText("");
                    etDz.setText("");
                    etTitle.setText("");
                    etContent.setText("");
                    // Built once and reused; the confirm button dismisses it and then casts
                    // getActivity() to ZgxfActivity, so any other host would throw.
                    if (submitSuccessDialog == null) {
                        submitSuccessDialog = new SubmitSuccessDialog(mContext, 4);
                        submitSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitSuccessDialog.dismiss();
                                ((ZgxfActivity) getActivity()).refreshXfList();
                            }
                        });
                    }
                    submitSuccessDialog.show();
                }

                @Override
                public void onFailBack(JSONObject result) {
                    // Shows the server's "message", or an empty toast text when the key is absent.
                    dismissLoading();
                    showToast(result.optString("message"), false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    // Transport errors only stop the loading indicator.
                    dismissLoading();
                }
            });
        }

    }

    /**
     * Null until the first successful submission creates it.
     */
    SubmitSuccessDialog submitSuccessDialog;


}
