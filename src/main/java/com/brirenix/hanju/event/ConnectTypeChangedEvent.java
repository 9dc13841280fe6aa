package com.brirenix.hanju.event;

/**
 * The device's network changed: netType 1 none, 2 Wi-Fi, 3 mobile data. The player screens ask
 * before playing over mobile data and tell the user when the network is gone.
 */
public class ConnectTypeChangedEvent {
    public int netType;

    public ConnectTypeChangedEvent(int netType) {
        this.netType = netType;
    }
}
