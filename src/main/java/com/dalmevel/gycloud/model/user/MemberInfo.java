/*
 * Builds a user's union-member profile from JSON by filling every MemberInfoModel field through
 * the inherited setters. It then adds the two values only this subclass holds, the ID card number
 * and the member certificate number. UserInfoModel uses the same factory for its nested memberInfo
 * object.
 */
package com.dalmevel.gycloud.model.user;

import com.dalmevel.gycloud.model.MemberInfoModel;

import org.json.JSONObject;

/**
 * 用户的工会会员资料。在 MemberInfoModel（入会资料）的基础上加上身份证号和会员证号。
 * UserInfoModel 里为 null 表示不是会员。
 */
public class MemberInfo extends MemberInfoModel {

    /**
     * Neither field has a setter, so inside this class they are written only by
     * getMemberInfoAsJson; code outside the class can only read them.
     */
    private String idCard;
    private String orgCardNo;

    public String getIdCard() {
        return idCard;
    }

    public String getOrgCardNo() {
        return orgCardNo;
    }

    /**
     * proces/getMember 的 data，或用户信息里的 memberInfo。json 为 null 时返回 null。
     */
    public static MemberInfo getMemberInfoAsJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MemberInfo info = new MemberInfo();
        // Every inherited field is read with optString, so a missing key becomes "" rather than
        // null. A partly filled response still yields a full object whose missing fields are all
        // "".
        info.setSex(json.optString("sex"));
        info.setName(json.optString("name"));
        info.setPhone(json.optString("phone"));
        info.setCertificateType(json.optString("certificateType"));
        info.setCertificateNum(json.optString("certificateNum"));
        info.setEthnic(json.optString("ethnic"));
        info.setEducation(json.optString("education"));
        info.setDegree(json.optString("degree"));
        info.setPolitical(json.optString("political"));
        info.setResidenceAddress(json.optString("residenceAddress"));
        info.setCurrentAddress(json.optString("currentAddress"));
        info.setPosition(json.optString("position"));
        info.setWorkResume(json.optString("workResume"));
        info.setContactName(json.optString("contactName"));
        info.setContactPhone(json.optString("contactPhone"));
        info.setContactRelation(json.optString("contactRelation"));
        info.setSpeciality(json.optString("speciality"));
        info.setOrgId(json.optString("orgId"));
        info.setOrgName(json.optString("orgName"));
        info.setFarmersMember(json.optString("farmersMember"));
        info.setStatus(json.optString("status"));
        info.setCheckReason(json.optString("checkReason"));
        info.setUnitName(json.optString("unitName"));
        // Assigned directly because this class offers no setters for these two private fields, and
        // the inherited setters cannot reach them.
        info.idCard = json.optString("idCard");
        info.orgCardNo = json.optString("orgCardNo");
        return info;
    }
}
