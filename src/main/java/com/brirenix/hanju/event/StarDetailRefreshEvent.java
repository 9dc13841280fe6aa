package com.brirenix.hanju.event;

/**
 * Asks an open star page to reload: apiType 0 reloads the whole detail, 1 only the user's fan
 * data of that star.
 */
public class StarDetailRefreshEvent {
    public int starId;
    public int apiType;

    public StarDetailRefreshEvent(int starId, int apiType) {
        this.starId = starId;
        this.apiType = apiType;
    }
}
