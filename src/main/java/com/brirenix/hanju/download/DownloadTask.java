/*
 * Each task runs on its own thread. start() marks the task running, records it as the one current
 * task and starts a worker that executes run(). run() resolves the address and takes either the
 * plain-file path or the playlist path, then ends in finish() or fail(); both save the row, post
 * an event, return the state to idle and call next(). cancel() and getRunning() are called from
 * other threads while the worker polls isCancelled() between reads and segments, so those fields
 * are volatile. progress() throttles row saves, events and notification text to at most one per
 * 500 ms.
 */
package com.brirenix.hanju.download;

import android.content.Context;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Downloads one cached video (one DownloadCacheView row) into the app's storage on a worker
 * thread: a plain file is fetched to AccountManager.getVideoPath(pid) (resuming a partial file
 * with a Range request), an M3U8 playlist is fetched segment by segment into the pid's folder and
 * a local playlist naming the local segments is written last. The row's lengths and state follow
 * the download, each change is posted as a VideoDownEvent, and the notify listener hears the
 * progress text. State 0 means idle (not started, finished, failed or cancelled); while it runs
 * the state is 1.
 */
public class DownloadTask {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;

    /** Error codes kept in the row when a download fails. */
    public static final int ERROR_NO_URL = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_HTTP = 3;
    public static final int ERROR_STORAGE = 4;

    /**
     * Reports that fall inside this gap are dropped, not delayed.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int BUFFER_SIZE = 16 * 1024;

    private final Context context;
    private final String title;
    private final DownloadCacheView cacheView;
    /** The task downloading now, or null. */
    private static volatile DownloadTask sRunning;

    /**
     * Read by cancel() and getRunning() from other threads and written by the worker, hence
     * volatile.
     */
    private volatile int state = STATE_IDLE;
    private volatile boolean cancelled;
    /** The thread of the current run; an older run's thread stops when it is replaced. */
    private volatile Thread worker;
    private NotifyListener notifyListener;

    /**
     * speedBytes counts every byte read since speedStart, so the speed shown is the mean over the
     * whole run rather than a recent rate.
     */
    private long lastProgressTime;
    private long speedBytes;
    private long speedStart;
    private String speedStr = "";

    public interface NotifyListener {
        void onNotify(String title, String content);
    }

    public DownloadTask(Context context, String title, DownloadCacheView cacheView) {
        // The application context outlives any screen; a null context only disables next().
        this.context = context != null ? context.getApplicationContext() : null;
        this.title = title;
        this.cacheView = cacheView;
    }

