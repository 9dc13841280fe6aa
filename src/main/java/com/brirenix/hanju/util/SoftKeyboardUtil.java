package com.brirenix.hanju.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over an activity, and how high it is: the part of
 * the window's height its visible frame loses (more than a sixth of it counts as a keyboard).
 */
public final class SoftKeyboardUtil {

    public interface OnSoftKeyBoardChangeListener {
        void onSoftKeyBoardChange(int keyboardHeight, boolean isShown);
    }

    private SoftKeyboardUtil() {
    }

    /** Starts listening; the returned listener is what removeSoftKeyboardObserver takes. */
    public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity,
                                                                             final OnSoftKeyBoardChangeListener listener) {
        final View decor = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int total = decor.getRootView().getHeight();
                int keyboard = Math.max(0, total - visible.bottom);
                if (keyboard == lastHeight) {
                    return;
                }
                lastHeight = keyboard;
                if (listener != null) {
                    listener.onSoftKeyBoardChange(keyboard, total > 0 && keyboard > total / 6);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeSoftKeyboardObserver(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
