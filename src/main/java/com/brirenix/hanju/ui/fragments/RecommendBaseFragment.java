/*
 * Base for recommendation lists that reports an alpha value from 0 to 255 as the user scrolls.
 * Each onResume rebinds a RecommendScrollListener to the recycler returned by findRecycler,
 * removing the previously added listener first so two listeners are not attached at once. A
 * direction change snaps the list to its first or second item and forces alpha to 255 or 0.
 * Continuous alpha changes are throttled in updateAlpha, then passed to the subclass's setAlpha
 * and to an optional UpdateAlphaListener.
 */
package com.brirenix.hanju.ui.fragments;

import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.brirenix.hanju.ui.widgets.RecommendScrollListener;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

public abstract class RecommendBaseFragment extends LazyLoadFragment {

    public abstract PosWatcherRecyclerView findRecycler();
    private PosWatcherRecyclerView mRecyclerView;
    private UpdateAlphaListener mListener;
    /**
     * The last alpha actually applied. It starts at 0, so a first value of 0 is not applied.
     */
    private int mLastAlpha;
    private RecommendScrollListener mScrollListener;


    @Override
    public void onResume() {
        super.onResume();
        // Detaches the listener from the previous resume before findRecycler may return the same
        // or a new recycler.
        if (mRecyclerView != null && mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = findRecycler();
        if (mRecyclerView != null) {
            mScrollListener = new RecommendScrollListener(mRecyclerView, new RecommendScrollListener.ScrollCallback() {
                @Override
                public void onScrollDirection(boolean isScrollDown) {
                    // Scrolling down snaps to the second item and sets alpha to 0. Scrolling up
                    // snaps to the first item and sets alpha to 255.
                    if (isScrollDown) {
                        scrollToSecondItem();
                        updateAlpha(0);
                    } else {
                        scrollToFirstItem();
                        updateAlpha(255);
                    }
                }

                @Override
                public void onAlphaChanged(final int alpha) {
                    // a layout pass is running, so defer the update to the next frame
                    if (mRecyclerView != null && (mRecyclerView.isComputingLayout())) {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                updateAlpha(alpha);
                            }
                        });
                    } else {
                        updateAlpha(alpha);
                    }
                }


            });
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    private void updateAlpha(int alpha) {
        // Applies a change only if it differs from the last by more than 50, or if it reaches 0 or
        // 255 for the first time. For example, with the last value at 100, 140 is skipped, 160 is
        // applied, and 255 is always applied.
        if (Math.abs(alpha - mLastAlpha) > 50 || (alpha == 0 && mLastAlpha != 0) || (alpha == 255 && mLastAlpha != 255)) {
            setAlpha(alpha);
            if (mListener != null) {
                mListener.onAlphaChanged(alpha, RecommendBaseFragment.this);
            }
            mLastAlpha = alpha;
        }
    }

    public abstract void setAlpha(int alpha);

    public abstract void scrollToSecondItem();

    public abstract void scrollToFirstItem();

    public interface UpdateAlphaListener {
            void onAlphaChanged(int alpha, RecommendBaseFragment baseFragment);
    }

    /**
     * Final, so subclasses cannot change how the listener is stored.
     */
    public final void setUpdateListener(UpdateAlphaListener listener) {
            mListener = listener;
    }
}
