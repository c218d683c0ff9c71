package com.dalmevel.gycloud.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's union business: the organisation tree (home/getOrgName, home/getOrgNameByPid),
 * the reviewed applications to join (applyType 1), transfer (2) and get a card (3) with their status
 * (-1 pending, 0 rejected, 1 approved; checkFlag 1 once the user has acknowledged the result), the
 * member card and the bank card bound as one, and the applications to found a union (enterprise/apply/*).
 * The review itself is done by the union, outside the app: the seed holds reviewed applications.
 */
final class UnionApi {
    private UnionApi() {
    }

    private static final String[] APPLY_NAMES = {"", "入会", "转会", "办卡"};

    static void register(StubServer server) {
        server.on("home/getOrgName", call -> {
            String keyword = call.param("keyword").trim();
            JSONArray found = new JSONArray();
            for (JSONObject org : server.store().rows("orgs")) {
                if (!keyword.isEmpty() && org.optString("name").contains(keyword)) {
                    found.put(orgItem(server.store(), org));
                }
            }
            return Reply.ok(found);
        });
        server.on("home/getOrgNameByPid", call -> {
            String pid = call.param("pid").isEmpty() ? "1" : call.param("pid");
            JSONArray children = new JSONArray();
            for (JSONObject org : server.store().where("orgs", "pid", pid)) {
                if (org.optString("orgType").equals(call.param("orgType"))) {
                    children.put(orgItem(server.store(), org));
                }
            }
            return Reply.ok(children);
        });
        server.on("proces/getApplyStatus", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONObject apply = latest(server.store(), user, call.intParam("applyType", 0));
            if (apply == null) {
                return Reply.ok(null);
            }
            return Reply.ok(new JSONObject().put("id", apply.optString("id")).put("status", apply.optInt("status"))
                    .put("checkDesc", apply.optString("checkDesc")).put("tip", tip(apply))
                    .put("checkFlag", apply.optInt("checkFlag")));
        });
        server.on("proces/checkApplyLog", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if ("-1".equals(call.param("logId"))) {
                // the screen of a user who is already a member names no application
                return Reply.ok(null);
            }
            JSONObject apply = server.store().find("applications", "id", call.param("logId"));
            if (apply == null || !apply.optString("user_id").equals(user.optString("id"))) {
                return Reply.fail(500, "申请记录不存在");
            }
            apply.put("checkFlag", 1);
            return Reply.ok(null);
        });
        server.on("proces/getMember", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            return Reply.ok(user.optJSONObject("memberInfo"));
        });
        server.on("proces/memberApply", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (user.optJSONObject("memberInfo") != null) {
                return Reply.fail(500, "您已是工会会员，无需重复申请");
            }
            if (pending(server.store(), user, 1)) {
                return Reply.fail(500, "您的入会申请正在审核中，请勿重复提交");
            }
            String unit = call.param("applyInfo").isEmpty() ? call.param("unitName") : call.param("applyInfo");
            if (call.param("name").isEmpty() || call.param("identificationNum").isEmpty() || call.param("phone").isEmpty()
                    || (unit.isEmpty() && call.param("orgId").isEmpty())) {
                return Reply.fail(500, "请填写完整的申请信息");
            }
            if (!call.param("orgId").isEmpty() && server.store().find("orgs", "id", call.param("orgId")) == null) {
                return Reply.fail(500, "所选工会组织不存在");
            }
            JSONObject apply = newApply(server.store(), user, 1, call);
            return Reply.ok("提交成功", new JSONObject().put("id", apply.optString("id")));
        });
        server.on("proces/transferApply", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONObject member = user.optJSONObject("memberInfo");
            if (member == null) {
                return Reply.fail(500, "您还不是工会会员，请先申请入会");
            }
            // ZhActivity sends the target as orgId, the wizard's ChangeUnionFragment as inOrgId
            String target = call.param("orgId").isEmpty() ? call.param("inOrgId") : call.param("orgId");
            if (target.isEmpty()) {
                return Reply.fail(500, "请选择要转入的工会组织");
            }
            JSONObject org = server.store().find("orgs", "id", target);
            if (org == null) {
                return Reply.fail(500, "所选工会组织不存在");
            }
            if (target.equals(member.optString("orgId"))) {
                return Reply.fail(500, "转入工会与当前所在工会相同");
            }
            if (pending(server.store(), user, 2)) {
                return Reply.fail(500, "您的转会申请正在审核中，请勿重复提交");
            }
            JSONObject apply = newApply(server.store(), user, 2, call);
            apply.put("fromOrgId", member.optString("orgId")).put("orgId", target).put("orgName", org.optString("name"));
            return Reply.ok("提交成功", new JSONObject().put("id", apply.optString("id")));
        });
        server.on("proces/cardApply", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (user.optJSONObject("memberInfo") == null) {
                return Reply.fail(500, "您还不是工会会员，请先申请入会");
            }
            if (user.optJSONObject("memberCardInfo") != null) {
                return Reply.fail(500, "您已绑定会员卡，无需重复办理");
            }
            if (pending(server.store(), user, 3)) {
                return Reply.fail(500, "您的办卡申请正在审核中，请勿重复提交");
            }
            if (call.param("name").isEmpty() || call.param("cid").isEmpty() || call.param("phone").isEmpty()) {
                return Reply.fail(500, "请填写完整的申请信息");
            }
            JSONObject apply = newApply(server.store(), user, 3, call);
            return Reply.ok("提交成功", new JSONObject().put("id", apply.optString("id")));
        });
        server.on("proces/bindCard", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONObject member = user.optJSONObject("memberInfo");
            if (member == null) {
                return Reply.fail(500, "您还不是工会会员");
            }
            String cardNo = call.param("cardNo").trim();
            JSONObject card = server.store().find("member_cards", "cardNo", cardNo);
            if (card == null) {
                return Reply.fail(500, "会员卡不存在，请核对卡号");
            }
            if (!card.optString("idCard").equals(member.optString("idCard"))) {
                return Reply.fail(500, "该会员卡不属于您");
            }
            if (boundElsewhere(server.store(), user, cardNo)) {
                return Reply.fail(500, "该会员卡已被其他账号绑定");
            }
            user.put("memberCardInfo", new JSONObject().put("cardNo", cardNo));
            // the approved card application has now been seen through
            for (JSONObject apply : server.store().where("applications", "user_id", user.optString("id"))) {
                if (apply.optInt("applyType") == 3 && apply.optInt("status") == 1) {
                    apply.put("checkFlag", 1);
                }
            }
            return Reply.ok("绑定成功", null);
        });
        server.on("proces/removeCard", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (user.optJSONObject("memberCardInfo") == null) {
                return Reply.fail(500, "您还没有绑定会员卡");
            }
            user.remove("memberCardInfo");
            return Reply.ok("解绑成功", UserApi.view(user, call.token));
        });
        server.on("proces/getAuthCode", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String error = checkBankCard(server.store(), call);
            if (error != null) {
                return Reply.fail(500, error);
            }
            String mobile = call.param("MobNo");
            server.store().newSmsCode(mobile, "bank" + call.param("BkAcctNo"));
            return Reply.ok("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7), null);
        });
        server.on("proces/bindGZBankCard", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (user.optJSONObject("memberInfo") == null) {
                return Reply.fail(500, "您还不是工会会员");
            }
            String error = checkBankCard(server.store(), call);
            if (error != null) {
                return Reply.fail(500, error);
            }
            if (!server.store().checkSmsCode(call.param("MobNo"), "bank" + call.param("BkAcctNo"), call.param("SmsValidationCode"))) {
                return Reply.fail(500, "验证码错误或已失效");
            }
            // the bank card becomes the member card, in place of any card bound before
            user.put("memberCardInfo", new JSONObject().put("cardNo", call.param("BkAcctNo")));
            return Reply.ok("绑定成功", UserApi.view(user, call.token));
        });
        server.on("enterprise/apply/submit", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (call.param("enterpriseName").isEmpty() || call.param("person").isEmpty() || call.param("phone").isEmpty()
                    || call.param("pId").isEmpty()) {
                return Reply.fail(500, "请填写完整的建会信息");
            }
            if (server.store().find("orgs", "id", call.param("pId")) == null) {
                return Reply.fail(500, "所选工会组织不存在");
            }
            JSONObject founding = new JSONObject(call.params);
            founding.put("user_id", user.optInt("id")).put("status", -1).put("finished", 0).put("create_time", now());
            server.store().insert("union_foundings", founding);
            return Reply.ok("提交成功", new JSONObject().put("id", founding.optString("id")));
        });
        server.on("enterprise/apply/endProcess", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONObject open = null;
            for (JSONObject founding : server.store().where("union_foundings", "user_id", user.optString("id"))) {
                if (founding.optInt("finished") == 0 && (open == null || founding.optInt("id") > open.optInt("id"))) {
                    open = founding;
                }
            }
            if (open == null) {
                return Reply.fail(500, "没有待办结的建会申请");
            }
            open.put("finished", 1).put("end_time", now());
            return Reply.ok("已办结", null);
        });
    }

    /** An organisation as the app's lists read it: {id, name, has_child}. */
    private static JSONObject orgItem(Store store, JSONObject org) throws JSONException {
        boolean hasChild = store.find("orgs", "pid", org.optString("id")) != null;
        return new JSONObject().put("id", org.optString("id")).put("name", org.optString("name")).put("has_child", hasChild ? 1 : 0);
    }

    /** The user's newest application of the type, or null. */
    private static JSONObject latest(Store store, JSONObject user, int applyType) {
        JSONObject newest = null;
        for (JSONObject apply : store.where("applications", "user_id", user.optString("id"))) {
            if (apply.optInt("applyType") == applyType && (newest == null || apply.optInt("id") > newest.optInt("id"))) {
                newest = apply;
            }
        }
        return newest;
    }

    private static boolean pending(Store store, JSONObject user, int applyType) {
        JSONObject apply = latest(store, user, applyType);
        return apply != null && apply.optInt("status") == -1;
    }

    /** Stores what the form sent as a new application, pending review. */
    private static JSONObject newApply(Store store, JSONObject user, int applyType, Call call) throws JSONException {
        JSONObject apply = new JSONObject();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            apply.put(param.getKey(), param.getValue());
        }
        apply.put("user_id", user.optInt("id")).put("applyType", applyType).put("status", -1).put("checkFlag", 0)
                .put("checkDesc", "").put("create_time", now());
        apply.remove("id");
        return store.insert("applications", apply);
    }

    /** The status line the progress screen shows under the result. */
    private static String tip(JSONObject apply) {
        String name = APPLY_NAMES[apply.optInt("applyType")];
        switch (apply.optInt("status")) {
            case -1:
                return "您的" + name + "申请已提交，正在审核中，请耐心等待";
            case 0:
                return "很遗憾，您的" + name + "申请未通过审核";
            default:
                if (apply.optInt("applyType") == 1) {
                    return "审核通过，恭喜您成为工会一份子!";
                } else if (apply.optInt("applyType") == 3) {
                    return "您的工会卡已办理成功，请绑定会员卡";
                }
                return "您的转会申请已审核通过";
        }
    }

    private static boolean boundElsewhere(Store store, JSONObject user, String cardNo) {
        for (JSONObject other : store.rows("users")) {
            JSONObject card = other.optJSONObject("memberCardInfo");
            if (other != user && card != null && cardNo.equals(card.optString("cardNo"))) {
                return true;
            }
        }
        return false;
    }

    /** Null when the bank holds the card under that name, ID number and mobile; else the reason. */
    private static String checkBankCard(Store store, Call call) {
        JSONObject card = store.find("bank_cards", "cardNo", call.param("BkAcctNo"));
        if (card == null) {
            return "银行卡号不存在";
        }
        if (!card.optString("name").equals(call.param("CstmrNm")) || !card.optString("idNo").equals(call.param("IDNo"))
                || !card.optString("mobile").equals(call.param("MobNo"))) {
            return "户名、证件号码或预留手机号与银行卡信息不符";
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
