/*
 * Handles the same overlay states as SeriesStateController with a different layout, and hides
 * layers with GONE so they free their space. Errors switch between a VIP layout and a play button
 * rather than relabelling one action button, and no error code is kept for reporting. One shared
 * onClick turns play, VIP, back and next-episode clicks into mCallback events chosen by view id.
 * init caches the play parameters, picks the loading unit and registers one observer on the
 * activity-scoped series LiveData, whose latest series feeds the access-checked end screen.
 */
package com.brirenix.hanju.media.implement.base.controller;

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
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.click.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesStateControllerP extends AbsStateController implements View.OnClickListener {

    private RelativeLayout bufferLayout;
    private TextView statusText;
    private ImageView statusIcon;
    private VideoLoadingView loadingView;
    private RelativeLayout networkLayout;
    private TextView titleText;
    private RelativeLayout lockLayout;
    private TextView lockHintText;
    private ImageView lockIcon;
    private TextView sliderText;
    private RelativeLayout topLayout;
    private TextView errorText;
    private ImageView playButton;
    private RelativeLayout vipLayout;
    private SeriesCompleteView completeView;
    private RelativeLayout youngModeLayout;
    private RelativeLayout backLayout;
    private LinearLayout nextEpisodeLayout;
    /**
     * Replaced on every init, even when the source is empty; onStateChanged reads its status to
     * choose the end-screen path.
     */
    private VideoInfo playParams;
    private String loadingUnit;
    private int loadingPercent;

    private SeriesDetail seriesInfo;
    private LifecycleOwner lifecycleOwner;
    private HanjuSeriesViewModel seriesViewModel;
    /**
     * Starts false, so the first init that has both an owner and a view model registers the
     * observer.
     */
    private boolean seriesObserved;

    public SeriesStateControllerP(Context context) {
        super(context);
    }

    public SeriesStateControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesStateControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same access-checked flow as the other controller, but passes 101 where that one passes 1;
     * when hiding, or when access is refused, the view becomes GONE.
     */
    private void showCompleteView(boolean isShow) {
        if (isShow) {
            if (AccessChecker.INSTANCE.isPlayable(seriesInfo)) {
                completeView.setMHanjuSeriesViewModel(seriesViewModel);
                if (mCallback != null) {
                    completeView.setMVideoCtrlCallback(mCallback);
                }
                completeView.showCompleteView(seriesInfo, 101, null);
                completeView.setVisibility(View.VISIBLE);
            } else {
                completeView.setVisibility(View.GONE);
            }
        } else {
            completeView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the access check and passes 101 and 10; chosen when playParams is null or its status
     * is not -1.
     */
    private void showCompleteViewDirect(boolean isShow) {
        if (isShow) {
            completeView.setMHanjuSeriesViewModel(seriesViewModel);
            if (mCallback != null) {
                completeView.setMVideoCtrlCallback(mCallback);
            }
            completeView.showCompleteView(seriesInfo, 101, 10);
            completeView.setVisibility(View.VISIBLE);
        } else {
            completeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHint(int errorCode, String hint) {
        super.showHint(errorCode, hint);
        StringBuilder msg = new StringBuilder();
        // Code 10001 shows the VIP layout and hides the play button. Every other code shows the
        // play button, with the code appended only while the network is available.
        if (errorCode == 10001) {
            msg.append(hint).append(getResources().getText(R.string.video_flow_hint_middle)).append(errorCode);
            vipLayout.setVisibility(VISIBLE);
            playButton.setVisibility(INVISIBLE);
        } else if (FastClickUtils.isNetworkAvailable()) {
            msg.append(hint).append(getResources().getText(R.string.video_flow_hint_middle)).append(errorCode);
            vipLayout.setVisibility(INVISIBLE);
            playButton.setVisibility(VISIBLE);
        } else {
            // When offline, only the plain text is shown, e.g. no hint and no code.
            msg.append(getResources().getText(R.string.video_flow_hint_plain));
            vipLayout.setVisibility(INVISIBLE);
            playButton.setVisibility(VISIBLE);
        }
        errorText.setText(msg);
    }

    @Override
    protected void onStateChanged(int state, boolean shown) {
        // GONE removes hidden layers from layout, so neighbouring views can move into their space.
        int status = shown ? View.VISIBLE : View.GONE;
        switch (state) {
            case 1:
                topLayout.setVisibility(status);
                break;
            case 4:
                bufferLayout.setVisibility(status);
                break;
            case 2:
                lockLayout.setVisibility(status);
                break;
            case 0:
                // Speed updates are tied to the loading layer's visibility.
                if (shown) {
                    startSpeedUpdate();
                } else {
                    stopSpeedUpdate();
                }
                loadingView.showLoading(shown);
                break;
            case 3:
                networkLayout.setVisibility(status);
                break;
            case 5:
                sliderText.setVisibility(status);
                break;
            case 6:
                if (YoungModeHelper.isYoungMode()) {
                    // 青少年模式，展示结束界面
                    youngModeLayout.setVisibility(status);
                    completeView.setVisibility(View.GONE);
                } else {
                    youngModeLayout.setVisibility(View.GONE);
                    // A null playParams, before the first init, takes the direct path without the
                    // access check.
                    if (playParams != null && playParams.status == -1) {
                        showCompleteView(shown);
                    } else {
                        showCompleteViewDirect(shown);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showSpeedText(String speedStr) {
        super.showSpeedText(speedStr);
        // Example: loadingPercent 60 gives the prefix string, "60", then loadingUnit; with 0 or
        // less the speed string is shown unchanged.
        if (loadingPercent > 0) {
            loadingView.setLoadingText(ResUtil.getString(R.string.series_state_loading_prefix) +
                    loadingPercent + loadingUnit);
        } else {
            loadingView.setLoadingText(speedStr);
        }
    }

    @Override
    public void setHintWithType(String type, int dateSize) {
        super.setHintWithType(type, dateSize);
        // Kept for showSpeedText; the unit is chosen again from the same type and size.
        this.loadingPercent = dateSize;
        boolean b = MediaUtils.isLargeSize(type, dateSize);
        loadingUnit = ResUtil.getString(b ? R.string.series_state_unit_large :
                R.string.series_state_unit_small);
    }

    @Override
    public void setStatusHint(boolean brighter, String message) {
        super.setStatusHint(brighter, message);
        // The flag picks between the bright and dark status icons.
        statusIcon.setImageResource(brighter ? R.mipmap.series_state_p_status_bright :
                R.mipmap.series_state_p_status_dark);
        statusText.setText(message);
    }

    @Override
    public void setErrorHint(boolean brighter, String message) {
        super.setErrorHint(brighter, message);
        lockIcon.setImageResource(brighter ? R.mipmap.series_state_lock_ok :
                R.mipmap.series_state_lock_fail);
        lockHintText.setText(message);
    }

    @Override
    public void init(VideoInfo param) {
        // There is no source check here, so param must be non-null and every call overwrites
        // playParams and loadingUnit.
        this.playParams = param;
        boolean b = MediaUtils.isLargeSize(param.source, param.count);
        loadingUnit = ResUtil.getString(b ? R.string.series_state_unit_large : R.string.series_state_unit_small);
        // Cached after the first non-null result; a null owner is looked up again on the next
        // init.
        if (lifecycleOwner == null) {
            lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
        }
        // seriesViewModel is set only in initViews. If init runs first, the observer is skipped,
        // and a later init can still register it because seriesObserved is still false.
        if (lifecycleOwner != null && seriesViewModel != null && !seriesObserved) {
            seriesObserved = true;
            seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, result -> {
                if (result != null && result.getSeries() != null) {
                    seriesInfo = result.getSeries();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.series_state_controller_p, this);
        bufferLayout = findViewById(R.id.layout_state_buffer);
        statusText = findViewById(R.id.text_state_info);
        statusIcon = findViewById(R.id.image_state_icon);
        loadingView = findViewById(R.id.layout_state_loading);
        networkLayout = findViewById(R.id.layout_state_cellular);

        titleText = findViewById(R.id.text_state_title);

        lockLayout = findViewById(R.id.layout_state_lock);
        lockHintText = findViewById(R.id.text_state_lock_hint);
        lockIcon = findViewById(R.id.image_state_lock);

        sliderText = findViewById(R.id.text_state_slider);
        topLayout = findViewById(R.id.layout_state_top);
        errorText = findViewById(R.id.state_p_error_hint);
        playButton = findViewById(R.id.image_player_play);
        // The controller itself handles all four click targets in onClick.
        playButton.setOnClickListener(this);
        vipLayout = findViewById(R.id.image_layout_vip_review);
        vipLayout.setOnClickListener(this);
        completeView = findViewById(R.id.state_p_complete_view);
        youngModeLayout = findViewById(R.id.layout_state_young_mode);

        backLayout = findViewById(R.id.layout_back_container);
        nextEpisodeLayout = findViewById(R.id.layout_next_episode_container);

        backLayout.setOnClickListener(this);
        nextEpisodeLayout.setOnClickListener(this);
        Context context = getContext();
        // Only a FragmentActivity context yields the shared view model; otherwise seriesViewModel
        // stays null and no series is ever cached.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            ViewModelProvider provider = new ViewModelProvider(fragmentActivity);
            seriesViewModel = provider.get(HanjuSeriesViewModel.class);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a callback, no click has any effect, including the back layout's back press, but
        // the click is still tracked.
        if (mCallback == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.image_player_play:
                mCallback.onEvent(10, new Bundle());
                break;
            case R.id.layout_next_episode_container:
                mCallback.onEvent(11, new Bundle());
                break;
            case R.id.layout_back_container:
                // Back press runs only when the context is an Activity.
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
                break;
            case R.id.image_layout_vip_review:
                mCallback.onEvent(21, new Bundle());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setBrightViews(String brightInfo) {
        super.setBrightViews(brightInfo);
        titleText.setText(brightInfo);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // completeView is null before initViews; showCompleteView attaches the callback again when
        // it shows the view.
        if (completeView != null && mCallback != null) {
            completeView.setMVideoCtrlCallback(mCallback);
        }
    }

    @Override
    public void setSliderViews(String sliderInfo) {
        super.setSliderViews(sliderInfo);
        sliderText.setText(sliderInfo);
    }
}
