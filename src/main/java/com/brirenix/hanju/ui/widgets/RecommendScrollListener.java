package com.brirenix.hanju.ui.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a list whose first item is a header: while the header scrolls away the alpha goes from
 * 255 (fully shown) to 0 (scrolled off); when a scroll stops with the header partly shown, the
 * callback is told which way the list last moved so the page can snap to one end.
 */
public class RecommendScrollListener extends RecyclerView.OnScrollListener {

    public interface ScrollCallback {
        void onScrollDirection(boolean isScrollDown);

        void onAlphaChanged(int alpha);
    }

    private final RecyclerView mRecyclerView;
    private final ScrollCallback mCallback;
    private boolean mLastScrollDown;

    public RecommendScrollListener(RecyclerView recyclerView, ScrollCallback callback) {
        mRecyclerView = recyclerView;
        mCallback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) {
            mLastScrollDown = dy > 0;
        }
        int alpha = headerAlpha();
        if (alpha >= 0 && mCallback != null) {
            mCallback.onAlphaChanged(alpha);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || mCallback == null) {
            return;
        }
        int alpha = headerAlpha();
        // Only a header caught half way is snapped.
        if (alpha > 0 && alpha < 255) {
            mCallback.onScrollDirection(mLastScrollDown);
        }
    }

    /** 255 with the header fully shown, 0 with it gone, -1 when it isn't laid out. */
    private int headerAlpha() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager == null) {
            return -1;
        }
        View header = manager.findViewByPosition(0);
        if (header == null) {
            return manager.getChildCount() > 0 ? 0 : -1;
        }
        int height = header.getHeight();
        if (height <= 0) {
            return 255;
        }
        int hidden = Math.min(height, Math.max(0, -header.getTop()));
        return 255 - hidden * 255 / height;
    }
}
