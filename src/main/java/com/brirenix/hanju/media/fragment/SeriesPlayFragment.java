package com.brirenix.hanju.media.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.danmaku.DanmakuSettings;
import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.DanmakuViewFactory;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.listener.OperateDanmakuListener;
import com.brirenix.hanju.media.fragment.listener.VideoPlayListener;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.base.controller.BottomController;
import com.brirenix.hanju.media.implement.base.controller.BottomControllerP;
import com.brirenix.hanju.media.implement.base.controller.DLNAPiecesController;
import com.brirenix.hanju.media.implement.base.controller.TopController;
import com.brirenix.hanju.media.implement.base.controller.TopControllerP;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.hanju.media.implement.shortVideo.controller.CateStateController;
import com.brirenix.hanju.media2.SeriesVideoParser;
import com.brirenix.hanju.media2.VideoIdentity;
import com.brirenix.hanju.media2.VideoPlayerController;
import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.hanju.module.input.InputCallback;
import com.brirenix.hanju.module.input.InputDialogHelper;
import com.brirenix.hanju.tv_library.dlna.events.DeviceListChangeEvent;
import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.tv_library.media2.VideoBridgeD;
import com.brirenix.hanju.tv_library.view.actionsheet.ActionSheetDialog;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.controller.twin.TwinBottomController;
import com.brirenix.tv.controller.twin.TwinTopController;
import com.brirenix.tv.view.GestureVideoView;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import de.greenrobot.event.EventBus;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import org.cybergarage.upnp.Device;

/**
 * The player in the header of a series screen: it plays the episodes of the series ("sid") from
 * the one asked for ("pos", its serial number) in a gesture player view with a top bar, a state
 * overlay and a bottom bar. The screen hears pauses (its header may collapse then) and can switch episodes,
 * go on playing, and let the player follow the device's rotation. The episode's danmaku from the
 * server scroll over it with its play time and pause with it; what the user sends goes to the server.
 */
public class SeriesPlayFragment extends VideoTinyFragment implements OperateDanmakuListener {

    private DanmakuViewProvider danmakuViewProvider;
    private VideoPlayListener videoPlayListener;
    private GestureVideoView videoView;
    private FrameLayout danmakuBox;
    private VideoBridge<SeriesVideoParser> videoBridge;
    private boolean orientationDetectorEnabled;
    private boolean halfPlayMode;
    /** The server side of the episode's danmaku, as the older players load and send them. */
    private final DanmakuView serverDanmaku = DanmakuViewFactory.create("hanju", new ShortVideoPlayFragment.ServerDanmakuCallback() {
        @Override
        HJDanmakuView view() {
            return danmakuView();
        }
    });

