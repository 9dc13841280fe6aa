/*
 * Plain holder of five int counters of a short video, each read and set on its own with no range
 * checks. It implements Serializable, so it can be written out by Java serialization.
 */
package com.brirenix.hanju.model.bean.shortvideo;

import java.io.Serializable;

/**
 * The counters of a short video: plays, comments (post), likes, danmaku and favourites.
 */
public class VideoCountInfo implements Serializable {
    /**
     * Each counter reads 0 until it is set, the same as a real zero count.
     */
    private int play;
    private int post;
    private int like;
    private int danmu;
    private int fav;

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }
}
