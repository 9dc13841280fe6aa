package com.brirenix.hanju.event;

/**
 * Asks the home page to select the category tab of the given type ("star", "recommend", "hanju").
 */
public class BusEventSwitchTab {
    public String type;

    public BusEventSwitchTab(String type) {
        this.type = type;
    }
}
