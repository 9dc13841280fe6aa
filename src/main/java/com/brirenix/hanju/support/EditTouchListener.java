package com.brirenix.hanju.support;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Lets a multi-line EditText inside a scrolling page scroll its own text: while the finger is on
 * it and its text can scroll, the parents are asked not to take the touch.
 */
public class EditTouchListener implements View.OnTouchListener {

    private final EditText mEditText;

    public EditTouchListener(EditText editText) {
        mEditText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mEditText && (mEditText.canScrollVertically(1) || mEditText.canScrollVertically(-1))) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
