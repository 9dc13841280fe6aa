package com.brirenix.hanju.model2.data.parse;

/**
 * The user's fan data of one star (null fan: not a member of the star's fan club).
 */
public class SvrStarFanInfoBean extends SvrBaseBean {
    private SvrStarFan fan;

    public SvrStarFan getFan() {
        return fan;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }
}
