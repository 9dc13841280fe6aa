package com.brirenix.hanju.danmaku;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * The series page's danmaku switch, shared by the player and the detail tabs: one state, watched
 * through getStateLiveData().
 */
public class DanmakuSettings {

    public static final DanmakuSettings instance = new DanmakuSettings();
    public static final Companion Companion = new Companion();

    private final MutableLiveData<DanmakuState> mState = new MutableLiveData<>(new DanmakuState(true, false));

    /** Sets the switch; byUser tells a user's switch from the page's own setting. */
    public void update(boolean enable, boolean byUser) {
        DanmakuState state = new DanmakuState(enable, byUser);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mState.setValue(state);
        } else {
            mState.postValue(state);
        }
    }

    /** Sets the switch back to enable as a new page starts. */
    public void reset(boolean enable, boolean byUser) {
        update(enable, byUser);
    }

    public boolean isEnable() {
        DanmakuState state = mState.getValue();
        return state == null || state.isEnable();
    }

    public MutableLiveData<DanmakuState> getState() {
        return mState;
    }

    public static final class Companion {
        private Companion() {
        }

        public MutableLiveData<DanmakuState> getStateLiveData() {
            return instance.getState();
        }

        public void setDanmakuEnable(boolean enable, boolean byUser) {
            instance.update(enable, byUser);
        }
    }

    /** The danmaku text scale the user set (DanmakuConfig's size setting). */
    public static float getTextSizeScale() {
        return DanmakuConfig.getSizeScale(DanmakuConfig.getSizeIndex());
    }

    /** The same scale, under the name the danmaku like panel calls. */
    public static float textScale() {
        return getTextSizeScale();
    }

    /** The lines the full-screen danmaku take (as DanmakuConfig gives the full-screen view). */
    public static int getMaxLines() {
        return 15;
    }
}
