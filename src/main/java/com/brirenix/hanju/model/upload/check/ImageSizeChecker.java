package com.brirenix.hanju.model.upload.check;

import android.graphics.BitmapFactory;

import com.brirenix.hanju.model.bean.PhotoInfo;

import java.io.File;
import java.util.Locale;

/**
 * Rules for pictures picked for upload: which file types may be picked, and which pictures are
 * too big to send as they are (more than 2 MB, or a side longer than 4096 px).
 */
public final class ImageSizeChecker {

    private static final long MAX_BYTES = 2L * 1024 * 1024;
    private static final int MAX_SIDE = 4096;
    private static final String[] ALLOWED_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private ImageSizeChecker() {
    }

    /** The picture must be shrunk before upload. */
    public static boolean isOversize(String path) {
        File file = new File(path);
        if (file.length() > MAX_BYTES) {
            return true;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (java.io.IOException e) {
            return false;
        }
        return bounds.outWidth > MAX_SIDE || bounds.outHeight > MAX_SIDE;
    }

    /** The picture is of a type that may be uploaded. */
    public static boolean isAllowed(PhotoInfo photo) {
        if (photo == null || photo.getPath() == null) {
            return false;
        }
        String path = photo.getPath().toLowerCase(Locale.ROOT);
        for (String suffix : ALLOWED_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