    public void setNotifyListener(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    public int getState() {
        return state;
    }

    /** The task that is downloading now, or null when none is. */
    public static DownloadTask getRunning() {
        DownloadTask task = sRunning;
        // sRunning still points at a task after that task ends, so the state check makes a stale
        // entry read as null.
        return task != null && task.state == STATE_RUNNING ? task : null;
    }

    public String getPid() {
        return cacheView.getPid();
    }

    public String getSid() {
        return cacheView.getSid();
    }

    public String getTitle() {
        return title;
    }

    /**
     * synchronized so that two concurrent calls cannot both pass the running check and start two
     * workers.
     */
    public synchronized void start() {
        if (state == STATE_RUNNING) {
            return;
        }
        state = STATE_RUNNING;
        Thread thread = new Thread(this::run, "video-download-" + getPid());
        // worker is set before the thread starts, so the new thread's isCancelled() sees itself as
        // current. A restart replaces worker, and a previous run still inside its loop then sees a
        // different thread and stops.
        worker = thread;
        // Reset so that a task cancelled earlier can run again.
        cancelled = false;
        sRunning = this;
        thread.start();
    }

    /** Stops the download; the row keeps what was downloaded so far. */
    public void cancel() {
        // The worker notices the flag only at its next isCancelled() check. The row's state is not
        // changed here, and cancelling an idle task posts no event.
        cancelled = true;
        if (state == STATE_RUNNING) {
            state = STATE_IDLE;
            EventBus.getDefault().post(new VideoDownEvent(VideoDownEvent.STATE_STOP, getSid(), getPid()));
        }
    }

    private boolean isCancelled() {
        // True after an explicit cancel, and also for a run whose thread has been replaced by a
        // later start().
        return cancelled || worker != Thread.currentThread();
    }

    private void run() {
        String url = resolveUrl();
        if (TextUtils.isEmpty(url)) {
            // No connection is opened when the row has neither a full url nor a src.
            fail(ERROR_NO_URL);
            return;
        }
        speedBytes = 0;
        speedStart = System.currentTimeMillis();
        notifyText("开始缓存");
        try {
            boolean done = isM3u8(url) ? downloadPlaylist(url) : downloadFile(url);
            // A cancelled or replaced run leaves state and row alone, because cancel() already set
            // the state to idle and posted the stop event.
            if (isCancelled()) {
                return;
            }
            if (done) {
                finish();
            }
        } catch (HttpError e) {
            if (!isCancelled()) {
                fail(ERROR_HTTP);
            }
        } catch (IOException e) {
            if (!isCancelled()) {
                // File-open and rename failures are wrapped as StorageError. Every other I/O
                // failure counts as a network error.
                fail(e instanceof StorageError ? ERROR_STORAGE : ERROR_NETWORK);
            }
        }
    }

    /** The address to fetch: the row's full url, else its src, made absolute against the API host. */
    private String resolveUrl() {
        String url = !TextUtils.isEmpty(cacheView.getFullUrl()) ? cacheView.getFullUrl() : cacheView.getSrc();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Relative paths are joined to the API host with exactly one slash. For example, host "H/"
        // with "/v.mp4" gives "H/v.mp4", and host "H" with "v.mp4" gives "H/v.mp4".
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = AppConfig.getInstance().getApiHost();
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        return host + (url.startsWith("/") || host.endsWith("/") ? "" : "/") + url;
    }

    private boolean isM3u8(String url) {
        // The row's flag wins; otherwise the path before any query is checked, so "a.M3U8?t=1"
        // counts as a playlist.
        if (cacheView.getIsM3u8() == 1) {
            return true;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase(Locale.US).endsWith(".m3u8");
    }

    // ---- plain file ----

    private boolean downloadFile(String url) throws IOException {
        File target = new File(AccountManager.getVideoPath(getPid()));
        File partial = new File(target.getAbsolutePath() + ".part");
        ensureParent(target);
        // The length of a leftover .part file is the resume offset.
        long existing = partial.exists() ? partial.length() : 0;
        HttpURLConnection connection = open(url);
        try {
            if (existing > 0) {
                // For example, a 1000-byte partial file asks for "bytes=1000-".
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpError(code);
            }
            // Only a 206 answer appends. A 200 answer means the whole file is coming, so the
            // offset is reset to 0 and the partial file is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
            if (!append) {
                existing = 0;
            }
            long length = connection.getContentLengthLong();
            // For example, 1000 bytes on disk plus a content length of 4000 gives 5000. An unknown
            // length (-1) leaves the total at -1, and the row stores it as 0.
            long total = length >= 0 ? existing + length : -1;
            cacheView.setTotalLength(Math.max(total, 0));
            cacheView.setCacheLength(existing);
            cacheView.setIsM3u8(0);
            saveRow();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = openOutput(partial, append)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                long done = existing;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each write. What is already written stays in the .part file,
                    // so a later start resumes from there.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    speedBytes += read;
                    // With an unknown total, done is passed as the total, so the percent reads
                    // 100.
                    progress(done, total > 0 ? total : done, 0);
                }
                // After the loop both lengths become the bytes actually received.
                cacheView.setCacheLength(done);
                cacheView.setTotalLength(done);
            }
        } finally {
            connection.disconnect();
        }
        if (target.exists()) {
            // The old file is removed so the rename can take its place.
            target.delete();
        }
        if (!partial.renameTo(target)) {
            throw new StorageError("rename failed");
        }
        return true;
    }

    // ---- M3U8 playlist ----

