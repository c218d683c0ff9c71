package com.dalmevel.gycloud.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's information/* endpoints: news columns and articles, the operation state of any
 * detail page (hits, likes, favourites, comments), comments and their replies, likes, reports and a
 * commenter's public page. Tables: news_columns, news, news_banners, news_channels (a user's columns),
 * news_comments, news_replies, news_likes, news_reports, content_stats (counters of ids that are
 * neither news nor union articles); favourites is shared with 我的收藏.
 */
final class NewsApi {
    private NewsApi() {
    }

    /** Like types of information/giveThumbsUp. */
    private static final String ARTICLE = "0";
    private static final String COMMENT = "1";
    private static final String REPLY = "2";
    /** A media block shows this many of the account's articles; getArticlesByMdeiaId pages by the same size. */
    private static final int MEDIA_PAGE = 10;
    /** Hot replies shown under a comment in the article's list, and at the top of the reply list. */
    private static final int REPLIES_UNDER_COMMENT = 2;
    private static final int HOT_REPLIES = 3;

    static void register(StubServer server) {
        server.on("information/getChannel", call -> {
            Store store = server.store();
            List<JSONObject> own = ownColumns(store, call.user());
            JSONArray ownOut = new JSONArray();
            Set<String> owned = new LinkedHashSet<>();
            for (JSONObject column : own) {
                ownOut.put(columnView(column));
                owned.add(column.optString("code"));
            }
            JSONArray recommend = new JSONArray();
            for (JSONObject column : store.rows("news_columns")) {
                if (!owned.contains(column.optString("code"))) {
                    recommend.put(columnView(column));
                }
            }
            return Reply.ok(new JSONObject().put("own", ownOut).put("recommend", recommend));
        });
        server.on("information/addChannel", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            Set<String> codes = new LinkedHashSet<>();
            for (String code : call.param("ids").split(",")) {
                if (store.find("news_columns", "code", code.trim()) == null || !codes.add(code.trim())) {
                    return Reply.fail(500, "栏目不存在或重复：" + code);
                }
            }
            JSONObject saved = store.find("news_channels", "user_id", user.opt("id"));
            if (saved == null) {
                saved = store.insert("news_channels", new JSONObject().put("user_id", user.opt("id")));
            }
            saved.put("ids", String.join(",", codes));
            return Reply.ok("保存成功", null);
        });
        server.on("information/getArticles", call -> {
            Store store = server.store();
            String columnId = call.param("columnId");
            String cityCode = call.param("cityCode");
            String keyword = call.param("keyword");
            // type 1: columnId is a topic's id (专题详情), and the topic's articles are listed
            String group = "1".equals(call.param("type")) ? "topic_id" : "column_id";
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject article : store.rows("news")) {
                String city = article.optString("city_code");
                boolean inColumn = keyword.isEmpty() ? article.optString(group).equals(columnId)
                        : columnId.isEmpty() || article.optString(group).equals(columnId);
                boolean inCity = city.isEmpty() || cityCode.isEmpty() || city.equals(cityCode);
                if (inColumn && inCity && article.optString("title").contains(keyword)) {
                    found.add(article);
                }
            }
            Collections.sort(found, (a, b) -> a.optInt("is_on_top") != b.optInt("is_on_top")
                    ? b.optInt("is_on_top") - a.optInt("is_on_top")
                    : b.optString("published_time").compareTo(a.optString("published_time")));
            JSONArray articles = new JSONArray();
            JSONArray page = Store.page(found, call);
            for (int i = 0; i < page.length(); i++) {
                articles.put(articleView(store, page.getJSONObject(i), call.user()));
            }
            JSONArray banner = new JSONArray();
            if (call.intParam("startIndex", 1) == 1) {
                for (JSONObject row : store.where("news_banners", "column_id", columnId)) {
                    banner.put(row);
                }
            }
            return Reply.ok(new JSONObject().put("articles", articles).put("banner", banner));
        });
        server.on("information/getArticlesByMdeiaId", call -> {
            List<JSONObject> articles = mediaArticles(server.store(), call.param("mediaId"));
            int page = call.intParam("startIndex", 1);
            JSONArray data = new JSONArray();
            for (int i = Math.max(0, (page - 1) * MEDIA_PAGE); i < articles.size() && i < page * MEDIA_PAGE; i++) {
                data.put(spread(articles.get(i)));
            }
            return Reply.ok(data);
        });
        server.on("information/getContent", call -> {
            Store store = server.store();
            String id = call.param("id");
            Content content = Content.of(store, id, true);
            content.row.put(content.hitKey, content.row.optInt(content.hitKey) + 1);
            JSONObject user = call.user();
            JSONObject data = new JSONObject()
                    .put("id", id.matches("\\d{1,18}") ? (Object) Long.parseLong(id) : id)
                    .put("title", content.title)
                    .put("thumbs_up_total", content.row.optInt(content.likeKey))
                    .put("hit_total", content.row.optInt(content.hitKey))
                    .put("share_total", content.row.optInt("share_total"))
                    .put("comment_total", store.where("news_comments", "article_id", id).size())
                    .put("is_thumbs_up", like(store, user, ARTICLE, id) == null ? 0 : 1)
                    .put("is_collection", favourite(store, user, id) == null ? 0 : 1)
                    .put("operation_personnel", content.row.optString("operation_personnel"))
                    .put("can_share", content.flag("can_share", content.title.isEmpty() ? 0 : 1))
                    .put("can_topic", content.flag("can_topic", content.title.isEmpty() ? 0 : 1))
                    .put("can_like", content.flag("can_like", 1))
                    .put("can_collect", content.flag("can_collect", content.title.isEmpty() ? 0 : 1));
            JSONObject author = store.find("users", "uid", content.row.optString("uid", "-"));
            if (author != null) {
                data.put("uid", author.optString("uid")).put("uidtype", content.row.optInt("uidtype"))
                        .put("avatar", author.optString("avatar")).put("nickname", author.optString("nickname"));
            }
            if (content.row.has("advertisement")) {
                data.put("advertisement", content.row.get("advertisement"));
            }
            if (!content.title.isEmpty()) {
                String text = content.row.optString("content");
                data.put("share_info", new JSONObject().put("share_title", content.title)
                        .put("share_content", text.length() > 40 ? text.substring(0, 40) : text)
                        .put("share_cover", content.cover).put("share_link", content.jumpUrl));
            }
            return Reply.ok(data);
        });
        server.on("information/giveThumbsUp", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String type = call.param("type");
            String id = call.param("id");
            JSONObject target;
            String countKey;
            if (ARTICLE.equals(type)) {
                Content content = Content.of(store, id, true);
                target = content.row;
                countKey = content.likeKey;
            } else if (COMMENT.equals(type) || REPLY.equals(type)) {
                target = store.find(COMMENT.equals(type) ? "news_comments" : "news_replies", "id", id);
                countKey = "thumbs_up_total";
            } else {
                return Reply.fail(500, "点赞类型不对：" + type);
            }
            if (target == null) {
                return Reply.fail(500, "评论不存在");
            }
            JSONObject like = like(store, user, type, id);
            if (like != null) {
                remove(store, "news_likes", like);
                target.put(countKey, Math.max(0, target.optInt(countKey) - 1));
                return Reply.fail(201, "已取消点赞", new JSONObject().put("thumbs_up_count", target.optInt(countKey)));
            }
            store.insert("news_likes", new JSONObject().put("user_id", user.opt("id")).put("type", Integer.parseInt(type)).put("target_id", id));
            target.put(countKey, target.optInt(countKey) + 1);
            return Reply.ok("点赞成功", new JSONObject().put("thumbs_up_count", target.optInt(countKey)));
        });
        server.on("information/collection", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String id = call.param("articleId");
            Content content = Content.of(store, id, false);
            if (content == null) {
                return Reply.fail(500, "内容不存在");
            }
            JSONObject favourite = favourite(store, user, id);
            if (favourite != null) {
                remove(store, "favourites", favourite);
                return Reply.fail(201, "取消收藏成功");
            }
            store.insert("favourites", new JSONObject().put("user_id", user.opt("id")).put("type", call.intParam("type", 1))
                    .put("relation_id", id).put("collect_time", now()).put("title", content.title).put("cover", content.cover)
                    .put("category", content.category).put("jump_url", content.jumpUrl).put("category_id", content.categoryId));
            return Reply.ok("收藏成功", null);
        });
        server.on("information/comment", call -> {
            Store store = server.store();
            List<JSONObject> comments = newestFirst(store.where("news_comments", "article_id", call.param("articleId")));
            JSONArray page = Store.page(comments, call);
            JSONArray data = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                data.put(commentView(store, page.getJSONObject(i), call.user()));
            }
            return Reply.ok(data);
        });
        server.on("information/writeComment", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String text = call.param("content").trim();
            if (text.isEmpty()) {
                return Reply.fail(500, "评论内容不能为空");
            }
            if (Content.of(store, call.param("articleId"), false) == null) {
                return Reply.fail(500, "内容不存在");
            }
            store.insert("news_comments", new JSONObject().put("article_id", call.param("articleId")).put("user_id", user.opt("id"))
                    .put("content", text).put("create_time", now()).put("thumbs_up_total", 0));
            return Reply.ok("评论成功", null);
        });
        server.on("information/commentReply", call -> {
            Store store = server.store();
            JSONObject comment = store.find("news_comments", "id", call.param("commentId"));
            if (comment == null) {
                return Reply.fail(500, "评论不存在");
            }
            JSONObject user = call.user();
            JSONArray likers = new JSONArray();
            for (JSONObject liker : likers(store, COMMENT, comment.optString("id"))) {
                likers.put(liker);
            }
            List<JSONObject> replies = oldestFirst(store.where("news_replies", "comment_id", comment.optString("id")));
            JSONArray hot = new JSONArray();
            for (JSONObject reply : mostLiked(replies)) {
                if (hot.length() < HOT_REPLIES && reply.optInt("thumbs_up_total") > 0) {
                    hot.put(replyView(store, reply, user));
                }
            }
            JSONArray all = new JSONArray();
            JSONArray page = Store.page(newestFirst(replies), call);
            for (int i = 0; i < page.length(); i++) {
                all.put(replyView(store, page.getJSONObject(i), user));
            }
            return Reply.ok(new JSONObject().put("thumbs_up_users", likers).put("hot", hot).put("all", all));
        });
        server.on("information/writeCommentReply", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String text = call.param("content").trim();
            if (text.isEmpty()) {
                return Reply.fail(500, "回复内容不能为空");
            }
            JSONObject comment = store.find("news_comments", "id", call.param("commentId"));
            if (comment == null) {
                return Reply.fail(500, "评论不存在");
            }
            store.insert("news_replies", new JSONObject().put("comment_id", comment.opt("id")).put("user_id", user.opt("id"))
                    .put("reply_content", text).put("create_time", now()).put("thumbs_up_total", 0));
            return Reply.ok("回复成功", null);
        });
        server.on("information/getThumbsUp", call -> {
            Store store = server.store();
            JSONObject comment = store.find("news_comments", "id", call.param("commentId"));
            if (comment == null) {
                return Reply.fail(500, "评论不存在");
            }
            JSONArray users = new JSONArray();
            for (JSONObject liker : likers(store, COMMENT, comment.optString("id"))) {
                users.put(liker);
            }
            int total = comment.optInt("thumbs_up_total");
            return Reply.ok(new JSONObject().put("thumbupNum", total).put("thumbsUpTotal", total).put("users", users));
        });
        server.on("information/userHomePage", call -> {
            Store store = server.store();
            JSONObject owner = store.find("users", "uid", call.param("userId"));
            if (owner == null) {
                return Reply.fail(500, "用户不存在");
            }
            List<JSONObject> comments = newestFirst(store.where("news_comments", "user_id", owner.opt("id")));
            JSONArray dynamics = new JSONArray();
            JSONArray page = Store.page(comments, call);
            for (int i = 0; i < page.length(); i++) {
                JSONObject comment = page.getJSONObject(i);
                Content article = Content.of(store, comment.optString("article_id"), false);
                dynamics.put(new JSONObject().put("comment_id", comment.opt("id")).put("comment_content", comment.optString("content"))
                        .put("dynamic_time", comment.optString("create_time")).put("thumbs_up_total", comment.optInt("thumbs_up_total"))
                        .put("comment_count", store.where("news_replies", "comment_id", comment.opt("id")).size())
                        .put("article_id", comment.opt("article_id"))
                        .put("article_cover", article == null ? "" : article.cover)
                        .put("article_title", article == null ? "" : article.title));
            }
            JSONObject info = new JSONObject().put("nickname", owner.optString("nickname")).put("avatar", owner.optString("avatar"))
                    .put("dynamic_count", comments.size());
            return Reply.ok(new JSONObject().put("user_info", info).put("dynamics", dynamics));
        });
        server.on("information/report", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (!call.param("category").matches("[1-5]")) {
                return Reply.fail(500, "请选择举报原因");
            }
            if (store.find("news_comments", "id", call.param("id")) == null) {
                return Reply.fail(500, "评论不存在");
            }
            store.insert("news_reports", new JSONObject().put("target_id", call.param("id")).put("type", call.param("type"))
                    .put("category", call.param("category")).put("description", call.param("description"))
                    .put("user_id", user.opt("id")).put("create_time", now()));
            return Reply.ok("举报成功，我们会尽快核实处理", null);
        });
    }

    /**
     * What getContent, a type-0 like and a favourite act on: a news article, a union article
     * (home.json), or, for any other id, a counter row kept in content_stats.
     */
    private static final class Content {
        JSONObject row;
        String hitKey = "hit_num";
        String likeKey = "thumbup_num";
        String title = "";
        String cover = "";
        String jumpUrl = "";
        String category = "";
        String categoryId = "";

        /** Null for an unknown id unless a counter row may be made for it. */
        static Content of(Store store, String id, boolean anyId) throws JSONException {
            Content content = new Content();
            JSONObject news = store.find("news", "id", id);
            JSONObject union = store.find("union_articles", "id", id);
            if (news != null) {
                content.row = news;
                content.title = news.optString("title");
                content.cover = news.optString("cover_url");
                content.jumpUrl = news.optString("jump_url");
                content.categoryId = news.optString("column_id");
                JSONObject column = store.find("news_columns", "code", content.categoryId);
                content.category = column == null ? "新闻" : column.optString("name");
            } else if (union != null) {
                content.row = union;
                content.hitKey = "hitNum";
                content.likeKey = "thumbupNum";
                content.title = union.optString("title");
                content.cover = union.optString("coverPath");
                content.jumpUrl = union.optString("contentLocation");
                content.categoryId = union.optString("category_id");
                JSONObject category = store.find("union_categories", "id", content.categoryId);
                content.category = category == null ? "" : category.optString("title");
            } else if (anyId) {
                content.row = store.find("content_stats", "id", id);
                if (content.row == null) {
                    content.row = store.insert("content_stats", new JSONObject().put("id", id));
                }
            } else {
                return null;
            }
            return content;
        }

        /** A news row's own flag; union articles and other ids get the default. */
        int flag(String key, int fallback) {
            return row.has(key) ? row.optInt(key) : fallback;
        }
    }

    /** The user's saved columns, else the default ones, in order. */
    private static List<JSONObject> ownColumns(Store store, JSONObject user) {
        List<JSONObject> own = new ArrayList<>();
        JSONObject saved = user == null ? null : store.find("news_channels", "user_id", user.opt("id"));
        if (saved != null) {
            for (String code : saved.optString("ids").split(",")) {
                JSONObject column = store.find("news_columns", "code", code);
                if (column != null) {
                    own.add(column);
                }
            }
        } else {
            own.addAll(store.where("news_columns", "default", 1));
        }
        return own;
    }

    private static JSONObject columnView(JSONObject column) throws JSONException {
        return new JSONObject().put("code", column.optString("code")).put("name", column.optString("name"));
    }

    /** A list row as Information.getInformationList reads it; a media block (type 9) gets its account and articles. */
    private static JSONObject articleView(Store store, JSONObject article, JSONObject user) throws JSONException {
        JSONObject view = new JSONObject(article.toString());
        view.remove("content");
        if (article.optInt("template_type") == 9) {
            String mediaId = article.optString("media_id");
            JSONObject account = store.find("accounts", "id", mediaId);
            if (account != null) {
                view.put("create_by", account.optString("name")).put("avatar", account.optString("avatar"));
            }
            boolean subscribed = false;
            for (JSONObject subscription : store.where("subscriptions", "account_id", mediaId)) {
                subscribed |= user != null && subscription.optString("user_id").equals(user.optString("id"));
            }
            view.put("is_subscribed", subscribed ? 1 : 0);
            JSONArray spreads = new JSONArray();
            for (JSONObject spread : mediaArticles(store, mediaId)) {
                if (spreads.length() < MEDIA_PAGE) {
                    spreads.put(spread(spread));
                }
            }
            view.put("spreads", spreads);
        }
        return view;
    }

    /** A media account's articles, newest first (the media block itself left out). */
    private static List<JSONObject> mediaArticles(Store store, String mediaId) {
        List<JSONObject> articles = new ArrayList<>();
        for (JSONObject article : store.where("news", "media_id", mediaId)) {
            if (article.optInt("template_type") != 9) {
                articles.add(article);
            }
        }
        Collections.sort(articles, (a, b) -> b.optString("published_time").compareTo(a.optString("published_time")));
        return articles;
    }

    private static JSONObject spread(JSONObject article) throws JSONException {
        return new JSONObject().put("id", article.opt("id")).put("title", article.optString("title"))
                .put("cover_url", article.optString("cover_url")).put("jump_url", article.optString("jump_url"));
    }

    private static JSONObject commentView(Store store, JSONObject comment, JSONObject user) throws JSONException {
        JSONObject author = store.find("users", "id", comment.opt("user_id"));
        List<JSONObject> replies = oldestFirst(store.where("news_replies", "comment_id", comment.opt("id")));
        JSONArray shown = new JSONArray();
        for (JSONObject reply : mostLiked(replies)) {
            if (shown.length() < REPLIES_UNDER_COMMENT) {
                shown.put(replyView(store, reply, user));
            }
        }
        return new JSONObject().put("id", comment.opt("id")).put("userId", author == null ? "" : author.optString("uid"))
                .put("nickname", author == null ? "" : author.optString("nickname"))
                .put("avatar", author == null ? "" : author.optString("avatar"))
                .put("content", comment.optString("content")).put("thumbs_up_total", comment.optInt("thumbs_up_total"))
                .put("create_time", comment.optString("create_time")).put("reply_total", replies.size())
                .put("is_give_thumbs_up", like(store, user, COMMENT, comment.optString("id")) == null ? 0 : 1)
                .put("reply_contents", shown);
    }

    private static JSONObject replyView(Store store, JSONObject reply, JSONObject user) throws JSONException {
        JSONObject author = store.find("users", "id", reply.opt("user_id"));
        return new JSONObject().put("id", reply.opt("id")).put("userId", author == null ? "" : author.optString("uid"))
                .put("nickname", author == null ? "" : author.optString("nickname"))
                .put("avatar", author == null ? "" : author.optString("avatar"))
                .put("reply_content", reply.optString("reply_content"))
                .put("is_give_thumbs_up", like(store, user, REPLY, reply.optString("id")) == null ? 0 : 1)
                .put("thumbs_up_total", reply.optInt("thumbs_up_total")).put("create_time", reply.optString("create_time"));
    }

    /** The users who liked a comment (or reply), as {uid, userId, avatar, nickname}. */
    private static List<JSONObject> likers(Store store, String type, String targetId) throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject like : store.where("news_likes", "target_id", targetId)) {
            JSONObject liker = store.find("users", "id", like.opt("user_id"));
            if (like.optString("type").equals(type) && liker != null) {
                users.add(new JSONObject().put("uid", liker.optString("uid")).put("userId", liker.optString("uid"))
                        .put("avatar", liker.optString("avatar")).put("nickname", liker.optString("nickname")));
            }
        }
        return users;
    }

    /** The user's like of the target, or null (always null for a guest). */
    private static JSONObject like(Store store, JSONObject user, String type, String targetId) {
        if (user != null) {
            for (JSONObject like : store.where("news_likes", "target_id", targetId)) {
                if (like.optString("type").equals(type) && like.optString("user_id").equals(user.optString("id"))) {
                    return like;
                }
            }
        }
        return null;
    }

    /** The user's favourite of the content, whatever screen it was kept from, or null. */
    private static JSONObject favourite(Store store, JSONObject user, String relationId) {
        if (user != null) {
            for (JSONObject favourite : store.where("favourites", "relation_id", relationId)) {
                if (favourite.optString("user_id").equals(user.optString("id"))) {
                    return favourite;
                }
            }
        }
        return null;
    }

    private static void remove(Store store, String table, JSONObject row) {
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = oldestFirst(rows);
        Collections.reverse(sorted);
        return sorted;
    }

    /** By create_time, then by id (rows made in the same minute). */
    private static List<JSONObject> oldestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> {
            int byTime = a.optString("create_time").compareTo(b.optString("create_time"));
            return byTime != 0 ? byTime : Long.compare(a.optLong("id"), b.optLong("id"));
        });
        return sorted;
    }

    /** Most liked first; equal ones keep their order. */
    private static List<JSONObject> mostLiked(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> b.optInt("thumbs_up_total") - a.optInt("thumbs_up_total"));
        return sorted;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
