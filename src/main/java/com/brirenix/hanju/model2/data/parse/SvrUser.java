/*
 * Holds a community user's account flags as separate int fields with plain getters and setters,
 * and has no logic of its own; being Serializable lets it travel inside other Serializable beans.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The account flags of a user writing in the community (each 1 when set): forum moderator,
 * official account, KST member, approved (certified), forum KOL, banned, canceled account.
 */
public class SvrUser implements Serializable {
    /**
     * Each flag is its own int rather than a bit in one mask, so any number of them can be set
     * together; a flag never set holds the int default 0.
     */
    private int moderator;
    private int official;
    private int kst;
    private int approve;
    private int forumKOL;
    private int banned;
    private int canceled;

    /**
     * Getters return the raw int, and callers compare it to 1 themselves, since no boolean view is
     * offered.
     */
    public int getModerator() {
        return moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public int getKst() {
        return kst;
    }

    public void setKst(int kst) {
        this.kst = kst;
    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public int getForumKOL() {
        return forumKOL;
    }

    public void setForumKOL(int forumKOL) {
        this.forumKOL = forumKOL;
    }

    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public int getCanceled() {
        return canceled;
    }

    public void setCanceled(int canceled) {
        this.canceled = canceled;
    }
}
