package com.brirenix.hanju.j;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * The home screen's first-use guides: counts the home screen's openings and shows each guide
 * once, only while the recommend tab is in front.
 */
public class GuideManager {
    static final String KEY_HOME_OPEN_COUNT = "guide_home_open_count";
    static final String KEY_RECOMMEND_GUIDE_SHOWN = "guide_recommend_shown";

    private final FragmentActivity mActivity;
    private final DialogFragmentCenter mCenter;
    private final LoginScopeCoroutines mLoginScope;

    public GuideManager(FragmentActivity activity, DialogFragmentCenter center, LoginScopeCoroutines loginScope) {
        mActivity = activity;
        mCenter = center;
        mLoginScope = loginScope;
    }

    /** Records an opening of the home screen. */
    public void recordHomeOpen() {
        PrefsUtils.putInt(KEY_HOME_OPEN_COUNT, PrefsUtils.getInt(KEY_HOME_OPEN_COUNT, 0) + 1);
    }

    /**
     * Called on each resume: the recommend guide is marked shown the first time the recommend tab
     * is in front; on other tabs nothing happens.
     */
    public void onHomeResume(boolean onRecommendTab) {
        if (!onRecommendTab || mActivity.isFinishing()) {
            return;
        }
        if (!PrefsUtils.getBoolean(KEY_RECOMMEND_GUIDE_SHOWN, false)) {
            PrefsUtils.putBoolean(KEY_RECOMMEND_GUIDE_SHOWN, true);
        }
    }
}
