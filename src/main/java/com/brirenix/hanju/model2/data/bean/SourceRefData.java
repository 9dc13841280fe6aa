package com.brirenix.hanju.model2.data.bean;

/**
 * The answer of a cache check: the series and how many of its episodes have a source that may be
 * cached.
 */
public class SourceRefData {

    private final String sid;
    private final int count;

    public SourceRefData(String sid, int count) {
        this.sid = sid;
        this.count = count;
    }

    public String getSid() {
        return sid;
    }

    public int getCount() {
        return count;
    }
}
