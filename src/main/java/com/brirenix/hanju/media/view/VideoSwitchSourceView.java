/*
 * Builds a horizontal bar in code with a prompt, a switch button and a close button, and starts it
 * gone. Neither button changes the bar's own visibility; each calls its listener method and then
 * logs the click with the analytics helper. The listener decides whether to switch and when to
 * hide the bar. Showing the bar is left to code that sets its visibility.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The bar offering another source when the video plays badly: "switch" and "close" buttons,
 * told to the listener.
 */
public class VideoSwitchSourceView extends LinearLayout {

    public interface SwitchSourceListener {
        void onClose();

        void onSwitch();
    }

    private SwitchSourceListener listener;

    public VideoSwitchSourceView(Context context) {
        this(context, null);
    }

    public VideoSwitchSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        TextView text = new TextView(context);
        text.setText("播放卡顿？试试切换线路");
        text.setTextColor(Color.WHITE);
        addView(text);
        TextView switchButton = new TextView(context);
        switchButton.setText("切换");
        switchButton.setTextColor(0xFFE6A23C);
        // 8 dp converted to pixels; at density 2.5 that is 20 px. It is applied left and right so
        // the switch text stands apart from the prompt and the close button.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        switchButton.setPadding(pad, 0, pad, 0);
        // With no listener set, a tap on switch or close only logs the click.
        switchButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSwitch();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addView(switchButton);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addView(close);
        setVisibility(GONE);
    }

    public void setSwitchSourceListener(SwitchSourceListener listener) {
        this.listener = listener;
    }
}
