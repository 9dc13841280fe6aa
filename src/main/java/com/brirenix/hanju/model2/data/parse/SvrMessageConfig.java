package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The message settings the server gives: for each kind of message (comments, likes, system,
 * official) whether its unread count is shown as a number (1) or as a dot (0).
 */
@ServerData
public class SvrMessageConfig extends SvrBaseBean {
    private int comment = 1;
    private int like = 1;
    private int system = 1;
    private int official = 1;

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }
}
