/*
 * Bean describing a gift effect by type, resource URL and duration, with plain getters and
 * setters.
 */
package com.brirenix.hanju.gift.bean;

public class GiftEffectInfo {

    private int effectType;
    private String resourceUrl;
    /**
     * Stored and returned as given; this class sets no unit or range.
     */
    private int duration;

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
