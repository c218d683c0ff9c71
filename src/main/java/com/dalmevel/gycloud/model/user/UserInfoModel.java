/*
 * Represents both the logged-in user parsed from server user responses and the slimmer entries of
 * a like list. getUserInfoModel fills every server field and nests MemberInfo and MemberCardInfo,
 * each of which is null when its JSON object is absent. getUserInfoZanList fills only uid, avatar
 * and nickname, leaving the other fields at their defaults. bindRegisterId is never read from
 * JSON, so it lives only in the locally stored object.
 */
package com.dalmevel.gycloud.model.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录用户（App 存进 ACache），也用作点赞用户列表的一项。
 * level：0 普通用户，1 工会会员，2 认证会员。sex："1" 男，"2" 女，"3" 未知。
 * city/district（地方工会）与 union（产业工会）二选一。
 */
public class UserInfoModel implements Serializable {

    /**
     * token, uid, phone and level have getters but no setters. Once created, they change only when
     * the object is rebuilt by a factory.
     */
    private String token;
    private String uid;
    private String phone;
    private String nickname;
    private String avatar;
    private String realName;
    private String sex;
    private int level;
    private int integral;//积分
    private String city;
    private String district;
    private String union;
    private MemberInfo memberInfo;
    private MemberCardInfo memberCardInfo;
    /**
     * Neither factory sets this, so a model freshly parsed from a response always starts with
     * false. If a rebuilt model replaces a stored one, the old flag is lost unless the caller
     * copies it across.
     */
    private boolean bindRegisterId;//推送 id 是否已绑定到服务器，只在本地记录

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public MemberCardInfo getMemberCardInfo() {
        return memberCardInfo;
    }

    public void setMemberCardInfo(MemberCardInfo memberCardInfo) {
        this.memberCardInfo = memberCardInfo;
    }

    public boolean isBindRegisterId() {
        return bindRegisterId;
    }

    public void setBindRegisterId(boolean bindRegisterId) {
        this.bindRegisterId = bindRegisterId;
    }

    /**
     * 服务器返回的用户对象（登录、注册、会员认证、绑卡/解绑、推送的用户信息更新）：
     * {token, uid, mobile, nickname, avatar, real_name, sex, level, integral, city, district, union,
     * memberInfo, memberCardInfo}；memberInfo、memberCardInfo 缺省或为 null 表示没有。
     * json 为 null 时返回 null。
     */
    public static UserInfoModel getUserInfoModel(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfoModel model = new UserInfoModel();
        model.token = json.optString("token");
        model.uid = json.optString("uid");
        // The server key is "mobile", not "phone". Renaming either side without the other leaves
        // phone as "".
        model.phone = json.optString("mobile");
        model.nickname = json.optString("nickname");
        model.avatar = json.optString("avatar");
        model.realName = json.optString("real_name");
        model.sex = json.optString("sex");
        // optInt returns 0 for a missing or non-numeric value, so a response without level reads
        // as an ordinary user, level 0.
        model.level = json.optInt("level");
        model.integral = json.optInt("integral");
        model.city = json.optString("city");
        model.district = json.optString("district");
        model.union = json.optString("union");
        // optJSONObject returns null when the key is missing or does not hold an object, and the
        // factory turns null into null. Missing, null or malformed memberInfo therefore all end as
        // a null memberInfo.
        model.memberInfo = MemberInfo.getMemberInfoAsJson(json.optJSONObject("memberInfo"));
        model.memberCardInfo = MemberCardInfo.getMemberCardInfoAsJson(json.optJSONObject("memberCardInfo"));
        return model;
    }

    /**
     * 点赞用户列表（information/getThumbsUp 的 users）：{uid, userId, avatar, nickname}，
     * 没有 uid 时用 userId。array 为 null 时返回空列表。
     */
    public static List<UserInfoModel> getUserInfoZanList(JSONArray array) {
        // Always returns a new, mutable list, never null. Callers can append to it or check
        // whether it is empty without a null guard.
        List<UserInfoModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the result can be shorter than
            // the array.
            if (obj == null) {
                continue;
            }
            UserInfoModel model = new UserInfoModel();
            // For {"userId":"42"} uid becomes "42", and for {"uid":"7","userId":"42"} it becomes
            // "7". With neither key it becomes "". The fallback is read eagerly on every element,
            // and an empty uid string is kept rather than replaced.
            model.uid = obj.optString("uid", obj.optString("userId"));
            model.avatar = obj.optString("avatar");
            model.nickname = obj.optString("nickname");
            list.add(model);
        }
        return list;
    }
}
