package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Lets the picked pictures of a new topic be reordered by dragging them in their grid; a picture
 * dragged down to the delete zone under the grid is taken out when let go. The listener hears
 * when a drag starts and ends, when the picture is over the delete zone, and each move.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface DragListener {
        /** A drag started (true) or ended (false). */
        void dragState(boolean isStart);

        /** The dragged picture is (true) or isn't over the delete zone. */
        void deleteState(boolean needEnable);

        /** A drag ended and the grid settled. */
        void clearView();

        /** The picture moved from startIndex to endIndex. */
        void getStartAndEndIndex(int startIndex, int endIndex);

        void hideKeyboard();

        boolean isKeyboardShow();
    }

    private final RecyclerView.Adapter<?> mAdapter;
    private final List<?> mList;
    private final float mDeleteDistance;
    private DragListener mDragListener;
    private boolean mOverDelete;

    public ItemTouchHelperCallback(RecyclerView.Adapter<?> adapter, List<?> list, Context context) {
        mAdapter = adapter;
        mList = list;
        mDeleteDistance = 120 * context.getResources().getDisplayMetrics().density;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                          @NonNull RecyclerView.ViewHolder to) {
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        if (mList == null || fromPos < 0 || toPos < 0 || fromPos >= mList.size() || toPos >= mList.size()) {
            return false;
        }
        if (fromPos < toPos) {
            Collections.rotate(mList.subList(fromPos, toPos + 1), -1);
        } else {
            Collections.rotate(mList.subList(toPos, fromPos + 1), 1);
        }
        mAdapter.notifyItemMoved(fromPos, toPos);
        if (mDragListener != null) {
            mDragListener.getStartAndEndIndex(fromPos, toPos);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && mDragListener != null) {
            if (mDragListener.isKeyboardShow()) {
                mDragListener.hideKeyboard();
            }
            mDragListener.dragState(true);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
            return;
        }
        boolean over = viewHolder.itemView.getBottom() + dY >= recyclerView.getHeight() + mDeleteDistance;
        if (over != mOverDelete) {
            mOverDelete = over;
            if (mDragListener != null) {
                mDragListener.deleteState(over);
            }
        }
        // let go over the delete zone: the picture is taken out
        if (!isCurrentlyActive && mOverDelete) {
            int pos = viewHolder.getAdapterPosition();
            if (mList != null && pos >= 0 && pos < mList.size()) {
                mList.remove(pos);
                mAdapter.notifyItemRemoved(pos);
            }
            mOverDelete = false;
            if (mDragListener != null) {
                mDragListener.deleteState(false);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mDragListener != null) {
            mDragListener.dragState(false);
            mDragListener.clearView();
        }
    }
}
