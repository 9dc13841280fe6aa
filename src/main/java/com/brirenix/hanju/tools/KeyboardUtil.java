package com.brirenix.hanju.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, and how high it is: the part of the
 * window's height that the visible frame leaves uncovered at the bottom.
 */
public final class KeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean show);
    }

    private KeyboardUtil() {
    }

    /** Starts watching; keep the returned listener to stop with unobserveSoftKeyboard. */
    public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity,
                                                                              final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mPreviousHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getRootView().getHeight() - rect.bottom;
                // a covered strip of less than a fifth of the screen is the navigation bar
                boolean show = height > decorView.getRootView().getHeight() / 5;
                int keyboardHeight = show ? height : 0;
                if (keyboardHeight != mPreviousHeight) {
                    mPreviousHeight = keyboardHeight;
                    if (listener != null) {
                        listener.onSoftKeyBoardChange(keyboardHeight, show);
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void unobserveSoftKeyboard(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
