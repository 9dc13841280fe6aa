/*
 * Drives the state overlays of a series player. onStateChanged maps each numeric state to one
 * layer (top bar, buffer, lock, loading, cellular, slider, end screen) and shows or hides it; most
 * hidden layers become INVISIBLE. initViews inflates the layout, fetches the activity-scoped
 * HanjuSeriesViewModel and wires click handlers that forward events through mCallback. init then
 * observes the view model's series LiveData and caches the latest series for the end screen.
 * showHint builds the error text, picks the action button label and keeps the error code, which
 * the detail button uploads along with the source name and episode count.
 */
package com.brirenix.hanju.media.implement.base.controller;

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
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.AccessChecker;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.tools.FrameHelper;
import com.brirenix.hanju.media.view.SeriesCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model.provider.UploadProvider;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.click.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesStateController extends AbsStateController {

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
    private TextView detailButton;
    private TextView loginButton;
    private SeriesCompleteView completeView;
    private RelativeLayout youngModeLayout;
    private RelativeLayout backLayout;
    private LinearLayout nextEpisodeLayout;
    private VideoInfo playParams;
    /**
     * Text appended after loadingPercent in the loading label; init chooses it with
     * MediaUtils.isLargeSize, and every setHintWithType call chooses it again.
     */
    private String loadingUnit;
    /**
     * Latest series delivered by the view model observer; it stays null until the LiveData emits a
     * non-null series, and showCompleteView passes it to the access check.
     */
    private SeriesDetail seriesInfo;
    private LifecycleOwner lifecycleOwner;
    private HanjuSeriesViewModel seriesViewModel;
    /**
     * Guards the observe call so that repeated init calls register only one LiveData observer.
     */
    private boolean seriesObserved = false;
    // For report
    private String errorCode;
    private String sourceName;
    private int totalEpisodes;
    /**
     * Computed in init; when true, the error button reads the login-to-watch label and its click
     * goes to login or phone binding instead of sending a replay event.
     */
    private boolean loginRetry = false;
    /**
     * Last dateSize passed to setHintWithType; any value above zero makes showSpeedText print a
     * percent instead of the raw speed string.
     */
    private int loadingPercent;

    public SeriesStateController(Context context) {
        super(context);
    }

    public SeriesStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the end screen only when AccessChecker accepts the cached series, passing null as the
     * third argument; when it does not, and whenever hiding, the view is GONE. The callback is
     * attached again here because setCallback skips it while completeView is still null.
     */
    private void showCompleteView(boolean isShow) {
        if (isShow) {
            if (AccessChecker.INSTANCE.isPlayable(seriesInfo)) {
                completeView.setMHanjuSeriesViewModel(seriesViewModel);
                if (mCallback != null) {
                    completeView.setMVideoCtrlCallback(mCallback);
                }
                completeView.showCompleteView(seriesInfo, 1, null);
                completeView.setVisibility(View.VISIBLE);
            } else {
                completeView.setVisibility(View.GONE);
            }
        } else {
            completeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the end screen without the access check and passes 10 as the third argument;
     * onStateChanged takes this path when playParams is null or its status is not -1.
     */
    private void showCompleteViewDirect(boolean isShow) {
        if (isShow) {
            completeView.setMHanjuSeriesViewModel(seriesViewModel);
            if (mCallback != null) {
                completeView.setMVideoCtrlCallback(mCallback);
            }
            completeView.showCompleteView(seriesInfo, 1, 10);
            completeView.setVisibility(View.VISIBLE);
        } else {
            completeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHint(int errorCode, String hint) {
        super.showHint(errorCode, hint);
        StringBuilder msg = new StringBuilder();
        // Example: code 10001 with hint "A" gives "A", the middle text, then "10001", and the
        // button shows the open-VIP label. The network check is reached only for other codes; when
        // offline, just the plain text is shown, without the code.
        if (errorCode == 10001) {
            msg.append(hint).append(getResources().getText(R.string.video_flow_hint_middle)).append(errorCode);
            loginButton.setText(ResUtil.getString(R.string.series_state_open_vip));
        } else if (!FastClickUtils.isNetworkAvailable()) {
            msg.append(getResources().getText(R.string.video_flow_hint_plain));
            loginButton.setText(ResUtil.getString(R.string.series_state_retry));
        } else {
            msg.append(hint).append(getResources().getText(R.string.video_flow_hint_middle)).append(errorCode);
            // For a reachable network the label depends on loginRetry from the last init that had
            // a source.
            loginButton.setText(ResUtil.getString(loginRetry ? R.string.series_state_login_to_watch : R.string.series_state_retry));
        }
        errorText.setText(msg);
        // Kept as text for the detail button's upload; it stays null until the first showHint.
        this.errorCode = String.valueOf(errorCode);
        detailButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStateChanged(int state, boolean shown) {
        // Hiding uses INVISIBLE, so these layers keep their space in the layout.
        int status = shown ? View.VISIBLE : View.INVISIBLE;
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
                if (shown) {
                    // Speed updates run only while the loading layer is shown; each update's text
                    // ends up in showSpeedText.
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
                    // A status of -1 goes through the access check. A null playParams, because no
                    // init has yet had a source, takes the direct path.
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
        // Example: loadingPercent 45 gives the prefix string, then "45", then loadingUnit. With 0
        // or less, the raw speed string passes through.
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
        // Stored without a range check; showSpeedText reads it on its next call.
        loadingPercent = dateSize;
        boolean b = MediaUtils.isLargeSize(type, dateSize);
        loadingUnit = ResUtil.getString(b ? R.string.series_state_unit_large :
                R.string.series_state_unit_small);
    }

    @Override
    public void setStatusHint(boolean success, String message) {
        super.setStatusHint(success, message);
        statusIcon.setImageResource(success ? R.mipmap.series_state_status_ok :
                R.mipmap.series_state_status_fail);
        statusText.setText(message);
    }

    @Override
    public void setErrorHint(boolean success, String message) {
        super.setErrorHint(success, message);
        lockIcon.setImageResource(success ? R.mipmap.series_state_lock_ok :
                R.mipmap.series_state_lock_fail);
        lockHintText.setText(message);
    }

    @Override
    public void init(VideoInfo param) {
        // The owner is fetched once and cached; if the video view returns none, a later init tries
        // again.
        if (lifecycleOwner == null) {
            lifecycleOwner = getOwnerControllerVideoView().getLifecycleOwner();
        }
        // This is registered once, before the source check, so it runs even when the rest of init is
        // skipped. Only a non-null series replaces seriesInfo, so empty results keep the last one.
        if (lifecycleOwner != null && seriesViewModel != null && !seriesObserved) {
            seriesObserved = true;
            seriesViewModel.getSeriesInfoLiveData().observe(lifecycleOwner, result -> {
                if (result != null && result.getSeries() != null) {
                    seriesInfo = result.getSeries();
                }
            });
        }
        // An empty source ends the call here, so playParams, loadingUnit, sourceName,
        // totalEpisodes and loginRetry keep their previous values. param itself must be non-null,
        // and param.extras too once the source is set.
        if (StringUtils.isEmpty(param.source)) {
            return;
        }
        this.playParams = param;
        boolean b = MediaUtils.isLargeSize(param.source, param.count);
        loadingUnit = ResUtil.getString(b ? R.string.series_state_unit_large : R.string.series_state_unit_small);
        sourceName = param.name;
        totalEpisodes = param.count;
        // retry means logging in or binding a phone while either is still missing
        loginRetry = param.extras.getBoolean("extra_login_retry", false)
                && (!UserSession.isLogin() || !UserSession.isBindPhone());
    }

    @Override
    protected void initViews() {
        // Inflating first gives the findViewById calls below something to find.
        LayoutInflater.from(getContext()).inflate(R.layout.series_state_controller, this);
        Context context = getContext();
        // The view model comes only from a FragmentActivity context and is scoped to that
        // activity. With any other context, seriesViewModel stays null, init never registers the
        // observer, and seriesInfo stays null.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            ViewModelProvider provider = new ViewModelProvider(fragmentActivity);
            seriesViewModel = provider.get(HanjuSeriesViewModel.class);
        }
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
        errorText = findViewById(R.id.text_error_hint);
        detailButton = findViewById(R.id.text_error_detail);
        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Reports the last errorCode from showHint together with sourceName and
                // totalEpisodes from init; messages from the upload are shown as toasts.
                UploadProvider.getInstance().upload(detailButton.getContext(),
                        msg -> ToastUtils2.show(msg),
                        "player", errorCode, sourceName, totalEpisodes);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        loginButton = findViewById(R.id.text_error_login_now);
        loginButton.setOnClickListener(v -> {
            if (mCallback != null) {
                // loginRetry was fixed at init. If the user has since logged in and bound a phone,
                // neither branch matches and the click sends nothing.
                if (loginRetry) {
                    Bundle args = new Bundle();
                    if (!UserSession.isLogin()) { //登录
                        args.putInt("def", 1003);
                        args.putString("from", "剧集全屏播放");
                        mCallback.onEvent(-1, args);
                    } else if (!UserSession.isBindPhone()) {//绑定
                        args.putInt("def", 1006);
                        args.putString("bindEntry", "播放界面");
                        mCallback.onEvent(-1, args);
                    }
                } else {
                    // Without loginRetry, portrait playback sends event 21 and everything else
                    // sends event 10; a null playParams counts as not portrait.
                    if (playParams != null && playParams.portrait) {
                        mCallback.onEvent(21, new Bundle());
                    } else {
                        mCallback.onEvent(10, new Bundle());
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.text_video_back).setOnClickListener(v -> {
            // Back only works from an Activity context; otherwise the click is just tracked.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        completeView = findViewById(R.id.layout_video_complete_complex);
        youngModeLayout = findViewById(R.id.layout_state_young_mode);

        backLayout = findViewById(R.id.layout_back_container);
        nextEpisodeLayout = findViewById(R.id.layout_next_episode_container);
        FrameHelper.adjustFrame(backLayout);

        backLayout.setOnClickListener(v -> {
            Context context1 = getContext();
            if (context1 instanceof Activity) {
                ((Activity) context1).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Unlike the back views, this one does nothing while no callback is set.
        nextEpisodeLayout.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEvent(11, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setBrightViews(String brightInfo) {
        super.setBrightViews(brightInfo);
        titleText.setText(brightInfo);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // completeView is null if a callback arrives before initViews, so showCompleteView
        // attaches the callback again each time it shows the view.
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