    private boolean downloadPlaylist(String url) throws IOException {
        URL playlistUrl = new URL(url);
        List<String> lines = readLines(playlistUrl);
        // A master playlist names its variants: the first one is fetched.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                // The first non-comment line after the tag is the variant's address. It is
                // resolved against the master's URL, and its lines replace the master's.
                for (int j = i + 1; j < lines.size(); j++) {
                    String next = lines.get(j).trim();
                    if (!next.isEmpty() && !next.startsWith("#")) {
                        playlistUrl = new URL(playlistUrl, next);
                        lines = readLines(playlistUrl);
                        break;
                    }
                }
                // Only the first stream tag is looked at. If no address follows it, the master's
                // own lines are used.
                break;
            }
        }
        // Every non-blank line that is not a comment is a segment, in order. Its index becomes its
        // file name.
        List<String> segments = new ArrayList<>();
        for (String line : lines) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                segments.add(trimmed);
            }
        }
        File dir = AccountManager.getSegmentDir(getPid());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new StorageError("no segment folder");
        }
        cacheView.setIsM3u8(1);
        long doneBytes = 0;
        int doneCount = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (isCancelled()) {
                return false;
            }
            File segment = new File(dir, segmentName(i));
            // Segments already on disk with a non-zero length are skipped, which resumes an
            // interrupted run. A leftover .part file is simply overwritten.
            if (!segment.exists() || segment.length() == 0) {
                // On cancel, fetchSegment returns without renaming, so the length below is 0 and
                // the next loop check stops the run.
                fetchSegment(new URL(playlistUrl, segments.get(i)), segment);
            }
            doneBytes += segment.length();
            doneCount++;
            // The total is estimated from the mean segment size until the last one is in.
            long estimated = doneBytes * segments.size() / doneCount;
            progress(doneBytes, estimated, segments.size());
        }
        if (isCancelled()) {
            return false;
        }
        // Written only after every segment is in, so a local playlist implies a complete set of
        // segments.
        writeLocalPlaylist(lines, playlistUrl, new File(dir, AccountManager.LOCAL_PLAYLIST));
        cacheView.setCacheLength(doneBytes);
        cacheView.setTotalLength(doneBytes);
        return true;
    }

    private static String segmentName(int index) {
        // Named by index alone; writeLocalPlaylist counts the same lines in the same order, so the
        // n-th address maps to n.ts.
        return index + ".ts";
    }

    private void fetchSegment(URL url, File target) throws IOException {
        File partial = new File(target.getAbsolutePath() + ".part");
        HttpURLConnection connection = open(url.toString());
        try {
            int code = connection.getResponseCode();
            // Segments accept only 200, and a segment is always fetched whole, without a Range
            // header.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpError(code);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = openOutput(partial, false)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    speedBytes += read;
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(target)) {
            throw new StorageError("rename failed");
        }
    }

    /** The playlist again with each segment line naming its local file; key addresses made absolute. */
    private void writeLocalPlaylist(List<String> lines, URL base, File out) throws IOException {
        // lines here are the variant's lines, the same list that downloadPlaylist took its
        // segments from.
        int index = 0;
        try (Writer writer = new OutputStreamWriter(openOutput(out, false), "UTF-8")) {
            for (String line : lines) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    writer.write(segmentName(index++));
                } else if (trimmed.startsWith("#EXT-X-KEY") && trimmed.contains("URI=\"")) {
                    // 5 is the length of URI=". A relative key address is resolved against the
                    // playlist URL. If there is no closing quote, end is -1 and the line is kept
                    // as it was.
                    int start = trimmed.indexOf("URI=\"") + 5;
                    int end = trimmed.indexOf('"', start);
                    writer.write(end > start
                            ? trimmed.substring(0, start) + new URL(base, trimmed.substring(start, end)) + trimmed.substring(end)
                            : line);
                } else {
                    writer.write(line);
                }
                writer.write('\n');
            }
        }
    }

    private List<String> readLines(URL url) throws IOException {
        HttpURLConnection connection = open(url.toString());
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpError(code);
            }
            List<String> lines = new ArrayList<>();
            // Used for both the master playlist and the variant playlist.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
            return lines;
        } finally {
            connection.disconnect();
        }
    }

    // ---- shared ----

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect, and 20 s allowed between reads.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        String key = AccountManager.resolveUserKey(url);
        if (!TextUtils.isEmpty(key)) {
            // The header is sent only when AccountManager returns a non-empty key for this url.
            connection.setRequestProperty("token", key);
        }
        return connection;
    }

    private static OutputStream openOutput(File file, boolean append) throws StorageError {
        try {
            ensureParent(file);
            return new FileOutputStream(file, append);
        } catch (IOException e) {
            // The wrapping makes run() report ERROR_STORAGE instead of ERROR_NETWORK.
            throw new StorageError(e.getMessage());
        }
    }

    private static void ensureParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is ignored; a failure surfaces when the stream is opened.
            parent.mkdirs();
        }
    }

    private void progress(long current, long total, int pieces) {
        long now = System.currentTimeMillis();
        if (now - lastProgressTime < PROGRESS_INTERVAL_MS) {
            return;
        }
        long elapsed = Math.max(1, now - speedStart);
        // For example, 3 MiB read in 2000 ms gives 1572864 bytes per second, shown as "1.5M/s".
        speedStr = formatSpeed(speedBytes * 1000 / elapsed);
        lastProgressTime = now;
        cacheView.setCacheLength(current);
        cacheView.setTotalLength(total);
        // The row is saved at each report, so a crash loses at most one interval of counted bytes.
        saveRow();
        EventBus.getDefault().post(new VideoDownEvent(VideoDownEvent.STATE_DOWNLOADING, getSid(), getPid(),
                total, current, cacheView.getIsM3u8(), pieces, speedStr, false));
        // For example, 2500 of 10000 gives 25. A zero total shows 0.
        int percent = total > 0 ? (int) (current * 100 / total) : 0;
        notifyText("已缓存" + percent + "%  " + speedStr);
    }

    static String formatSpeed(long bytesPerSecond) {
        // For example, 1572864 gives "1.5M/s", 512000 gives "500K/s", and anything below 1024
        // gives "0K/s".
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM/s", bytesPerSecond / (1024f * 1024f));
        }
        return String.format(Locale.US, "%dK/s", bytesPerSecond / 1024);
    }

    private void finish() {
        cacheView.setState(DownloadCacheView.STATE_FINISH);
        cacheView.setErrorCode(0);
        saveRow();
        // The state is idle before next() runs, so getRunning() already reports no task.
        state = STATE_IDLE;
        EventBus.getDefault().post(new VideoDownEvent(VideoDownEvent.STATE_SUCCESS, getSid(), getPid(),
                cacheView.getTotalLength(), 0));
        notifyText("缓存完成");
        next();
    }

    private void fail(int errorCode) {
        // The lengths downloaded so far stay in the row, and a later start resumes from the files
        // on disk.
        cacheView.setState(DownloadCacheView.STATE_ERROR);
        cacheView.setErrorCode(errorCode);
        saveRow();
        state = STATE_IDLE;
        EventBus.getDefault().post(new VideoDownEvent(VideoDownEvent.STATE_FAIL, getSid(), getPid(), errorCode));
        notifyText("缓存失败");
        next();
    }

    /** Asks the download service for the next waiting video. */
    private void next() {
        if (context != null) {
            ActivityResumeTracker.startDownload(context);
        }
    }

    private void saveRow() {
        MyApplication.getRoomDatabase().cacheVideoDao().update(cacheView);
    }

    private void notifyText(String text) {
        // The field is copied once, so a concurrent setNotifyListener(null) cannot slip between
        // the null check and the call.
        NotifyListener listener = notifyListener;
        if (listener != null) {
            try {
                listener.onNotify(title, text);
            } catch (RuntimeException ignored) {
                // the notification is only a report: a failing one doesn't stop the download
            }
        }
    }

    private static class HttpError extends IOException {
        /**
         * Kept apart from other IOExceptions so that run() maps it to ERROR_HTTP.
         */
        HttpError(int code) {
            super("HTTP " + code);
        }
    }

    private static class StorageError extends IOException {
        StorageError(String message) {
            super(message);
        }
    }
}
