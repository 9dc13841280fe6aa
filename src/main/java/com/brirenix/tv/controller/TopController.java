package com.brirenix.tv.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;

import org.cybergarage.upnp.Device;

/**
 * The player's top bar (gen-2) with casting: it keeps whether a casting device is connected and
 * its name. Connecting sends the player ACTION_DLNA_CONNECT ("device": the name); disconnecting
 * sends ACTION_DLNA_DISCONNECT. Subclasses show the device picker and the disconnect prompt.
 */
public abstract class TopController extends BaseController {

    public static final int ACTION_DLNA_CONNECT = 11;
    public static final int ACTION_DLNA_DISCONNECT = 12;

    protected boolean dlnaConnected;

    protected String dlnaDeviceName = "";

    /** The title view of bars that bind it here. */
    protected TextView mTitleTv;

    public TopController(Context context) {
        super(context);
    }

    public TopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The cast button: offers to disconnect, or lists devices (searching first when none known). */
    protected void onDlnaClick() {
        if (dlnaConnected) {
            disconnectDevice();
        } else if (!DlnaManager.getInstance().getDevices().isEmpty()) {
            showDevicePicker();
        } else {
            DlnaManager.getInstance().searchDevices();
        }
    }

    /** Same as a click on the cast button. */
    protected void showDlna() {
        onDlnaClick();
    }

    protected void showDevicePicker() {
    }

    /** The cast panel's 换设备: the device list, to cast to another device. */
    public void changeDevice() {
        showDevicePicker();
    }

    public void connectDevice(Device device) {
        if (device == null) {
            return;
        }
        DlnaManager.getInstance().connect(device);
        dlnaConnected = true;
        dlnaDeviceName = device.getFriendlyName();
        if (callback != null) {
            Bundle data = new Bundle();
            data.putString("device", dlnaDeviceName);
            callback.onActionEvent(ACTION_DLNA_CONNECT, data);
        }
    }

    public void disconnectDevice() {
        DlnaManager.getInstance().disconnect();
        dlnaConnected = false;
        dlnaDeviceName = "";
        if (callback != null) {
            callback.onActionEvent(ACTION_DLNA_DISCONNECT, null);
        }
    }

    public boolean isDlnaConnected() {
        return dlnaConnected;
    }

    public String getDlnaDeviceName() {
        return dlnaDeviceName;
    }
}
