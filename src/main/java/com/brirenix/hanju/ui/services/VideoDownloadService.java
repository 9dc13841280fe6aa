/*
 * Foreground service that runs one video download at a time, held in the static downloadTask,
 * which static getters expose to the rest of the app. onCreate prepares a shared notification
 * manager and builder; the task's notify listener pushes its title and text through
 * updateNotification into the single foreground notification. onStartCommand always goes
 * foreground first, then branches on the "method" extra: 1 cancels the running task when its pid
 * or sid matches and marks its row state 4; 2 cancels the running task if its row still exists.
 * Any other value, when downloads are enabled, starts the row named by "pid" or the next waiting
 * row after network checks, or, when logged out, runs a storage check. Database work runs on new
 * threads or the RxJava io scheduler, and cancellation is posted back to the main looper.
 */
package com.brirenix.hanju.ui.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.download.DownloadTask;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.ralmeza.common.base.click.FastClickUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VideoDownloadService extends Service {
    /**
     * Main-looper handler the worker threads use for toasts, the mobile-network prompt and for
     * cancelling and clearing downloadTask.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written from worker threads and the main thread, hence volatile; every check in this class
     * treats a null task or state 0 as no active download.
     */
    public static volatile DownloadTask downloadTask;
    private NotificationCompat.Builder createNotificationBuilder() {
        // The channel is created only on API 26 and later and only when it does not exist yet; an
        // existing channel keeps whatever settings it already has.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel =
                    notificationManager.getNotificationChannel(DOWNLOAD_NOTIFY_ID);
            if (channel == null) {
                channel = new NotificationChannel(DOWNLOAD_NOTIFY_ID,
                        DOWNLOAD_NOTIFY_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                // Sound, vibration and lights are all turned off so that each update posted
                // through updateNotification on this channel stays silent.
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(channel);
            }
        }
        Intent intent = new Intent(this, OfflineCacheActivity.class);
        // Tapping the notification opens OfflineCacheActivity; FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        return new NotificationCompat.Builder(this, DOWNLOAD_NOTIFY_ID)
                .setContentIntent(
                        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                ).setSmallIcon(R.mipmap.ic_download_notify)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * Static and synchronized, so two worker threads from overlapping start commands cannot both
     * create a task; if a task is already active the call is ignored. Example title: series "X"
     * with serial 3 becomes "X第3集", while movies use the series name alone. Any network type other
     * than 2 posts the mobile-network toast to the main thread after the task starts.
     */
    private synchronized static void startDownload(Context context, DownloadCacheView task, Handler handler) {
        int netType = FastClickUtils.getNetworkType();
        if (downloadTask == null
                || downloadTask.getState() == 0) {
            String title = task.getSeriesName() + "第" + task.getSerialNo() + "集";
            if (MediaUtils.isMovie(task.getSid())) {
                title = task.getSeriesName();
            }
            downloadTask = new DownloadTask(context, title, task);
            // updateNotification uses the static manager and builder, so onCreate must have run
            // before the task reports progress.
            downloadTask.setNotifyListener((notifyTitle, content) -> updateNotification(notifyTitle, content));
            downloadTask.start();
            if (netType != 2) {
                handler.post(() -> ToastUtils2.show(R.string.cache_mobile_network_tip));
            }
        }
    }

    public static String getCurrentPid() {
        if (downloadTask != null && downloadTask.getState() != 0) {
            return downloadTask.getPid();
        }
        return null;
    }

    public static String getCurrentSid() {
        if (downloadTask != null && downloadTask.getState() != 0) {
            return downloadTask.getSid();
        }
        return null;
    }

    /**
     * The count comes from the database rows, not from the task, and is reported only while a task
     * is active.
     */
    public static int getCachedCount() {
        if (downloadTask != null && downloadTask.getState() != 0) {
            return MyApplication.getRoomDatabase().cacheVideoDao().getDownloadingCount();
        }
        return 0;
    }

    private static final int NOTIFICATION_ID = 199;
    private static final String DOWNLOAD_NOTIFY_ID
                                         = "download_notify_id";
    private static final String DOWNLOAD_NOTIFY_NAME
                                         = "download_notify_name";
    /**
     * Static so the static updateNotification can reach them; both are assigned in onCreate.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;


    private static void updateNotification(String title, String text) {
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        // Reusing NOTIFICATION_ID replaces the foreground notification instead of adding a new
        // one.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private static boolean isLoggedIn() {
        return AccountManager.getAccount() != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = createNotificationBuilder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Going foreground comes before any branching; branches that find nothing to do remove it
        // again with stopForeground(true).
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
        if (intent != null) {
            int method = intent.getIntExtra("method", 0);
            final String sid;
            final String pid;
            // Method 1 cancels a specific download by pid or sid; the thread returns at once, and
            // the lookup and update run off the main thread.
            if (method == 1) {
                sid = intent.getStringExtra("sid");
                pid = intent.getStringExtra("pid");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (downloadTask == null
                                || downloadTask.getState() == 0) {
                            stopForeground(true);
                            return;
                        }
                        // Stops only when neither identifier matches: a pid that is empty or
                        // different, and also a sid that is empty or different. For example, an
                        // empty pid with a matching sid still goes on to cancel.
                        if ((StringUtils.isEmpty(pid)
                                || !StringUtils.equals(downloadTask.getPid(), pid))
                                && (StringUtils.isEmpty(sid)
                                || !StringUtils.equals(sid, downloadTask.getSid()))) {
                            stopForeground(true);
                            return;
                        }
                        DownloadCacheView cacheView = MyApplication.getRoomDatabase().cacheVideoDao().findByPid(pid);
                        if (cacheView != null) {
                            // The row is marked state 4 in the database before the task itself is
                            // cancelled on the main thread.
                            cacheView.setState(4);
                            MyApplication.getRoomDatabase().cacheVideoDao().update(cacheView);
                        }
                        handler.post(() -> {
                            // Checked again on the main thread because another command may have
                            // cleared the task between the post and its run.
                            if (downloadTask != null) {
                                downloadTask.cancel();
                                downloadTask = null;
                            }
                        });
                    }
                }.start();
                return super.onStartCommand(intent, flags, startId);
            } else if (method ==2) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (downloadTask == null
                                || downloadTask.getState() == 0
                                || TextUtils.isEmpty(downloadTask.getPid())) {
                            stopForeground(true);
                            return;
                        }
                        DownloadCacheView dv =
                                MyApplication.getRoomDatabase().cacheVideoDao().findByPid(downloadTask.getPid());
                        if (dv != null) {
                            handler.post(() -> {
                                if (downloadTask != null) {
                                    downloadTask.cancel();
                                    downloadTask = null;
                                }
                            });
                        }
                    }
                }.start();
                return super.onStartCommand(intent, flags, startId);
            }
        }
        // With downloads disabled, no task is started, even if the user is logged in.
        if (!UserSession.isDownloadEnabled()) {
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }
        if (isLoggedIn()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A "pid" extra picks that row; a missing extra or null intent falls back to
                    // the next waiting row.
                    String taskPid = intent != null ? intent.getStringExtra("pid") : "";
                    DownloadCacheView downloadCacheView;
                    if (StringUtils.isEmpty(taskPid)) {
                        downloadCacheView = MyApplication.getRoomDatabase().cacheVideoDao().findNextWaiting();
                    } else {
                        downloadCacheView = MyApplication.getRoomDatabase().cacheVideoDao().findByPid(taskPid);
                    }
                    if (downloadCacheView != null) {
                        int netType = FastClickUtils.getNetworkType();
                        // Network types 0 and 1 end this attempt with nothing started.
                        if (netType == 0 || netType == 1) {
                            return;
                        } else if (netType != 2) {
                            // Any type other than 2 needs a mobile-data decision: with none
                            // recorded and no prompt on screen, the prompt is shown and this
                            // attempt ends; a refusal or a prompt still awaiting an answer also
                            // ends it; only an allowed decision reaches startDownload.
                            if (!ActivityResumeTracker.isMobilePromptShowing()
                                    && !ActivityResumeTracker.isMobileDownloadRefused()
                                    && !ActivityResumeTracker.isMobileDownloadAllowed()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityResumeTracker.showMobileDownloadPrompt(VideoDownloadService.this, "");
                                    }
                                });
                                return;
                            }
                            if (ActivityResumeTracker.isMobileDownloadRefused()) return;
                            if (!ActivityResumeTracker.isMobileDownloadAllowed()) return;
                        }
                        startDownload(VideoDownloadService.this, downloadCacheView, handler);
                    } else {
                        // With no row to download, the service leaves the foreground.
                        stopForeground(true);
                    }
                }
            }.start();
        } else {
            // Not logged in: when the check yields true (too little space while rows are still
            // downloading), a notice is shown and all downloads pause; foreground ends either way.
            Observable.fromCallable(() -> !ActivityResumeTracker.hasEnoughSpace()
                    && MyApplication.getRoomDatabase().cacheVideoDao().getDownloadingCount() > 0)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(needToastRenewal -> {

                        if (needToastRenewal) {
                            ActivityResumeTracker.showNotice(this,
                                    "空间不足", "剩余空间不足100M");
                            ActivityResumeTracker.pauseAll(this);
                        }
                        stopForeground(true);
                    });
        }

        // The threads and the Rx chain started above keep running after this returns the base
        // Service result.
        return super.onStartCommand(intent, flags, startId);
    }

}
