/*
 * State overlay for the series short-video player. It inflates panels for loading, brightness,
 * next episode, error, start, slider text and the series end, and shows or hides one of them per
 * state code from the base class. For the end state it chooses between a plain series panel and a
 * SeriesCompleteView, based on young mode and an access check on the current SeriesDetail. That
 * detail comes from a HanjuSeriesViewModel scoped to the hosting FragmentActivity; initViews
 * fetches it and init observes it once through the owner video view's lifecycle owner. Back, more
 * and continue clicks either go back in the Activity or send numbered commands through mCallback.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.AccessChecker;
import com.brirenix.hanju.media.tools.FrameHelper;
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.click.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesShortStateController extends AbsStateController implements View.OnClickListener {
    private TextView flowText;
    private RelativeLayout brightPanel;
    private RelativeLayout retryPanel;
    private VideoLoadingView loadingView;
    private RelativeLayout startPanel;
    private ImageView stateIcon;
    private TextView stateText;
    private RelativeLayout nextPanel;
    private RelativeLayout seriesPanel;
    private RelativeLayout backPanel;
    private TextView lockText;
    private ImageView lockIcon;
    private TextView sliderText;
    private TextView brightText;
    private LinearLayout moreLayout;
    private SeriesCompleteView completeView;

    /**
     * Latest series detail from the view model. It stays null until the first non-null detail
     * arrives, and the end state passes it to AccessChecker and the complete view.
     */
    private SeriesDetail seriesInfo;
    private LifecycleOwner lifecycleOwner;
    private HanjuSeriesViewModel seriesViewModel;
    /**
     * Stops a second LiveData observer from being added when init runs again for another video.
     */
    private boolean seriesObserved;

    public SeriesShortStateController(Context context) {
        super(context);
    }

    public SeriesShortStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesShortStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo data) {
        // The lifecycle owner is fetched once and cached. If it is still null, or the view model
        // was never created because the context is not a FragmentActivity, the method returns
        // without setting seriesObserved, so a later init can try again.
        if (lifecycleOwner == null) {
            lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
        }
        if (lifecycleOwner == null || seriesViewModel == null || seriesObserved) {
            return;
        }
        seriesObserved = true;

        seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, wrapper -> {
            // Null wrappers or details are skipped, so the last good detail stays in place.
            if (wrapper != null && wrapper.getDetail() != null) {
                seriesInfo = wrapper.getDetail();
            }
        });
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.series_short_state_controller, this);
        startPanel = findViewById(R.id.ctrl_short_start_panel);
        stateText = findViewById(R.id.ctrl_short_state_text);
        stateIcon = findViewById(R.id.ctrl_short_state_icon);
        loadingView = findViewById(R.id.ctrl_short_state_loading);
        retryPanel = findViewById(R.id.ctrl_short_error_panel);
        brightText = findViewById(R.id.ctrl_short_brightness_text);
        nextPanel = findViewById(R.id.ctrl_short_next_panel);
        lockText = findViewById(R.id.ctrl_short_lock_text);
        lockIcon = findViewById(R.id.ctrl_short_lock_icon);
        sliderText = findViewById(R.id.ctrl_short_slider_text);
        brightPanel = findViewById(R.id.ctrl_short_brightness_panel);
        flowText = findViewById(R.id.ctrl_short_continue_text);
        seriesPanel = findViewById(R.id.ctrl_series_panel);
        backPanel = findViewById(R.id.ctrl_back);
        moreLayout = findViewById(R.id.ctrl_more);

        FrameHelper.adjust(backPanel);
        backPanel.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.ctrl_short_continue_link_button).setOnClickListener(this);
        completeView = findViewById(R.id.ctrl_series_complete);

        Context context = getContext();
        // The view model is scoped to the hosting FragmentActivity, so this is the same instance
        // other code in that activity gets; with any other context it stays null and init never
        // observes.
        if (context instanceof FragmentActivity) {
            seriesViewModel = new ViewModelProvider((FragmentActivity) context).get(HanjuSeriesViewModel.class);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctrl_back:
                ((Activity)getContext()).onBackPressed();
                break;
            case R.id.ctrl_more:
                // "more" and continue send different command codes with an empty Bundle, and only
                // when a callback is set; the tracking call below runs for every click.
                if (mCallback != null) {
                    mCallback.onCommand(11, new Bundle());
                }

                break;
            case R.id.ctrl_short_continue_link_button:
                if (mCallback != null) {
                    mCallback.onCommand(10, new Bundle());
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStateChanged(int state, boolean status) {
        // INVISIBLE keeps a hidden panel's space; only the complete view and the series panel are
        // ever set to GONE here.
        int visibility = status ? VISIBLE : INVISIBLE;
        switch (state) {
            case 0:
                loadingView.setLoading(status);
                break;
            case 1:
                brightPanel.setVisibility(visibility);
                break;
            case 2:
                nextPanel.setVisibility(visibility);
                break;
            case 3:
                retryPanel.setVisibility(visibility);
                break;
            case 4:
                startPanel.setVisibility(visibility);
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
            case 6:
                // In young mode the complete view is always hidden and the series panel follows
                // the state, without consulting the access check.
                if (YoungModeHelper.isYoungModeOn()) {
                    seriesPanel.setVisibility(visibility);
                    completeView.setVisibility(GONE);
                    break;
                }

                // When the check passes, the series panel is hidden, and the view model and
                // callback are handed to the complete view each time before showCompleteView, so
                // it always works with the current ones.
                if (AccessChecker.INSTANCE.canShowCompleteView(seriesInfo)) {
                    seriesPanel.setVisibility(GONE);
                    completeView.setVisibility(visibility);
                    completeView.setMHanjuSeriesViewModel(seriesViewModel);
                    completeView.setMVideoCtrlCallback(mCallback);
                    completeView.showCompleteView(seriesInfo, 2, null);
                } else {
                    completeView.setVisibility(GONE);
                    seriesPanel.setVisibility(visibility);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setBrightViews(String text) {
        super.setBrightViews(text);
        brightText.setText(text);
    }

    @Override
    public void setSliderViews(String text) {
        super.setSliderViews(text);
        sliderText.setText(text);
    }

    @Override
    public void showHint(int duration, String time) {
        super.showHint(duration, time);

        String hint = "";
        // With fast click enabled the hint is time, middle text and duration: "00:15" with 5 gives
        // "00:15" + middle text + "5". Otherwise only the plain text is shown.
        if (FastClickUtils.isEnabled()) {
            hint = time + getResources().getText(R.string.video_flow_hint_middle).toString() + duration;
        } else {
            hint += getResources().getText(R.string.video_flow_hint_plain);
        }

        flowText.setText(hint);
    }

    @Override
    public void setStatusHint(boolean isGood, String text) {
        super.setStatusHint(isGood, text);
        // isGood picks the ok icon, otherwise the fail icon.
        stateIcon.setImageResource(isGood ? R.mipmap.series_state_status_ok
                : R.mipmap.series_state_status_fail);
        stateText.setText(text);
    }

    @Override
    public void setErrorHint(boolean isGood, String text) {
        super.setErrorHint(isGood, text);
        // The error hint goes to the lock icon and lock text, not to the status views used by
        // setStatusHint.
        lockIcon.setImageResource(isGood ? R.mipmap.series_state_lock_ok
                : R.mipmap.series_state_lock_fail);
        lockText.setText(text);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        // The base class stores the callback first. It is then also passed to the complete view
        // when that view exists and the callback is non-null, so a callback set after the end
        // state was shown still reaches it.
        super.setCallback(callback);
        if (completeView != null && mCallback != null) {
            completeView.setMVideoCtrlCallback(mCallback);
        }
    }
}
