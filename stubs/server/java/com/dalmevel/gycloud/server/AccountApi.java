/*
 * Registers one handler per account endpoint on the given StubServer, and each handler reads the
 * call's parameters and reads or changes the server's shared Store. getMobileCode issues a code
 * for one type, and only the endpoint that checks that same type accepts it: register checks 2,
 * modifyPassword 1, changeAccount 3 and cancellationUser 4. So a client must ask for the matching
 * code before calling one of these.
 */
package com.dalmevel.gycloud.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's account endpoints: SMS codes, register, password reset, log out, change of
 * phone, profile and affiliation, member certification and cancelling the account. The users are
 * the rows of "users" (password = md5(password + "GYGH_AS")); the member records that
 * certification matches are the rows of "members".
 */
final class AccountApi {
    /** A request the state refuses (a code that doesn't match, a phone already taken). */
    private static final int REFUSED = 400;
    /** user/cancellationUser: the account can't go yet; the message lists why, comma-separated. */
    private static final int CANNOT_CANCEL = 500;
    /** user/certifiedMember: no member record matches the name and ID number. */
    private static final int NOT_A_MEMBER = 202;

    private AccountApi() {
    }

    static void register(StubServer server) {
        server.on("user/getMobileCode", call -> {
            Store store = server.store();
            String mobile = call.param("mobile");
            String type = call.param("type");
            JSONObject owner = store.find("users", "mobile", mobile);
            switch (type) {
                case "1": // reset the password of a registered phone
                    if (owner == null) {
                        return Reply.fail(REFUSED, "该手机号未注册");
                    }
                    break;
                case "2": // register a new phone
                    if (owner != null) {
                        return Reply.fail(REFUSED, "该手机号已注册");
                    }
                    break;
                case "3": // move the logged-in account to a new phone
                    if (call.user() == null) {
                        return Reply.needLogin();
                    }
                    if (owner != null) {
                        return Reply.fail(REFUSED, "该手机号已被其他账号使用");
                    }
                    break;
                case "4": // cancel the logged-in account
                    if (call.user() == null) {
                        return Reply.needLogin();
                    }
                    if (!mobile.equals(call.user().optString("mobile"))) {
                        return Reply.fail(REFUSED, "手机号与当前账号不符");
                    }
                    break;
                default:
                    return Reply.fail(REFUSED, "验证码类型错误");
            }
            // no SMS can be sent from here: like a development server, the code comes back in the message
            return Reply.ok("验证码已发送：" + store.newSmsCode(mobile, type), null);
        });
        server.on("user/register", call -> {
            Store store = server.store();
            String mobile = call.param("mobile");
            if (store.find("users", "mobile", mobile) != null) {
                return Reply.fail(REFUSED, "该手机号已注册");
            }
            if (!store.checkSmsCode(mobile, "2", call.param("mobileCode"))) {
                return Reply.fail(REFUSED, "验证码错误或已失效");
            }
            JSONObject user = new JSONObject()
                    .put("mobile", mobile)
                    .put("password", call.param("password"))
                    .put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)))
                    .put("real_name", "")
                    .put("sex", "3")
                    .put("level", 0)
                    .put("integral", 0)
                    .put("integral_status", 0)
                    .put("avatar", "")
                    .put("deviceInfo", call.param("deviceInfo"));
            setAffiliation(user, call);
            store.insert("users", user);
            user.put("uid", "u" + user.optString("id"));
            return Reply.ok("注册成功", UserApi.view(user, store.login(user)));
        });
        server.on("user/modifyPassword", call -> {
            Store store = server.store();
            JSONObject user = store.find("users", "mobile", call.param("mobile"));
            if (user == null) {
                return Reply.fail(REFUSED, "该手机号未注册");
            }
            if (!store.checkSmsCode(call.param("mobile"), "1", call.param("code"))) {
                return Reply.fail(REFUSED, "验证码错误或已失效");
            }
            user.put("password", call.param("password"));
            return Reply.ok("密码修改成功", null);
        });
        server.on("user/logout", call -> {
            // the app forgets its user before it sends this, so the token is mostly empty
            server.store().logout(call.token);
            return Reply.ok("退出成功", null);
        });
        server.on("user/changeAccount", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String mobile = call.param("mobile");
            if (store.find("users", "mobile", mobile) != null) {
                return Reply.fail(REFUSED, "该手机号已被其他账号使用");
            }
            if (!store.checkSmsCode(mobile, "3", call.param("mobileCode"))) {
                return Reply.fail(REFUSED, "验证码错误或已失效");
            }
            user.put("mobile", mobile);
            return Reply.ok("手机号更换成功", UserApi.view(user, call.token));
        });
        server.on("user/setUserInfo", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            user.put("nickname", call.param("nickname"));
            user.put("real_name", call.param("realName"));
            user.put("sex", call.param("sex"));
            String avatar = call.files.get("avatar");
            if (avatar != null) {
                user.put("avatar", "{server}/files/" + avatar);
            }
            JSONObject data = new JSONObject().put("sex", user.optString("sex")).put("nickname", user.optString("nickname"))
                    .put("real_name", user.optString("real_name")).put("avatar", user.optString("avatar"));
            return Reply.ok(avatar == null ? "保存成功" : "头像上传成功", data);
        });
        server.on("user/changeAreaUnion", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (call.param("city").isEmpty() && call.param("union").isEmpty()) {
                return Reply.fail(REFUSED, "请选择地区或者产(行)业工会");
            }
            setAffiliation(user, call);
            return Reply.ok("保存成功", new JSONObject().put("city", user.optString("city"))
                    .put("district", user.optString("district")).put("union", user.optString("union")));
        });
        server.on("user/memberStatus", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (user.optInt("level") == 1 || user.optInt("level") == 2) {
                return Reply.fail(REFUSED, "已是会员无须再次认证");
            }
            for (JSONObject apply : server.store().where("applications", "user_id", user.optString("id"))) {
                if (apply.optInt("applyType") == 1 && apply.optInt("status") == -1) {
                    return Reply.fail(REFUSED, "您的入会申请审核中，请耐心等待");
                }
            }
            return Reply.ok("可以认证", null);
        });
        server.on("user/certifiedMember", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (user.optInt("level") == 1 || user.optInt("level") == 2) {
                return Reply.fail(REFUSED, "已是会员无须再次认证");
            }
            JSONObject member = null;
            for (JSONObject row : server.store().where("members", "idCard", call.param("cardNo").toUpperCase())) {
                if (row.optString("name").equals(call.param("name"))) {
                    member = row;
                }
            }
            if (member == null) {
                return Reply.fail(NOT_A_MEMBER, "经认证您还不是会员");
            }
            JSONObject memberInfo = new JSONObject(member.toString())
                    .put("phone", user.optString("mobile")).put("sex", user.optString("sex")).put("status", "1");
            user.put("memberInfo", memberInfo);
            user.put("real_name", member.optString("name"));
            user.put("level", 2);
            return Reply.ok("认证成功", UserApi.view(user, call.token));
        });
        server.on("user/cancellationUser", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (call.param("type").isEmpty()) {
                return Reply.fail(REFUSED, "请选择注销原因");
            }
            if (!store.checkSmsCode(user.optString("mobile"), "4", call.param("mobileCode"))) {
                return Reply.fail(REFUSED, "验证码错误或已失效");
            }
            List<String> reasons = new ArrayList<>();
            if (user.optJSONObject("memberCardInfo") != null) {
                reasons.add("您已绑定工会会员卡，请先解绑");
            }
            if (user.optInt("level") == 1) {
                reasons.add("您的工会会籍尚未转出");
            }
            if (!reasons.isEmpty()) {
                return Reply.fail(CANNOT_CANCEL, String.join(",", reasons));
            }
            store.insert("cancellations", new JSONObject().put("user_id", user.optString("id"))
                    .put("mobile", user.optString("mobile")).put("type", call.param("type"))
                    .put("reason", call.param("reason"))
                    .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            store.delete("users", "id", user.optString("id"));
            store.logout(call.token);
            return Reply.ok("注销成功", null);
        });
    }

    /** City (and district) of an area union, or an industrial union: one excludes the other. */
    private static void setAffiliation(JSONObject user, Call call) throws JSONException {
        boolean area = !call.param("city").isEmpty();
        user.put("city", area ? call.param("city") : "");
        user.put("district", area ? call.param("district") : "");
        user.put("union", area ? "" : call.param("union"));
    }
}
