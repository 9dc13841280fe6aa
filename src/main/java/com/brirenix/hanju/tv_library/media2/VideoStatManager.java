/*
 * Tracks statistics for one playback and reports them as analytics events. Play and share counts
 * are sent only after a non-empty series name has been set; otherwise a log line is written
 * instead. A separate cycle measures stalls: handlePrepare and handlePrepared give the startup
 * wait, and handleBufferStart counts buffering that does not closely follow a handleSeekTo.
 * commitVideoLaggyState then weighs these against the video length, may report one stall event,
 * and clears the counters for the next video.
 */
package com.brirenix.hanju.tv_library.media2;

import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.stat.StatisticsUtil;
import com.ralmeza.common.logger.MyLog;

public class VideoStatManager {
    private static final String TAG = "VideoStatManager";
    private String mSeriesName;
    private long mLastSeekTime = 0;
    private long mPrepareTime = 0;
    private long mWaitingTime = 0;
    private int mBufferingCount = 0;

    public void setSeriesName(String seriesName) {
        this.mSeriesName = seriesName;
    }

    public void commitSeriesPlayCount(boolean voluntarily) {
        if (!StringUtils.isEmpty(mSeriesName)) {
            StatisticsUtil.onEvent(AppConfig.getInstance().getContext(), "play_hanju_count");
            if (voluntarily) {
                StatisticsUtil.onEvent(AppConfig.getInstance().getContext(), "third_play");
            }
        } else {
            MyLog.log(TAG, "commitSeriesPlayCount : series name is null");
        }
    }

    public void commitSeriesShareCount() {
        if (!StringUtils.isEmpty(mSeriesName)) {
            StatisticsUtil.onEvent(AppConfig.getInstance().getContext(), "share_series_count");
        } else {
            MyLog.log(TAG, "commitSeriesShareCount : series name is null");
        }
    }

    public void handlePrepare() {
        mPrepareTime = System.currentTimeMillis();
    }

    public void handlePrepared() {
        if (mPrepareTime != 0) {
            // Elapsed milliseconds are cut down to whole seconds, so 6400 ms gives 6. Clearing
            // mPrepareTime makes a repeat call without a new handlePrepare do nothing.
            mWaitingTime = (int) ((System.currentTimeMillis() - mPrepareTime) / 1000);
            mPrepareTime = 0;
        }
    }

    public void handleBufferStart() {
        // Buffering that starts within one second of the last seek is put down to the seek and is
        // not counted.
        if (System.currentTimeMillis() - mLastSeekTime > 1000L) {
            mBufferingCount++;
        }
    }

    public void handleSeekTo() {
        mLastSeekTime = System.currentTimeMillis();
    }

    private void resetStat() {
        mWaitingTime = 0;
        mBufferingCount = 0;
    }

    private static final long MAX_WAITING_TIME = 5; //second

    /**
     * 评判卡顿率，小于则忽略，大于则上报
     * @param duration 视频时长，单位：秒
     */
    public void commitVideoLaggyState(int duration) {
        // A zero or negative length can't be judged, so the counters are cleared and nothing is
        // reported.
        if (duration <= 0) {
            resetStat();
            return;
        }
        // Integer division drops the remainder: 150 seconds gives 2 minutes, which needs at least
        // 2 buffering events to report.
        int minutes = duration / 60;
        // A startup wait above 5 seconds reports on its own, whatever the buffer count; a 6-second
        // wait with no buffering still reports.
        boolean update = judgeBufferignLaggy(minutes) || mWaitingTime > MAX_WAITING_TIME;
        if (update) {
            StatisticsUtil.onEvent(AppConfig.getInstance().getContext(), "play_pausal_count");
        }
        resetStat();
    }

    /**
     * The allowed buffer count rises with length, from 1 for up to a minute to 5 for up to two
     * hours. Past 120 minutes the test is strictly more than 5, so 6 are needed. Negative minutes
     * fall to false.
     */
    private boolean judgeBufferignLaggy(int minutes) {
        if (minutes >= 0 && minutes <= 1) {
            return mBufferingCount >= 1;
        } else if (1 < minutes && minutes <= 5) {
            return mBufferingCount >= 2;
        } else if (5 < minutes && minutes <= 20) {
            return mBufferingCount >= 3;
        } else if (20 < minutes && minutes <= 60) {
            return mBufferingCount >= 4;
        } else if (60 < minutes && minutes <= 120) {
            return mBufferingCount >= 5;
        } else if (120 < minutes && mBufferingCount > 5) {
            return true;
        } else {
            return false;
        }
    }
}