    public void setDanmakuViewProvider(DanmakuViewProvider provider) {
        this.danmakuViewProvider = provider;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    public VideoBridge<SeriesVideoParser> getVideoBridge() {
        return videoBridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xFF000000);
        videoView = new GestureVideoView(inflater.getContext());
        // the cast panel (device, 换设备, 退出投屏), under the bars as on the classic player
        videoView.addDlnaController(DLNAPiecesController.class);
        videoView.setDLNAHint(""); // hidden until a cast starts (its hint shows it)
        videoView.addTopController(TwinTopController.class);
        videoView.addStateController(CateStateController.class);
        videoView.addBottomController(TwinBottomController.class);
        VideoViewFactory.addSeriesPanels(videoView);
        showControls(false);
        // the series screen's portrait danmaku view shows over the episode
        danmakuBox = new FrameLayout(inflater.getContext());
        videoView.addViewToOverlay("danmaku", danmakuBox, new FrameLayout.LayoutParams(-1, -1));
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String sid = args.getString("sid");
        int pos = args.getInt("pos", 1);
        VideoSource source = new VideoSource(new VideoIdentity(sid, pos), null);
        videoBridge = new VideoBridgeD<SeriesVideoParser>(videoView, new SeriesVideoParser(source, null)) {
            @Override
            public void onVideoInfoLoaded(VideoInfo info) {
                HJDanmakuView view = danmakuView();
                if (view != null) {
                    view.removeAllDanmakus(true);
                    view.pause();
                }
                serverDanmaku.setVideo(info.sid, info.serialNo);
            }

            /** The danmaku start with the episode, where it starts (as the older players' PlayerDanmakuListener). */
            @Override
            public void onPrepared() {
                super.onPrepared();
                if (danmakuView() != null && isPrepared()) {
                    danmakuView().start(Math.max(0, getCurrentVideoInfo().lastPosition));
                }
            }

            /** A seek (progress: percent of the episode) moves the danmaku with the episode. */
            @Override
            public void onOperateSlideEnd(float progress) {
                super.onOperateSlideEnd(progress);
                if (danmakuView() != null && isPrepared()) {
                    danmakuView().seekTo((long) (progress * getDuration() / 100));
                }
            }

            /** Event 6: the top bar's 投屏. */
            @Override
            public void onReplayRequested() {
                showDevices(mInDLNA);
            }

            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                super.onFullScreenChanged(fullScreen);
                showFullScreen(fullScreen);
            }

            /** 1010: the top bar's 全屏; the cast panel's 1015 退出投屏, 1017 换设备 and 1021 (its device). */
            @Override
            public void onDefinitionChanged(int definition, Bundle extra) {
                if (definition == 1010) {
                    onFullScreenChanged(true);
                } else if (definition == 1015 && mInDLNA) {
                    endCast();
                } else if ((definition == 1017 || definition == 1021) && mInDLNA) {
                    showDeviceList(true);
                } else {
                    super.onDefinitionChanged(definition, extra);
                }
            }

            @Override
            protected void saveAndReset() {
                // the episode's place goes into the play history, as the classic player keeps it
                if (isPrepared() || mInDLNA) {
                    VideoPlayerController.saveProgress(getCurrentVideoInfo(), getCurrentPosition(), getDuration());
                }
                super.saveAndReset();
            }

            @Override
            public void pause() {
                super.pause();
                if (danmakuViewProvider != null) {
                    danmakuViewProvider.pauseView(R.id.vertical_danmaku_view);
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoPause(true);
                }
            }

            @Override
            public void resume() {
                super.resume();
                if (danmakuViewProvider != null) {
                    danmakuViewProvider.resumeView(R.id.vertical_danmaku_view);
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoPause(false);
                }
            }
        };
        String thumb = args.getString("videoThumb");
        if (thumb != null) {
            videoView.setVideoThumb(thumb);
        }
        videoBridge.start();
        if (danmakuView() != null) {
            danmakuViewProvider.attachView(R.id.vertical_danmaku_view, danmakuBox);
            // drawn in its box from now on; as its time goes on the next stretch is loaded
            danmakuView().resumeFor(true);
            danmakuView().start();
            danmakuView().setTimeCallback(time -> serverDanmaku.seek((int) time, false));
        }
        // the series page's 弹 switch (posted to DanmakuSettings), as it stands and as it is switched
        DanmakuSettings.Companion.getStateLiveData().observe(getViewLifecycleOwner(),
                state -> showDanmaku(danmakuView(), state.isEnable()));
    }

    /** Off hides the danmaku of the view (they stop scrolling); on shows them again. */
    static void showDanmaku(HJDanmakuView view, boolean enable) {
        if (view == null) {
            return;
        }
        if (enable) {
            view.show();
        } else {
            view.hide();
        }
    }

    /** The portrait bars, or in full screen the landscape ones. */
    private void showControls(boolean landscape) {
        ((TwinTopController) videoView.getTopController()).setChildControllerCls(landscape ? TopController.class : TopControllerP.class);
        ((TwinBottomController) videoView.getBottomController()).setChildControllerCls(landscape ? BottomController.class : BottomControllerP.class);
        videoView.updateScreenMode(landscape);
    }

    /** Full screen turns the page to landscape with the landscape bars; leaving it turns it back. */
    private void showFullScreen(boolean full) {
        Activity activity = getActivity();
        if (activity == null || full == isFullScreen()) {
            return;
        }
        updateStyle(full ? 1 : 2);
        showControls(full);
        activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStyleChanged(full);
        }
    }

    /** Back in full screen: portrait again, with the full-screen panels (设置, 倍速, 缓存) closed. */
    @Override
    protected void switchOrientation() {
        videoView.hideKeyedControllers();
        if (videoBridge != null) {
            videoBridge.onFullScreenChanged(!isFullScreen());
        }
    }

    /**
     * 投屏, as the classic player's top bar: the device list (searched for first when none is
     * known); a picked device plays the episode while the header holds still. While casting it
     * offers to disconnect, and the episode plays here again.
     */
    private void showDevices(boolean casting) {
        Context context = getContext();
        DlnaManager dlna = DlnaManager.getInstance();
        if (context == null || videoBridge == null) {
            return;
        }
        if (casting) {
            Device device = dlna.getConnectedDevice();
            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.confirm_disconnect_dlna_device) + (device != null ? device.getFriendlyName() : ""))
                    .setConfirmText(getString(R.string.confirm))
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmClickListener(dialog -> {
                        dialog.dismiss();
                        endCast();
                    })
                    .show();
            return;
        }
        if (dlna.getDevices().isEmpty()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            dlna.searchDevices();
            return;
        }
        showDeviceList(false);
    }

    /** The episode plays here again from where the device reached, then the device is let go. */
    private void endCast() {
        videoBridge.onOperateDLNA();
        DlnaManager.getInstance().disconnect();
    }

    /** The known devices; a picked one plays the episode (while casting, from where it is). */
    private void showDeviceList(boolean casting) {
        DlnaManager dlna = DlnaManager.getInstance();
        List<Device> devices = dlna.getDevices();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getFriendlyName();
        }
        new ActionSheetDialog(getContext()).setTitle("选择设备").setCancelText("取消").setItems(names)
                .setCancelable(true)
                .setOnItemClickListener(position -> {
                    dlna.connect(devices.get(position));
                    if (casting) {
                        videoBridge.onSourceChanged(-1, -1, false);
                    } else {
                        videoBridge.onOperateDLNA();
                    }
                })
                .show();
    }

    /** The search found devices: their list. */
    public void onEventMainThread(DeviceListChangeEvent event) {
        EventBus.getDefault().unregister(this);
        showDevices(false);
    }

    private HJDanmakuView danmakuView() {
        return danmakuViewProvider != null ? danmakuViewProvider.getView(R.id.vertical_danmaku_view) : null;
    }

    /** Plays another episode of the series (its serial number). */
    public void changeBySeriesNo(int seriesNo) {
        if (videoBridge == null) {
            return;
        }
        VideoInfo info = videoBridge.getParser().getVideoInfo();
        if (info == null) {
            return;
        }
        for (int i = 0; i < info.serialNos.length; i++) {
            if (info.serialNos[i] == seriesNo) {
                videoBridge.onSourceChanged(i, -1, false);
                return;
            }
        }
    }

    /** Goes on playing (after the header was collapsed or a dialog paused it). */
    public void continuePlay() {
        if (videoBridge != null && videoBridge.isPaused()) {
            videoBridge.resume();
        }
    }

    /** Whether the player may follow the device's rotation (only while the header is expanded). */
    public void enableOrientationDetector(boolean enable) {
        orientationDetectorEnabled = enable;
        Activity activity = getActivity();
        if (activity != null && !enable) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isOrientationDetectorEnabled() {
        return orientationDetectorEnabled;
    }

    /** The header is collapsing: the player keeps the status bar see-through above it. */
    public void showStatusBarWhenAppBarCollapsed() {
        if (getActivity() != null) {
            StatusBarHelper.resetStatusBar(getActivity().getWindow());
        }
    }

    /** On a half-open horizontal fold the player takes the top half (the half play style). */
    public void revertPlayMode(boolean half) {
        if (halfPlayMode == half) {
            return;
        }
        halfPlayMode = half;
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStyleChanged(half);
        }
    }

    /**
     * The danmaku input of the series player (the episode pauses); what is sent shows over the
     * episode and is sent to the server at the episode's position.
     */
    @Override
    public void startSendDanmaku() {
        boolean playing = videoBridge != null && videoBridge.isPlaying();
        if (playing) {
            videoBridge.pause();
        }
        InputDialogHelper.showInputDialog(new DialogFragmentCenter(this), new InputCallback() {
            @Override
            public void onInputResult(int type, String text, boolean canceled, Bundle extras) {
                HJDanmakuView view = danmakuView();
                if (!canceled && view != null && videoBridge != null) {
                    // the danmaku is made at the episode's very position
                    view.seekTo((long) videoBridge.getCurrentPosition());
                    BaseDanmaku danmaku = ShortVideoPlayFragment.drawDanmaku(view, text);
                    if (danmaku != null) {
                        serverDanmaku.send(danmaku, DanmakuColorStore.SIZE_SMALL, danmaku.textColor & 0xFFFFFF);
                    }
                }
                // the episode that was playing plays on, whether the danmaku was sent or the input closed
                if (playing) {
                    continuePlay();
                }
            }
        }, InputDialogHelper.TYPE_DANMAKU);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoBridge != null) {
            videoBridge.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoBridge != null) {
            videoBridge.awakeAfterOnStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (danmakuViewProvider != null) {
            danmakuViewProvider.attachView(R.id.vertical_danmaku_view, null);
        }
        if (videoBridge != null) {
            videoBridge.deletePlayer();
            videoBridge = null;
        }
    }
}
