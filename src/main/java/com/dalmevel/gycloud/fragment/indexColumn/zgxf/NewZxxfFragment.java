/*
 * Collects an appeal form (name, sex, identity, ID number, ethnicity, phone, employer, home
 * address, problem category and message) and posts it to the lawsuit/submit endpoint with dataType
 * fixed at "0". Sex, identity, ethnicity and category are picked from ActionDialog lists, and each
 * pick writes the chosen title into both the text and the tag of its TextView. submit treats a
 * null tag as "not chosen", checks fields in screen order, and stops at the first failure with a
 * toast. On success it clears the form and shows a reused success dialog whose confirm button
 * refreshes the host activity's list.
 */
package com.dalmevel.gycloud.fragment.indexColumn.zgxf;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SubmitSuccessDialog;
import com.dalmevel.gycloud.view.actiondialog.ActionDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NewZxxfFragment extends BaseFragment {

    /**
     * Created on the first successful submit and reused afterwards, so the confirm listener is
     * attached only once.
     */
    SubmitSuccessDialog submitSuccessDialog;
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.et_dw)
    EditText etDw;
    @ViewInject(R.id.et_dz)
    EditText etDz;
    @ViewInject(R.id.tv_appeal_type)
    TextView tv_appeal_type;
    @ViewInject(R.id.et_moeny)
    EditText et_moeny;
    @ViewInject(R.id.et_appeal_number)
    EditText et_appeal_number;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.ll_appeal_options)
    LinearLayout ll_appeal_options;


    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.et_ids)
    EditText et_ids;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_sf)
    TextView tv_sf;
    @ViewInject(R.id.tv_mz)
    TextView tv_mz;
    private String[] codes = {"0851", "0852", "0858", "0856", "0855", "0854", "0853", "0859", "0857"};

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_new_zxxf;
    }

    /**
     * Pre-fills the phone from the logged-in user's profile when one exists; otherwise the field
     * starts empty and must be typed.
     */
    @Override
    protected void init() {
        if (null != App.getInstance().getUserInfoModel()) {
            etPhone.setText(App.getInstance().getUserInfoModel().getPhone());
        }
    }


    /**
     * Each picker row first closes the keyboard, then opens a dialog whose item callback stores
     * the choice; cancelling leaves the previous choice, or no choice, in place.
     */
    @Event({R.id.btn_submit, R.id.ll_mz, R.id.ll_sf, R.id.ll_sex, R.id.ll_appeal})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.ll_sex:
                hideSoftInput();
                ActionDialog actionDialogSex = new ActionDialog(getActivity());
                actionDialogSex.setActions(new String[]{"男", "女"});
                actionDialogSex.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        // The tag doubles as the "chosen" flag that submit checks, so text and tag
                        // must always be set together.
                        tv_sex.setText(item.title);
                        tv_sex.setTag(item.title);
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {

                    }
                });
                actionDialogSex.show();
                break;
            case R.id.ll_sf:
                hideSoftInput();
                ActionDialog actionDialogSf = new ActionDialog(getActivity());
                actionDialogSf.setActions(new String[]{"职工", "农民工", "离退休", "无业"});
                actionDialogSf.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        tv_sf.setText(item.title);
                        tv_sf.setTag(item.title);

                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {

                    }
                });
                actionDialogSf.show();
                break;
            case R.id.ll_mz:
                hideSoftInput();
                ActionDialog actionDialogMz = new ActionDialog(getActivity());
                // Ethnicity choices come from a string-array resource instead of an inline list.
                actionDialogMz.setActions(getResources().getStringArray(R.array.mz56));
                actionDialogMz.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        tv_mz.setText(item.title);
                        tv_mz.setTag(item.title);

                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {

                    }
                });
                actionDialogMz.show();
                break;
            case R.id.ll_appeal:
                hideSoftInput();
                ActionDialog actionDialogAppeal = new ActionDialog(getActivity());
                // Order matters: the callback below tests position 12, which is "工资拖欠" in this
                // list, and submit compares the label text itself, so inserting or reordering
                // entries would make the index and the label disagree.
                actionDialogAppeal.setActions(new String[]{
                        "劳动合同", "工伤", "社会保险", "企业民主管理", "就业", "劳动保护", "休息休假", "离退休", "劳模", "企业改制破产", "工会工作", "生活困难", "工资拖欠", "其他"});
                actionDialogAppeal.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        // extra fields are only shown for the unpaid-wages category
                        if (position == 12) {
                            ll_appeal_options.setVisibility(View.VISIBLE);
                        } else {
                            ll_appeal_options.setVisibility(View.GONE);
                        }
                        // The label set here is later compared against "工资拖欠" in submit to decide
                        // whether the amount and headcount are required and sent.
                        tv_appeal_type.setText(item.title);
                        tv_appeal_type.setTag(item.title);

                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {
                    }
                });
                actionDialogAppeal.show();
                break;
        }
    }

    /**
     * Drops the soft keyboard from the text fields before a dialog opens; each call targets the
     * window of the field passed in.
     */
    public void hideSoftInput() {
        CommonUtils.hideSoftInput(etName);
        CommonUtils.hideSoftInput(etDw);
        CommonUtils.hideSoftInput(et_ids);
        CommonUtils.hideSoftInput(et_moeny);
        CommonUtils.hideSoftInput(et_appeal_number);
        CommonUtils.hideSoftInput(etPhone);
        CommonUtils.hideSoftInput(etDz);

    }


    /**
     * Runs only when checkLogin returns true. Each check returns on the first missing or invalid
     * field, so only one toast shows at a time.
     */
    private void submit() {
        if (checkLogin()) {
            if (TextUtils.isEmpty(etName.getText().toString())) {
                showToast("请输入您的姓名", false);
                return;
            }

            if (tv_sex.getTag() == null) {
                showToast("请选择性别", false);
                return;
            }

            if (tv_sf.getTag() == null) {
                showToast("请选择身份", false);
                return;
            }

            // The ID number is checked three ways, in order: non-empty after trimming, a
            // check-digit test, then an 18-character ID pattern. Each failure stops with a toast.
            if (TextUtils.isEmpty(et_ids.getText().toString().trim())) {
                showToast("请输入身份证号", false);
                return;
            }
            if (!CommonUtils.checkIdNoLastNum(et_ids.getText().toString())) {
                showToast("请输入正确的身份证号", false);
                return;
            }

            if (!RegexUtils.isIDCard18(et_ids.getText().toString())) {
                showToast("请输入正确的身份证号", false);
                return;
            }

            if (tv_mz.getTag() == null) {
                showToast("请选择民族", false);
                return;
            }

            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showToast("请输入联系电话", false);
                return;
            }

            if (TextUtils.isEmpty(etDw.getText().toString())) {
                showToast("请输入您的单位", false);
                return;
            }

            if (TextUtils.isEmpty(etDz.getText().toString())) {
                showToast("请输入您的家庭地址", false);
                return;
            }

            if (null == tv_appeal_type.getTag()) {
                showToast("请输入反映问题类别", false);
                return;
            }

            // The amount and headcount are required only for the wage-arrears category. For any
            // other category, their possibly stale contents are ignored.
            if ("工资拖欠".equals(tv_appeal_type.getText())) {
                if (TextUtils.isEmpty(et_moeny.getText().toString())) {
                    showToast("请输入拖欠金额", false);
                    return;
                }

                if (TextUtils.isEmpty(et_appeal_number.getText().toString())) {
                    showToast("请输入涉及的人数", false);
                    return;
                }
            }

            if (TextUtils.isEmpty(et_content.getText().toString())) {
                showToast("请输入您的留言内容", false);
                return;
            }
            // The loading indicator is dismissed in every callback below (success, server failure
            // and transport error).
            showLoading("正在提交..");

            RequestParams params = new RequestParams(WebUtils.getRequestUrl("lawsuit/submit"));
            // dataType is fixed at "0" here, while the sibling form passes its own value from the
            // fragment arguments.
            params.addBodyParameter("dataType", "0");
            params.addBodyParameter("sex", tv_sex.getText().toString());
            params.addBodyParameter("identity", tv_sf.getText().toString());
            params.addBodyParameter("identification_card", et_ids.getText().toString());
            params.addBodyParameter("nation", tv_mz.getText().toString());
            params.addBodyParameter("address", etDz.getText().toString());
            params.addBodyParameter("content", et_content.getText().toString());
            params.addBodyParameter("problem", tv_appeal_type.getText().toString());

            // Sends the two arrears fields as empty strings for other categories, so the request
            // always carries both keys.
            if ("工资拖欠".equals(tv_appeal_type.getText())) {
                params.addBodyParameter("arrears_amount", et_moeny.getText().toString());
                params.addBodyParameter("arrears_person", et_appeal_number.getText().toString());
            } else {
                params.addBodyParameter("arrears_amount", "");
                params.addBodyParameter("arrears_person", "");

            }
            params.addBodyParameter("name", etName.getText().toString());
            params.addBodyParameter("phone", etPhone.getText().toString());
            params.addBodyParameter("unitsName", etDw.getText().toString());

            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    // Resets the text and tags of the choice rows, so a second submission must
                    // pick them again. The phone and the two arrears fields keep their text, and
                    // the arrears container is hidden.
                    dismissLoading();
                    etName.setText("");
                    etDw.setText("");
                    etDz.setText("");
                    et_ids.setText("");
                    tv_sex.setText("");
                    tv_sex.setTag(null);

                    et_content.setText("");
                    tv_sf.setText("");
                    tv_sf.setTag(null);

                    tv_mz.setText("");
                    tv_mz.setTag(null);

                    tv_appeal_type.setText("");
                    tv_appeal_type.setTag(null);

                    ll_appeal_options.setVisibility(View.GONE);
                    if (submitSuccessDialog == null) {
                        submitSuccessDialog = new SubmitSuccessDialog(mContext, 4);

                        submitSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Casting getActivity() requires this fragment to be hosted by
                                // ZgxfActivity; any other host throws ClassCastException here.
                                submitSuccessDialog.dismiss();
                                ((ZgxfActivity) getActivity()).refreshXfList();
                            }
                        });
                    }
                    submitSuccessDialog.show();
                }

                // Shows the server's "message" field; optString yields an empty string when the
                // key is absent.
                @Override
                public void onFailBack(JSONObject result) {
                    dismissLoading();
                    showToast(result.optString("message"), false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    dismissLoading();
                }
            });
        }

    }
}
