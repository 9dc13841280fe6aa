package com.brirenix.hanju.tv_library.common;

import java.io.File;

/** Checks on image files the app keeps on the device. */
public final class ImageFileUtil {

    private ImageFileUtil() {
    }

    /** Whether the path names an existing, readable, non-empty file. */
    public static boolean isValidFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
