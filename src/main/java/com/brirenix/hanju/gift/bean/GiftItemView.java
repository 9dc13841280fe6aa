package com.brirenix.hanju.gift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One gift of the server's gift list: its id, name, icon, price in gold per piece, whether the
 * gift board lists it, its base animation, and any special animations for larger counts.
 */
public class GiftItemView implements Serializable {

    private int id;
    private String name;
    private String icon;
    private int unitGoldPrice;
    private boolean display = true;
    private GiftEffectInfo baseEffect;
    private List<SkuEffect> skuEffects;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getUnitGoldPrice() {
        return unitGoldPrice;
    }

    public void setUnitGoldPrice(int unitGoldPrice) {
        this.unitGoldPrice = unitGoldPrice;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public GiftEffectInfo getBaseEffect() {
        return baseEffect;
    }

    public void setBaseEffect(GiftEffectInfo baseEffect) {
        this.baseEffect = baseEffect;
    }

    public List<SkuEffect> getSkuEffects() {
        return skuEffects;
    }

    public void setSkuEffects(List<SkuEffect> skuEffects) {
        this.skuEffects = skuEffects;
    }
}
