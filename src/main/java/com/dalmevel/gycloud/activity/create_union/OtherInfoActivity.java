/*
 * Collects a member's extra personal details for a join-union flow and writes them into the
 * CreateUnionFragment.RhModel that arrived in the "model" extra. The modified model is then
 * returned to the caller. Four fields are chosen from pickers that share a single option list, and
 * the rest are typed into text boxes. On submit, saveInfo copies the screen's values into the
 * model, and only then is the model put into the RESULT_OK intent.
 */
package com.dalmevel.gycloud.activity.create_union;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.fragment.create_union.CreateUnionFragment;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OtherInfoActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_mz)
    TextView mz;
    @ViewInject(R.id.tv_xl)
    TextView xl;
    @ViewInject(R.id.tv_xw)
    TextView xw;
    @ViewInject(R.id.tv_zzmm)
    TextView zzmm;
    @ViewInject(R.id.et_hkszd)
    EditText hkszd;
    @ViewInject(R.id.et_xjzdz)
    EditText xjzdz;
    @ViewInject(R.id.et_zc)
    EditText zc;
    @ViewInject(R.id.et_grtc)
    EditText tc;
    @ViewInject(R.id.et_jl)
    EditText jl;
    @ViewInject(R.id.et_jjlxrgx)
    EditText jjlxrgx;
    @ViewInject(R.id.et_jjlxrxm)
    EditText jjlxrxm;
    @ViewInject(R.id.et_jjlxrdh)
    EditText jjlxrdh;
    /**
     * Shared by all four pickers. Each picker clears and refills it just before opening, so when
     * an option is chosen the list holds that picker's own options.
     */
    List<CommonModel> pickDataList;
    private CreateUnionFragment.RhModel rhModel;

    @Override
    protected void init() {
        pickDataList = new ArrayList<>();
        rhModel = (CreateUnionFragment.RhModel) getIntent().getSerializableExtra("model");
        tvTitle.setText("入会");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_other_info;
    }


    @Event({R.id.tv_mz, R.id.tv_xl, R.id.tv_xw, R.id.tv_zzmm, R.id.iv_back, R.id.btn_submit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_mz:
                pickDataList.clear();
                // Ethnic groups come from a string resource and only the display text is kept. No
                // type code is set on this view.
                String[] data = mContext.getResources().getStringArray(R.array.mz56);
                for (String s : data) {
                    pickDataList.add(new CommonModel(s));
                }
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        mz.setText(pickDataList.get(options1).getPickerViewText());
                    }
                }, "请选择", pickDataList).show();

                break;
            case R.id.tv_xl:
                pickDataList.clear();
                pickDataList.add(new CommonModel("小学及以下", 1));
                pickDataList.add(new CommonModel("初中", 2));
                pickDataList.add(new CommonModel("中专", 3));
                pickDataList.add(new CommonModel("高中", 4));
                pickDataList.add(new CommonModel("大专", 5));
                pickDataList.add(new CommonModel("大学", 6));
                pickDataList.add(new CommonModel("研究生", 7));
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        xl.setText(pickDataList.get(options1).getPickerViewText());
                        // The numeric code, not the label, is kept in the view's tag for saving.
                        // For example, choosing "大专" at index 4 stores tag 5, and saveInfo later
                        // writes "5".
                        xl.setTag(pickDataList.get(options1).getType());
                    }
                }, "请选择", pickDataList).show();
                break;
            case R.id.tv_xw:
                pickDataList.clear();
                pickDataList.add(new CommonModel("学士", 1));
                pickDataList.add(new CommonModel("硕士", 2));
                pickDataList.add(new CommonModel("博士", 3));
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        xw.setText(pickDataList.get(options1).getPickerViewText());
                        xw.setTag(pickDataList.get(options1).getType());
                    }
                }, "请选择", pickDataList).show();
                break;
            case R.id.tv_zzmm:
                pickDataList.clear();
                pickDataList.add(new CommonModel("中国共产党员", 1));
                pickDataList.add(new CommonModel("民主党派", 2));
                pickDataList.add(new CommonModel("共青团员", 3));
                pickDataList.add(new CommonModel("群众", 4));
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        zzmm.setText(pickDataList.get(options1).getPickerViewText());
                        zzmm.setTag(pickDataList.get(options1).getType());
                    }
                }, "请选择", pickDataList).show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // saveInfo must run first, because the intent carries the same rhModel object that
                // it fills in.
                saveInfo();
                Intent intent = new Intent();
                intent.putExtra("model", rhModel);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    /**
     * Requires rhModel to be non-null, since it is read from the extra without a check. Education,
     * degree and political status are written only when a picker has set a tag, so any value the
     * model already had is kept if the user never picked one. Ethnicity and the typed fields are
     * always overwritten, even with empty text.
     */
    private void saveInfo() {
        rhModel.setMz(mz.getText().toString());
        if (xl.getTag() != null) {
            rhModel.setXl(xl.getTag().toString());
        }
        if (xw.getTag() != null) {
            rhModel.setXw(xw.getTag().toString());
        }
        if (zzmm.getTag() != null) {
            rhModel.setZzmm(zzmm.getTag().toString());
        }
        rhModel.setHkszd(hkszd.getText().toString());
        rhModel.setXjzdz(xjzdz.getText().toString());
        rhModel.setZc(zc.getText().toString());
        rhModel.setJl(jl.getText().toString());
        rhModel.setJjlxrgx(jjlxrgx.getText().toString());
        rhModel.setJjlxrxm(jjlxrxm.getText().toString());
        rhModel.setJjlxrdh(jjlxrdh.getText().toString());
        rhModel.setTc(tc.getText().toString());
    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
