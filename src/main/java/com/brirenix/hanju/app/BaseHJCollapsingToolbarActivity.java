package com.brirenix.hanju.app;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Base of the screens with a collapsing header (an AppBarLayout over a list): it lays the screen
 * under the status bar and tells the subclass when the header becomes fully expanded, partly
 * collapsed or fully collapsed. The subclass names the views (immersed layout, app bar,
 * coordinator layout, toolbar) of its layout.
 */
public abstract class BaseHJCollapsingToolbarActivity extends BaseHJFragmentActivity {

    /** Where the collapsing header is. */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        INTERMEDIATE,
        COLLAPSED
    }

    private CollapsingToolbarLayoutState mState;

    /** The view laid under the status bar. */
    protected abstract int getImmerseLayoutResId();

    /** The AppBarLayout that collapses. */
    protected abstract int getAppbarResId();

    /** The CoordinatorLayout holding the app bar and the list. */
    protected abstract int getCoordinatorLayoutId();

    /** The toolbar pinned at the top of the app bar. */
    protected abstract int getToolbarResId();

    /** Called each time the header's state changes (and once when it is first laid out). */
    protected abstract void onAppbarChange(CollapsingToolbarLayoutState state);

    /** The header's state as last reported (null before the first layout). */
    public CollapsingToolbarLayoutState getState() {
        return mState;
    }

    /** Lays the screen's top view under the status bar. */
    protected void setImmerseAttribute() {
        View view = findViewById(getImmerseLayoutResId());
        if (view != null) {
            setImmerseLayout(view);
        }
    }

    /** Starts following the app bar's offset to report the header's state. */
    protected void setCollapsingAttribute() {
        AppBarLayout appBar = findViewById(getAppbarResId());
        if (appBar == null) {
            return;
        }
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> {
            CollapsingToolbarLayoutState state;
            if (offset == 0) {
                state = CollapsingToolbarLayoutState.EXPANDED;
            } else if (Math.abs(offset) >= layout.getTotalScrollRange()) {
                state = CollapsingToolbarLayoutState.COLLAPSED;
            } else {
                state = CollapsingToolbarLayoutState.INTERMEDIATE;
            }
            if (state != mState) {
                mState = state;
                onAppbarChange(state);
            }
        });
    }
}
