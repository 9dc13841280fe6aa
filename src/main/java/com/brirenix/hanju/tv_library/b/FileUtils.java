package com.brirenix.hanju.tv_library.b;

import com.brirenix.hanju.app.AppConfig;

import java.io.File;

/**
 * The app's working folders, under its cache folder.
 */
public class FileUtils {

    /** The app's cache folder, or null before the app is set up. */
    public static File getCacheDir() {
        if (AppConfig.getInstance().getContext() == null) {
            return null;
        }
        return AppConfig.getInstance().getContext().getCacheDir();
    }

    /** A "temp" folder in the cache folder, made when missing; null when it can't be made. */
    public static File getTempDir() {
        File cache = getCacheDir();
        if (cache == null) {
            return null;
        }
        File dir = new File(cache, "temp");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** Copies src to dst (made or replaced); true when the copy was written. */
    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        return copyFile(new File(src), new File(dst));
    }

    /** Copies src to dst (made or replaced); true when the copy was written. */
    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = new java.io.FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Deletes the file, or the folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** As deleteFile(file). */
    public static boolean delete(File file) {
        return deleteFile(file);
    }
}
