/*
 * Wraps the member card bound to a user, built from the memberCardInfo object inside a user JSON
 * response. UserInfoModel calls the package-private factory while it parses a user.
 */
package com.dalmevel.gycloud.model.user;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户绑定的会员卡。UserInfoModel 里为 null 表示还没有绑卡。
 */
public class MemberCardInfo implements Serializable {

    /**
     * Has a setter but no getter in this class, so within the shown code the number is only
     * written, during parsing.
     */
    private String cardNo;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * 用户信息里的 memberCardInfo：{cardNo}。json 为 null 时返回 null。
     */
    static MemberCardInfo getMemberCardInfoAsJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MemberCardInfo info = new MemberCardInfo();
        // optString yields "" when cardNo is absent. A card object with no number therefore still
        // produces a non-null MemberCardInfo whose cardNo is "".
        info.setCardNo(json.optString("cardNo"));
        return info;
    }
}
