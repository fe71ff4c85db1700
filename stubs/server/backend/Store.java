/*
 * Stand-in for the app's backend (not the real server): the data it keeps in memory.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The seed's collections (accounts, users, messages, devices, versions, …) and objects (initInfo,
 * subAppUrls, …), changed in place by the calls, and the tokens issued since the start.
 */
public final class Store {

    private final JSONObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Store(JSONObject data) {
        this.data = data;
    }

    static Store load(Path seed) throws IOException {
        try {
            return new Store(new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("the seed " + seed + " is not valid JSON", e);
        }
    }

    /** A collection of records, created empty when the seed has none. */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            putValue(name, list);
        }
        return list;
    }

    /** A single record of the seed, such as "initInfo", created empty when missing. */
    public synchronized JSONObject object(String name) {
        JSONObject object = data.optJSONObject(name);
        if (object == null) {
            object = new JSONObject();
            putValue(name, object);
        }
        return object;
    }

    private void putValue(String name, Object value) {
        try {
            data.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The first record of the collection whose field has the value, or null. */
    public synchronized JSONObject find(String collection, String field, String value) {
        JSONArray list = list(collection);
        for (int i = 0; i < list.length(); i++) {
            JSONObject record = list.optJSONObject(i);
            if (record != null && record.optString(field).equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** Issued tokens and the user each belongs to; a test may remove some to end sessions. */
    public Map<String, String> tokens() {
        return tokens;
    }

    /** Files the calls sent (uploads), under the URL path the server serves each one from. */
    public Map<String, byte[]> files() {
        return files;
    }

    synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }
}
