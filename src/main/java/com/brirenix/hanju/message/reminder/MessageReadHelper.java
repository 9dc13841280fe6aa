package com.brirenix.hanju.message.reminder;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Remembers whether the message reminders were read (the reminder banner was opened) and whether
 * the unread count should be asked for again the next time a page shows it.
 */
public final class MessageReadHelper {

    private static final String KEY_LAST_READ_TIME = "message_reminder_last_read_time";

    private static volatile boolean sNeedRefresh = true;

    private MessageReadHelper() {
    }

    /** Marks the reminders as read now; the count is asked for again. */
    public static void markRead() {
        PrefsUtils.putLong(KEY_LAST_READ_TIME, System.currentTimeMillis());
        sNeedRefresh = true;
    }

    public static long getLastReadTime() {
        return PrefsUtils.getLong(KEY_LAST_READ_TIME, 0L);
    }

    public static void setNeedRefresh(boolean needRefresh) {
        sNeedRefresh = needRefresh;
    }

    public static boolean isNeedRefresh() {
        return sNeedRefresh;
    }
}
