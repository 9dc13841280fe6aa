/*
 * Builds a horizontal row in code: the title text, a five-star bar the user can touch, and a close
 * button; the row starts gone. show(title) fills the title and clears the stars before making the
 * row visible. A user's rating and a tap on close both go through hide(), the only place that
 * tells the listener the row was hidden.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The player's request to rate the series: its title and five stars. Rating or closing hides it;
 * the listener hears each show and hide.
 */
public class StarRatingVideoView extends LinearLayout {

    public interface StarRatingVideoListener {
        void onShowStateChanged(boolean show);
    }

    private final TextView titleText;
    private final RatingBar ratingBar;
    private StarRatingVideoListener listener;

    public StarRatingVideoView(Context context) {
        this(context, null);
    }

    public StarRatingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        addView(titleText);
        ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setNumStars(5);
        ratingBar.setIsIndicator(false);
        // The fromUser check ignores the setRating(0f) call in show(), which can fire this
        // listener when a rating was set before; without the check, showing the row would hide it
        // again at once.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) {
                hide();
            }
        });
        addView(ratingBar);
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

    public void setStarRatingVideoListener(StarRatingVideoListener listener) {
        this.listener = listener;
    }

    /** Shows the request with the series title. */
    public void show(String title) {
        // For example, the title "X" gives 给《X》打个分吧, while a null title gives the generic line
        // without a name.
        titleText.setText(title != null ? "给《" + title + "》打个分吧" : "给这部剧打个分吧");
        // The stars are cleared on every show, so the last rating is not shown again.
        ratingBar.setRating(0f);
        // Unlike hide(), show does not check whether it is already visible, so each call tells the
        // listener true.
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShowStateChanged(true);
        }
    }

    public void hide() {
        // Hiding a row that is already gone does nothing, so a close tap after a rating cannot
        // report false twice.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onShowStateChanged(false);
        }
    }
}
