package com.brirenix.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.brirenix.tv.R;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.callback.PlayerCallback;
import com.brirenix.tv.controller.BaseController;
import com.brirenix.tv.controller.ControllerListener;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.tv.controller.DialogController;
import com.brirenix.tv.controller.IController;
import com.brirenix.tv.controller.StateController;
import com.brirenix.tv.controller.TopController;
import com.brirenix.hanju.tv_library.media.controller.BaseBottomController;
import com.brirenix.hanju.tv_library.media.controller.BaseDownloadController;
import com.brirenix.hanju.tv_library.media.controller.BaseMediaController;
import com.brirenix.hanju.tv_library.media.controller.BaseSelectVideoController;
import com.brirenix.hanju.tv_library.media.controller.BaseStateController;
import com.brirenix.hanju.tv_library.media.controller.BaseTopController;
import com.brirenix.hanju.tv_library.media.controller.MediaControllerCallback;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.tv_library.common.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BaseVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, ControllerListener,
        MediaControllerCallback {

    private SurfaceTexture surfaceTexture;

    protected TextureView textureView;

    protected PlayerCallback listener;

    private Matrix transformMatrix;

    private boolean snapshotRequested = false;
    private Bitmap frameBitmap;
    protected LifecycleOwner lifecycleOwner;

    private ImageView thumbView;

    public BaseVideoView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A player view with its own layout (getLayoutRes) has it inflated before initViews binds
        // its controls; the others build their views in initViews.
        int layoutRes = getLayoutRes();
        if (layoutRes != 0) {
            android.view.LayoutInflater.from(context).inflate(layoutRes, this, true);
        }
        initViews();
    }

    // Draws the previously captured frame onto the given surface.
    private void drawFrame(SurfaceTexture surfaceTexture) {
        if (textureView != null) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            // Drawing needs explicit positive layout sizes and a live bitmap. MATCH_PARENT (-1)
            // and WRAP_CONTENT fail this check.
            if (lp != null && lp.width > 0 && lp.height > 0 && frameBitmap != null && !frameBitmap.isRecycled()) {
                RectF dstRectF = new RectF(0, 0, lp.width, lp.height);

                // This wrapper is released below on every path, whether or not drawing succeeded.
                Surface surface = new Surface(surfaceTexture);
                Canvas canvas = null;
                try {
                    canvas = surface.lockCanvas(new Rect(0, 0, lp.width, lp.height));
                } catch (Exception e) {
                }
                // A failed lock leaves canvas null, so nothing is drawn or posted and the surface
                // keeps its previous content.
                if (canvas != null) {
                    try {
                        canvas.drawBitmap(frameBitmap, null, dstRectF, null);
                    } catch (Exception e) {
                    }
                    surface.unlockCanvasAndPost(canvas);
                }
                surface.release();
            }
        }
    }

    public void captureFrame() {
        if (textureView != null) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            // Only explicit sizes set through resize() pass this check. With the initial
            // MATCH_PARENT params, the saved frame is cleared instead.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                // RGB_565 uses two bytes per pixel, half of ARGB_8888. The captured frame carries
                // no alpha.
                Bitmap bitmap = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.RGB_565);
                frameBitmap = textureView.getBitmap(bitmap);
            } else {
                frameBitmap = null;
            }
        }
    }

    /**
     * Center-crop. TextureView stretches content to the view, so preScale restores the video
     * aspect, preTranslate centers it, and postScale enlarges it until both sides cover the
     * container. Example: container 1000x500, video 500x500 gives scale 2, a 1000x1000 image
     * centered with top and bottom cropped. Every size must be nonzero.
     */
    public void applyTransform(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        float scale = Math.max(1f * containerWidth / videoWidth, 1f * containerHeight / videoHeight);
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        } else {
            transformMatrix.reset();
        }
        transformMatrix.preTranslate((containerWidth - videoWidth) / 2.0f, (containerHeight - videoHeight) / 2.0f);
        transformMatrix.preScale(1f * videoWidth / containerWidth, 1f * videoHeight / containerHeight);
        transformMatrix.postScale(scale, scale, containerWidth / 2f, containerHeight / 2f);
        textureView.setTransform(transformMatrix);
    }

    public void resize(final int width, final int height, final boolean isTopAlign) {
        // Posted to the view's queue, so the change runs on the UI thread after work already
        // queued there.
        post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("BaseVideoView", "resize : width = " + width + ", height = " + height);

                // The cast holds because initViews adds textureView with FrameLayout.LayoutParams.
                LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                if (isTopAlign) {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    layoutParams.gravity = Gravity.CENTER;
                }
                textureView.setLayoutParams(layoutParams);

            }
        });

    }

    public void setLifecycleOwnerFromContext(Context context) {
        if (context instanceof LifecycleOwner) {
            this.lifecycleOwner = (LifecycleOwner) context;
        }
    }

    public void setLifecycleOwner(Fragment fragment) {
        this.lifecycleOwner = fragment;
    }

    protected void initViews() {
        setBackgroundColor(Color.TRANSPARENT);

        textureView = new TextureView(getContext());
        textureView.setKeepScreenOn(true);

        // -1 is MATCH_PARENT.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        addView(textureView, layoutParams);
        textureView.setSurfaceTextureListener(this);

        // Added after textureView, so the thumbnail is drawn above the video.
        thumbView = new ImageView(getContext());
        thumbView.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams lp = new LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        addView(thumbView, lp);
    }

    public void refreshFrame() {
        captureFrame();
    }

    public void requestSnapshot() {
        snapshotRequested = true;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public SurfaceTexture getTexture() {
        // Re-reads the view's current texture, so a replaced texture is never returned from the
        // cache.
        if (textureView.getSurfaceTexture() != surfaceTexture) {
            surfaceTexture = textureView.getSurfaceTexture();
        }
        return surfaceTexture;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public ImageView getVideoThumbView() {
        return thumbView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureAvailable : width = " + width + ", height = " + height + ", surface = " + surface);
        surfaceTexture = surface;

        // The captured frame is drawn before the listener hears of the surface, so it shows until
        // the player renders. The request is one-shot.
        if (snapshotRequested) {
            drawFrame(surface);
            snapshotRequested = false;
        }

        if (listener != null) {
            listener.onSurfaceAvailable(surfaceTexture);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureDestroyed : surface = " + surface);
        surfaceTexture = null;

        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        // Returning false tells TextureView not to release this SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureSizeChanged : width = " + width + ", height = " + height + ", surface = " + surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Keeps the cached reference in step with the texture that last delivered a frame.
        surfaceTexture = surface;
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public void setVideoThumb(String thumb) {
        Glide.with(getContext()).load(thumb).apply(RequestOptions.centerCropTransform()).into(thumbView);
    }

    // ---------------------------------------------------------------------------------------
    // A player view whose layout declares its controls (getLayoutRes): the subclass binds them in
    // initViews and calls onViewsInitialized. The controls send action codes (onActionEvent); the
    // view opens and closes its panels for them and passes every code on to callback, the player.
    // ---------------------------------------------------------------------------------------

    /** Milliseconds the bars stay up without a touch. */
    protected static final int CONTROLS_TIMEOUT_MS = 5000;

    protected BaseController topController;
    protected BaseController bottomController;
    protected BaseController settingsController;
    protected BaseController levelController;
    protected BaseController sendDanmakuController;
    protected BaseMediaController downloadController;
    protected BaseController selectVideoController;
    /** The danmaku display panel (the older controllers keep it apart from the settings panel). */
    protected BaseController danmakuSettingsController;
    /** The page an episode without a direct address is found in (see getWebView). */
    protected RalmezaWebView webView;
    protected ImageView skipAdHintView;
    protected android.widget.TextView authorView;
    /** The length (ms) of the video playing, for a seek given as a share of it. */
    private int videoDuration;
    protected StateController stateController;
    protected DLNAController dlnaController;
    /** The prompt over the picture (the mobile network question). */
    protected DialogController dialogController;
    /** Extra panels the subclass adds (the gift panel ...). */
    protected java.util.List<IController> controllers = new java.util.ArrayList<>();
    protected ImageView lockView;
    /** Whether the top and bottom bars are up. */
    protected boolean controllerShown;
    /** Locked: a tap shows only the lock icon. */
    protected boolean lockMode;
    protected boolean giftOpened;
    /** The player that hears the controls' action codes. */
    protected ControllerListener callback;
    protected VideoInfo videoInfo;

    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /** The layout holding the controls; 0 for a view that builds its views in initViews. */
    protected int getLayoutRes() {
        return 0;
    }

    /** The player that hears the controls' actions. */
    public void setCallback(ControllerListener callback) {
        this.callback = callback;
    }

    /**
     * Called by initViews once the controls are bound: the picture, the prompt, all panels closed,
     * the danmaku entry.
     */
    protected void onViewsInitialized() {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
        }
        if (dialogController == null) {
            dialogController = new DialogController(getContext());
            dialogController.setCallback(this);
            addView(dialogController, new LayoutParams(-1, -1));
        }
        dialogController.hideControls();
        hideAllPanels();
        hideControls();
        // the bottom bar's danmaku entry opens the danmaku input
        android.view.View sendDanmaku = findViewById(R.id.small_video_layout_send_danmaku_tv);
        if (sendDanmaku != null) {
            sendDanmaku.setOnClickListener(v -> {
                hideControls();
                hideAllPanels();
                if (sendDanmakuController != null) {
                    sendDanmakuController.showControls();
                }
            });
        }
    }

    /** Closes the panels over the picture (levels, episodes, downloads, settings, danmaku input, extras). */
    protected void hideAllPanels() {
        if (settingsController != null) {
            settingsController.hideControls();
        }
        if (levelController != null) {
            levelController.hideControls();
        }
        if (downloadController != null) {
            downloadController.hideControls();
        }
        if (selectVideoController != null) {
            selectVideoController.hideControls();
        }
        if (sendDanmakuController != null) {
            sendDanmakuController.hideControls();
        }
        if (danmakuSettingsController != null) {
            danmakuSettingsController.hideControls();
        }
        for (IController controller : controllers) {
            controller.hideControls();
        }
        giftOpened = false;
    }

    /** Shows the bars (only the lock icon when locked) for CONTROLS_TIMEOUT_MS. */
    protected void showControls() {
        removeCallbacks(hideControlsTask);
        if (lockMode) {
            if (lockView != null) {
                lockView.setVisibility(VISIBLE);
            }
        } else {
            if (topController != null) {
                topController.showControls();
            }
            if (bottomController != null) {
                bottomController.showControls();
            }
            controllerShown = true;
        }
        postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
    }

    /** Hides the bars and the lock icon. */
    public void hideControls() {
        removeCallbacks(hideControlsTask);
        if (topController != null) {
            topController.hideControls();
        }
        if (bottomController != null) {
            bottomController.hideControls();
        }
        if (lockView != null && lockMode) {
            lockView.setVisibility(GONE);
        }
        controllerShown = false;
    }

    public boolean isControllerShown() {
        return controllerShown;
    }

    /** Locks (only the lock icon answers a tap) or unlocks the controls. */
    public void setLockMode(boolean locked) {
        lockMode = locked;
        hideControls();
        if (locked && lockView != null) {
            lockView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (getLayoutRes() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            if (giftOpened) {
                hideAllPanels();
            } else if (controllerShown) {
                hideControls();
            } else {
                hideAllPanels();
                showControls();
            }
        }
        return true;
    }

    /** The video the player shows now: every control takes what it displays. */
    public void bindData(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        for (BaseController c : new BaseController[]{topController, bottomController, settingsController,
                levelController, sendDanmakuController}) {
            if (c != null) {
                c.bindData(videoInfo);
                c.setVideoInfo(videoInfo);
                c.onVideoInfo(videoInfo);
            }
        }
        if (downloadController != null) {
            downloadController.setVideoInfo(videoInfo);
        }
        if (selectVideoController != null) {
            selectVideoController.setVideoInfo(videoInfo);
        }
        if (stateController instanceof BaseMediaController) {
            ((BaseMediaController) stateController).setVideoInfo(videoInfo);
        }
        bindOlderControllers(videoInfo);
    }

    /**
     * The older controllers (tv_library.media.controller) take the video piece by piece: the title,
     * the picture levels, the episodes to pick and to cache.
     */
    private void bindOlderControllers(VideoInfo info) {
        if (info == null) {
            return;
        }
        if (topController instanceof BaseTopController) {
            String title = info.title == null ? "" : info.title;
            ((BaseTopController) topController).setTitle(info.serialNo > 0 ? title + "第" + info.serialNo + "集" : title);
        }
        if (info.levelAvailable != null && info.levelAvailable.length > 3) {
            // list order: super (3), high (2), standard (1)
            setTypeStates(new boolean[]{info.levelAvailable[3], info.levelAvailable[2], info.levelAvailable[1]}, info.level);
        }
        int[] serialNos = info.serialNos == null ? new int[0] : info.serialNos;
        updateSelectVisibility(serialNos);
        updateDownloadVisibility(info.sid, serialNos);
    }

    /** The picture levels the video has (list order: super, high, standard) and the one playing. */
    public void setTypeStates(boolean[] typeStates, int curType) {
    }

    /** The episodes that can be picked, by serial number; the one playing is marked. */
    public void updateSelectVisibility(int[] publishedIndexes) {
        if (selectVideoController instanceof BaseSelectVideoController && videoInfo != null) {
            BaseSelectVideoController select = (BaseSelectVideoController) selectVideoController;
            select.setSid(videoInfo.sid);
            int[] numbers = new int[publishedIndexes.length];
            if (videoInfo.episodeHintTypes != null) {
                for (int i = 0; i < numbers.length && i < videoInfo.episodeHintTypes.length; i++) {
                    numbers[i] = videoInfo.episodeHintTypes[i];
                }
            }
            select.setNumberList(numbers);
            select.setSeriesNoList(publishedIndexes);
            select.setFocusItem(videoInfo.currentIndex);
        }
    }

    /** The episodes of the series (vid) that can be cached, by serial number. */
    public void updateDownloadVisibility(String vid, int[] downloadIndexes) {
        if (downloadController instanceof BaseDownloadController && videoInfo != null) {
            ((BaseDownloadController) downloadController).setData(vid, downloadIndexes);
            ((BaseDownloadController) downloadController).setCurrentPos(videoInfo.currentIndex);
        }
    }

    /** The page an episode without a direct address is found in; null when the layout has none. */
    public RalmezaWebView getWebView() {
        return webView;
    }

    /** The player's state: 0 idle, 1 loading, 2 playing, 3 paused, 4 completed, 5 error. */
    public void setPlayState(int state) {
        if (stateController != null) {
            stateController.setState(state);
        }
        if (bottomController != null) {
            bottomController.setPlaying(state == 2);
        }
    }

    /** Loading the given episode number (negative: plain loading). */
    public void showLoading(int number) {
        if (stateController instanceof BaseStateController) {
            ((BaseStateController) stateController).setLoadingHintTV(number);
        }
        setPlayState(1);
    }

    /** Playback failed: the error view with the code and what the user can do. */
    public void showError(int code, String info) {
        if (stateController instanceof BaseStateController) {
            ((BaseStateController) stateController).setErrorViews(code, info);
        } else {
            setPlayState(5);
        }
        if (bottomController != null) {
            bottomController.setPlaying(false);
        }
    }

    /** Position and length (ms) and buffered percent, for the bottom bar. */
    public void updatePlayProgress(int position, int duration, int bufferPercent) {
        videoDuration = duration;
        if (bottomController == null) {
            return;
        }
        bottomController.setCurrentProgress(position);
        bottomController.setVideoLength(duration);
        bottomController.setProgress(duration > 0 ? position * 100f / duration : 0f);
        bottomController.setSecondProgress(bufferPercent);
    }

    /** Asks before playing over a mobile network; the answer comes back as action 24 or 25. */
    public void showMobileNetworkPrompt(String message) {
        hideControls();
        hideAllPanels();
        if (dialogController != null) {
            dialogController.setMessage(message);
            dialogController.showControls();
        }
    }

    public boolean isPromptShowing() {
        return dialogController != null && dialogController.isShowing();
    }

    /**
     * A control's action: the view opens or closes its panels (4 levels, 5 episodes, 9 downloads,
     * 10 settings; 6 and 19 close them; 22 and 23 close the danmaku input; 11 shows the cast panel
     * with the device, 12 hides it; 3 leaves the screen; 15 sets the volume, 16 the brightness),
     * then the player hears the code.
     */
    @Override
    public void onActionEvent(int action, android.os.Bundle data) {
        switch (action) {
            case 4:
                hideControls();
                hideAllPanels();
                if (levelController != null) {
                    levelController.showControls();
                }
                break;
            case 5:
                hideControls();
                hideAllPanels();
                if (selectVideoController != null) {
                    selectVideoController.showControls();
                }
                break;
            case 9:
                hideControls();
                hideAllPanels();
                if (downloadController != null) {
                    downloadController.show();
                }
                break;
            case 10:
                hideControls();
                hideAllPanels();
                if (settingsController != null) {
                    settingsController.showControls();
                }
                break;
            case 6:
            case 19:
                hideAllPanels();
                break;
            case 15:
                if (data != null) {
                    onVolumeChanged(data.getFloat("volume"));
                }
                break;
            case 16:
                if (data != null) {
                    onBrightnessChanged(data.getInt("bright"));
                }
                break;
            case 22:
            case 23:
                if (sendDanmakuController != null) {
                    sendDanmakuController.hideControls();
                }
                break;
            case TopController.ACTION_DLNA_CONNECT:
                if (dlnaController != null) {
                    dlnaController.setDeviceName(data.getString("device"));
                    dlnaController.setStateHint(getContext().getString(R.string.dlna_casting));
                    dlnaController.showControls();
                }
                break;
            case TopController.ACTION_DLNA_DISCONNECT:
                if (dlnaController != null) {
                    dlnaController.hideControls();
                }
                break;
            case 3:
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                }
                break;
            default:
                break;
        }
        if (callback != null && callback != this) {
            callback.onActionEvent(action, data);
        }
    }

    // ---------------------------------------------------------------------------------------
    // The older controllers (tv_library.media.controller) call back by name; each call becomes
    // the action code the player hears.
    // ---------------------------------------------------------------------------------------

    @Override
    public void onDownloadClick() {
        onActionEvent(9, null);
    }

    @Override
    public void onShareClick() {
        // the player view shares nothing itself
    }

    @Override
    public void onDanmakuSettingsClick() {
        hideControls();
        hideAllPanels();
        if (danmakuSettingsController != null) {
            danmakuSettingsController.showControls();
        }
    }

    @Override
    public void onSettingsClick() {
        onActionEvent(10, null);
    }

    @Override
    public void onDlnaClick() {
        hideControls();
        hideAllPanels();
        if (dlnaController != null) {
            dlnaController.showControls();
        }
    }

    @Override
    public void onCenterPlayClick() {
        onActionEvent(0, null);
    }

    @Override
    public void onPlayPauseClick(boolean playing) {
        onActionEvent(0, null);
    }

    @Override
    public void onDanmakuToggle(boolean enabled) {
        // the bottom bar tells the danmaku overlay itself (BusEventShowDanmaku)
    }

    @Override
    public void onTypeClick(int type) {
        onActionEvent(4, null);
    }

    @Override
    public void onSelectVideoClick() {
        onActionEvent(5, null);
    }

    @Override
    public void onSeekStart() {
        removeCallbacks(hideControlsTask);
    }

    @Override
    public void onSeekTo(float progress) {
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("point", (int) (videoDuration * progress / 100f));
        onActionEvent(1, data);
        postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS);
    }

    @Override
    public void onTypeSelected(int type) {
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("level", type);
        onActionEvent(19, data);
    }

    @Override
    public void onVolumeChanged(float volume) {
        android.media.AudioManager audio = (android.media.AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
        }
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        if (getContext() instanceof android.app.Activity) {
            android.view.Window window = ((android.app.Activity) getContext()).getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onVideoSelected(int index) {
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("index", index);
        onActionEvent(6, data);
    }

    @Override
    public void onReplayClick() {
        onActionEvent(2, null);
    }

    @Override
    public void onNextClick() {
        onActionEvent(7, null);
    }

    @Override
    public void hideController(int controllerType) {
        // 7: the send-danmaku panel
        onActionEvent(22, null);
    }

    /** The lock icon: a tap unlocks the controls and shows them again. */
    protected static class LockClickListener implements OnClickListener {
        private final BaseVideoView videoView;

        public LockClickListener(BaseVideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void onClick(android.view.View v) {
            // controllerShown is reset first, so showControls starts from the hidden state
            videoView.controllerShown = false;
            videoView.lockMode = false;
            v.setVisibility(GONE);
            videoView.showControls();
        }
    }
}
