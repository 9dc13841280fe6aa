package com.brirenix.hanju.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.tv_library.PrefsUtils;

import java.io.File;
import java.util.List;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was resumed last and when, so background work (downloads, dialogs)
 * can tell which screen is in front.
 */
public class ActivityResumeTracker {
    private static WeakReference<Activity> sLastResumed = new WeakReference<>(null);
    private static long sLastResumeTime;

    /** Records that this activity has just resumed. */
    public static void recordResume(Activity activity) {
        sLastResumed = new WeakReference<>(activity);
        sLastResumeTime = System.currentTimeMillis();
    }

    public static Activity getTopActivity() {
        return sLastResumed.get();
    }

    public static long getLastResumeTime() {
        return sLastResumeTime;
    }

    // ---- offline cache (downloads) ----

    /** Setting: whether videos may be cached over a mobile network. */
    public static final String PREF_CACHE_ALLOW_MOBILE = "cache_allow_mobile_network";
    /** Setting: whether the user asked to cache over Wi-Fi only. */
    public static final String PREF_CACHE_WIFI_ONLY = "cache_wifi_only";
    /** Caching stops when less free space than this is left. */
    public static final long MIN_FREE_SPACE = 100L * 1024 * 1024;

    private static volatile boolean sTipBlocking;
    private static volatile boolean sMobileRefused;
    private static volatile boolean sNavigatingToSettings;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** The download service and the mobile-network prompt, named as the manifest names them. */
    static final String DOWNLOAD_SERVICE = "com.brirenix.hanju.ui.services.VideoDownloadService";
    static final String MOBILE_PROMPT_ACTIVITY = "com.brirenix.hanju.ui.activity.NetConnectivityTipActivity";

    private static Intent serviceIntent(Context context) {
        return new Intent().setClassName(context, DOWNLOAD_SERVICE);
    }

    /**
     * Adds a waiting download row for the play item at the given quality level. Returns false
     * (and adds nothing) when the item is null or already has a row.
     */
    public static Boolean addDownload(PlayItemView item, int level) {
        if (item == null || TextUtils.isEmpty(item.getPid())) {
            return false;
        }
        if (MyApplication.getRoomDatabase().cacheVideoDao().findByPid(item.getPid()) != null) {
            return false;
        }
        DownloadCacheView row = new DownloadCacheView();
        row.setPid(item.getPid());
        row.setSid(item.getSid());
        row.setSerialNo(item.getSerialNo());
        row.setSrc(item.getSrcUrl());
        row.setFullUrl(item.getSrcUrl());
        row.setPatches(item.getItemPatches());
        row.setLevel(level);
        row.setState(DownloadCacheView.STATE_IDLE);
        row.setAddTime(System.currentTimeMillis());
        String url = item.getSrcUrl();
        row.setIsM3u8(url != null && url.toLowerCase().contains(".m3u8") ? 1 : 0);
        SeriesView2 series = SeriesDao.findBySid(item.getSid());
        if (series != null) {
            row.setSeriesName(series.getName());
            row.setThumb(series.getThumb());
            row.setSerialTotalNo(series.getTotalCount());
        } else {
            row.setSeriesName(item.getTitle());
        }
        MyApplication.getRoomDatabase().cacheVideoDao().insert(row);
        return true;
    }

    /** Starts (or wakes) the download service, which takes the next waiting row. */
    public static void startDownload(Context context) {
        startService(context, serviceIntent(context));
    }

    /** Asks the download service to stop the download of this series or video. */
    public static void stopDownload(String sid, String pid) {
        Context context = MyApplication.getInstance();
        Intent intent = serviceIntent(context);
        intent.putExtra("method", 1);
        intent.putExtra("sid", sid);
        intent.putExtra("pid", pid);
        startService(context, intent);
    }

    /**
     * The user chose to cache over Wi-Fi only: the running download stops and its row waits
     * again, to go on when Wi-Fi is back.
     */
    public static void queueDownload(Context context, String sid, String pid) {
        sMobileRefused = true;
        Intent intent = serviceIntent(context);
        intent.putExtra("method", 2);
        startService(context, intent);
        new Thread(() -> {
            DownloadCacheView row = TextUtils.isEmpty(pid) ? null
                    : MyApplication.getRoomDatabase().cacheVideoDao().findByPid(pid);
            if (row != null && row.getState() != DownloadCacheView.STATE_FINISH) {
                row.setState(DownloadCacheView.STATE_IDLE);
                MyApplication.getRoomDatabase().cacheVideoDao().update(row);
            }
        }).start();
    }

