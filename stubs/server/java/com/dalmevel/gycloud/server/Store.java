package com.dalmevel.gycloud.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's state, in memory: named tables of JSON rows seeded from
 * resources/server/data/*.json, the session tokens, the SMS codes sent, and the files uploaded.
 */
public class Store {
    private final JSONObject tables;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Store(JSONObject tables) {
        this.tables = tables;
    }

    /** The seed files in resources/server/data/, one per area; their tables make up one state. */
    private static final String[] SEEDS = {"users", "home", "media", "law", "account", "merchant", "union", "news", "mother", "training", "aid", "donate", "education", "messages", "favourites"};

    static Store seeded() {
        JSONObject tables = new JSONObject();
        for (String seed : SEEDS) {
            try (InputStream in = Store.class.getResourceAsStream("/server/data/" + seed + ".json")) {
                JSONObject part = new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
                Iterator<String> names = part.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    tables.put(name, part.get(name));
                }
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("server/data/" + seed + ".json can't be read", e);
            }
        }
        return new Store(tables);
    }

    /** The rows of a table, created empty when it doesn't exist yet. */
    public JSONArray table(String name) {
        JSONArray table = tables.optJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            try {
                tables.put(name, table);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return table;
    }

    /** The single object stored under a name (a setting, not a table), or an empty one. */
    public JSONObject object(String name) {
        JSONObject object = tables.optJSONObject(name);
        return object == null ? new JSONObject() : object;
    }

    public List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = table(table);
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    /** Rows whose key, compared as text, equals the value. */
    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (row.optString(key).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose key equals the value, or null. */
    public JSONObject find(String table, String key, Object value) {
        List<JSONObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends the row, giving it the next numeric "id" when it has none. */
    public JSONObject insert(String table, JSONObject row) {
        try {
            if (!row.has("id")) {
                int max = 0;
                for (JSONObject other : rows(table)) {
                    max = Math.max(max, other.optInt("id"));
                }
                row.put("id", max + 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        table(table).put(row);
        return row;
    }

    /** Removes every row for which the key equals the value; tells how many went. */
    public int delete(String table, String key, Object value) {
        JSONArray kept = new JSONArray();
        int removed = 0;
        for (JSONObject row : rows(table)) {
            if (row.optString(key).equals(String.valueOf(value))) {
                removed++;
            } else {
                kept.put(row);
            }
        }
        try {
            tables.put(table, kept);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return removed;
    }

    /** Starts a session for the user and returns its token; older sessions of the user end. */
    public String login(JSONObject user) {
        String id = user.optString("id");
        Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(id)) {
                it.remove();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        return token;
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    public JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Makes, keeps and returns a six-digit SMS code for the mobile and purpose. */
    public String newSmsCode(String mobile, String type) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        smsCodes.put(mobile + "/" + type, code);
        return code;
    }

    /** True when the code is the last one sent for the mobile and purpose; it is then used up. */
    public boolean checkSmsCode(String mobile, String type, String code) {
        String key = mobile + "/" + type;
        if (code != null && code.equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    public String lastSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + "/" + type);
    }

    /** Keeps an uploaded file and returns the name it is served under, below /files/. */
    public String saveFile(String fileName, byte[] content) {
        String name = UUID.randomUUID().toString().substring(0, 8) + "-" + fileName.replaceAll("[^\\w.]", "_");
        files.put(name, content);
        return name;
    }

    /** An uploaded file, else one shipped in resources/server/files/, else null. */
    public byte[] file(String name) {
        byte[] file = files.get(name);
        if (file == null && !name.contains("..")) {
            try (InputStream in = Store.class.getResourceAsStream("/server/files/" + name)) {
                if (in != null) {
                    file = StubServer.readAll(in);
                }
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    static String mimeType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (path.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        } else if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /**
     * One page of rows: the app sends startIndex as a 1-based page number (pageIndex on some
     * screens) and pageSize, 15 by default.
     */
    public static JSONArray page(List<JSONObject> rows, Call call) {
        int page = call.intParam("startIndex", call.intParam("pageIndex", 1));
        int size = call.intParam("pageSize", 15);
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
            out.put(rows.get(i));
        }
        return out;
    }
}
