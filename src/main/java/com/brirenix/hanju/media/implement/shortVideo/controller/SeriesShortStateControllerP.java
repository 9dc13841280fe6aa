/*
 * Shows the playback-state overlay for the portrait series player. This covers loading,
 * previous/next, network error, retry, the slider and brightness labels, and the end-of-playback
 * panel. The base class drives it through onStateChanged and the hint setters, and each setter
 * forwards to super before updating its own view. initViews inflates the layout, caches the views
 * and gets the activity-scoped series view model. init then subscribes to that view model's series
 * info, which the completion branch uses to choose between the young-mode layout and the
 * completion view.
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
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.click.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesShortStateControllerP extends AbsStateController implements View.OnClickListener {

    private RelativeLayout retryLayout;
    private RelativeLayout netErrorLayout;
    private RelativeLayout nextLayout;
    private RelativeLayout prevLayout;
    private VideoLoadingView loadingView;
    private TextView playText;
    private ImageView playIcon;
    private TextView sliderLabel;
    private TextView brightLabel;

    private TextView nextLabel;
    private ImageView nextIcon;
    private TextView episodeText;
    private RelativeLayout youngModeLayout;
    private RelativeLayout backLayout;
    private LinearLayout moreLayout;
    private SeriesCompleteView completeView;

    /**
     * Activity-scoped view model; it stays null when the context is not a FragmentActivity, and
     * then init never observes and seriesInfo stays null.
     */
    private HanjuSeriesViewModel seriesViewModel;
    private LifecycleOwner lifecycleOwner;
    /**
     * Latest non-null series detail delivered by the view model; read by the completion branch of
     * onStateChanged.
     */
    private SeriesDetail seriesInfo;
    /**
     * Set before observe is called so that a repeated init does not add a second observer to the
     * same LiveData.
     */
    private boolean seriesInfoObserved;

    public SeriesShortStateControllerP(Context context) {
        super(context);
    }

    public SeriesShortStateControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesShortStateControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showHint(final int num, String title) {
        super.showHint(num, title);
        // In debug mode the label shows the passed title followed by the play-now text and the
        // number, e.g. title "A" with num 3 gives "A" + text + "3". Otherwise the title is
        // discarded and only the end-share text is shown.
        if (FastClickUtils.isDebugMode()) {
            title += getResources().getText(R.string.play_now) + String.valueOf(num);
        } else {
            title = "";
            title += getResources().getText(R.string.play_end_share);
        }
        episodeText.setText(title);
    }

    @Override
    protected void onStateChanged(int state, boolean isVisible) {
        // Hidden views use GONE here, so they give up their layout space.
        int visibility = isVisible ? VISIBLE : GONE;
        switch (state) {
            case 0: // loading
                loadingView.showLoading(isVisible);
                break;
            case 1:
                prevLayout.setVisibility(visibility);
                break;
            case 2:
                nextLayout.setVisibility(visibility);
                break;
            case 3:
                netErrorLayout.setVisibility(visibility);
                break;
            case 4:
                retryLayout.setVisibility(visibility);
                break;
            case 5:
                sliderLabel.setVisibility(visibility);
                break;
            case 6: // playback complete
                // On completion, young mode and missing access both show the young-mode layout and
                // hide the completion view. Only a series that passes the access check gets the
                // completion panel. That panel is re-wired with the current view model and
                // callback on every show before being filled from seriesInfo.
                if (YoungModeHelper.isYoungMode()) {
                    youngModeLayout.setVisibility(visibility);
                    completeView.setVisibility(GONE);
                } else if (!AccessChecker.INSTANCE.hasAccess(seriesInfo)) {
                    completeView.setVisibility(GONE);
                    youngModeLayout.setVisibility(visibility);
                } else {
                    youngModeLayout.setVisibility(GONE);
                    completeView.setVisibility(visibility);
                    completeView.setMHanjuSeriesViewModel(seriesViewModel);
                    completeView.setMVideoCtrlCallback(mCallback);
                    completeView.showCompleteView(seriesInfo,102,null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setHintWithType(String seriesNum, int cacheNum) {
        super.setHintWithType(seriesNum, cacheNum);
        // A negative count selects the plain loading text. Zero or more shows the buffering text,
        // the count and a fixed suffix, e.g. 4 gives buffering text + "4" + suffix.
        if (cacheNum < 0) {
            seriesNum = getResources().getString(R.string.series_loading);
        } else {
            seriesNum = getResources().getString(R.string.buffering) + cacheNum + "集";
        }
        loadingView.setLoadingText(seriesNum);
    }

    @Override
    public void setStatusHint(boolean enable, String text) {
        super.setStatusHint(enable, text);
        // enable true shows the pause drawable and false shows the play drawable; the label text
        // is applied unchanged.
        playIcon.setImageResource(enable ?
                R.drawable.ic_common_pause_layout : R.drawable.ic_video_play_btn
        );
        playText.setText(text);
    }

    @Override
    public void setErrorHint(boolean enable, String text) {
        super.setErrorHint(enable, text);
        // When enable is false, the disabled next drawable is swapped in beside the given label.
        nextIcon.setImageResource(enable ?
                R.drawable.ic_common_next_layout : R.drawable.ic_video_next_btn_disable
        );
        nextLabel.setText(text);

    }

    @Override
    public void init(VideoInfo videoInfo) {
        // The owner is taken lazily from the video view that owns this controller and is cached
        // once found. While it is null nothing is observed, and a later init tries again.
        if (null == lifecycleOwner) {
            lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
        }
        if (null != lifecycleOwner) {
            // The observer is registered once on the cached owner; later calls to init reuse it.
            if (null != seriesViewModel && !seriesInfoObserved) {
                seriesInfoObserved = true;
                seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, (seriesInfoWrapper) -> {
                    // Null wrappers or null details are ignored, so seriesInfo keeps its previous
                    // value.
                    if (null != seriesInfoWrapper && null != seriesInfoWrapper.getSeriesDetail()) {
                        seriesInfo = seriesInfoWrapper.getSeriesDetail();
                    }
                });
            }
        }

    }

    @Override
    protected void initViews() {
        // Inflates into this view, so the findViewById calls below search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_short_video_state_controller_p, this);
        retryLayout = findViewById(R.id.retry_layout);
        playText = findViewById(R.id.play_label);
        playIcon = findViewById(R.id.play_icon);
        loadingView = findViewById(R.id.loadingview);
        netErrorLayout = findViewById(R.id.gprs_layout);
        brightLabel = findViewById(R.id.bright_label);
        nextLayout = findViewById(R.id.next_layout);
        nextLabel = findViewById(R.id.next_label);
        nextIcon = findViewById(R.id.next_icon);
        sliderLabel = findViewById(R.id.slider_label);
        prevLayout = findViewById(R.id.before_bt);
        episodeText = findViewById(R.id.episode_label);
        youngModeLayout = findViewById(R.id.young_mode_layout);
        backLayout = findViewById(R.id.back_layout);
        moreLayout = findViewById(R.id.more_layout);
        backLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.add_to_home_tv).setOnClickListener(this);
        completeView = findViewById(R.id.series_complete_view);
        Context context = getContext();
        // ViewModelProvider scoped to the activity returns the same instance to every caller in
        // that activity, so series info is shared with them.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            seriesViewModel = new ViewModelProvider(fragmentActivity).get(HanjuSeriesViewModel.class);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a callback no action is taken for any button, back included; the click is still
        // tracked.
        if (null == mCallback) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.back_layout:
                // Back goes through the activity's onBackPressed, but only when the context is an
                // Activity.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
                break;
            case R.id.add_to_home_tv:
                // Add-to-home and more are passed to the callback as action codes 10 and 11 with
                // empty bundles.
                mCallback.onAction(10, new Bundle());
                break;
            case R.id.more_layout:
                mCallback.onAction(11, new Bundle());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setBrightViews(String text) {
        super.setBrightViews(text);
        brightLabel.setText(text);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // Keeps the completion view on the new callback when it is set after initViews; a null
        // callback is not forwarded.
        if (null != completeView && null != mCallback) {
            completeView.setMVideoCtrlCallback(mCallback);
        }
    }

    @Override
    public void setSliderViews(String text) {
        super.setSliderViews(text);
        sliderLabel.setText(text);
    }
}
