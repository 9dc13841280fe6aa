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
        default void onKeyboardShow() {
        }

        /**
         * @param height the keyboard height in pixels (0 when closed)
         * @param visible whether the keyboard is open
         */
        default void onKeyboardChange(int height, boolean visible) {
        }

        default void onKeyboardHide() {
        }

        /** Same moment as onKeyboardShow, for listeners that also bind a panel. */
        default void onKeyboardShown() {
        }

        /** Same moment as onKeyboardHide, for listeners that also bind a panel. */
        default void onKeyboardHidden() {
        }

        /**
         * The keyboard or the bound panel opened, closed or changed height.
         *
         * @param visibleHeight the keyboard height, or the panel's while only it is open
         * @param containsKeyboard whether the keyboard or the panel is still open
         */
        default void onPanelStateChanged(int visibleHeight, boolean containsKeyboard) {
        }
    }

    private final Activity mActivity;
    private final View mRootView;
    private EditText mEditText;
    private View mPanel;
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

    public static KeyboardHelper attach(Activity activity) {
        return create(activity);
    }

    /** A panel (emoji, colours) shown in the keyboard's place; togglePanel switches between them. */
    public void bindPanel(View panel) {
        mPanel = panel;
    }

    public void setListener(KeyboardListener listener) {
        setKeyboardListener(listener);
    }

    /** Opens the panel and closes the keyboard, or closes the open panel and opens the keyboard. */
    public void togglePanel() {
        if (mPanel == null) {
            return;
        }
        boolean open = mPanel.getVisibility() != View.VISIBLE;
        mPanel.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            hideKeyboard();
        } else {
            showKeyboard();
        }
        if (mListener != null) {
            mListener.onPanelStateChanged(open ? mPanel.getHeight() : mKeyboardHeight, open || mKeyboardShown);
        }
    }

    /** Whether the keyboard or the bound panel is open on screen. */
    public boolean isPanelShown() {
        return mKeyboardShown || (mPanel != null && mPanel.isShown());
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
            mListener.onKeyboardShown();
        } else if (!shown && wasShown) {
            mListener.onKeyboardHide();
            mListener.onKeyboardHidden();
        }
        if (shown || wasShown) {
            mListener.onKeyboardChange(height, shown);
            boolean panelOpen = mPanel != null && mPanel.isShown();
            mListener.onPanelStateChanged(shown || !panelOpen ? height : mPanel.getHeight(), shown || panelOpen);
        }
    }
}
