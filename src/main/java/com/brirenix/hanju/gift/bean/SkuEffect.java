/*
 * Bean pairing a count with the GiftEffectInfo used as its special effect, through plain getters
 * and setters.
 */
package com.brirenix.hanju.gift.bean;

public class SkuEffect {

    private int count;

    /**
     * Null until setSpecialEffect is called.
     */
    private GiftEffectInfo specialEffect;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public GiftEffectInfo getSpecialEffect() {
        return specialEffect;
    }

    public void setSpecialEffect(GiftEffectInfo specialEffect) {
        this.specialEffect = specialEffect;
    }
}
