package com.brirenix.hanju.tools.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Watches the soft keyboard of an activity from the height its window content loses, and reports
 * its opening, closing and height changes; shows and hides the keyboard for a bound EditText.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShow();

        /**
         * @param height the keyboard height in pixels (0 when closed)
         * @param visible whether the keyboard is open
         */
        void onKeyboardChange(int height, boolean visible);

        void onKeyboardHide();
    }

    private final Activity mActivity;
    private final View mRootView;
    private EditText mEditText;
    private KeyboardListener mListener;
    private boolean mStarted;
    private boolean mKeyboardShown;
    private int mKeyboardHeight;

    private KeyboardHelper(Activity activity) {
        mActivity = activity;
        mRootView = activity.getWindow().getDecorView();
    }

    public static KeyboardHelper create(Activity activity) {
        return new KeyboardHelper(activity);
    }

    public void bindEditText(EditText editText) {
        mEditText = editText;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mListener = listener;
    }

    public void start() {
        if (!mStarted) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mStarted = true;
        }
    }

    public void stop() {
        if (mStarted) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mStarted = false;
        }
    }

    public boolean isKeyboardShown() {
        return mKeyboardShown;
    }

    public void showKeyboard() {
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        View target = mEditText != null ? mEditText : mActivity.getCurrentFocus();
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mRootView.getRootView().getHeight();
        int height = screenHeight - visible.bottom;
        // Less than a sixth of the screen is a navigation bar, not a keyboard.
        boolean shown = screenHeight > 0 && height > screenHeight / 6;
        if (!shown) {
            height = 0;
        }
        if (shown == mKeyboardShown && height == mKeyboardHeight) {
            return;
        }
        boolean wasShown = mKeyboardShown;
        mKeyboardShown = shown;
        mKeyboardHeight = height;
        if (mListener == null) {
            return;
        }
        if (shown && !wasShown) {
            mListener.onKeyboardShow();
        } else if (!shown && wasShown) {
            mListener.onKeyboardHide();
        }
        if (shown || wasShown) {
            mListener.onKeyboardChange(height, shown);
        }
    }
}
