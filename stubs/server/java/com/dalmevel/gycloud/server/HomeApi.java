/*
 * The home page gathers the three newest union articles of each configured section and the weather
 * for cityCode (0851 when none is sent). For a logged-in caller it also counts the messages with
 * read 0. Version checking returns the stored version data plus update 1 when its version_code
 * exceeds the sent versionCode; a missing or non-numeric versionCode counts as 0. In articleList's
 * flat branch, an article matches when its own category, or that category's pid, equals categoryId
 * and its title contains the keyword. The matches are then sorted by publishedTime and paged.
 */
package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The REST stand-in's home/* endpoints: the home page, start-up data, union articles and banners. */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) {
        server.on("home", call -> {
            Store store = server.store();
            JSONObject home = store.object("home");
            String cityCode = call.param("cityCode").isEmpty() ? "0851" : call.param("cityCode");
            JSONArray sections = new JSONArray();
            JSONArray config = home.optJSONArray("sections");
            for (int i = 0; config != null && i < config.length(); i++) {
                JSONObject section = config.getJSONObject(i);
                JSONArray articles = new JSONArray();
                for (JSONObject article : newestFirst(store.where("union_articles", "category_id", section.optString("categoryId")))) {
                    if (articles.length() < 3) {
                        articles.put(article);
                    }
                }
                sections.put(new JSONObject().put("categoryTitle", section.optString("categoryTitle"))
                        .put("categoryId", section.optString("categoryId")).put("articles", articles));
            }
            JSONObject weathers = home.optJSONObject("weather");
            JSONObject weather = weathers == null ? null : weathers.optJSONObject(cityCode);
            JSONObject user = call.user();
            JSONObject data = new JSONObject()
                    .put("articleList", sections)
                    .put("topBanner", home.optJSONArray("topBanner"))
                    .put("midBanner", home.optJSONArray("midBanner"))
                    .put("midIcon", home.optJSONArray("midIcon"))
                    .put("weather", weather)
                    .put("unreadMsg", user == null ? 0 : unreadMessages(store, user));
            return Reply.ok(data);
        });
        server.on("home/getDialog", call -> {
            JSONObject dialog = server.store().find("dialogs", "active", 1);
            return Reply.ok(dialog);
        });
        server.on("home/getStartUp", call -> {
            JSONObject startUp = server.store().object("startup");
            return Reply.ok(new JSONObject().put("show_img", startUp.optString("show_img")).put("version_code", startUp.optInt("version_code")));
        });
        server.on("home/validAppVersion", call -> {
            JSONObject version = server.store().object("app_version");
            int sent = call.intParam("versionCode", 0);
            JSONObject data = new JSONObject(version.toString());
            data.put("update", version.optInt("version_code") > sent ? 1 : 0);
            return Reply.ok(data);
        });
        server.on("home/getBanner", call -> {
            JSONArray banners = new JSONArray();
            for (JSONObject banner : server.store().where("union_banners", "category_id", call.param("categoryId"))) {
                banners.put(banner);
            }
            return Reply.ok(banners);
        });
        server.on("home/articleHotKeyword", call -> {
            JSONArray words = new JSONArray();
            for (JSONObject word : server.store().where("hot_keywords", "type", call.param("type").isEmpty() ? "0" : call.param("type"))) {
                words.put(word.optString("word"));
            }
            return Reply.ok(words);
        });
        server.on("home/getArticleList", call -> articleList(server.store(), call));
    }

    /**
     * Union articles: a leaf category (or a parent with dispType 1, which merges its children) gives
     * {"articleList":[...]} one page at a time; a parent with dispType 0 gives each child's newest
     * pageSize articles under the child's id. An empty categoryId with a keyword searches them all.
     */
    private static Reply articleList(Store store, Call call) throws JSONException {
        String categoryId = call.param("categoryId");
        String keyword = call.param("keyword");
        List<JSONObject> children = store.where("union_categories", "pid", categoryId);
        if (!categoryId.isEmpty() && !children.isEmpty() && !"1".equals(call.param("dispType"))) {
            int size = call.intParam("pageSize", 3);
            JSONObject grouped = new JSONObject();
            for (JSONObject child : children) {
                JSONArray articles = new JSONArray();
                for (JSONObject article : newestFirst(store.where("union_articles", "category_id", child.optString("id")))) {
                    if (articles.length() < size) {
                        articles.put(article);
                    }
                }
                grouped.put(child.optString("id"), articles);
            }
            return Reply.ok(grouped);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : store.rows("union_articles")) {
            String category = article.optString("category_id");
            boolean inCategory = categoryId.isEmpty() || category.equals(categoryId)
                    || categoryId.equals(parentOf(store, category));
            if (inCategory && article.optString("title").contains(keyword)) {
                found.add(article);
            }
        }
        return Reply.ok(new JSONObject().put("articleList", Store.page(newestFirst(found), call)));
    }

    private static String parentOf(Store store, String categoryId) {
        JSONObject category = store.find("union_categories", "id", categoryId);
        return category == null ? "" : category.optString("pid");
    }

    static List<JSONObject> newestFirst(List<JSONObject> articles) {
        List<JSONObject> sorted = new ArrayList<>(articles);
        Collections.sort(sorted, (a, b) -> b.optString("publishedTime").compareTo(a.optString("publishedTime")));
        return sorted;
    }

    /** Messages of the user not yet read. */
    static int unreadMessages(Store store, JSONObject user) {
        int unread = 0;
        for (JSONObject message : store.where("messages", "user_id", user.optString("id"))) {
            if (message.optInt("read") == 0) {
                unread++;
            }
        }
        return unread;
    }
}
