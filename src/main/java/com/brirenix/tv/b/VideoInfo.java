package com.brirenix.tv.b;

import android.os.Bundle;

import java.io.Serializable;

/**
 * What the player knows about the video it plays: the series and episode, the playable source
 * (path), the quality levels, the episode list and the neighbours, and free-form extras.
 */
public class VideoInfo implements Serializable {

    // series and episode
    public String sid;
    public String seriesId;
    public String seriesName;
    public int seriesNo;
    public int serialNo;
    public int seriesState;
    public String thumbUrl;
    public String updateInfo;
    public String title;
    public String name;
    public String type = "";
    public int episode;
    public int currentSerialNo;
    public String discussText;
    public boolean isLocal;

    // source
    public String path;
    public String pageUrl;
    public String videoSrc;
    public String vid;
    public String pid;
    public String extra;
    public String[] urls = new String[0];
    public String[] videos = new String[0];
    public Object[] sources;
    /** milliseconds played last time, or -1 */
    public int lastPosition = -1;

    // quality levels
    public int level;
    public boolean[] levelAvailable;
    public boolean hideLevel;
    public boolean levelFixed;

    // episode list
    public int[] serialNos = new int[0];
    public int[] serialNumbers;
    public String[] seriesTitles;
    public int[] seriesStates;
    public int[] episodeHintTypes = new int[0];
    public int currentIndex;
    /** a local (cached) file */
    public boolean local;
    /** the episodes' names, and the index of the one playing */
    public String[] episodeNames = new String[0];
    public int episodeIndex;
    /** per episode: whether it can be cached (the download button shows only when any can) */
    public int[] videoState = new int[0];
    /** the selected part (segment) of the video, 0 the first */
    public int position;
    public int playIndex;
    public int previousPosition = -1;
    public int nextPosition = -1;
    public int nextEpisode = -1;
    public int playState;
    public boolean retryEnabled;

    public transient Bundle extras = new Bundle();

    /** The id the server knows the played video by (episode pid, short video gvid ...). */
    public String videoId;

    /** How many episodes the series has, as the screen knows it before the player asks. */
    public int count;

    /** The source (site) the episode plays from; empty while not known. */
    public String source;
    /** The episode's play status from the server; -1 asks for an access check at its end. */
    public int status;
    /** Whether the player shows its portrait (small) layout. */
    public boolean portrait;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The play position (ms) to start from. */
    public void setPosition(int position) {
        this.lastPosition = position;
    }
}
