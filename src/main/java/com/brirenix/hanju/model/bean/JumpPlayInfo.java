package com.brirenix.hanju.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An offer to jump to another episode while playing (carried in the video info's extras under
 * "extra_video_jump_play"): the hint the player shows and the episode position it jumps to.
 */
public class JumpPlayInfo implements Serializable {

    private String hint;
    private int jumpTarget = -1;

    public JumpPlayInfo() {
    }

    public JumpPlayInfo(String hint, int jumpTarget) {
        this.hint = hint;
        this.jumpTarget = jumpTarget;
    }

    /** Shown only with a hint and an episode to jump to. */
    public boolean shouldShow() {
        return !TextUtils.isEmpty(hint) && jumpTarget >= 0;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getJumpTarget() {
        return jumpTarget;
    }

    public void setJumpTarget(int jumpTarget) {
        this.jumpTarget = jumpTarget;
    }
}
