package com.brirenix.hanju.tv_library.common;

import android.content.Context;

import com.brirenix.hanju.app.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log file (in its files folder), which problem reports upload.
 */
public final class LogFiles {

    private static final String LOG_NAME = "hanju.log";

    private LogFiles() {
    }

    /** Where the log file is (it may not exist yet). */
    public static String getLogPath() {
        Context context = AppConfig.getInstance().getContext();
        File dir = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, LOG_NAME).getAbsolutePath();
    }

    /** Appends one line "time tag message" to the log file. */
    public static synchronized void log(String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(getLogPath(), true)) {
            writer.write(time + " " + tag + " " + message + "\n");
        } catch (IOException e) {
            // the log is best effort
        }
    }
}
