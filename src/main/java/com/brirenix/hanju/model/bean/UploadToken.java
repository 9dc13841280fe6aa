package com.brirenix.hanju.model.bean;

/**
 * Permission to upload files: whether the signed-in user may upload at all, the token the upload
 * server takes, and until when (milliseconds since 1970; 0: no end) it holds.
 */
public class UploadToken {

    private int rescode;
    private boolean allowed;
    private String uploadToken;
    private long expire;

    public boolean isAllowed() {
        return allowed;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public long getExpire() {
        return expire;
    }

    /** The answer carries a token that hasn't run out. */
    public boolean isValid() {
        if (rescode != 0 || uploadToken == null || uploadToken.isEmpty()) {
            return false;
        }
        return expire <= 0 || expire > System.currentTimeMillis();
    }
}
