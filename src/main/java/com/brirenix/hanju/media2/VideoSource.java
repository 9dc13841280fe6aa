package com.brirenix.hanju.media2;

import com.brirenix.tv.e.VideoLoader;
import com.brirenix.tv.player.ParseCallback;
import com.brirenix.tv.player.VideoParser;

import java.io.Serializable;

/**
 * One playable address of a video: its url, its quality level, whether it is an M3U8 playlist,
 * and extra data for the player. A player's source is made from the video's identity (series and
 * episode) and the loader that finds addresses for episodes without a direct one.
 */
public class VideoSource implements Serializable {

    private String url;
    private int level;
    private String extra;
    private boolean m3u8;
    private VideoIdentity identity;
    private transient VideoLoader loader;

    public VideoSource() {
    }

    public VideoSource(VideoIdentity identity, VideoLoader loader) {
        this.identity = identity;
        this.loader = loader;
    }

    public VideoIdentity getIdentity() {
        return identity;
    }

    public VideoLoader getLoader() {
        return loader;
    }

    public void setLoader(VideoLoader loader) {
        this.loader = loader;
    }

    /** The series this source plays (episode 1 until another is asked for). */
    public void setSid(String sid) {
        this.identity = new VideoIdentity(sid, identity == null ? 1 : identity.getSeriesNo());
    }

    /**
     * Where the user left episode seriesNo of the series (ms, from the play history; 0 when never
     * played). The older screens ask this of the episode they play, which the source plays then.
     */
    public int getPlayPosition(int seriesNo) {
        String sid = identity == null ? null : identity.getSid();
        this.identity = new VideoIdentity(sid, seriesNo);
        if (sid == null) {
            return 0;
        }
        com.brirenix.hanju.model.db.VideoPlayHistoryView view = com.brirenix.hanju.app.MyApplication.getRoomDatabase()
                .getVideoPlayHistoryDao().findBySidAndSerial(sid, seriesNo);
        return view == null ? 0 : Math.max(0, view.getLastPlayTime());
    }

    /** The parser that works out what this source plays (a series' episodes by default). */
    public VideoParser createParser(ParseCallback callback) {
        return new SeriesVideoParser(this, callback);
    }

    public boolean isM3u8() {
        return m3u8;
    }

    public void setM3u8(boolean m3u8) {
        this.m3u8 = m3u8;
    }

    public VideoSource(String url, int level) {
        this.url = url;
        this.level = level;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
