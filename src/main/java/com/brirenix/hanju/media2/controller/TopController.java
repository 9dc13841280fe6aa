/*
 * The player's top bar. It shows the video title and handles back, download, danmaku settings and
 * DLNA casting. Clicks either close the hosting Activity or report numeric event codes to
 * controllerListener. The DLNA button either offers to disconnect the current device or lists the
 * devices known to DlnaManager. If there are none yet, it starts a search, and each
 * DeviceListChangeEvent received over EventBus while attached redraws the device picker.
 */
package com.brirenix.hanju.media2.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.AppState;
import com.brirenix.hanju.tv_library.dlna.events.DeviceListChangeEvent;
import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;
import com.brirenix.hanju.tv_library.view.actionsheet.ActionSheetDialog;
import com.brirenix.tv.b.VideoInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.cybergarage.upnp.Device;

public class TopController extends com.brirenix.tv.controller.TopController implements View.OnClickListener {

    protected TextView titleView;
    private ActionSheetDialog devicePicker;
    private View downloadView;

    public TopController(Context context) {
        super(context);
    }

    public TopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_top_controller;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.small_video_layout_title_tv);
        titleView.setOnClickListener(this);

        downloadView = findViewById(R.id.small_video_layout_download_rl);
        downloadView.setOnClickListener(this);

        View rellayout = findViewById(R.id.small_video_layout_back_rl);
        rellayout.setOnClickListener(this);

        rellayout = findViewById(R.id.small_video_layout_dlna_rl);
        rellayout.setOnClickListener(this);

        // Share and settings are hidden rather than wired, so their cases in onClick cannot be
        // reached by a click here.
        rellayout = findViewById(R.id.small_video_layout_share_rl);
        rellayout.setVisibility(View.GONE);

        rellayout = findViewById(R.id.small_video_layout_danmaku_settings_rl);
        rellayout.setOnClickListener(this);

        rellayout = findViewById(R.id.small_video_layout_settings_rl);
        rellayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.small_video_layout_back_rl:
                ((Activity)getContext()).finish();
                break;
            case R.id.small_video_layout_title_tv:
                ((Activity)getContext()).finish();
                break;
            case R.id.small_video_layout_dlna_rl:
                onDlnaClick();
                break;
            case R.id.small_video_layout_download_rl:
                // Events are dropped when no controllerListener is set; download reports 9 with a
                // null Bundle.
                if (controllerListener != null) {
                    controllerListener.onControllerEvent(9, null);
                }
                break;
            case R.id.small_video_layout_share_rl:
                if (controllerListener != null) {
                    controllerListener.onControllerEvent(13, null);
                }
                break;
            case R.id.small_video_layout_danmaku_settings_rl:
                if (controllerListener != null) {
                    controllerListener.onControllerEvent(10, null);
                }
                break;
            case R.id.small_video_layout_settings_rl:
                if (controllerListener != null) {
                    controllerListener.onControllerEvent(10, null);
                }
                break;
        }
    }

    @Override
    public void onVideoInfo(VideoInfo videoInfo) {
        // An optional "[本地]" prefix is followed by the title and the episode. Episode 0 adds
        // nothing; below 10000 the suffix is 集 and from 10000 on it is 期. Example: a local title
        // "A" with episode 3 gives "[本地]A第3集"; episode 10001 gives "A第10001期".
        String video_name = new StringBuilder().append(videoInfo.isLocal ? "[本地]" : "")
                .append(videoInfo.title)
                .append(videoInfo.episode == 0 ? "" : "第" + videoInfo.episode
                    + (videoInfo.episode < 10000 ? "集" : "期")).toString();
        titleView.setText(video_name);
        if(null != downloadView){
            // Download is shown only when it is not globally disabled and the video has at least
            // one URL.
            if(AppState.isDownloadDisabled()){
                downloadView.setVisibility(View.GONE);
            } else {
                if(videoInfo.urls.length == 0){
                    downloadView.setVisibility(View.GONE);
                } else {
                    downloadView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDlnaClick() {
        // dlnaConnected and dlnaDeviceName come from the base class; when connected, the dialog
        // asks to disconnect from the named device.
        if (dlnaConnected) {
            // 已和设备关联
            // 询问是否取消关联
            Context context = getContext();
            new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getString(R.string.confirm_disconnect_dlna_device)
                    + dlnaDeviceName)
                .setConfirmText(context.getString(R.string.confirm))
                .setCancelText(context.getString(R.string.cancel))
                .setConfirmClickListener(new DeviceConfirmListener(this))
                .setCancelClickListener(new DeviceCancelListener(this))
                .show();
        } else {
            // 未关联设备
            if (DlnaManager.getInstance().getDevices().size() != 0) {
                // 弹出选择设备对话框
                showDevicePicker();
            } else {
                // 没有设备时搜索设备
                DlnaManager.getInstance().searchDevices();
            }
        }
    }

    @Override
    protected void showDevicePicker() {
        Context context = getContext();
        // The action sheet style is set on the shared context before the dialog is built from it.
        context.setTheme(R.style.ActionSheetStyleiOS7);
        List<Device> devices = DlnaManager.getInstance().getDevices();
        // Names are built in the same order as devices, and the same list goes to
        // DeviceSelectListener, so a picked index maps back to its Device.
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            names[i] = devices.get(i).getFriendlyName();
        }
        // An open picker is dismissed first, so a device-list refresh replaces it instead of
        // stacking a second one.
        if (devicePicker != null && devicePicker.isShowing()) {
            devicePicker.dismiss();
        }
        devicePicker = new ActionSheetDialog(context)
                .setTitle("选择设备").setCancelText("取消").setItems(names)
                .setCancelable(true)
                .setOnItemClickListener(new DeviceSelectListener(this, devices));
        devicePicker.show();
    }

    /**
     * EventBus calls this on the main thread for each device-list change. The picker opens even if
     * the user had not asked for it, for example after a search started from onDlnaClick.
     */
    public void onEventMainThread(DeviceListChangeEvent event) {
        showDevicePicker();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second registration of the same subscriber, so re-attaching checks
        // first. Detaching always unregisters, which keeps events from reaching a detached view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
