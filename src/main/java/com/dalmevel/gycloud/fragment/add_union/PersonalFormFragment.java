/*
 * Collects an individual applicant's workplace name, workplace address, own name, phone and parent
 * union for a union-building application. The union is chosen in AddUnionSearchOrgActivity: when
 * the result comes back, its id is stored as the TextView's tag and its name as the text. submit
 * checks the fields in order, stops at the first missing one with a toast, then builds a string
 * map and hands it to the hosting BuildUnionActivity. The fragment must therefore live inside that
 * activity.
 */
package com.dalmevel.gycloud.fragment.add_union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.AddUnionSearchOrgActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BuildUnionActivity;
import com.dalmevel.gycloud.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PersonalFormFragment extends BaseFragment {
    @ViewInject(R.id.et_unit_name)
    EditText etDwmc;
    @ViewInject(R.id.et_unit_address)
    EditText etDwdz;
    @ViewInject(R.id.et_name)
    EditText etSqrxm;
    @ViewInject(R.id.et_phone)
    EditText etSqrlxdh;
    @ViewInject(R.id.tv_choose_union)
    TextView tvChooseUnion;

    /**
     * Formats the submission day for applyDate as eight digits: year, then month, then day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Stores the applicant name under the "name" argument.
     */
    public static PersonalFormFragment newInstance(String applicantName) {
        PersonalFormFragment fragment = new PersonalFormFragment();
        Bundle args = new Bundle();
        args.putString("name", applicantName);
        fragment.setArguments(args);

        return fragment;
    }

    @Event({R.id.btn_submit, R.id.tv_choose_union})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;

            case R.id.tv_choose_union:
                Intent intent = new Intent(getContext(),AddUnionSearchOrgActivity.class);
                // Request code CHOOSE_UNION must match the check in onActivityResult.
                startActivityForResult(intent,AddUnionSearchOrgActivity.CHOOSE_UNION);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is read only for RESULT_OK on request CHOOSE_UNION. It is expected to carry the
        // org_name and org_id extras.
        if (resultCode == Activity.RESULT_OK && requestCode == AddUnionSearchOrgActivity.CHOOSE_UNION) {
            String orgName = data.getStringExtra("org_name");
            String orgId = data.getStringExtra("org_id");

            // The tag holds the org id that submit sends as pId. A null tag means no union has
            // been chosen yet.
            tvChooseUnion.setTag(orgId);
            tvChooseUnion.setText(orgName);
        }
    }

    private void submit() {
        // Checks run in screen order and stop at the first missing field, so each tap shows at
        // most one toast. Text made only of spaces counts as filled, because TextUtils.isEmpty
        // checks only the length.
        if (TextUtils.isEmpty(etDwmc.getText().toString())) {
            showToast("请输入您工作单位的名称",false);
            return;
        }
        if (TextUtils.isEmpty(etDwdz.getText().toString())) {
            showToast("请输入您工作单位的详细地址",false);
            return;
        }
        if (TextUtils.isEmpty(etSqrxm.getText().toString())) {
            showToast("请输入您的姓名",false);
            return;
        }
        if (TextUtils.isEmpty(etSqrlxdh.getText().toString())) {
            showToast("请输入您的手机号码",false);
            return;
        }
        if (tvChooseUnion.getTag() == null) {
            showToast("选择单位所在地方工会或产业（行业）工会名称",false);
            return;
        }


        HashMap<String, String> map = new HashMap<>();
        // applyPlatform is always sent as "1".
        map.put("applyPlatform", "1");
        map.put("person", etSqrxm.getText().toString());
        map.put("applyDate", sdf.format(new Date()));
        map.put("enterpriseName", etDwmc.getText().toString());
        map.put("address", etDwdz.getText().toString());
        map.put("phone", etSqrlxdh.getText().toString());
        // pId comes from the tag and pName from the shown label, and both are set together in
        // onActivityResult, so they always refer to the last union picked.
        map.put("pId", tvChooseUnion.getTag().toString());
        map.put("pName", tvChooseUnion.getText().toString());
        //        完善信息
        ((BuildUnionActivity) getActivity()).submit(1,map);
    }




    @Override
    protected int getContentViewId() {
        return R.layout.fragment_personal_form;
    }
    @Override
    protected void init() {

    }


}
