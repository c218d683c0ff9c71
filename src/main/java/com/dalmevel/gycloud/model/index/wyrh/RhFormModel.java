/*
 * Collects the answers from all three steps of the membership application in one Serializable
 * object, so each step can fill its own fields and hand the same instance on to the next step.
 * Every field is plain text except the contact list. Nothing here validates input, and the class
 * never derives one field from another.
 */
package com.dalmevel.gycloud.model.index.wyrh;

import java.io.Serializable;
import java.util.List;

/**
 * 入会申请表三步共用的表单数据。第一步：姓名、性别、身份证、民族、学历、学位、政治面貌；
 * 第二步：电话、户口所在地、现居地址、家庭地址、职务、工作经历；第三步：特长、当前单位、审批单位、紧急联系人。
 */
public class RhFormModel implements Serializable {

    private String name;
    /**
     * Stored as the string "1" or "2", not as a number, so comparisons must use string equality.
     */
    private String sex;//1 男 2 女
    private String card;//身份证号
    private String mz;//民族
    /**
     * The code and xlName form a pair that is set independently. If one is changed, the other must
     * be updated too, or the stored code and the text shown to the user will disagree.
     */
    private String xl;//学历代码
    private String xlName;
    /**
     * Unlike xl and zzmm, the degree has no display-name field beside it, so any readable text for
     * it has to come from elsewhere.
     */
    private String xw;//学位代码
    /**
     * Paired with zzmmName the same way xl is paired with xlName. The two setters are separate,
     * and nothing keeps the pair in sync.
     */
    private String zzmm;//政治面貌代码
    private String zzmmName;
    private String phone;
    private String hkszd;//户口所在地
    private String xjdz;//现居地址
    private String jtdz;//家庭地址
    private String zw;//职务
    private String gzjl;//工作经历
    private String tc;//特长
    private String dqdw;//当前单位
    /**
     * Paired with spdwName. The id and the display name of the approving unit are stored
     * separately and must be kept consistent by the caller.
     */
    private String spdwId;//审批单位
    private String spdwName;
    /**
     * Stays null until setPersonList is called; unlike DslIndexModel there is no default list.
     * Readers must handle null as well as an empty list.
     */
    private List<Person> personList;//紧急联系人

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

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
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

    public String getXlName() {
        return xlName;
    }

    public void setXlName(String xlName) {
        this.xlName = xlName;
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

    public String getZzmmName() {
        return zzmmName;
    }

    public void setZzmmName(String zzmmName) {
        this.zzmmName = zzmmName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHkszd() {
        return hkszd;
    }

    public void setHkszd(String hkszd) {
        this.hkszd = hkszd;
    }

    public String getXjdz() {
        return xjdz;
    }

    public void setXjdz(String xjdz) {
        this.xjdz = xjdz;
    }

    public String getJtdz() {
        return jtdz;
    }

    public void setJtdz(String jtdz) {
        this.jtdz = jtdz;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public String getGzjl() {
        return gzjl;
    }

    public void setGzjl(String gzjl) {
        this.gzjl = gzjl;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getDqdw() {
        return dqdw;
    }

    public void setDqdw(String dqdw) {
        this.dqdw = dqdw;
    }

    public String getSpdwId() {
        return spdwId;
    }

    public void setSpdwId(String spdwId) {
        this.spdwId = spdwId;
    }

    public String getSpdwName() {
        return spdwName;
    }

    public void setSpdwName(String spdwName) {
        this.spdwName = spdwName;
    }

    public List<Person> getPersonList() {
        return personList;
    }

    public void setPersonList(List<Person> personList) {
        this.personList = personList;
    }

    /**
     * 紧急联系人：姓名、关系、电话。
     */
    public static class Person implements Serializable {

        /**
         * Must be Serializable itself. Otherwise, serializing an RhFormModel whose personList
         * holds any Person would fail with NotSerializableException.
         */
        private String name;
        private String gx;//关系
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGx() {
            return gx;
        }

        public void setGx(String gx) {
            this.gx = gx;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
