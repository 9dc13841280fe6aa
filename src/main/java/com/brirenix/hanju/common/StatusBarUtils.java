package com.brirenix.hanju.common;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring.
 */
public class StatusBarUtils {

    /**
     * Gives the status bar the colour {@code color} (0: transparent) and adds the system UI
     * visibility flags {@code uiFlags} (e.g. {@link View#SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}) to the
     * decor view.
     */
    public static void setStatusBar(Window window, int color, int uiFlags) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | uiFlags);
    }

    /**
     * Gives the window's status bar the colour of the resource; does nothing without a window.
     * Some screens pass the colour itself (0xff000000, or a colour already read from its resource):
     * a value that names no colour resource is taken as the colour.
     */
    public static void setStatusBarColor(Window window, int colorRes) {
        if (window == null) {
            return;
        }
        int color;
        try {
            color = androidx.core.content.ContextCompat.getColor(window.getContext(), colorRes);
        } catch (android.content.res.Resources.NotFoundException e) {
            color = colorRes;
        }
        setStatusBar(window, color, 0);
    }

    public static void setColor(Window window, int colorRes) {
        setStatusBarColor(window, colorRes);
    }

    /**
     * Makes the status bar transparent with the window's content laid out under it (the screen
     * pads its own top bar by the status bar height).
     */
    public static void makeTransparent(Window window) {
        if (window == null) {
            return;
        }
        setStatusBar(window, 0, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setTransparentStatusBar(Window window) {
        makeTransparent(window);
    }

    /** As makeTransparent(window). */
    public static void setTransparent(Window window) {
        makeTransparent(window);
    }

    /** As makeTransparent(window): a see-through status bar over the screen's own header. */
    public static void setTranslucent(Window window) {
        makeTransparent(window);
    }

    /** A dialog's window keeps the screen's see-through status bar (as makeTransparent). */
    public static void setupStatusBar(Window window) {
        makeTransparent(window);
    }

    /** Lets the window draw under a transparent status bar (as setupStatusBar). */
    public static void init(Window window) {
        setupStatusBar(window);
    }

    public static void addFlags(Window window, int flags) {
        if (window != null) {
            window.addFlags(flags);
        }
    }

    public static void clearFlags(Window window, int flags) {
        if (window != null) {
            window.clearFlags(flags);
        }
    }

    /** Whether the window draws under a transparent status bar. */
    public static boolean isStatusBarTransparent(Window window) {
        if (window == null) {
            return false;
        }
        if ((window.getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        return android.os.Build.VERSION.SDK_INT >= 21 && window.getStatusBarColor() == android.graphics.Color.TRANSPARENT;
    }

    /** As addFlags. */
    public static void applyWindowFlag(Window window, int flags) {
        addFlags(window, flags);
    }

    /** As makeTransparent: the status bar see-through with the screen's header drawn under it. */
    public static void applyStatusBar(Window window) {
        makeTransparent(window);
    }

    /** As setStatusBarColor. */
    public static void applyStatusBarColor(Window window, int colorRes) {
        setStatusBarColor(window, colorRes);
    }

    /**
     * The coordinator of a screen whose header sits below the status bar: it draws nothing behind
     * the status bar and doesn't pad for it itself (the header keeps its own top margin).
     */
    public static void applyStatusBarPadding(android.view.View view) {
        if (view instanceof androidx.coordinatorlayout.widget.CoordinatorLayout) {
            com.brirenix.hanju.media.fragment.StatusBarHelper.adjustCoordinator(
                    (androidx.coordinatorlayout.widget.CoordinatorLayout) view);
        }
    }
}
