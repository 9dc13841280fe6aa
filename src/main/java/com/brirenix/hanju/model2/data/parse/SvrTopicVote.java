package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The vote of a topic as the server sends it: its id and title, how many options one user may
 * pick, how many people voted, when it ends (milliseconds), its options, and the option ids the
 * signed-in user picked (empty when not voted).
 */
@ServerData
public class SvrTopicVote implements Serializable {
    private int vid;
    private String title;
    private int maxVotes = 1;
    private int participants;
    private Long expireTime;
    private ArrayList<SvrTopicVoteOption> options = new ArrayList<>();
    private List<Integer> selects = new ArrayList<>();

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMaxVotes() {
        return maxVotes;
    }

    public void setMaxVotes(int maxVotes) {
        this.maxVotes = maxVotes;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public ArrayList<SvrTopicVoteOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<SvrTopicVoteOption> options) {
        this.options = options;
    }

    public List<Integer> getSelects() {
        return selects;
    }

    public void setSelects(List<Integer> selects) {
        this.selects = selects;
    }
}
