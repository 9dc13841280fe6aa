package com.ralmeza.common.base.g;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON to objects and back, with Gson.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The object the JSON text describes; null for null text or text that isn't such JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The list of objects the JSON array text describes; an empty list for null or other text. */
    public static <T> java.util.List<T> fromJsonList(String json, Class<T> type) {
        java.util.List<T> list = new java.util.ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            com.google.gson.JsonArray array = com.google.gson.JsonParser.parseString(json).getAsJsonArray();
            for (com.google.gson.JsonElement element : array) {
                list.add(GSON.fromJson(element, type));
            }
        } catch (RuntimeException e) {
            // not a JSON array of such objects
        }
        return list;
    }

    /** The object as JSON text (as toJson). */
    public static String toJsonString(Object object) {
        return toJson(object);
    }
}
