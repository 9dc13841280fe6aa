package com.brirenix.hanju.stat.sensorsdata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for an analytics (sensorsdata) event: it collects its properties, and report() sends
 * nothing.
 */
public class SSDEvent {

    private final String mName;
    private final Map<String, Object> mProperties = new LinkedHashMap<>();

    private SSDEvent(String name) {
        mName = name;
    }

    public static SSDEvent create(String name) {
        return new SSDEvent(name);
    }

    /** As create. */
    public static SSDEvent Create(String name) {
        return create(name);
    }

    public SSDEvent put(String key, Object value) {
        mProperties.put(key, value);
        return this;
    }

    public String getName() {
        return mName;
    }

    public void report() {
    }

    /** As report. */
    public void send() {
        report();
    }
}
