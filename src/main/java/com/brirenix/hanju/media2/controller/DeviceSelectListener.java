/*
 * Maps the index of a tapped item in the device sheet to the device at that index in the given
 * list, and asks the top controller to connect to it.
 */
package com.brirenix.hanju.media2.controller;

import com.brirenix.hanju.tv_library.view.actionsheet.ActionSheetDialog;

import org.cybergarage.upnp.Device;

import java.util.List;

/**
 * A device picked in the device sheet: the player casts to it.
 */
class DeviceSelectListener implements ActionSheetDialog.OnItemClickListener {

    private final TopController controller;
    private final List<Device> devices;

    DeviceSelectListener(TopController controller, List<Device> devices) {
        this.controller = controller;
        this.devices = devices;
    }

    @Override
    public void onItemClick(int position) {
        // An index outside the list is ignored.
        if (position >= 0 && position < devices.size()) {
            controller.connectDevice(devices.get(position));
        }
    }
}
