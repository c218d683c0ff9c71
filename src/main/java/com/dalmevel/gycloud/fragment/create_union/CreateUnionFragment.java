/*
 * Builds a union membership application: basic fields are entered here, further details in
 * OtherInfoActivity, and everything is posted to "proces/memberApply". Picker choices (xb, zjlx,
 * sfnmghy) show a label and keep the row's code as a string tag. The approving union comes back
 * from AddUnionSearchOrgActivity the same way. RhModel carries the whole form: saveInfo copies the
 * screen into it before it goes to OtherInfoActivity and before submit, and the model that comes
 * back replaces the held one. submit checks only the on-screen fields and sends every model field.
 */
package com.dalmevel.gycloud.fragment.create_union;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.add_union.AddUnionSearchOrgActivity;
import com.dalmevel.gycloud.activity.create_union.OtherInfoActivity;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CreateUnionFragment extends BaseFragment {
    /**
     * click and saveInfo dereference pickDataList and rhModel without null checks, so both rely on
     * this having run first.
     */
    @Override
    protected void init() {
        pickDataList = new ArrayList<>();
        rhModel=new RhModel();
    }

    @ViewInject(R.id.tv_xb)
    TextView xb;
    @ViewInject(R.id.tv_zjlx)
    TextView zjlx;
    @ViewInject(R.id.tv_sfnmghy)
    TextView sfnmghy;
    @ViewInject(R.id.tv_spghmc)
    TextView spghmc;
    @ViewInject(R.id.et_xm)
    EditText xm;
    @ViewInject(R.id.tv_zjhm)
    EditText zjhm;
    @ViewInject(R.id.et_lxdh)
    EditText lxdh;
    @ViewInject(R.id.et_gzdw)
    EditText gzdw;

    /**
     * One list serves all three pickers: each case clears and refills it before showing, and each
     * listener indexes into whatever it holds when a row is chosen.
     */
    List<CommonModel> pickDataList;
    private RhModel rhModel;

    @Event({R.id.tv_xb, R.id.tv_zjlx, R.id.tv_sfnmghy, R.id.tv_spghmc, R.id.tv_qtxx,R.id.btn_submit})
    private void click(View view) {
        switch (view.getId()) {
            // getType()+"" turns the chosen row's code into a string tag; for example, a code of 2
            // becomes "2". The label goes to the text.
            case R.id.tv_xb:
                pickDataList.clear();
                pickDataList.add(new CommonModel("男", 1));
                pickDataList.add(new CommonModel("女", 2));
                // The picker is built with the shared list and the title "请选择" and is shown at
                // once; the selection arrives only through the listener.
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i1, int i2, View view) {
                        xb.setText(pickDataList.get(i).getPickerViewText());
                        xb.setTag(pickDataList.get(i).getType()+"");
                    }
                }, "请选择", pickDataList).show();
                break;
            case R.id.tv_zjlx:
                pickDataList.clear();
                pickDataList.add(new CommonModel("身份证", 1));
                pickDataList.add(new CommonModel("护照", 2));
                pickDataList.add(new CommonModel("台湾居民来往大陆通行证", 3));
                pickDataList.add(new CommonModel("香港居民来往内地通行证", 4));
                pickDataList.add(new CommonModel("澳门居民来往内地通行证", 5));
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i1, int i2, View view) {
                        zjlx.setText(pickDataList.get(i).getPickerViewText());
                        zjlx.setTag(pickDataList.get(i).getType()+"");
                    }
                }, "请选择", pickDataList).show();
                break;
            case R.id.tv_sfnmghy:
                pickDataList.clear();
                pickDataList.add(new CommonModel("是", 1));
                // Any choice, "否" included, leaves a non-null tag, because concatenation with ""
                // never yields null; submit's check therefore catches only the case where nothing
                // was picked.
                pickDataList.add(new CommonModel("否", 0));
                CommonUtils.getCommonPickerView(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i1, int i2, View view) {
                        sfnmghy.setText(pickDataList.get(i).getPickerViewText());
                        sfnmghy.setTag(pickDataList.get(i).getType()+"");
                    }
                }, "请选择", pickDataList).show();
                break;
            case R.id.tv_spghmc:
                Intent intent = new Intent(mContext, AddUnionSearchOrgActivity.class);
                // CHOOSE_UNION is the request code for the union search; onActivityResult matches
                // it.
                startActivityForResult(intent, AddUnionSearchOrgActivity.CHOOSE_UNION);
                break;
            // saveInfo runs first so the model handed over already holds the current basic fields.
            // It travels under the key "model" and is read back under that key in
            // onActivityResult.
            case R.id.tv_qtxx:
                saveInfo();
                Intent intent1 = new Intent(mContext, OtherInfoActivity.class);
                intent1.putExtra("model",rhModel);
                startActivityForResult(intent1, OTHER_INFO);
                break;
            case R.id.btn_submit:
                submit();
                break;


        }
    }

    /**
     * Request code for OtherInfoActivity; onActivityResult matches it to take back the edited
     * model.
     */
    public static final int OTHER_INFO = 1003;

    private void submit() {
        // Checks stop at the first failure with one toast. The fields filled in OtherInfoActivity
        // are not checked here and go out as the model holds them, possibly null.
        if (TextUtils.isEmpty(xm.getText().toString())) {
            showToast("姓名不能为空", false);
            return;
        }
        // Picker tags stay null until a row is chosen, so a null tag means nothing was chosen.
        if (xb.getTag()==null) {
            showToast("请选择性别", false);
            return;
        }
        if (zjlx.getTag()==null) {
            showToast("请选择证件类型", false);
            return;
        }
        if (TextUtils.isEmpty(zjhm.getText().toString())) {
            showToast("证件号码不能为空", false);
            return;
        }
        if (TextUtils.isEmpty(lxdh.getText().toString())) {
            showToast("联系电话不能为空", false);
            return;
        }
        if (TextUtils.isEmpty(gzdw.getText().toString())) {
            showToast("工作单位不能为空", false);
            return;
        }

        if (sfnmghy.getTag()==null) {
            showToast("请选择您是否是农民工会员", false);
            return;
        }

        if (spghmc.getTag()==null) {
            showToast("请选择审批工会", false);
            return;
        }

        // copy the current form values into the model before sending it
        saveInfo();

        // Values are read from rhModel, not from the views, because the extra fields exist only in
        // the model.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/memberApply"));
        params.addBodyParameter("name", rhModel.getName());
        params.addBodyParameter("sex", rhModel.getSex());
        params.addBodyParameter("identificationType", rhModel.getZjlx());
        params.addBodyParameter("identificationNum", rhModel.getZjhm());
        params.addBodyParameter("phone", rhModel.getLxdh());
        params.addBodyParameter("unitName", rhModel.getGzdw());
        params.addBodyParameter("isFarmer", rhModel.getSfnmghy());
        params.addBodyParameter("orgId", rhModel.getOrgId());
        params.addBodyParameter("nation", rhModel.getMz());
        params.addBodyParameter("education", rhModel.getXl());
        params.addBodyParameter("degree", rhModel.getXw());
        params.addBodyParameter("politicalStatus", rhModel.getZzmm());
        params.addBodyParameter("domicileDetail", rhModel.getHkszd());
        params.addBodyParameter("presentAddressDetail", rhModel.getXjzdz());
        params.addBodyParameter("position", rhModel.getZc());
        params.addBodyParameter("curriculumVitae", rhModel.getJl());
        params.addBodyParameter("specialty", rhModel.getTc());
        params.addBodyParameter("emergencyContactRelation1", rhModel.getJjlxrgx());
        params.addBodyParameter("emergencyContactName1", rhModel.getJjlxrxm());
        params.addBodyParameter("emergencyContactPhone1", rhModel.getJjlxrdh());
        // Each of the three callback branches dismisses the loading dialog before its toast, so
        // none leaves it showing.
        showLoading("正在提交..");
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast("提交成功",false);
                // The guard skips finish when the fragment is no longer attached by the time the
                // reply comes.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // optString returns an empty string when "message" is missing, so the toast may be
                // blank.
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }
        });

    }

    /**
     * Text fields are always copied, so a cleared field overwrites the model with "". Picker and
     * union values are copied only when their tag is set, so a value already in the model survives
     * while the matching view has no tag.
     */
    private void saveInfo() {
        rhModel.setName(xm.getText().toString());
        if(xb.getTag()!=null) {
            rhModel.setSex(xb.getTag().toString());
        }
        if(zjlx.getTag()!=null) {
            rhModel.setZjlx(zjlx.getTag().toString());
        }
        rhModel.setZjhm(zjhm.getText().toString());
        rhModel.setLxdh(lxdh.getText().toString());
        rhModel.setGzdw(gzdw.getText().toString());
        if(sfnmghy.getTag()!=null) {
            rhModel.setSfnmghy(sfnmghy.getTag().toString());
        }
        if(spghmc.getTag()!=null) {
            rhModel.setOrgId(spghmc.getTag().toString());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // A cancelled child screen leaves the model and labels unchanged.
            if(resultCode== Activity.RESULT_OK){
                if(requestCode==OTHER_INFO){
                    // The returned model replaces rhModel whole; its basic fields are the ones
                    // saveInfo put there before launch, and the views are not refilled from it.
                    rhModel= (RhModel) data.getSerializableExtra("model");
                }else if(requestCode == AddUnionSearchOrgActivity.CHOOSE_UNION){
                    spghmc.setText(data.getStringExtra("org_name"));
                    spghmc.setTag(data.getStringExtra("org_id"));
                    // The org id goes into the model as well as the tag, so the model holds it
                    // even before the next saveInfo call.
                    rhModel.setOrgId(data.getStringExtra("org_id"));
                }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_create_union;
    }

    /**
     * Serializable so it can pass as an Intent extra to OtherInfoActivity and back. Every field is
     * a String, null until set, and submit sends each one as a body parameter of the same request.
     */
    public static class RhModel implements Serializable {
        private String name;
        private String sex;
        private String zjlx;
        private String zjhm;
        private String lxdh;
        private String gzdw;
        private String sfnmghy;
        private String orgId;
        private String mz;
        private String xl;
        private String xw;
        private String zzmm;
        private String hkszd;//户口所在地
        private String xjzdz;//现居住地
        private String zc;
        private String jl;
        private String tc;
        private String jjlxrgx;//紧急联系人关系
        private String jjlxrxm;
        private String jjlxrdh;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getZjlx() {
            return zjlx;
        }

        public void setZjlx(String zjlx) {
            this.zjlx = zjlx;
        }

        public String getZjhm() {
            return zjhm;
        }

        public void setZjhm(String zjhm) {
            this.zjhm = zjhm;
        }

        public String getLxdh() {
            return lxdh;
        }

        public void setLxdh(String lxdh) {
            this.lxdh = lxdh;
        }

        public String getGzdw() {
            return gzdw;
        }

        public void setGzdw(String gzdw) {
            this.gzdw = gzdw;
        }

        public String getSfnmghy() {
            return sfnmghy;
        }

        public void setSfnmghy(String sfnmghy) {
            this.sfnmghy = sfnmghy;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getMz() {
            return mz;
        }

        public void setMz(String mz) {
            this.mz = mz;
        }

        public String getXl() {
            return xl;
        }

        public void setXl(String xl) {
            this.xl = xl;
        }

        public String getXw() {
            return xw;
        }

        public void setXw(String xw) {
            this.xw = xw;
        }

        public String getZzmm() {
            return zzmm;
        }

        public void setZzmm(String zzmm) {
            this.zzmm = zzmm;
        }

        public String getHkszd() {
            return hkszd;
        }

        public void setHkszd(String hkszd) {
            this.hkszd = hkszd;
        }

        public String getXjzdz() {
            return xjzdz;
        }

        public void setXjzdz(String xjzdz) {
            this.xjzdz = xjzdz;
        }

        public String getZc() {
            return zc;
        }

        public void setZc(String zc) {
            this.zc = zc;
        }

        public String getJl() {
            return jl;
        }

        public void setJl(String jl) {
            this.jl = jl;
        }

        public String getJjlxrgx() {
            return jjlxrgx;
        }

        public void setJjlxrgx(String jjlxrgx) {
            this.jjlxrgx = jjlxrgx;
        }

        public String getJjlxrxm() {
            return jjlxrxm;
        }

        public void setJjlxrxm(String jjlxrxm) {
            this.jjlxrxm = jjlxrxm;
        }

        public String getJjlxrdh() {
            return jjlxrdh;
        }

        public void setJjlxrdh(String jjlxrdh) {
            this.jjlxrdh = jjlxrdh;
        }

        public String getTc() {
            return tc;
        }

        public void setTc(String tc) {
            this.tc = tc;
        }
    }
}
