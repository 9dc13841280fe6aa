// Stand-in for the UPnP library's device (casting devices are simulated here).
package org.cybergarage.upnp;

/**
 * Stand-in for the UPnP library's media renderer device: a name and a location, nothing on a
 * network.
 */
public class Device {

    private final String friendlyName;
    private final String location;

    public Device(String friendlyName, String location) {
        this.friendlyName = friendlyName;
        this.location = location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getLocation() {
        return location;
    }
}
