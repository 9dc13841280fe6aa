package com.brirenix.hanju.common;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The day/night display setting. The stored mode is 0 day, 1 night or 2 follow the system; the
 * mode in effect (0 day, 1 night) is the stored one, or the system's while following it.
 */
public class DayNightConfigHelper {
    public static final String KEY_DAY_NIGHT_MODE = "day_night_mode";
    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;
    public static final int MODE_FOLLOW_SYSTEM = 2;

    private boolean mShouldClearViewModel;

    /** The stored setting: 0 day, 1 night, 2 follow the system (the default). */
    public int getDayNightMode() {
        return PrefsUtils.getInt(KEY_DAY_NIGHT_MODE, MODE_FOLLOW_SYSTEM);
    }

    public void setDayNightMode(int mode) {
        PrefsUtils.putInt(KEY_DAY_NIGHT_MODE, mode);
        // a screen that caches themed data reloads it after the mode changed
        mShouldClearViewModel = true;
    }

    /** The mode in effect: 0 day or 1 night. */
    public int getCurrentMode() {
        int mode = getDayNightMode();
        return mode == MODE_FOLLOW_SYSTEM ? getDefaultMode() : mode;
    }

    /** Stores the setting (the same store as setDayNightMode). */
    public void setCurrentMode(int mode) {
        setDayNightMode(mode);
    }

    /** The mode the system asks for: 1 when its dark mode is on, else 0. */
    public int getDefaultMode() {
        return isSystemDarkMode() ? MODE_NIGHT : MODE_DAY;
    }

    public boolean isSystemDarkMode() {
        int uiMode = Resources.getSystem().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isNightMode() {
        return getCurrentMode() == MODE_NIGHT;
    }

    public boolean isDarkMode() {
        return isNightMode();
    }

    public boolean shouldClearViewModel() {
        return mShouldClearViewModel;
    }

    public void setShouldClearViewModel(boolean shouldClear) {
        mShouldClearViewModel = shouldClear;
    }

    /** As shouldClearViewModel. */
    public boolean isViewModelClearPending() {
        return shouldClearViewModel();
    }

    /** As setShouldClearViewModel. */
    public void setViewModelClearPending(boolean pending) {
        setShouldClearViewModel(pending);
    }
}
