/*
 * Stand-in for the Qiniu Android SDK's upload progress callback.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /** percent from 0 to 1 of the file sent. */
    void progress(String key, double percent);
}
