/*
 * Holds player options as plain objects in a string-keyed map. put returns the same config so
 * calls can chain, and each typed getter falls back to its default when the key is missing or
 * holds another type.
 */
package com.brirenix.tv.config;

import java.util.HashMap;
import java.util.Map;

/** Player options by key ("config_fill_style", "config_pause_on_resume", ...). */
public class VideoConfig {

    private final Map<String, Object> values = new HashMap<>();

    public static VideoConfig create() {
        return new VideoConfig();
    }

    /**
     * Returns a new empty config like create, with no preset options.
     */
    public static VideoConfig getDefault() {
        return new VideoConfig();
    }

    public VideoConfig put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public VideoConfig putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public int getInt(String key, int def) {
        Object v = values.get(key);
        // Any Number is truncated by intValue, so a stored 2.9 reads as 2. A Boolean or a String
        // gives the default.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public String getString(String key, String def) {
        Object v = values.get(key);
        // Any non-null value is turned into text, so a stored 5 reads as "5". A missing key, or a
        // stored null, gives the default.
        return v != null ? String.valueOf(v) : def;
    }

    /** Same as getInt. */
    public int getValue(String key, int def) {
        return getInt(key, def);
    }

    /** Same as getInt. */
    public int get(String key, int def) {
        return getInt(key, def);
    }
}
