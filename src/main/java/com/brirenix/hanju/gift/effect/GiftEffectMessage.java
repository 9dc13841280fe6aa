package com.brirenix.hanju.gift.effect;

/**
 * One gift banner to show: who sent which gift how many times. comboId groups repeated sends of
 * one combo so a banner already showing it is reused; 0 means no combo.
 */
public class GiftEffectMessage {

    public int comboId;

    public int giftId;

    public String avatarUrl;

    public String name;

    public String content;

    public String thumbUrl;

    public int count;

}
