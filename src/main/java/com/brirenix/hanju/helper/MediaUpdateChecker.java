package com.brirenix.hanju.helper;

/**
 * Stand-in for the partner benefit's media update check (the partner's SDK isn't here): no
 * picture or video update is ever started.
 */
public final class MediaUpdateChecker {

    public static final MediaUpdateChecker instance = new MediaUpdateChecker();

    private MediaUpdateChecker() {
    }

    /** Whether a picture update was started: never without the partner SDK. */
    public boolean updatePic() {
        return false;
    }

    /** Whether a video update was started: never without the partner SDK. */
    public boolean updateVideo() {
        return false;
    }
}
