/*
 * Collects the first page of a multi-step join form into the RhFormModel that the host
 * WyrhFormActivity holds. Name and ID number are typed in, and sex, ethnicity, education, degree
 * and political status come from option pickers. loadData copies saved model values back into the
 * views on init and on every lazy resume, and checkEmpty runs after every edit or pick so the next
 * button is enabled only when the required fields are filled. The next button validates the ID
 * number, writes the fields into the model and replaces this page with RhFormFragmentTwo. A hint
 * dialog appears 500 ms after the first init; its cancel button finishes the activity.
 */
package com.dalmevel.gycloud.fragment.indexColumn.wyrh;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.index.wyrh.RhFormModel;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.ui.RhHintDialog;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RhFormFragmentOne extends BaseFragment {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rh_sex)
    TextView tvSex;
    @ViewInject(R.id.rh_mz)
    TextView tvMz;
    @ViewInject(R.id.rh_xl)
    TextView tvXl;
    @ViewInject(R.id.rh_xw)
    TextView tvXw;
    @ViewInject(R.id.rh_zzmm)
    TextView tvZzmm;
    @ViewInject(R.id.rh_name)
    EditText etName;
    @ViewInject(R.id.rh_card)
    EditText etCard;
    @ViewInject(R.id.rh_next_btn)
    Button btnNext;

    /**
     * This model is owned by the host activity and shared with the later steps, so values written
     * here survive the fragment being replaced.
     */
    RhFormModel model;
    /**
     * One list is reused by the sex, education, degree and political-status pickers and is
     * refilled each time one of them opens.
     */
    List<CommonModel> pickDataList;

    RhHintDialog rhHintDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_wyrh_form;
    }

    @Override
    protected void init() {
        tvTitle.setText("入会");
        pickDataList = new ArrayList<>();
        // The host must be a WyrhFormActivity, because the model is fetched through this cast.
        model = ((WyrhFormActivity) getActivity()).getFormModel();
        loadData();

        UserInfoModel info = App.getInstance().getUserInfoModel();
        // This runs after loadData, so on init a profile sex of "1" or "2" overrides the sex
        // restored from the model; any other value leaves the restored text.
        if ("2".equals(info.getSex())) {
            tvSex.setText("女");
        } else if ("1".equals(info.getSex())) {
            tvSex.setText("男");
        }

        // The text boxes re-check the required fields on every change, just as the pickers do
        // after a selection.
        etName.addTextChangedListener(new MyTextWahter());
        etCard.addTextChangedListener(new MyTextWahter());


        rhHintDialog = new RhHintDialog(mContext);
        rhHintDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rhHintDialog.dismiss();
            }
        });
        rhHintDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rhHintDialog.dismiss();
                getActivity().finish();
            }
        });

        // The flag is an instance field, so the dialog is shown at most once per fragment instance
        // even if init runs again.
        if(!isShowHint){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rhHintDialog.show();
                    isShowHint = true;
                }
            },500);
        }



    }

    private boolean isShowHint = false;

    private void submitInfo() {

        // ID check: under 15 characters is rejected. Exactly 15 characters must match the 15-digit
        // pattern, and 16 or 17 characters are rejected.
        if (etCard.getText().length() < 15) {
            showToast("请输入正确的身份证号码", false);
            return;
        } else if (etCard.getText().length() >= 15 && etCard.getText().length() < 18) {
            if (etCard.getText().length() != 15) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
            if (!RegexUtils.isIDCard15(etCard.getText().toString())) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
        } else if (etCard.getText().length() == 18) {
            if (!RegexUtils.isIDCard18(etCard.getText().toString())) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
            if (!CommonUtils.checkIdNoLastNum(etCard.getText().toString())) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
        }
        model.setName(etName.getText().toString());

        // Sex is saved from the displayed text, not from the tag, because a sex restored by
        // loadData or taken from the profile has no tag.
        if ("男".equals(tvSex.getText().toString())) {
            model.setSex("1");
        } else if ("女".equals(tvSex.getText().toString())) {
            model.setSex("2");
        }
        model.setMz(tvMz.getText().toString());
        // Education and political status must carry a tag, set by their picker or by loadData,
        // because toString is called on the tag. Degree is optional, so its tag is cast and may be
        // null.
        model.setXl(tvXl.getTag().toString());
        model.setXlName(tvXl.getText().toString());
        model.setXw((String) tvXw.getTag());
        model.setZzmm(tvZzmm.getTag().toString());
        model.setZzmmName(tvZzmm.getText().toString());
        model.setCard(etCard.getText().toString());

        ((WyrhFormActivity) getActivity()).replaceFg(new RhFormFragmentTwo());

    }

    private void checkEmpty() {
        // Degree is not among the required fields, so the button can be enabled before one is
        // picked.
        if (TextUtils.isEmpty(etName.getText().toString())
                || TextUtils.isEmpty(tvSex.getText().toString())
                || TextUtils.isEmpty(tvMz.getText().toString())
                || TextUtils.isEmpty(tvXl.getText().toString())
                || TextUtils.isEmpty(tvZzmm.getText().toString())
                || TextUtils.isEmpty(etCard.getText().toString())
                ) {
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.mipmap.submit_btn_bg_gray);
        }else{
            btnNext.setEnabled(true);
            btnNext.setBackgroundResource(R.drawable.submit_btn_bg);
        }
    }

    @Event(value = {R.id.tv_back, R.id.rh_sex, R.id.rh_mz, R.id.rh_xl,
            R.id.rh_xw, R.id.rh_zzmm,
            R.id.rh_next_btn})
    private void click(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.tv_back:
                ((WyrhFormActivity) getActivity()).goBack();
                break;
            // 性别
            case R.id.rh_sex:
                hideAllSoft();
                // Each picker refills the shared list just before it opens, and its callback
                // indexes into that same list. Choosing the third education option, for example,
                // shows 中专 and tags the view "3".
                pickDataList.clear();
                pickDataList.add(new CommonModel("男", 1));
                pickDataList.add(new CommonModel("女", 2));
                OptionsPickerView pvOptions = CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvSex.setText(pickDataList.get(options1).getPickerViewText());
                        // The tag holds the option's type number as a string.
                        tvSex.setTag(pickDataList.get(options1).getType() + "");
                        checkEmpty();
                    }
                }, "请选择", pickDataList);
                pvOptions.show();
                break;
            // 民族
            case R.id.rh_mz:
                showMzPicker();
                break;
            // 学历
            case R.id.rh_xl:
                hideAllSoft();
                pickDataList.clear();
                pickDataList.add(new CommonModel("小学及以下", 1));
                pickDataList.add(new CommonModel("初中", 2));
                pickDataList.add(new CommonModel("中专", 3));
                pickDataList.add(new CommonModel("高中", 4));
                pickDataList.add(new CommonModel("大专", 5));
                pickDataList.add(new CommonModel("大学", 6));
                pickDataList.add(new CommonModel("研究生", 7));
                OptionsPickerView pvOptions2 = CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvXl.setText(pickDataList.get(options1).getPickerViewText());
                        tvXl.setTag(pickDataList.get(options1).getType() + "");
                        checkEmpty();
                    }
                }, "请选择", pickDataList);
                pvOptions2.show();
                break;
            // 学位
            case R.id.rh_xw:
                hideAllSoft();
                pickDataList.clear();
                pickDataList.add(new CommonModel("学士", 1));
                pickDataList.add(new CommonModel("硕士", 2));
                pickDataList.add(new CommonModel("博士", 3));
                OptionsPickerView pvOptions3 = CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvXw.setText(pickDataList.get(options1).getPickerViewText());
                        tvXw.setTag(pickDataList.get(options1).getType() + "");
                        checkEmpty();
                    }
                }, "请选择", pickDataList);
                pvOptions3.show();
                break;
            // 政治面貌
            case R.id.rh_zzmm:
                hideAllSoft();
                pickDataList.clear();
                // These codes run in reverse of the display order, so picking the first option
                // stores tag "4".
                pickDataList.add(new CommonModel("群众", 4));
                pickDataList.add(new CommonModel("共青团员", 3));
                pickDataList.add(new CommonModel("民主党派", 2));
                pickDataList.add(new CommonModel("中国共产党员", 1));
                OptionsPickerView pvOptions4 = CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvZzmm.setText(pickDataList.get(options1).getPickerViewText());
                        tvZzmm.setTag(pickDataList.get(options1).getType() + "");
                        checkEmpty();
                    }
                }, "请选择", pickDataList);
                pvOptions4.show();
                break;

            case R.id.rh_next_btn:
                submitInfo();
                break;
        }
    }

    private List<CommonModel> mzDataList;

    private void showMzPicker() {

        // The ethnicity list is built once from the string array, with each entry's type set to
        // its array index, and is reused on later opens.
        if (mzDataList == null) {
            mzDataList = new ArrayList<>();
            String[] stringList = getResources().getStringArray(R.array.mz56);
            for (int i = 0; i < stringList.length; i++) {
                mzDataList.add(new CommonModel(stringList[i], i));

            }
        }
        OptionsPickerView pvOptions = CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the ethnicity text is kept; no tag is set, and submitInfo saves the text.
                tvMz.setText(mzDataList.get(options1).getPickerViewText());
                checkEmpty();
            }
        }, "请选择", mzDataList);
        pvOptions.show();

    }


    /**
     * Both text boxes give up the soft keyboard before a picker opens.
     */
    private void hideAllSoft() {
        CommonUtils.hideSoftInput(etName);
        CommonUtils.hideSoftInput(etCard);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Repopulates the views from the shared model each time the fragment is shown again.
        loadData();
    }

    /**
     * Only fields with saved values are restored. Education and political status are restored
     * together with their tags, so submitInfo can read those tags afterwards.
     */
    private void loadData() {
        if (model != null) {
            if ("1".equals(model.getSex())) {
                tvSex.setText("男");
            } else if ("2".equals(model.getSex())) {
                tvSex.setText("女");
            }
            tvMz.setText(model.getMz());
            if (!TextUtils.isEmpty(model.getXlName())) {
                tvXl.setText(model.getXlName());
                tvXl.setTag(model.getXl());
            }
            if (!TextUtils.isEmpty(model.getZzmmName())) {
                tvZzmm.setText(model.getZzmmName());
                tvZzmm.setTag(model.getZzmm());
            }
            checkEmpty();
        }

    }

    /**
     * Only afterTextChanged does any work: it re-runs the required-field check once the edit is
     * applied.
     */
    private class MyTextWahter implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkEmpty();
        }
    }

}
