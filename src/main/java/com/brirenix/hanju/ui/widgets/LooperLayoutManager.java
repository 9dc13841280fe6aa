/*
 * Lays out adapter items in an endless horizontal loop. After the last position it continues with
 * 0, and before 0 it continues with the last position. onLayoutChildren fills the width starting
 * from mCurrentSelectPos. scrollHorizontallyBy lets fill attach one wrapped neighbour on the side
 * being revealed, shifts all children, then recycles views that went off screen. The scroll
 * listener registered in the constructor rescales the two leftmost children on every scroll step.
 * When scrolling stops, it snaps through smoothScrollToTop, which records the position for the
 * next layout and notifies the OnSelectListener.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class LooperLayoutManager extends LinearLayoutManager {

    /**
     * Adapter position that onLayoutChildren places at x = 0. It starts at 0 and is changed only
     * by smoothScrollToTop.
     */
    private int mCurrentSelectPos;
    private OnSelectListener mSelectListener;
    /**
     * The view that was scaled as child 0 last time, kept so its scale can be reset once another
     * view takes the leftmost slot.
     */
    private View mOldChild0;

    public interface OnSelectListener {
        void onPositionSelected(int position);
    }

    public LooperLayoutManager(Context context, RecyclerView recyclerView) {
        super(context, RecyclerView.HORIZONTAL, false);
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setScaleAnimate();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The snap runs only when scrolling has stopped, and only if the first visible
                    // item is partly off the left edge.
                    int position = findFirstVisibleItemPosition();
                    if (position == -1) {
                        return;
                    }
                    View child0 = findViewByPosition(position);
                    if (child0 == null) {
                        return;
                    }
                    if (Math.abs(child0.getLeft()) == 0) {
                        return;
                    }
                    // Example with a 300 px item: a left edge of -100 is under 150, so the item
                    // snaps back into place; at -200 the next item is chosen, and after the last
                    // position that is 0.
                    if (position != -1 && Math.abs(child0.getLeft()) < child0.getWidth() / 2) {
                        // item左侧部分已经移出屏幕的宽度小于屏幕可以移动的宽度，则此时 position 就是左侧的 item 是比较合理的选中 item
                        smoothScrollToTop(rv, position);
                    } else {
                        if (position == getItemCount() - 1) {
                            smoothScrollToTop(rv, 0);
                        } else {
                            smoothScrollToTop(rv, position + 1);
                        }
                    }
                }
            }
        });
    }

    public boolean canScrollHorizontally() {
        return true;
    }

    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter lays out nothing, and pre-layout passes are skipped.
        if (getItemCount() <= 0) return;
        if (state.isPreLayout()) return;
        //将视图分离放入scrap缓存中，以准备重新对view进行排版
        detachAndScrapAttachedViews(recycler);

        int tempPos = mCurrentSelectPos;
        int temLeft = 0;
        //开始布局左边视图
        int end = getItemCount() * 2;
        while (tempPos < end) {
            int pos = tempPos > getItemCount() - 1 ? tempPos - getItemCount() : tempPos;
            View child = recycler.getViewForPosition(pos);

            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            layoutDecorated(child, temLeft, 0, temLeft + w, h);
            temLeft += w;
            tempPos++;
            // The break comes after the child that crosses the right edge is laid out, so a partly
            // visible item on the right is already present.
            if (temLeft > getWidth()) {
                break;
            }
        }
        setScaleAnimate();
    }

    /**
     * fill returns dx unchanged whenever a child exists, so every scroll is fully consumed and the
     * loop never reaches an end.
     */
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consume = fill(dx, recycler, state);
        if (consume == 0) return 0;
        // A positive dx moves children left, so content follows the finger.
        offsetChildrenHorizontal(-consume);
        // Recycling runs after the offset, so the off-screen checks see the new positions.
        recyclerHideView(dx, recycler, state);
        return consume;
    }

    private void setScaleAnimate() {
        if (getChildCount() > 1) {
            View child0 = getChildAt(0);
            if (child0 == null) {
                return;
            }
            View child1 = getChildAt(1);
            if (child1 == null) {
                return;
            }
            // Without this reset, the view that left the leftmost slot would keep its enlarged
            // scale.
            if (!Objects.equals(mOldChild0, child0)) {
                if (mOldChild0 != null) {
                    mOldChild0.setScaleX(1.0f);
                }
                if (mOldChild0 != null) {
                    mOldChild0.setScaleY(1.0f);
                }
            }
            mOldChild0 = child0;

            // Example: when child1's left equals its width, child0 scales to 1.1 and child1 to
            // 1.0. When child1's left is 0, the scales swap, so the two scales always add up to
            // 2.1.
            float scale = (0.1f * child1.getLeft() / getDecoratedMeasuredWidth(child1)) + 1.0f;
            child0.setScaleX(scale);
            child0.setScaleY(scale);
            child1.setScaleX(0.1f - (0.1f * child1.getLeft() / getDecoratedMeasuredWidth(child1)) + 1.0f);
            child1.setScaleY(0.1f - (0.1f * child1.getLeft() / getDecoratedMeasuredWidth(child1)) + 1.0f);
            // child1 is reported as selected once child0 is shifted left by more than half of
            // child1's width. This can fire on every scroll step while that holds.
            if (getPosition(child0) != -1 && getPosition(child1) != -1 && Math.abs(child0.getLeft()) > child1.getWidth() / 2) {
                if (mSelectListener != null) {
                    this.mSelectListener.onPositionSelected(getPosition(child1));
                }
            }
        }
    }

    /**
     * Adds at most one view per call on the side that is being revealed, wrapping positions at
     * both ends. It returns dx as the consumed distance.
     */
    private int fill(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dx > 0) {
            View child = getChildAt(getChildCount() - 1);
            if (child == null) {
                return 0;
            }
            int pos = getPosition(child);
            // A new view is needed only once the last child, after moving, no longer reaches the right edge.
            if (child.getRight() - dx < getWidth()) {
                View scrap;
                if (pos == getItemCount() - 1) {
                    scrap = recycler.getViewForPosition(0);
                } else {
                    scrap = recycler.getViewForPosition(pos + 1);
                }
                if (scrap != null) {
                    addView(scrap);
                    measureChildWithMargins(scrap, 0, 0);
                    int width = getDecoratedMeasuredWidth(scrap);
                    int height = getDecoratedMeasuredHeight(scrap);
                    // The new view sits flush against the right edge of the current last child,
                    // with its top at 0.
                    layoutDecorated(scrap, child.getRight(), 0, child.getRight() + width, height);
                }
            }
        } else {
            View child = getChildAt(0);
            if (child == null) {
                return 0;
            }
            int pos = getPosition(child);

            // A new view is needed only when, after moving, nothing lies to the left of the first child.
            if (child.getLeft() - dx >= 0) {
                View scrap;
                if (pos == 0) {
                    scrap = recycler.getViewForPosition(getItemCount() - 1);
                } else {
                    scrap = recycler.getViewForPosition(pos - 1);
                }
                if (scrap != null) {
                    // Inserting at index 0 keeps getChildAt(0) the leftmost view, which
                    // setScaleAnimate and the idle snap rely on.
                    addView(scrap, 0);
                    measureChildWithMargins(scrap, 0, 0);
                    int width = getDecoratedMeasuredWidth(scrap);
                    int height = getDecoratedMeasuredHeight(scrap);
                    layoutDecorated(scrap, child.getLeft() - width, 0, child.getLeft(), height);
                }
            }
        }
        return dx;
    }

    private void recyclerHideView(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int childCount = getChildCount();
        // For dx > 0, the loop returns after examining child 0, the leftmost, which is recycled
        // only if it lies wholly left of 0. Otherwise every child whose left edge is past the
        // width is recycled.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (dx > 0) {
                if (child.getRight() < 0) {
                    removeAndRecycleView(child, recycler);
                }
                return;
            } else {
                if (child.getLeft() > getWidth()) {
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    /**
     * Stores the position and notifies the listener as soon as the scroll starts, not when it
     * finishes.
     */
    public final void smoothScrollToTop(RecyclerView recyclerView, int position) {
        Context context = recyclerView.getContext();
        LinearSmoothScroller smoothScroller = new TopSmoothScroller(context);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        mCurrentSelectPos = position;
        if (mSelectListener != null) {
            mSelectListener.onPositionSelected(position);
        }
    }

    public final void setListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    private static final class TopSmoothScroller extends LinearSmoothScroller {
        
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, independent of screen density, so 300 px takes about 90 ms.
            return 0.3f;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Aligns the target item's left edge with the start of the RecyclerView.
            return SNAP_TO_START;
        }
    }
    
}
