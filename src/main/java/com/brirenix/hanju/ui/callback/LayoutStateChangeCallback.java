package com.brirenix.hanju.ui.callback;

import android.app.Activity;
import android.graphics.Rect;

import androidx.core.util.Consumer;
import androidx.window.DisplayFeature;
import androidx.window.WindowLayoutInfo;

/**
 * Hears the window's folds and tells whether one runs across the screen (horizontal: wider than
 * high), splitting it into a top and a bottom half.
 */
public class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {

    public interface LayoutChangeListener {
        void onLayoutChanged(boolean isHorizontalFold);
    }

    private final Activity activity;
    private LayoutChangeListener listener;

    public LayoutStateChangeCallback(Activity activity) {
        this.activity = activity;
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(WindowLayoutInfo info) {
        if (listener == null || info == null || activity.isFinishing()) {
            return;
        }
        boolean horizontal = false;
        for (DisplayFeature feature : info.getDisplayFeatures()) {
            Rect bounds = feature.getBounds();
            if (bounds.width() > bounds.height()) {
                horizontal = true;
            }
        }
        listener.onLayoutChanged(horizontal);
    }
}
