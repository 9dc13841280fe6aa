/*
 * Draws the player's overlay states (seek slider, volume, brightness, loading, status prompt,
 * error hint and end-of-play view) on top of the abstract state controller. onStateChanged maps
 * integer state codes to the visibility of views that initViews inflates and assigns, so initViews
 * must run before any state or hint method touches them. init reads the VideoInfo to set the retry
 * label, the end-of-play link text and the login-retry flag. showHint and the action button read
 * that flag later, and showSpeedText reads the pending count and label left by setHintWithType.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.view.VideoCompleteView;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.model.provider.UploadProvider;
import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.util.resource.ResUtil;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.text.LinkClickableSpan;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.util.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HStateController extends AbsStateController {

    private RelativeLayout sliderLayout;
    private TextView sliderText;
    private ImageView volumeIcon;
    private TextView volumeText;
    private RelativeLayout volumeLayout;
    private TextView brightText;
    private RelativeLayout brightLayout;
    private VideoLoadingView loadingView;
    private RelativeLayout statusLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView actionButton;
    private TextView errorText;
    private TextView reportButton;
    private String errorCode;
    private String seriesName;
    private int episodeNo;
    private String retryLabel;
    private int pendingCount;
    private VideoInfo videoInfo;

    private VideoCompleteView completeView;
    private Spannable completeText;
    private boolean loginRetry = false;

    public HStateController(Context context) {
        super(context);
    }

    public HStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onStateChanged(int state, boolean enable) {
        // Hidden overlays use INVISIBLE rather than GONE, so they keep their space in the layout.
        int stateForControl = enable ? View.VISIBLE : View.INVISIBLE;
        switch (state) {
            // Code -1 and any unlisted code leave every view as it is.
            case -1:
                break;
            case 1:
                sliderLayout.setVisibility(stateForControl);
                break;
            case 2:
                volumeLayout.setVisibility(stateForControl);
                break;
            case 3:
                brightLayout.setVisibility(stateForControl);
                break;
            // Loading first calls the show or hide hook, then passes the same flag to loadingView.
            case 0:
                if (enable) {
                    onLoadingShow();
                } else {
                    onLoadingHide();
                }
                loadingView.setLoading(enable);
                break;
            case 4:
                statusLayout.setVisibility(stateForControl);
                break;
            case 5:
                sliderText.setVisibility(stateForControl);
                break;
            // When no complete view was attached through setCompleteView, the end state closes the
            // screen instead; the context must be an Activity or the cast throws. completeText may
            // be null here, as init leaves it null when a next episode exists or the series name
            // is empty.
            case 6:
                if (completeView != null) {
                    completeView.setVisibility(stateForControl);
                    completeView.setCompleteStyle(completeText);
                } else {
                    ((Activity) getContext()).finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showHint(int code, String msg) {
        super.showHint(code, msg);
        // Offline with any code other than 10001 shows only the network message; otherwise it
        // shows msg, a label and the code, so msg "timeout" with code 500 ends in "500". Code
        // 10001 always shows the code, even offline.
        String message = code != 10001 && !FastClickUtils.isNetworkConnected() ?
                getResources().getText(2131690880) + "" : msg + getResources().getText(2131689853) + code;
        errorText.setText(message);
        // Kept as text so the report button can attach it to the uploaded log.
        errorCode = String.valueOf(code);
        reportButton.setVisibility(View.VISIBLE);
        // Code 10001 gets its own label. Offline and non-login failures share one label, and only
        // an online failure with loginRetry set gets the login label.
        if (code == 10001) {
            actionButton.setText(ResUtil.getString(2131690309));
        } else {
            if (!FastClickUtils.isNetworkConnected()) {
                actionButton.setText(ResUtil.getString(2131689670));
            } else {
                if (loginRetry) {
                    actionButton.setText(ResUtil.getString(2131690061));
                } else {
                    actionButton.setText(ResUtil.getString(2131689670));
                }
            }
        }
    }

    @Override
    public void showSpeedText(String speed) {
        super.showSpeedText(speed);
        // While retries are pending, the speed is replaced by a prefix, the count and retryLabel,
        // e.g. a count of 3 gives prefix + "3" + label.
        if (pendingCount > 0) {
            String loadingText = ResUtil.getString(2131690316) + pendingCount + retryLabel;
            loadingView.setLoadingText(loadingText);
        } else {
            loadingView.setLoadingText(speed);
        }
    }

    @Override
    public void setHintWithType(String title, int pendingNum) {
        super.setHintWithType(title, pendingNum);
        // Stored for showSpeedText; the label is chosen by the same downloaded test that init runs
        // on series id and episode.
        pendingCount = pendingNum;
        int loadingLabel = MediaUtils.isDownloaded(title, pendingNum) ? 2131690907 : 2131690906;
        retryLabel = ResUtil.getString(loadingLabel);
    }

    @Override
    public void setStatusHint(boolean wifi, String hint) {
        super.setStatusHint(wifi, hint);
        // Icon is chosen by the wifi flag; the layout holding it is shown through state 4.
        statusIcon.setImageResource(wifi ? 2131558805 : 2131558806);
        statusText.setText(hint);
    }

    @Override
    public void setErrorHint(boolean wifi, String hint) {
        super.setErrorHint(wifi, hint);
        // Icon is chosen by the wifi flag; these views sit in the layout that state 2 shows.
        volumeIcon.setImageResource(wifi ? 2131558808 : 2131558809);
        volumeText.setText(hint);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        int hintLabel;

        // An empty series id returns before any field is touched, so values from an earlier call
        // stay in place.
        if (StringUtils.isEmpty(videoInfo.seriesId)) {
            return;
        }

        this.videoInfo = videoInfo;

        boolean isDownload = MediaUtils.isDownloaded(videoInfo.seriesId, videoInfo.episode);
        hintLabel = isDownload ? 2131690907 : 2131690906;

        retryLabel = getResources().getString(hintLabel);

        seriesName = videoInfo.seriesName;
        episodeNo = videoInfo.episode;
        // Link text is built only when nextEpisode is -1 and a series name exists; every other
        // case clears it.
        if (videoInfo.nextEpisode == -1) {
            if (StringUtils.isEmpty(seriesName)) {
                completeText = null;
            } else {
                // The escaped prompt is 10 characters, so with a 4-character name the span covers
                // indices 10 to 14, the name alone.
                String promp = "\u64ad\u5b8c\u5566\uff0c\u524d\u5f80\u8ba8\u8bba\u533a\uff1a";
                completeText = new SpannableString(promp + seriesName);
                // Clicking the name opens the series page through the app scheme, and the callback
                // closes this screen.
                String linkTargetUrl = AppConfig.getScheme() + "://openSeries?sid=" + videoInfo.seriesId + "&page=2&refer=player";
                LinkClickableSpan clickableSpan = new LinkClickableSpan(linkTargetUrl, () -> ((Activity) getContext()).finish());
                completeText.setSpan(clickableSpan, promp.length(), promp.length() +
                        seriesName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            completeText = null;
        }

        //判断是否登录失败重试
        loginRetry = videoInfo.extras.getBoolean("extra_login_retry", false);
        if (loginRetry) {
            // The flag stays set only while the user is logged out or has no bound phone, so a
            // user who has fixed both gets a normal retry.
            loginRetry = !UserSession.isLoggedIn() || !UserSession.isPhoneBound();//未登录, 未绑定手机
        }
    }

    @Override
    protected void initViews() {
        // Inflates into this view; every findViewById below depends on it.
        LayoutInflater.from(getContext()).inflate(2131493149, this);

        completeText = null;
        statusLayout = (RelativeLayout) findViewById(R.id.status_prompt_layout);
        statusText = (TextView) findViewById(R.id.tv_status_prompt);
        statusIcon = (ImageView) findViewById(R.id.tv_status_icon);
        loadingView = (VideoLoadingView) findViewById(R.id.view_loading);
        brightLayout = (RelativeLayout) findViewById(R.id.bright_layout);
        brightText = (TextView) findViewById(R.id.bright_percentage);
        volumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
        volumeText = (TextView) findViewById(R.id.volume_prompt_text);
        volumeIcon = (ImageView) findViewById(R.id.volume_icon);
        sliderText = (TextView) findViewById(R.id.sliding_text);
        sliderLayout = (RelativeLayout) findViewById(R.id.sliding_layout);
        errorText = (TextView) findViewById(R.id.tv_hint);
        reportButton = (TextView) findViewById(R.id.refresh_btn);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Uploads a log tagged "player" with the last error code, series name and episode,
                // and toasts the message the upload returns. errorCode stays null until showHint
                // has run.
                UploadProvider.getInstance().uploadLog(reportButton.getContext(), new UploadFileManager.LogUploadCallback() {
                    @Override
                    public void complete(String msg) {
                        ToastUtils2.show(msg);
                    }
                }, "player", errorCode, seriesName, episodeNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        actionButton = (TextView) findViewById(R.id.start_btn);
        // Without a callback a click only gets tracked. In login-retry mode a logged-out user
        // sends -1 with def 1003, and a logged-in user without a phone sends -1 with def 1006; if
        // the user has since passed both checks, nothing is sent. Otherwise it sends 21 when the
        // video allows retry and 10 when it does not.
        actionButton.setOnClickListener(v -> {
            if (mCallback != null) {
                if (loginRetry) {
                    Bundle bundle = new Bundle();
                    if (!UserSession.isLoggedIn()) {
                        bundle.putInt("def", 1003);
                        bundle.putString("from", "\u5267\u96c6\u5168\u5c4f\u64ad\u653e");
                        mCallback.onNotify(-1, bundle);
                    } else if (!UserSession.isPhoneBound()) {
                        bundle.putInt("def", 1006);
                        bundle.putString("bindEntry", "\u64ad\u653e\u754c\u9762");
                        mCallback.onNotify(-1, bundle);
                    }
                } else {
                    if (videoInfo != null && videoInfo.retryEnabled) {
                        mCallback.onNotify(21, new Bundle());
                    } else {
                        mCallback.onNotify(10, new Bundle());
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The back arrow closes the hosting Activity, again assuming the context is one.
        findViewById(R.id.left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ((Activity) getContext()).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void setBrightViews(String brightValue) {
        super.setBrightViews(brightValue);
        brightText.setText(brightValue);
    }

    /**
     * The argument must be non-null. Once attached, state 6 shows this view instead of closing the
     * screen, and its listener forwards event 4 to the callback.
     */
    public void setCompleteView(VideoCompleteView completeView) {
        this.completeView = completeView;
        this.completeView.setLister(() -> {
            if (mCallback != null) {
                mCallback.onNotify(4, new Bundle());
            }
        });
    }

    @Override
    public void setSliderViews(String seekPos) {
        super.setSliderViews(seekPos);
        sliderText.setText(seekPos);
    }

}
