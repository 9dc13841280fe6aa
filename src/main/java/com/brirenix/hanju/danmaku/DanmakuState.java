package com.brirenix.hanju.danmaku;

/**
 * Whether danmaku is shown, and whether the user switched it (not the page on opening).
 */
public class DanmakuState {

    private final boolean enable;
    private final boolean byUser;

    public DanmakuState(boolean enable, boolean byUser) {
        this.enable = enable;
        this.byUser = byUser;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isByUser() {
        return byUser;
    }
}
