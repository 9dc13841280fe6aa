/*
 * Drives the room player's state overlay: a loading panel with a spinner and cover image, and a
 * center panel with a message, a status icon and a play button. The player toggles panels through
 * onStateChanged. showMessage picks between the play button and the icon, loadCoverImage fills the
 * cover through Glide, and setCenterPlay clears that cover. Tapping play sends callback event 10
 * and counts a live play. Views are found in initViews, which must run before any of these
 * methods.
 */
package com.brirenix.hanju.media.implement.room;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * This room state controller.
 *
 */
public class RoomStateController extends AbsStateController  {

    private RelativeLayout panelLayout;
    private RelativeLayout loadingContainer;
    private ImageView coverImage;
    private VideoLoadingView loadingView;
    private TextView messageText;
    private ImageView stateIcon;
    private ImageView playButton;
    
    public RoomStateController(Context context) {
        super(context);
    }

    public RoomStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onStateChanged(int state, boolean show) {
        // Hidden panels become INVISIBLE rather than GONE, so they keep their space in the layout.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        // State 0 drives the loading panel and state 1 the center panel; any other state is
        // ignored.
        switch (state) {
            case 0:
                // Loading panel
                loadingView.showLoading(show);
                loadingContainer.setVisibility(visibility);
                break;
            case 1:
                // Center panel
                panelLayout.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    public void loadCoverImage(String coverUrl, int width, int height) {
        Context context = getContext();
        // The size only gates the load; the request doesn't use width or height, and center crop
        // fills the ImageView's bounds.
        if (width > 0 && height > 0) {
            Glide.with(context)
                    .asBitmap()
                    .load(coverUrl)
                    .apply(RequestOptions.centerCropTransform())
                    .into(coverImage);
        }
    }

    public void showMessage(String msg, boolean interact) {
        messageText.setText(msg);
        // Exactly one of the two is visible: interactive messages offer the play button, others
        // show the status icon.
        playButton.setVisibility(interact ? VISIBLE : GONE);
        stateIcon.setVisibility(interact ? GONE : VISIBLE);
    }

    @Override
    public void init(VideoInfo defaultVideo) {
        // Nothing
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.room_state_controller, this);
        loadingContainer = findViewById(R.id.player_s_loading_container);
        coverImage = findViewById(R.id.player_s_cover_img);
        panelLayout = findViewById(R.id.player_s_center_panel);
        loadingView = findViewById(R.id.player_s_loading_view);
        messageText = findViewById(R.id.player_s_message_tv);
        stateIcon = findViewById(R.id.player_s_state_icon);
        playButton = findViewById(R.id.player_s_center_play_btn);
        playButton.setOnClickListener(view -> {
            if (mCallback != null) {
                Bundle extra = new Bundle();
                mCallback.onEvent(10, extra);
                // Counted only when a callback exists, so taps without one aren't recorded as
                // plays.
                EventTracker.trackEvent(getContext(), "live_play_count");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void setCenterPlay(boolean centerPlay) {
        super.setCenterPlay(centerPlay);
        // Clearing through Glide cancels any pending cover load, so the image can't reappear after
        // it is removed.
        Glide.with(getContext()).clear(coverImage);
        coverImage.setImageDrawable(null);
    }
}
