/*
 * Plain data holder for one member's profile and review state, filled from a JSON object by the
 * static factory getMemberInfoModel. The factory reads each field with optString, so a key missing
 * from the JSON is stored as "" rather than null. The getters fall into two groups: the
 * profile-detail getters (ethnic through speciality) turn null or empty values into "", while the
 * identity, organisation and review getters (sex, name, phone, certificate fields, orgId, orgName,
 * farmersMember, status, checkReason, unitName) return the stored value as is. Every field is a
 * String, so the object can travel through Serializable channels such as Intent extras.
 */
package com.dalmevel.gycloud.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Field names match the JSON keys read by getMemberInfoModel one for one, so renaming a field here
 * means changing its key string in the factory too.
 */
public class MemberInfoModel implements Serializable {

    /**
     * Values set through the setters may be null; only a model built by getMemberInfoModel is sure
     * to hold non-null strings, since optString never yields null.
     */
    private String sex;//性别
    private String name;//姓名
    private String phone;//电话
    private String certificateType;//证件类型
    private String certificateNum;//证件号码
    private String ethnic;//民族
    private String education;//学历
    private String degree;//学位
    private String political;//政治面貌
    private String residenceAddress;//户籍所在地址
    private String currentAddress;//现所在地址
    private String position;//所任职务
    private String workResume;//工作简历
    private String contactName;//紧急联系人姓名
    private String contactPhone;//紧急联系人电话
    private String contactRelation;//紧急联系人关系
    private String speciality;//擅长领域
    private String orgId;//所属组织机构id
    private String orgName;//所属组织名称
    private String farmersMember;//农大成员
    private String status;//审核状态
    private String checkReason;//审核不通过原因
    private String unitName;//用人单位或村组

    /**
     * Returns the raw field, so it can be null if the model was filled through setters rather than
     * the factory; the same holds for the other getters without an isEmpty check.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getEthnic() {
        // TextUtils.isEmpty is true for both null and "", so callers of this and the other
        // profile-detail getters never see null and need no null check before display.
        if(TextUtils.isEmpty(ethnic))
            return "";
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getEducation() {
        if(TextUtils.isEmpty(education))
            return "";
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getDegree() {
        if(TextUtils.isEmpty(degree))
            return "";
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getPolitical() {
        if(TextUtils.isEmpty(political))
            return "";
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public String getResidenceAddress() {
        if(TextUtils.isEmpty(residenceAddress))
            return "";
        return residenceAddress;
    }

    public void setResidenceAddress(String residenceAddress) {
        this.residenceAddress = residenceAddress;
    }

    public String getCurrentAddress() {
        if(TextUtils.isEmpty(currentAddress))
            return "";
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    /**
     * Same null-to-"" guard as the other profile-detail getters; the blank lines change nothing.
     */
    public String getPosition() {

        if(TextUtils.isEmpty(position))
            return "";

        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWorkResume() {
        if(TextUtils.isEmpty(workResume))
            return "";
        return workResume;
    }

    public void setWorkResume(String workResume) {
        this.workResume = workResume;
    }

    public String getContactName() {
        if(TextUtils.isEmpty(contactName))
            return "";
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        if(TextUtils.isEmpty(contactPhone))
            return "";
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactRelation() {
        if(TextUtils.isEmpty(contactRelation))
            return "";
        return contactRelation;
    }

    public void setContactRelation(String contactRelation) {
        this.contactRelation = contactRelation;
    }

    public String getSpeciality() {
        if(TextUtils.isEmpty(speciality))
            return "";
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    /**
     * Unlike the profile-detail getters, orgId and the fields below have no empty guard, so a null
     * set through the setter comes back as null.
     */
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getFarmersMember() {
        return farmersMember;
    }

    public void setFarmersMember(String farmersMember) {
        this.farmersMember = farmersMember;
    }

    /**
     * Holds whatever string the server sent for the review state; the class gives its values no
     * meaning, and checkReason is simply the text stored next to it.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheckReason() {
        return checkReason;
    }

    public void setCheckReason(String checkReason) {
        this.checkReason = checkReason;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Builds a fresh model from one JSON object, copying each of the 23 keys into the field of the
     * same name; the JSONObject must not be null, and a key that is absent becomes "" because
     * optString falls back to an empty string. Example: {"name":"A"} gives getName() "A" and
     * getSex() "".
     */
    public static MemberInfoModel getMemberInfoModel(JSONObject jsonObject){
        MemberInfoModel model = new MemberInfoModel();
        model.setSex(jsonObject.optString("sex"));
        model.setName(jsonObject.optString("name"));
        model.setPhone(jsonObject.optString("phone"));
        model.setCertificateType(jsonObject.optString("certificateType"));
        model.setCertificateNum(jsonObject.optString("certificateNum"));
        model.setEthnic(jsonObject.optString("ethnic"));
        model.setEducation(jsonObject.optString("education"));
        model.setDegree(jsonObject.optString("degree"));
        model.setPolitical(jsonObject.optString("political"));
        model.setResidenceAddress(jsonObject.optString("residenceAddress"));
        model.setCurrentAddress(jsonObject.optString("currentAddress"));
        model.setPosition(jsonObject.optString("position"));
        model.setWorkResume(jsonObject.optString("workResume"));
        model.setContactName(jsonObject.optString("contactName"));
        model.setContactPhone(jsonObject.optString("contactPhone"));
        model.setContactRelation(jsonObject.optString("contactRelation"));
        model.setSpeciality(jsonObject.optString("speciality"));
        model.setOrgId(jsonObject.optString("orgId"));
        model.setOrgName(jsonObject.optString("orgName"));
        model.setFarmersMember(jsonObject.optString("farmersMember"));
        model.setStatus(jsonObject.optString("status"));
        model.setCheckReason(jsonObject.optString("checkReason"));
        model.setUnitName(jsonObject.optString("unitName"));
        return model;
    }
}