    /** Pauses every waiting download and stops the running one. */
    public static void pauseAll(Context context) {
        List<DownloadCacheView> rows = MyApplication.getRoomDatabase().cacheVideoDao().getUnfinishedCaches();
        for (DownloadCacheView row : rows) {
            if (row.getState() == DownloadCacheView.STATE_IDLE) {
                row.setState(DownloadCacheView.STATE_PAUSE);
                MyApplication.getRoomDatabase().cacheVideoDao().update(row);
            }
        }
        Intent intent = serviceIntent(context);
        intent.putExtra("method", 2);
        startService(context, intent);
    }

    private static void startService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            // not allowed to start from the background: the next open of the cache list retries
        }
    }

    /** Whether at least MIN_FREE_SPACE is left where the videos are cached. */
    public static boolean hasEnoughSpace() {
        return getAvailableBytes() >= MIN_FREE_SPACE;
    }

    public static long getAvailableBytes() {
        File dir = AccountManager.getVideoDir();
        try {
            return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        } catch (RuntimeException e) {
            return dir.getUsableSpace();
        }
    }

    /** Tells the user something about the downloads (shown on the main thread). */
    public static void showNotice(Context context, String title, String text) {
        sMainHandler.post(() -> ToastUtils2.show(title + "，" + text));
    }

    // -- caching over a mobile network --

    /** 0 no network, 1 Wi-Fi, 2 mobile. */
    static int currentNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET ? 1 : 2;
    }

    /** Whether the mobile-network prompt is on screen (or its screen is closing). */
    public static boolean isMobilePromptShowing() {
        return sTipBlocking;
    }

    public static void setTipBlocking(boolean blocking) {
        sTipBlocking = blocking;
    }

    /** Whether the user refused caching over the mobile network in this run of the app. */
    public static boolean isMobileDownloadRefused() {
        return sMobileRefused || PrefsUtils.getBoolean(PREF_CACHE_WIFI_ONLY, false);
    }

    /** Whether the settings allow caching over a mobile network. */
    public static boolean isMobileDownloadAllowed() {
        return PrefsUtils.getBoolean(PREF_CACHE_ALLOW_MOBILE, false);
    }

    /**
     * Whether caching goes on (resumes) off Wi-Fi: the settings allow the mobile network and the
     * user hasn't refused it.
     */
    public static boolean isAppResumed() {
        return isMobileDownloadAllowed() && !isMobileDownloadRefused();
    }

    public static void setWifiOnlyCache(boolean wifiOnly) {
        PrefsUtils.putBoolean(PREF_CACHE_WIFI_ONLY, wifiOnly);
    }

    public static void setNavigatingToSettings(boolean navigating) {
        sNavigatingToSettings = navigating;
    }

    public static boolean isNavigatingToSettings() {
        return sNavigatingToSettings;
    }

    /** Shows the prompt that caching paused on the mobile network (NetConnectivityTipActivity). */
    public static void showMobileDownloadPrompt(Context context, String pid) {
        sTipBlocking = true;
        Intent intent = new Intent().setClassName(context, MOBILE_PROMPT_ACTIVITY);
        intent.putExtra("pid_for_tip", pid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            sTipBlocking = false;
        }
    }

    /**
     * After a cache action: off Wi-Fi, unless the settings allow the mobile network, the user is
     * told (once per screen: hasShown) that caching waits for Wi-Fi.
     */
    public static void showNetworkTip(Context context, boolean hasShown) {
        if (hasShown || context == null) {
            return;
        }
        if (currentNetwork(context) == 2 && !isMobileDownloadAllowed()) {
            ToastUtils2.show("当前为移动网络，连接Wi-Fi后自动缓存");
        }
    }

    public static void setShowNetworkTip(Context context, boolean hasShown) {
        showNetworkTip(context, hasShown);
    }

    // -- removing cached videos --

    /** Forgets the cached videos of the pids: a running one stops and its files go. */
    public static void removeRecords(List<String> pids) {
        if (pids == null) {
            return;
        }
        DownloadTask running = DownloadTask.getRunning();
        if (running != null && pids.contains(running.getPid())) {
            stopDownload(running.getSid(), running.getPid());
        }
        deleteFiles(pids);
    }

    public static void deleteRecords(List<String> pids) {
        removeRecords(pids);
    }

    /** Deletes the downloaded files (plain file, or segment folder) of the pids. */
    public static void deleteFiles(List<String> pids) {
        if (pids == null) {
            return;
        }
        for (String pid : pids) {
            if (TextUtils.isEmpty(pid)) {
                continue;
            }
            deleteRecursively(AccountManager.getSegmentDir(pid));
            File file = new File(AccountManager.getVideoDir(), pid + AccountManager.FILE_SUFFIX);
            file.delete();
            new File(file.getAbsolutePath() + ".part").delete();
        }
    }

    /** Removes what the pids' cached videos leave on storage, as deleteFiles does. */
    public static void removeTimes(List<String> pids) {
        deleteFiles(pids);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
