package com.dalmevel.gycloud.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST stand-in's merchant/* and shop/* endpoints: a shop's cashier logs in with an account
 * (its own session token, sent as the "token" parameter; 1001 when it is unknown or ended), writes
 * off the coupons users show, and lists the write-offs (searched by key, coupon title or the holder's
 * mobile); a user counts and lists his own coupons.
 * Tables: shops, merchants (password stored as md5 of the text typed), coupons (what a shop gives,
 * with its validity), coupon_keys (one coupon held by one user under a key; used, merchant_id and
 * write_off_time once written off), merchant_sessions.
 */
final class MerchantApi {
    private MerchantApi() {
    }

    /** The merchant's token is unknown or its session has ended. */
    static final int MERCHANT_EXPIRED = 1001;
    private static final int PAGE_SIZE = 15;
    /** isUsed / count keys of a user's coupons. */
    private static final int USED = 1;
    private static final int UNUSED = 2;
    private static final int EXPIRED = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        server.on("merchant/login", call -> {
            Store store = server.store();
            JSONObject merchant = store.find("merchants", "account", call.param("account"));
            if (merchant == null || !merchant.optString("password").equals(md5(call.param("password")))) {
                return Reply.fail(500, "账号或密码错误");
            }
            store.delete("merchant_sessions", "merchant_id", merchant.optString("id"));
            String token = UUID.randomUUID().toString().replace("-", "");
            store.insert("merchant_sessions", new JSONObject().put("token", token).put("merchant_id", merchant.optInt("id")));
            JSONObject shop = store.find("shops", "id", merchant.optString("shop_id"));
            return Reply.ok("登录成功", new JSONObject().put("token", token).put("name", merchant.optString("name"))
                    .put("shop_name", shop == null ? "" : shop.optString("name")));
        });
        server.on("merchant/logout", call -> {
            if (merchant(server.store(), call) == null) {
                return expired();
            }
            server.store().delete("merchant_sessions", "token", call.param("token"));
            return Reply.ok("退出成功", null);
        });
        server.on("merchant/writeOff", call -> {
            Store store = server.store();
            JSONObject merchant = merchant(store, call);
            if (merchant == null) {
                return expired();
            }
            JSONObject held = store.find("coupon_keys", "key", call.param("key").trim());
            if (held == null) {
                return Reply.fail(500, "券码无效");
            }
            JSONObject coupon = store.find("coupons", "id", held.optString("coupon_id"));
            if (!coupon.optString("shop_id").equals(merchant.optString("shop_id"))) {
                return Reply.fail(500, "该券不是本店的券，不能核销");
            }
            if (held.optInt("used") == 1) {
                return Reply.fail(500, "该券已于" + held.optString("write_off_time") + "核销，不能重复使用");
            }
            if (LocalDate.parse(coupon.optString("key_end_time")).isBefore(LocalDate.now())) {
                return Reply.fail(500, "该券已过期");
            }
            held.put("used", 1).put("merchant_id", merchant.optInt("id")).put("write_off_time", LocalDateTime.now().format(TIME));
            return Reply.ok("核销成功", null);
        });
        server.on("merchant/writeOffList", call -> {
            Store store = server.store();
            JSONObject merchant = merchant(store, call);
            if (merchant == null) {
                return expired();
            }
            String today = LocalDate.now().toString();
            String search = call.param("search").trim();
            String start = call.param("start_date");
            String end = call.param("end_date");
            boolean allDates = start.isEmpty() || start.equals("0");
            int todayTotal = 0;
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject held : store.where("coupon_keys", "merchant_id", merchant.optString("id"))) {
                String day = held.optString("write_off_time").substring(0, 10);
                if (day.equals(today)) {
                    todayTotal++;
                }
                JSONObject coupon = store.find("coupons", "id", held.optString("coupon_id"));
                JSONObject holder = store.find("users", "id", held.optString("user_id"));
                if (!search.isEmpty() && !held.optString("key").contains(search) && !coupon.optString("title").contains(search)
                        && (holder == null || !holder.optString("mobile").contains(search))) {
                    continue;
                }
                if (!allDates && (day.compareTo(start) < 0 || (!end.isEmpty() && day.compareTo(end) > 0))) {
                    continue;
                }
                found.add(new JSONObject().put("key", held.optString("key")).put("title", coupon.optString("title"))
                        .put("mkt_price", coupon.optString("mkt_price")).put("write_off_time", held.optString("write_off_time")));
            }
            found.sort(Comparator.comparing((JSONObject row) -> row.optString("write_off_time")).reversed());
            return Reply.ok(new JSONObject().put("today_total", todayTotal).put("list", page(found, call.intParam("page", 1))));
        });
        server.on("merchant/ticketNumber", call -> {
            Store store = server.store();
            JSONObject user = store.userByToken(call.param("token"));
            if (user == null) {
                return Reply.needLogin();
            }
            int[] counts = new int[4];
            for (JSONObject held : store.where("coupon_keys", "user_id", user.optString("id"))) {
                counts[status(held, store.find("coupons", "id", held.optString("coupon_id")))]++;
            }
            return Reply.ok(new JSONObject().put(String.valueOf(USED), counts[USED]).put(String.valueOf(UNUSED), counts[UNUSED])
                    .put(String.valueOf(EXPIRED), counts[EXPIRED]));
        });
        server.on("shop/ticketList", call -> {
            Store store = server.store();
            JSONObject user = store.userByToken(call.param("token"));
            if (user == null) {
                return Reply.needLogin();
            }
            int wanted = call.intParam("isUsed", UNUSED);
            LocalDate today = LocalDate.now();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject held : store.where("coupon_keys", "user_id", user.optString("id"))) {
                JSONObject coupon = store.find("coupons", "id", held.optString("coupon_id"));
                if (status(held, coupon) != wanted) {
                    continue;
                }
                JSONObject shop = store.find("shops", "id", coupon.optString("shop_id"));
                long days = ChronoUnit.DAYS.between(today, LocalDate.parse(coupon.optString("key_end_time")));
                found.add(new JSONObject().put("id", held.optInt("id")).put("key", held.optString("key"))
                        .put("title", coupon.optString("title")).put("sub_title", shop.optString("name"))
                        .put("img", shop.optString("head_img")).put("mkt_price", coupon.optString("mkt_price"))
                        .put("key_start_time", coupon.optString("key_start_time")).put("key_end_time", coupon.optString("key_end_time"))
                        .put("days_remaining", Math.max(0, days)).put("write_off_time", held.optString("write_off_time")));
            }
            // unused ones by the day they run out, the others latest first
            Comparator<JSONObject> order = Comparator.comparing((JSONObject row) -> row.optString("key_end_time"));
            if (wanted == USED) {
                order = Comparator.comparing((JSONObject row) -> row.optString("write_off_time")).reversed();
            } else if (wanted == EXPIRED) {
                order = order.reversed();
            }
            found.sort(order);
            for (JSONObject row : found) {
                row.remove("write_off_time");
            }
            return Reply.ok(page(found, call.intParam("page", 1)));
        });
    }

    /** The merchant whose session the "token" parameter names, or null. */
    private static JSONObject merchant(Store store, Call call) {
        JSONObject session = store.find("merchant_sessions", "token", call.param("token"));
        return session == null ? null : store.find("merchants", "id", session.optString("merchant_id"));
    }

    private static Reply expired() {
        return Reply.fail(MERCHANT_EXPIRED, "登录信息已过期，请重新登录");
    }

    /** Used once written off, else expired after its coupon's last day, else unused. */
    private static int status(JSONObject held, JSONObject coupon) {
        if (held.optInt("used") == 1) {
            return USED;
        }
        return LocalDate.parse(coupon.optString("key_end_time")).isBefore(LocalDate.now()) ? EXPIRED : UNUSED;
    }

    private static JSONArray page(List<JSONObject> rows, int page) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < rows.size() && i < page * PAGE_SIZE; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
