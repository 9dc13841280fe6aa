package com.brirenix.hanju.model.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirenix.hanju.model.bean.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The videos on the device, read from the media store (MediaStore.Video). A scan replaces the
 * list kept for the contribution grid; a video is offered for contribution (isDraft) when it is
 * an mp4/mov/3gp/mkv/webm file that exists, has a length and isn't empty.
 */
public class LocalVideoProvider {

    private static final String[] DRAFT_SUFFIXES = {".mp4", ".mov", ".3gp", ".mkv", ".webm", ".m4v"};
    private static List<PhotoInfo> sVideos = new ArrayList<>();

    private final Context mContext;

    public LocalVideoProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The videos found by the last scan, oldest first. */
    public static synchronized List<PhotoInfo> getLocalVideos() {
        return new ArrayList<>(sVideos);
    }

    /** Reads the media store's videos (blocking: call it off the main thread), then runs done. */
    public void scanVideos(Runnable done) {
        List<PhotoInfo> videos = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        synchronized (LocalVideoProvider.class) {
            sVideos = videos;
        }
        if (done != null) {
            done.run();
        }
    }

    private List<PhotoInfo> query(Uri uri) {
        List<PhotoInfo> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " ASC")) {
            if (cursor == null) {
                return videos;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                PhotoInfo info = new PhotoInfo();
                info.image_id = cursor.getInt(0);
                info.path_absolute = path;
                info.isVideo = true;
                long durationMs = cursor.getLong(2);
                info.duration = durationMs / 1000;
                info.length = (int) info.duration;
                long size = cursor.getLong(3);
                info.lastModifyDate = cursor.getLong(4);
                info.album = cursor.getString(5);
                info.isDraft = isContributable(path, durationMs, size);
                videos.add(info);
            }
        } catch (RuntimeException e) {
            return videos;
        }
        return videos;
    }

    private static boolean isContributable(String path, long durationMs, long size) {
        if (durationMs <= 0 || size <= 0 || !new File(path).isFile()) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : DRAFT_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
