/*
 * Turns visibility hints and resume/pause into onVisible and onInvisible calls for subclasses.
 * mIsVisible keeps the latest hint and mHasCreated records that onCreate has run. onVisible fires
 * only once a view exists, so a visible hint that arrives early is acted on later in onResume.
 * onPause fires onInvisible only when the last hint was visible.
 */
package com.brirenix.hanju.ui.fragments.base.lazy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @描述 :懒加载
 */
public class LazyLoadFragment extends Fragment {
    private boolean mIsVisible = false;
    private boolean mHasCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate. A hint that arrives before onCreate therefore skips
        // onInvisible.
        mHasCreated = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
            // With no view yet, onVisible is skipped here. mIsVisible stays true, so onResume
            // fires it once the view exists.
            if (canHandleVisible()) {
                onVisible();
            }
        } else {
            mIsVisible = false;
            // Needs only onCreate, not a view, so an onInvisible override may run while getView()
            // is null.
            if (mHasCreated) {
                onInvisible();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private boolean canHandleVisible() {
        // getView() is non-null from onCreateView until onDestroyView.
        return getView() != null;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Also fires again when a visible page comes back from the background, pairing with the
        // onInvisible from onPause.
        if (mIsVisible && canHandleVisible()) {
            onVisible();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 当前页面可见
     **/
    public void onVisible() {
    }

    /**
     * 当前页面不可见了
     **/
    public void onInvisible() {
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mIsVisible) {
            onInvisible();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
