/*
 * Stand-in server's data: the collections of the shipped data set (series, episodes, stars, short
 * videos, topics, posts, users, messages, products, ...), held in memory. Writes go into the same
 * collections, so a later read returns them.
 */
package com.brirenix.hanju.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class DataStore {

    private final JsonObject data;

    /** Bytes of uploaded files by file id (their records are in the "uploads" collection). */
    public final Map<String, byte[]> blobs = new ConcurrentHashMap<>();

    public DataStore(JsonObject data) {
        this.data = data;
    }

    public static DataStore loadDefault() throws IOException {
        try (InputStream in = DataStore.class.getResourceAsStream("/stubdata/data.json")) {
            if (in == null) {
                throw new IOException("stand-in data set /stubdata/data.json not on the class path");
            }
            return new DataStore(StandInServer.parse(in));
        }
    }

    /** Puts the shipped data set back, dropping what writes stored since. */
    synchronized void reload() throws IOException {
        JsonObject fresh = loadDefault().data;
        for (String key : new ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        for (Map.Entry<String, JsonElement> e : fresh.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        blobs.clear();
    }

    /** The named collection, made empty on first use. */
    public synchronized JsonArray all(String collection) {
        if (!data.has(collection)) {
            data.add(collection, new JsonArray());
        }
        return data.getAsJsonArray(collection);
    }

    /** The first record of the collection whose field equals the value (compared as text). */
    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonElement e : all(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(collection)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Takes out the records of the collection that pass the test; returns how many. */
    public synchronized int removeWhere(String collection, Predicate<JsonObject> test) {
        int removed = 0;
        for (Iterator<JsonElement> it = all(collection).iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /** Records whose named text fields contain the keyword, ignoring case. */
    public List<JsonObject> search(String collection, String keyword, String... fields) {
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        return where(collection, o -> {
            for (String f : fields) {
                if (o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsString().toLowerCase(Locale.ROOT).contains(k)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Adds a record with the next numeric id in idField, and returns it. */
    public synchronized JsonObject insert(String collection, String idField, JsonObject record) {
        long max = 0;
        for (JsonElement e : all(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idField)) {
                try {
                    max = Math.max(max, Long.parseLong(o.get(idField).getAsString()));
                } catch (NumberFormatException ignored) {
                    // ids that are no numbers don't count
                }
            }
        }
        record.addProperty(idField, max + 1);
        all(collection).add(record);
        return record;
    }

    /** The records from offset, at most count of them. */
    public static JsonArray page(List<JsonObject> list, int offset, int count) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && out.size() < count; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    public static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
