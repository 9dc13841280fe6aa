package com.brirenix.hanju.model.bean.carp;

/**
 * An ad placement of the reward config: the ad network (channel "qq" or "mtg"), the app's ids on
 * it (appId, and for mtg the app key ak and the unit id), the placement id, the name the events
 * report, and the app info the qq network is told.
 */
public class CarpPlacement {
    private String channel;
    private String placeName;
    private String appId;
    private String placeId;
    private String unitId;
    private String ak;
    private AppInfo appInfo;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** The app as the ad network is told: package, version name and app name. */
    public static class AppInfo {
        private String pkg;
        private String vname;
        private String appname;

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }
    }
}
