/*
 * Stand-in for the Qiniu Android SDK's cancellation signal: asked while a file is sent.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
