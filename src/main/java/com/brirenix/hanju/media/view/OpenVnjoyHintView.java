/*
 * Built in code as white text on a blue translucent background that starts gone. show() makes it
 * visible only while the closed flag in PrefsUtils is unset. A tap stores that flag and hides the
 * view. hide() tells the listener only on a real change from visible to gone.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.PrefsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The player's hint that points to the vnjoy (interaction) entry: shown once, until the user
 * closes it (a tap); canShow() is false from then on.
 */
public class OpenVnjoyHintView extends TextView {

    public interface Listener {
        void onShowStateChanged(boolean show);
    }

    /**
     * Key of the closed flag; a missing value reads as false, so the hint may show.
     */
    private static final String PREF_CLOSED = "open_vnjoy_hint_closed";

    private Listener listener;

    public OpenVnjoyHintView(Context context) {
        this(context, null);
    }

    public OpenVnjoyHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("点这里，边看边互动");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC3CA0E6);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setOnClickListener(v -> {
            // The flag is stored before hide(), so a listener reacting to
            // onShowStateChanged(false) already sees canShow() return false.
            PrefsUtils.putBoolean(PREF_CLOSED, true);
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Whether the hint may show: not after the user closed it. */
    public boolean canShow() {
        return !PrefsUtils.getBoolean(PREF_CLOSED, false);
    }

    /**
     * There is no guard against being visible already, so each call that passes canShow() tells
     * the listener true again.
     */
    public void show() {
        if (!canShow()) {
            return;
        }
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShowStateChanged(true);
        }
    }

    public void hide() {
        // Hiding an already gone view does nothing, so the listener never hears false twice in a
        // row.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onShowStateChanged(false);
        }
    }
}
