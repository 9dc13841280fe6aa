// Stand-in part of the casting (DLNA) library: the device-list event.
package com.brirenix.hanju.tv_library.dlna.events;

/**
 * Stand-in part of the casting library: posted on the EventBus when the device search finds a
 * different list of devices.
 */
public class DeviceListChangeEvent {

    public final int deviceCount;

    public DeviceListChangeEvent(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
