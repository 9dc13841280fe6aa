/*
 * Decides whether the viewer counts as a "good" watcher from two values kept in preferences: the
 * total watch time, and a space-separated list of the pids that were watched. An instance follows
 * one pid at a time. setPid decides whether that pid still needs recording, and commit adds time
 * and records the pid once a single session is long enough. Static helpers do the same recording
 * for web playback. handleRules stores server thresholds that the getConfig methods read back with
 * defaults. isGood latches its true result in preferences.
 */
package com.brirenix.hanju.tv_library.media2;

import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;

/**
 * 关于是否好孩子的管理类
 */
public class IntegrityManager {
    private String mPid = "";
    /**
     * True only while mPid is missing from the stored list. It is cleared once the pid is
     * recorded, so later commits for the same pid neither add time nor record the pid again.
     */
    private boolean mNeedHandle = false;

    public IntegrityManager() {
    }

    /**
     * 提交观看时间
     */
    public void commit(int costTime) {
        if (mNeedHandle) {
            int total = PrefsUtils.getInt("watch_video_total_time", 0);
            total += costTime;
            PrefsUtils.putInt("watch_video_total_time", total);
            // The time must come from a single commit. With the default setting this is 20 × 60 =
            // 1200, and shorter sessions do not add up toward it.
            if (costTime >= getConfigSingleTime()) {
                if (!StringUtils.isEmpty(mPid)) {
                    String list = PrefsUtils.getString("watched_video_pid", "");
                    String[] pids = list.split(PID_SPLITTER);
                    // The new pid goes in front, followed by at most MAX_PID_COUNT old entries.
                    // For example, a stored "a b" with mPid "c" becomes "c a b". A stored ""
                    // splits into [""], which gives "c " with a trailing space, and that still
                    // splits back into one entry.
                    String newList = mPid;
                    for (int i = 0; i < MAX_PID_COUNT; i++) {
                        if (pids.length > i) {
                            newList += PID_SPLITTER + pids[i];
                        }
                    }
                    PrefsUtils.putString("watched_video_pid", newList);
                    mNeedHandle = false;
                }
            }
        }
    }

    public void setPid(String pid) {

        // Passing the same pid again keeps mNeedHandle as it is, so an already recorded pid is not
        // handled again.
        if (!StringUtils.isEqual(mPid, pid)) {
            mPid = pid;
            mNeedHandle = checkHandleEnable(mPid);
        }
    }

    /**
     * Once true, the result is stored, and every later call returns true whatever isComplete is.
     * For example, with the defaults, a total of 12001, five pids and isComplete true pass,
     * because the total must be above 12000 and the count must be at least 5.
     */
    public static boolean isGood(boolean isComplete) {
        if (PrefsUtils.getBoolean("is_good", false)) {
            return true;
        }

        int total = PrefsUtils.getInt("watch_video_total_time", 0);
        String list = PrefsUtils.getString("watched_video_pid", "");
        // An empty string is checked first because splitting it would count one entry.
        int pidNum = StringUtils.isEmpty(list) ? 0 : list.split(PID_SPLITTER).length;
        boolean flag = total > getConfigTotalTime() && pidNum >= getConfigMinCount() && isComplete;
        if (flag) {
            PrefsUtils.putBoolean("is_good", true);
        }
        return flag;
    }

    public static int getTotalTime() {
        return PrefsUtils.getInt("watch_video_total_time", 0);
    }

    public static int getWatchCount() {
        String list = PrefsUtils.getString("watched_video_pid", "");
        return StringUtils.isEmpty(list) ? 0 : list.split(PID_SPLITTER).length;
    }

    /**
     * 提交观看时间
     */
    public static void saveWebWatchTime(int costTime) {
        // Adds the time unconditionally: unlike commit, there is no pid check and no
        // single-session threshold.
        int total = PrefsUtils.getInt("watch_video_total_time", 0);
        total += costTime;
        PrefsUtils.putInt("watch_video_total_time", total);
    }

    public static void saveWebWatchPid(String pid) {

        // Records a pid only if it is not yet in the list. No watch-time condition applies.
        if (checkHandleEnable(pid)) {
            String list = PrefsUtils.getString("watched_video_pid", "");
            String[] pids = list.split(PID_SPLITTER);
            String newList = pid;
            for (int i = 0; i < MAX_PID_COUNT; i++) {
                if (pids.length > i) {
                    newList += PID_SPLITTER + pids[i];
                }
            }
            PrefsUtils.putString("watched_video_pid", newList);
        }
    }

    private static boolean checkHandleEnable(String handlePid) {
        String list = PrefsUtils.getString("watched_video_pid", "");
        String[] pids = list.split(PID_SPLITTER);
        if (pids.length > 0) {
            for (String pid : pids) {
                if (StringUtils.isEqual(pid, handlePid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Expects four integers separated by "|", such as "300|6|25|5", for total, min count, single
     * time and days. Any other count of parts is ignored. A bad number stops parsing after the
     * values already stored, so "300|x|25|5" saves only 300, and the exception is swallowed.
     */
    public static void handleRules(String rules) {
        try {
            if (StringUtils.isEmpty(rules)) {
                return;
            }
            // The character class makes "|" literal, because on its own it would be regex
            // alternation.
            String[] rule = rules.split("[|]");
            if (rule.length == 4) {
                setConfigTotalTime(Integer.parseInt(rule[0]));
                setConfigMinCount(Integer.parseInt(rule[1]));
                setConfigSingleTime(Integer.parseInt(rule[2]));
                setConfigOldDays(Integer.parseInt(rule[3]));
            }
        } catch (Exception e) {

        }
    }

    private static void setConfigTotalTime(int value) {
        PrefsUtils.putInt(totalTime, value);
    }

    private static void setConfigMinCount(int value) {
        PrefsUtils.putInt(minCount, value);
    }

    private static void setConfigSingleTime(int value) {
        PrefsUtils.putInt(singleTime, value);
    }

    private static void setConfigOldDays(int value) {
        PrefsUtils.putInt(oldDays, value);
    }

    /**
     * A missing or non-positive setting falls back to 200, and the result is multiplied by 60, so
     * the default is 12000.
     */
    public static int getConfigTotalTime() {
        int value = PrefsUtils.getInt(totalTime, 0);
        if (value <= 0) {
            value = 200;
        }
        return value * 60;
    }

    public static int getConfigMinCount() {
        int value = PrefsUtils.getInt(minCount, 0);
        if (value <= 0) {
            value = 5;
        }
        return value;
    }

    public static int getConfigSingleTime() {
        int value = PrefsUtils.getInt(singleTime, 0);
        if (value <= 0) {
            value = 20;
        }
        return value * 60;
    }

    /**
     * Unlike the time settings, this value is returned without being multiplied by 60.
     */
    public static int getConfigOldDays() {
        int value = PrefsUtils.getInt(oldDays, 0);
        if (value <= 0) {
            value = 3;
        }
        return value;
    }

    /**
     * Limits how many earlier pids are kept when a new one is prepended, so the list holds at most
     * 101 entries.
     */
    private static int MAX_PID_COUNT = 100;

    /**
     * Also passed to split as a regex, where a single space matches literally.
     */
    private static final String PID_SPLITTER = " ";
    private static final String totalTime = "integrity_total_time";
    private static final String minCount = "integrity_min_count";
    private static final String singleTime = "integrity_single_time";
    private static final String oldDays = "integrity_old_days";
}
