/*
 * Edits the remaining profile fields of a member record and hands the record back to the activity
 * that opened this one. The record arrives as a serializable extra. Its coded fields (ethnic
 * group, education, degree, political status) are turned into display text to fill the form, and
 * the rest are copied straight into the text fields. Four picker dialogs replace the coded fields'
 * text. On submit, every field is read back, each label is mapped to its code, and the same record
 * is returned with RESULT_OK.
 */
package com.dalmevel.gycloud.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.MemberInfoModel;
import com.dalmevel.gycloud.view.actiondialog.ActionDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements ActionDialog.OnEventListener so that one callback serves all four picker dialogs,
 * which tell themselves apart by instance.
 */
public class MemberMakeOtherActivity extends BaseSliderActivity implements ActionDialog.OnEventListener {

    @ViewInject(R.id.tv_member_mz)
    private TextView tv_member_mz;
    @ViewInject(R.id.tv_xl)
    private TextView tv_xl;
    @ViewInject(R.id.tv_degree)
    private TextView tv_degree;
    @ViewInject(R.id.tv_political)
    private TextView tv_political;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_hk_location)
    private EditText et_hk_location;
    @ViewInject(R.id.et_jzd)
    private EditText et_jzd;
    @ViewInject(R.id.et_zw)
    private EditText et_zw;
    @ViewInject(R.id.et_personal_jl)
    private EditText et_personal_jl;
    @ViewInject(R.id.et_jjlxr_name)
    private EditText et_jjlxr_name;
    @ViewInject(R.id.et_jjlxr_phone)
    private EditText et_jjlxr_phone;
    @ViewInject(R.id.et_jjlxr_gx)
    private EditText et_jjlxr_gx;
    @ViewInject(R.id.et_personal_tc)
    private EditText et_personal_tc;

    /**
     * The position of each entry is its ethnic code. The blank entry at index 0 makes code "1" map
     * to 汉族. Both lookup directions scan this array, so any entry in the R.array.mz56 picker must
     * be spelled exactly as here to get a code on submit.
     */
    private String[] mzArrays = {"","汉族","蒙古族","回族","藏族","维吾尔族","苗族","彝族","壮族","布依族","朝鲜族","满族","侗族","瑶族","白族","土家族","哈尼族","哈萨克族","傣族","黎族","傈僳族","佤族","畲族","高山族","拉祜族","水族","东乡族","纳西族","景颇族","柯尔克孜族","土族","达斡尔族","仫佬族","羌族","布朗族","撒拉族","毛难族","仡佬族","锡伯族","阿昌族","普米族","塔吉克族","怒族","乌孜别克族","俄罗斯族","鄂温克族","崩龙族","保安族","裕固族","京族","塔塔尔族","独龙族","鄂伦春族","赫哲族","门巴族","珞巴族","基诺族","穿青族","其他"};
    /**
     * Each dialog is created on the first tap of its field and then reused. onActionItemClick
     * matches on these references to know which field to fill.
     */
    private ActionDialog mzDialog;
    private ActionDialog xlDialog;
    private ActionDialog xwDialog;
    private ActionDialog zzDialog;
    /**
     * Taken from the launching intent in init, filled into the form, then overwritten field by
     * field on submit and returned as the result.
     */
    private MemberInfoModel memberInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_make_other;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("会员（信息）认证");
        // The caller must put a MemberInfoModel under "memberInfo". The next line dereferences it
        // at once, so a missing extra fails here, before any field is shown.
        memberInfo = (MemberInfoModel) getIntent().getSerializableExtra("memberInfo");
        loadMemberInfo();
    }
    //加载已有的会员信息
    private void loadMemberInfo() {
        tv_member_mz.setText(getEthnicDesc(memberInfo.getEthnic()));
        tv_xl.setText(getEducationType(memberInfo.getEducation()));
        tv_degree.setText(getDegree(memberInfo.getDegree()));
        tv_political.setText(getDzmm(memberInfo.getPolitical()));
        et_hk_location.setText(memberInfo.getResidenceAddress());
        et_jzd.setText(memberInfo.getCurrentAddress());
        et_zw.setText(memberInfo.getPosition());
        et_personal_jl.setText(memberInfo.getWorkResume());
        et_jjlxr_name.setText(memberInfo.getContactName());
        et_jjlxr_phone.setText(memberInfo.getContactPhone());
        et_jjlxr_gx.setText(memberInfo.getContactRelation());
        et_personal_tc.setText(memberInfo.getSpeciality());
    }

    /**
     * xUtils routes clicks on these six views to this method. A view left out of the list never
     * reaches the switch.
     */
    @Event({R.id.tv_member_mz, R.id.tv_xl, R.id.tv_political, R.id.tv_degree, R.id.bd_card_submit, R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_member_mz:
                // Title, items and listener are set only once, when the dialog is built. Later
                // taps just show the existing instance, so its state lasts across openings.
                if (mzDialog == null) {
                    mzDialog = new ActionDialog(this);
                    mzDialog.setTitle("选择民族");
                    mzDialog.setActions(R.array.mz56);
                    mzDialog.setEventListener(this);
                }
                mzDialog.show();
                break;
            case R.id.tv_xl:
                if (xlDialog == null) {
                    xlDialog = new ActionDialog(this);
                    xlDialog.setTitle("选择学历");
                    xlDialog.setActions(R.array.xl);
                    xlDialog.setEventListener(this);
                }
                xlDialog.show();
                break;
            case R.id.tv_degree:
                if (xwDialog == null) {
                    xwDialog = new ActionDialog(this);
                    xwDialog.setTitle("选择学位");
                    xwDialog.setActions(R.array.xw);
                    xwDialog.setEventListener(this);
                }
                xwDialog.show();
                break;
            case R.id.tv_political:
                if (zzDialog == null) {
                    zzDialog = new ActionDialog(this);
                    zzDialog.setTitle("选择政治面貌");
                    zzDialog.setActions(R.array.zzmm);
                    zzDialog.setEventListener(this);
                }
                zzDialog.show();
                break;
            // Submit collects the form into memberInfo and closes. Back closes without setting a
            // result, so the caller's record stays as it was.
            case R.id.bd_card_submit:
                doCompelete();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
    //提交已填写的其他信息
    private void doCompelete() {
        // Coded fields are read from the visible label and turned back into codes. A label no
        // lookup recognises becomes "", so an untouched blank field clears that code. Free-text
        // fields are copied as typed.
        String mz = tv_member_mz.getText().toString();
        memberInfo.setEthnic(getEthnicCode(mz));
        String xl = tv_xl.getText().toString();
        memberInfo.setEducation(getEducationCode(xl));
        String degree = tv_degree.getText().toString();
        memberInfo.setDegree(getDegreeCode(degree));
        String political = tv_political.getText().toString();
        memberInfo.setPolitical(getMmCode(political));
        String hjd = et_hk_location.getText().toString();
        memberInfo.setResidenceAddress(hjd);
        String address = et_jzd.getText().toString();
        memberInfo.setCurrentAddress(address);
        String position = et_zw.getText().toString();
        memberInfo.setPosition(position);
        // Only the work resume is trimmed. Every other text field keeps its surrounding
        // whitespace.
        String personalJl = et_personal_jl.getText().toString().trim();
        memberInfo.setWorkResume(personalJl);
        String contactName = et_jjlxr_name.getText().toString();
        memberInfo.setContactName(contactName);
        String contactRel = et_jjlxr_gx.getText().toString();
        memberInfo.setContactRelation(contactRel);
        String contactPhone = et_jjlxr_phone.getText().toString();
        memberInfo.setContactPhone(contactPhone);
        String personalTc = et_personal_tc.getText().toString();
        memberInfo.setSpeciality(personalTc);
        // The result travels under "member", a different key from the "memberInfo" extra this
        // screen was started with. The caller must read that key in its result handler.
        Intent intent = new Intent();
        intent.putExtra("member", memberInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
    //根据对应的民族code获取desc
    private String getEthnicDesc(String code) {
        if(TextUtils.isEmpty(code)){
            return "";
        }
        String mz = "";
        for (int i =0;i<mzArrays.length;i++){
            // The Integer returned by valueOf is unboxed for this comparison with i, so it
            // compares values, not object identity.
            if(Integer.valueOf(code) == i){
                mz = mzArrays[i];
                break;
            }
        }
        return mz;
    }

    @Override
    public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem item, int position) {
        // Compares references, not titles: each dialog field holds the only instance that can call
        // back for its field. A callback from any other dialog is ignored.
        if (actionDialog == mzDialog) {
            tv_member_mz.setText(item.title);
        } else if (actionDialog == xlDialog) {
            tv_xl.setText(item.title);
        } else if (actionDialog == xwDialog) {
            tv_degree.setText(item.title);
        } else if (actionDialog == zzDialog) {
            tv_political.setText(item.title);
        }
    }

    @Override
    public void onCancelItemClick(ActionDialog actionDialog) {

    }
    //根据对应的学位code获取desc
    private String getDegree(String code) {
        if(TextUtils.isEmpty(code)){
            return "";
        }
        if("1".equals(code)){// 学士
            return "学士";
        }else if("2".equals(code)){// 硕士
            return "硕士";
        }else if("3".equals(code)){// 博士
            return "博士";
        }
        return "";
    }
    //根据对应的学位desc获取code
    private String getDegreeCode(String degree) {
        if("学士".equals(degree)){
            return "1";
        }else if("硕士".equals(degree)){
            return "2";
        }else if("博士".equals(degree)){
            return "3";
        }
        return "";
    }
    //根据对应的政治面貌code获取desc
    private String getDzmm(String code) {
        if(TextUtils.isEmpty(code)){
            return "";
        }
        if("1".equals(code)){// 中共党员
            return "中共党员";
        }else if("2".equals(code)){// 民革党员
            return "民革党员";
        }else if("3".equals(code)){// 民盟盟员
            return "民盟盟员";
        }else if("4".equals(code)){// 民建会员
            return "民建会员";
        }else if("5".equals(code)){// 民进会员
            return "民进会员";
        }else if("6".equals(code)){// 农工党党员
            return "农工党党员";
        }else if("7".equals(code)){// 致公党党员
            return "致公党党员";
        }else if("8".equals(code)){// 九三学社社员
            return "九三学社社员";
        }else if("9".equals(code)){// 台盟盟员
            return "台盟盟员";
        }else if("10".equals(code)){// 团员
            return "团员";
        }else if("11".equals(code)){// 无党派人士
            return "无党派人士";
        }else if("12".equals(code)){// 群众
            return "群众";
        }
        return "";
    }
    //根据对应的政治面貌desc获取code
    private String getMmCode(String desc) {
        if("中共党员".equals(desc)){// 中共党员
            return "1";
        }else if("民革党员".equals(desc)){// 民革党员
            return "2";
        }else if("民盟盟员".equals(desc)){// 民盟盟员
            return "3";
        }else if("民建会员".equals(desc)){// 民建会员
            return "4";
        }else if("民进会员".equals(desc)){// 民进会员
            return "5";
        }else if("农工党党员".equals(desc)){// 农工党党员
            return "6";
        }else if("致公党党员".equals(desc)){// 致公党党员
            return "7";
        }else if("九三学社社员".equals(desc)){// 九三学社社员
            return "8";
        }else if("台盟盟员".equals(desc)){// 台盟盟员
            return "9";
        }else if("团员".equals(desc)){// 团员
            return "10";
        }else if("无党派人士".equals(desc)){// 无党派人士
            return "11";
        }else if("群众".equals(desc)){// 群众
            return "12";
        }
        return "";
    }
    //根据对应的学历code获取desc
    private String getEducationType(String code) {
        if(TextUtils.isEmpty(code)){
            return "";
        }
        if("6".equals(code)){// 普通高中
            return "普通高中";
        }else if("7".equals(code)){// 初中
            return "初中";
        }else if("8".equals(code)){// 小学
            return "小学";
        }else if("9".equals(code)){// 其他
            return "其他";
        }else if("11".equals(code)){// 博士研究生
            return "博士研究生";
        }else if("12".equals(code)){// 硕士研究生
            return "硕士研究生";
        }else if("13".equals(code)){// 硕士生班
            return "硕士生班";
        }else if("21".equals(code)){// 大学
            return "大学";
        }else if("22".equals(code)){// 大专
            return "大专";
        }else if("23".equals(code)){// 大学普通班
            return "大学普通班";
        }else if("24".equals(code)){// 第二学士学位班
            return "第二学士学位班";
        }else if("41".equals(code)){// 中等专科
            return "中等专科";
        }else if("44".equals(code)){// 职业高中
            return "职业高中";
        }else if("47".equals(code)){// 技工学校
            return "技工学校";
        }else if("1A".equals(code)){// 中央党校研究生
            return "中央党校研究生";
        }else if("1B".equals(code)){// 省（区、市）委党校研究生
            return "省（区、市）委党校研究生";
        }else if("2A".equals(code)){// 中央党校大学
            return "中央党校大学";
        }else if("2B".equals(code)){// 省（区、市）委党校大学
            return "省（区、市）委党校大学";
        }else if("2C".equals(code)){// 中央党校大专
            return "中央党校大专";
        }else if("2D".equals(code)){// 省（区、市）委党校大专
            return "省（区、市）委党校大专";
        }
        return "";
    }
    //根据对应的学历desc获取code
    private String getEducationCode(String desc) {
        if("普通高中".equals(desc)){// 普通高中
            return "6";
        }else if("初中".equals(desc)){// 初中
            return "7";
        }else if("小学".equals(desc)){// 小学
            return "8";
        }else if("其他".equals(desc)){// 其他
            return "9";
        }else if("博士研究生".equals(desc)){// 博士研究生
            return "11";
        }else if("硕士研究生".equals(desc)){// 硕士研究生
            return "12";
        }else if("硕士生班".equals(desc)){// 硕士生班
            return "13";
        }else if("大学".equals(desc)){// 大学
            return "21";
        }else if("大专".equals(desc)){// 大专
            return "22";
        }else if("大学普通班".equals(desc)){// 大学普通班
            return "23";
        }else if("第二学士学位班".equals(desc)){// 第二学士学位班
            return "24";
        }else if("中等专科".equals(desc)){// 中等专科
            return "41";
        }else if("职业高中".equals(desc)){// 职业高中
            return "44";
        }else if("技工学校".equals(desc)){// 技工学校
            return "47";
        }else if("中央党校研究生".equals(desc)){// 中央党校研究生
            return "1A";
        }else if("省（区、市）委党校研究生".equals(desc)){// 省（区、市）委党校研究生
            return "1B";
        }else if("中央党校大学".equals(desc)){// 中央党校大学
            return "2A";
        }else if("省（区、市）委党校大学".equals(desc)){// 省（区、市）委党校大学
            return "2B";
        }else if("中央党校大专".equals(desc)){// 中央党校大专
            return "2C";
        }else if("省（区、市）委党校大专".equals(desc)){// 省（区、市）委党校大专
            return "2D";
        }
        return "";
    }
    //根据对应的民族desc获取code
    public String getEthnicCode(String mzStr){
        String mz = "";
        for (int i =0;i<mzArrays.length;i++){
            if(mzArrays[i].equals(mzStr)){
                mz = i+"";
                break;
            }
        }
        return mz;
    }
}
