package com.brirenix.hanju.model.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brirenix.hanju.model.bean.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures on the device, read from the media store (MediaStore.Images), newest first, with
 * their album (bucket) and whether they are hidden (a name or folder starting with a dot).
 */
public class MediaData {

    private static List<PhotoInfo> sAllMedia = new ArrayList<>();

    private final Context mContext;

    public MediaData(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The pictures found by the last load. */
    public static synchronized List<PhotoInfo> getAllMedia() {
        return new ArrayList<>(sAllMedia);
    }

    /** Reads the media store's pictures (blocking: call it off the main thread), then runs done. */
    public void loadMedia(Runnable done) {
        List<PhotoInfo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                PhotoInfo info = new PhotoInfo();
                info.image_id = cursor.getInt(0);
                info.path_absolute = path;
                info.album = cursor.getString(2);
                info.lastModifyDate = cursor.getLong(3);
                info.imgWidth = cursor.getInt(4);
                info.imgHeight = cursor.getInt(5);
                info.isHidden = isHidden(path);
                photos.add(info);
            }
        } catch (RuntimeException e) {
            // an unreadable media store gives no pictures
        }
        synchronized (MediaData.class) {
            sAllMedia = photos;
        }
        if (done != null) {
            done.run();
        }
    }

    private static boolean isHidden(String path) {
        File file = new File(path);
        while (file != null) {
            if (file.getName().startsWith(".")) {
                return true;
            }
            file = file.getParentFile();
        }
        return false;
    }
}
