/*
 * Collects the details of a work unit that is applying to set up a union, then passes them to the
 * hosting BuildUnionActivity. The founding date comes from a date picker. The parent union comes
 * from AddUnionSearchOrgActivity: its id is stored as the union TextView's tag and its name as the
 * text. submit checks each field in a fixed order and stops at the first one that is empty,
 * showing a toast for it. Once every check passes, it builds a string map and calls the host's
 * submit with 2, so the host activity must be a BuildUnionActivity.
 */
package com.dalmevel.gycloud.fragment.add_union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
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

public class UnitFormFragment extends BaseFragment {

    @ViewInject(R.id.et_unit_name)
    EditText etDwmc;
    @ViewInject(R.id.tv_choose_date)
    TextView tvClrq;
    @ViewInject(R.id.et_choose_type)
    EditText etDwxz;
    @ViewInject(R.id.et_frdb)
    EditText etFrdb;
    @ViewInject(R.id.et_zgrs)
    EditText etGzrs;
    @ViewInject(R.id.et_zgrs_nv)
    EditText etGzrsNv;
    @ViewInject(R.id.et_dwdz)
    EditText etDwdz;
    @ViewInject(R.id.et_sqrlxdh)
    EditText etSqrlxdh;
    @ViewInject(R.id.et_sqrxm)
    EditText etSqrxm;
    @ViewInject(R.id.tv_choose_union)
    TextView tvChooseUnion;

    /**
     * Used only for applyDate, which is eight digits with no separators, while establishDate keeps
     * the hyphenated yyyy-MM-dd text that getTime wrote into tvClrq.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Stores the name under the "name" argument key; the shown methods of this class do not read
     * it back.
     */
    public static UnitFormFragment newInstance(String name) {
        UnitFormFragment fragment = new UnitFormFragment();
        Bundle b = new Bundle();
        b.putString("name", name);
        fragment.setArguments(b);
        return fragment;
    }


    /**
     * Handles the date picker, submit and union chooser clicks in one place by switching on the
     * clicked view's id.
     */
    @Event({R.id.tv_choose_date, R.id.btn_submit, R.id.tv_choose_union})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_date:
                // The boolean array turns on only the year, month and day columns and leaves hour,
                // minute and second off.
                TimePickerView chooseTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // submit later reads this text back as establishDate, so the field counts
                        // as filled only after a date has been picked here.
                        tvClrq.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();
                chooseTime.show();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_choose_union://选择工会
                Intent chooseIntent = new Intent(getContext(), AddUnionSearchOrgActivity.class);
                // CHOOSE_UNION must match the check in onActivityResult, or the chosen union
                // is ignored.
                startActivityForResult(chooseIntent, AddUnionSearchOrgActivity.CHOOSE_UNION);
                break;
        }
    }

    /**
     * Makes a new formatter on each call and returns the date as yyyy-MM-dd.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the OK result and the matching request code are required; a cancelled pick leaves
        // the earlier union choice in place.
        if (resultCode == Activity.RESULT_OK && requestCode == AddUnionSearchOrgActivity.CHOOSE_UNION) {
            String org_name = data.getStringExtra("org_name");
            String org_id = data.getStringExtra("org_id");
            // The tag holds the union id and is what submit checks; the text alone does not count
            // as a selection.
            tvChooseUnion.setTag(org_id);
            tvChooseUnion.setText(org_name);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_unit_form;
    }

    @Override
    protected void init() {
    }

    /**
     * Each text field is trimmed by nothing, so a field holding only spaces passes the
     * TextUtils.isEmpty check; number fields are sent as typed, without parsing.
     */
    private void submit() {
        String dwmc = etDwmc.getText().toString();
        if (TextUtils.isEmpty(dwmc)) {
            showToast("请输入您工作单位的名称", false);
            return;
        }
        String clrq = tvClrq.getText().toString();//成立日期
        if (TextUtils.isEmpty(clrq)) {
            showToast("请选择成立日期", false);
            return;
        }
        String dwxz = etDwxz.getText().toString();
        if (TextUtils.isEmpty(dwxz)) {
            showToast("请输入单位性质", false);
            return;
        }
        String frdb = etFrdb.getText().toString();
        if (TextUtils.isEmpty(frdb)) {
            showToast("请输入您单位法人代表的姓名", false);
            return;
        }
        String gzrs = etGzrs.getText().toString();//职工人数
        if (TextUtils.isEmpty(gzrs)) {
            showToast("请输入您单位现有职工人数", false);
            return;
        }
        String gzrsNv = etGzrsNv.getText().toString();
        if (TextUtils.isEmpty(gzrsNv)) {
            showToast("请输入您单位现有女职工人数", false);
            return;
        }
        String dwdz = etDwdz.getText().toString();
        if (TextUtils.isEmpty(dwdz)) {
            showToast("请输入您工作单位的详细地址", false);
            return;
        }
        String sqrxm = etSqrxm.getText().toString();
        if (TextUtils.isEmpty(sqrxm)) {
            showToast("请输入您单位建会工作负责人姓名", false);
            return;
        }
        String sqrlxdh = etSqrlxdh.getText().toString();
        if (TextUtils.isEmpty(sqrlxdh)) {
            showToast("请输入您单位建会工作负责人手机号码", false);
            return;
        }
        // The tag is set only by onActivityResult, so this is null until a union has been chosen.
        if (tvChooseUnion.getTag() == null) {
            showToast("选择单位所在地方工会或产业（行业）工会名称", false);
            return;
        }
        // All values are strings; the map goes to BuildUnionActivity.submit with 2 after the last
        // put.
        HashMap<String, String> params = new HashMap<>();
        params.put("applyPlatform", "1");
        params.put("person", sqrxm);
        // The apply date is always today's date at submit time, not the founding date the user
        // picked.
        params.put("applyDate", sdf.format(new Date()));//申请日期 yyyyMMdd
        params.put("enterpriseName", dwmc);
        params.put("address", dwdz);
        params.put("phone", sqrlxdh);
        // pId and pName come from the same union pick, so they stay paired.
        params.put("pId", tvChooseUnion.getTag().toString());
        params.put("pName", tvChooseUnion.getText().toString());
        params.put("establishDate", clrq);
        params.put("unitType", dwxz);
        params.put("legalName", frdb);
        params.put("enterpriseNumber", gzrs);
        params.put("womanEnterpriseNumber", gzrsNv);
        ((BuildUnionActivity) getActivity()).submit(2, params);
    }


}
