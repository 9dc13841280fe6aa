package com.brirenix.hanju.model2.data.bean;

/**
 * The outcome of asking to cache one episode (position >= 0: its place in the episode list) or
 * every episode of a series (position -1): whether the request went through, whether it failed,
 * and whether it added at least one new download.
 */
public class CacheActionResult {
    private final boolean success;
    private final boolean error;
    private final boolean added;
    private final int position;

    public CacheActionResult(boolean success, boolean error, boolean added, int position) {
        this.success = success;
        this.error = error;
        this.added = added;
        this.position = position;
    }

    public static CacheActionResult success(boolean added, int position) {
        return new CacheActionResult(true, false, added, position);
    }

    public static CacheActionResult error(int position) {
        return new CacheActionResult(false, true, true, position);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasError() {
        return error;
    }

    public boolean isAdded() {
        return added;
    }

    public int getPosition() {
        return position;
    }
}
