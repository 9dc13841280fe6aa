/*
 * Carries six int attributes of an author, with a getter and a setter for each and no other logic.
 * It implements Serializable, so instances can be written out with standard Java serialization.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class AuthorAttr implements Serializable {
    /**
     * All six are primitive ints, so any attribute that was never set reads as 0.
     */
    private int forumKOL;
    private int canceled;
    private int approvedAuthor;
    private int approve;
    private int kst;
    private int official;

    public int getApprove() {
        return approve;
    }

    public int getApprovedAuthor() {
        return approvedAuthor;
    }

    public int getCanceled() {
        return canceled;
    }

    public int getForumKOL() {
        return forumKOL;
    }

    public int getKst() {
        return kst;
    }

    public int getOfficial() {
        return official;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public void setApprovedAuthor(int approvedAuthor) {
        this.approvedAuthor = approvedAuthor;
    }

    public void setCanceled(int canceled) {
        this.canceled = canceled;
    }

    public void setForumKOL(int forumKOL) {
        this.forumKOL = forumKOL;
    }

    public void setKst(int kst) {
        this.kst = kst;
    }

    public void setOfficial(int official) {
        this.official = official;
    }
}
