package com.brirenix.hanju.model.bean.carp;

/**
 * The reward config of a slot, as decoded from the payload of the config answer: the ad placement
 * to show.
 */
public class CarpConfigModel {
    private CarpPlacement placement;

    public CarpPlacement getPlacement() {
        return placement;
    }

    public void setPlacement(CarpPlacement placement) {
        this.placement = placement;
    }
}
