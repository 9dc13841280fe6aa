package com.brirenix.hanju.manager.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;

import java.io.File;

/**
 * The signed-in account and the places in the app's storage that belong to it: downloaded
 * (cached) videos and saved photos.
 */
public class AccountManager {

    /** Folder (under the app's storage) that holds the cached videos. */
    public static final String VIDEO_DIR_NAME = "video_cache";
    /** A video cached from an M3U8 playlist is a folder of segments with this local playlist. */
    public static final String LOCAL_PLAYLIST = "index.m3u8";
    /** A video cached from a plain file keeps that file under the pid with this ending. */
    public static final String FILE_SUFFIX = ".mp4";

    /** Folder for the photos the app saves (covers picked for a contribution, ...). */
    public static final String PHOTO_DIR = storageRoot().getAbsolutePath() + File.separator + "photo";

    private AccountManager() {
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    public static String getAccount() {
        if (!UserSession.isLoggedIn()) {
            return null;
        }
        return UserSession.getUid();
    }

    /**
     * The key the signed-in user presents to fetch the given play address: the session token,
     * or "" when nobody is signed in (or there is no address).
     */
    public static String resolveUserKey(String url) {
        if (TextUtils.isEmpty(url) || !UserSession.isLoggedIn()) {
            return "";
        }
        return UserSession.getToken();
    }

    /** The folder of the cached videos, made when missing. */
    public static File getVideoDir() {
        File dir = new File(storageRoot(), VIDEO_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder that holds the segments of the video cached from an M3U8 playlist. */
    public static File getSegmentDir(String pid) {
        return new File(getVideoDir(), pid);
    }

    /**
     * Local file that plays the cached video of the pid: the local playlist when the video was
     * cached from an M3U8 playlist, otherwise the plain file. Null for an empty pid. The file may
     * not exist yet (download not finished).
     */
    public static String getVideoPath(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        File segments = getSegmentDir(pid);
        if (segments.isDirectory()) {
            return new File(segments, LOCAL_PLAYLIST).getAbsolutePath();
        }
        return new File(getVideoDir(), pid + FILE_SUFFIX).getAbsolutePath();
    }

    private static File storageRoot() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return new File(System.getProperty("java.io.tmpdir"), "hanju");
        }
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        return external != null ? external : context.getFilesDir();
    }

    /** Folder for the pictures made to be shared (a topic's share picture, ...). */
    public static final String SHARE_IMAGE_DIR = storageRoot().getAbsolutePath() + File.separator + "share_image";
}
