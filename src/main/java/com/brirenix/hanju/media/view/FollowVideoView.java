package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The player's hint asking to follow (追剧) the series: a line of text and a follow button, and a
 * close button. It tells its listener of the follow tap and of each show or hide.
 */
public class FollowVideoView extends LinearLayout {

    public interface FollowVideoListener {
        void onFollowClick();

        void onShowStateChanged(boolean show);
    }

    private FollowVideoListener listener;
    /** Set when the hint was shown or closed; reset() allows it again. */
    private boolean shown;

    public FollowVideoView(Context context) {
        this(context, null);
    }

    public FollowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        TextView text = new TextView(context);
        text.setText("喜欢这部剧吗？追剧后更新会提醒你");
        text.setTextColor(Color.WHITE);
        addView(text);
        TextView follow = new TextView(context);
        follow.setText("追剧");
        follow.setTextColor(0xFFE6A23C);
        follow.setPadding(pad, 0, pad, 0);
        follow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFollowClick();
            }
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addView(follow);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addView(close);
        setVisibility(GONE);
    }

    public void setFollowVideoListener(FollowVideoListener listener) {
        this.listener = listener;
    }

    /** Shows the hint once; later calls do nothing until reset(). */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShowStateChanged(true);
        }
    }

    public void hide() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onShowStateChanged(false);
        }
    }

    /** Lets the hint show again. */
    public void reset() {
        shown = false;
    }
}
