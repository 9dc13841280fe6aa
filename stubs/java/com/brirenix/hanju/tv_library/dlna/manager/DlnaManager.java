// Stand-in for the casting (DLNA) device manager: one simulated device.
package com.brirenix.hanju.tv_library.dlna.manager;

import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.tv_library.dlna.events.DeviceListChangeEvent;
import com.brirenix.hanju.tv_library.dlna.player.DLNAPlayer;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the casting (DLNA) device manager. There is no network search: a search "finds"
 * one simulated living-room TV a moment later and posts DeviceListChangeEvent on the EventBus.
 * Connecting selects that device; play commands then go to the simulated DLNAPlayer.
 */
public class DlnaManager {

    public static final String SIMULATED_DEVICE_NAME = "客厅的电视";

    private static final DlnaManager INSTANCE = new DlnaManager();

    private final List<Device> devices = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Device connectedDevice;
    private DLNAPlayer player;

    public static DlnaManager getInstance() {
        return INSTANCE;
    }

    public List<Device> getDevices() {
        return Collections.unmodifiableList(new ArrayList<>(devices));
    }

    public void searchDevices() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (devices.isEmpty()) {
                    devices.add(new Device(SIMULATED_DEVICE_NAME, "simulated://renderer/1"));
                }
                EventBus.getDefault().post(new DeviceListChangeEvent(devices.size()));
            }
        }, 300);
    }

    public void connect(Device device) {
        connectedDevice = device;
        if (player == null) {
            player = new DLNAPlayer();
        }
    }

    public void disconnect() {
        if (player != null) {
            player.stop();
        }
        connectedDevice = null;
    }

    public boolean isConnected() {
        return connectedDevice != null;
    }

    public Device getConnectedDevice() {
        return connectedDevice;
    }

    /** The connected device's player, or null when none is connected. */
    public DLNAPlayer getPlayer() {
        return connectedDevice == null ? null : player;
    }

    /** Sends the play command for the address to the connected device; false when none is. */
    public boolean play(String url) {
        DLNAPlayer p = getPlayer();
        if (p == null) {
            return false;
        }
        p.playUrl(url);
        return true;
    }
}
