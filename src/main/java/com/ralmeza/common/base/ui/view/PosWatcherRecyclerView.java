/*
 * Tracks the adapter positions at the top and bottom edges of a RecyclerView driven by a
 * LinearLayoutManager and reports each change to optional top and bottom watchers.
 * onScrollStateChanged stores the scroll state and onScrolled reads it, so positions are
 * recomputed only while the user drags or a fling settles. Scroll callbacks in the idle state
 * leave the positions untouched. At each edge a completely visible item is preferred unless that
 * edge's flag is cleared.
 */
package com.ralmeza.common.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PosWatcherRecyclerView extends RecyclerView {

    private BottomWatcher mBottomWatcher;
    /**
     * Both start at 0, so the first report comes only when an edge moves to a position other than
     * 0; a NO_POSITION (-1) from the layout manager is stored and reported like any other value.
     */
    private int mTopItemPos = 0;
    private int mBottomItemPos = 0;

    private TopWatcher mTopWatcher;
    private int mScrollState;


    private boolean mTopCompletelyVisibleFirst = true;
    private boolean mBottomCompletelyVisibleFirst = true;

    public PosWatcherRecyclerView(Context context) {
        super(context);
    }

    public PosWatcherRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosWatcherRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getBottomItemPos() {
        return mBottomItemPos;
    }

    public int getTopItemPos() {
        return mTopItemPos;
    }

    @Override
    public void onScrollStateChanged(int state) {
        mScrollState = state;
        super.onScrollStateChanged(state);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mScrollState == SCROLL_STATE_DRAGGING || mScrollState == SCROLL_STATE_SETTLING) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();

                // With the flag on, a completely visible item is preferred; when there is none,
                // for example when one item is taller than the list, NO_POSITION comes back and
                // the first partially visible item is used instead. Clearing the flag goes
                // straight to the partial lookup.
                int firstVisibleItemPos = mTopCompletelyVisibleFirst ? linearLayoutManager.findFirstCompletelyVisibleItemPosition() : RecyclerView.NO_POSITION;
                if (firstVisibleItemPos == RecyclerView.NO_POSITION) {
                    firstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition();
                }
                // The watcher fires only on a change, so many scroll callbacks at the same edge
                // produce a single report.
                if (mTopItemPos != firstVisibleItemPos) {
                    mTopItemPos = firstVisibleItemPos;
                    if (mTopWatcher != null) {
                        mTopWatcher.onItemPosChanged(mTopItemPos);
                    }
                }

                int lastVisibleItemPos = mBottomCompletelyVisibleFirst ? linearLayoutManager.findLastCompletelyVisibleItemPosition() : RecyclerView.NO_POSITION;
                if (lastVisibleItemPos == RecyclerView.NO_POSITION) {
                    lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition();
                }
                if (mBottomItemPos != lastVisibleItemPos) {
                    mBottomItemPos = lastVisibleItemPos;
                    if (mBottomWatcher != null) {
                        mBottomWatcher.onItemPosChanged(mBottomItemPos);
                    }
                }
            } else {
                // Thrown from inside the scroll callback on the first drag with any other layout
                // manager; setting the watchers does not check this.
                throw new IllegalArgumentException("position watcher only support LinearLayoutManager");
            }
        }
    }

    public void setBottomCompletelyVisibleFirst(boolean bottomCompletelyVisibleFirst) {
        mBottomCompletelyVisibleFirst = bottomCompletelyVisibleFirst;
    }

    public void setBottomWatcher(BottomWatcher bottomWatcher) {
        mBottomWatcher = bottomWatcher;
    }

    public void setTopCompletelyVisibleFirst(boolean topCompletelyVisibleFirst) {
        mTopCompletelyVisibleFirst = topCompletelyVisibleFirst;
    }

    public void setTopWatcher(TopWatcher topWatcher) {
        mTopWatcher = topWatcher;
    }

    public interface TopWatcher {
        void onItemPosChanged(int pos);
    }

    public interface BottomWatcher {
        void onItemPosChanged(int pos);
    }
}
