package com.brirenix.hanju.analytics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one analytics event with its properties and sends it. Stand-in behaviour: no analytics
 * service exists here, so track() sends nothing.
 */
public class EventBuilder {
    private final String mName;
    private final Map<String, Object> mProps = new HashMap<>();

    private EventBuilder(String name) {
        mName = name;
    }

    public static EventBuilder create(String name) {
        return new EventBuilder(name);
    }

    /** As put. */
    public EventBuilder addParam(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder put(String key, Object value) {
        mProps.put(key, value);
        return this;
    }

    public String getName() {
        return mName;
    }

    public Map<String, Object> getProperties() {
        return mProps;
    }

    public void track() {
    }

    /** As track. */
    public void send() {
        track();
    }

    public static EventBuilder of(String name) {
        return create(name);
    }

    /** As track. */
    public void commit() {
        track();
    }

    /** As track. */
    public void report() {
        track();
    }

    /** As track. */
    public void submit() {
        track();
    }
}
