package com.brirenix.hanju.model.bean.shortvideo;

import java.io.Serializable;

/**
 * The parts summary of a short video: how many parts it has (pc), the length in seconds of the one
 * shown (pd) and that part (ph).
 */
public class VideoPhInfo implements Serializable {
    private int pc;
    private int pd;
    private VideoParagraph ph;

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public int getPd() {
        return pd;
    }

    public void setPd(int pd) {
        this.pd = pd;
    }

    public VideoParagraph getPh() {
        return ph;
    }

    public void setPh(VideoParagraph ph) {
        this.ph = ph;
    }
}
