/*
 * Detects long presses on RecyclerView items without taking touches away from the list. Events
 * that reach the listener are passed to a gesture detector. When it reports a long press, the
 * inner listener finds the child view under the touch point and hands its ViewHolder to the
 * subclass through onItemLongClick.
 */
package com.brirenix.hanju.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerGestureListener implements RecyclerView.OnItemTouchListener{

    private RecyclerView mRecycler;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerGestureListener(RecyclerView recyclerView) {
        mRecycler = recyclerView;
        mGestureDetector = new GestureDetectorCompat(mRecycler.getContext(), new LongPressListener());
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        // Returning false leaves the event stream with the RecyclerView and its children, so
        // scrolling and taps still work while the detector only watches.
        mGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // A press over empty space, where no child lies under the point, is ignored.
            View child = mRecycler.findChildViewUnder(e.getX(), e.getY());
            RecyclerView.ViewHolder vh;
            if (child != null) {
                vh = mRecycler.getChildViewHolder(child);
                onItemLongClick(vh);
            }
        }
    }
}
