package com.brirenix.hanju.model2.data.parse;

/**
 * The answer to a check-in at a star's fan club: the task result (experience gained and any
 * level upgrade).
 */
public class SvrStarSign extends SvrBaseBean {
    private SvrStarTaskResult stres;

    public SvrStarTaskResult getStres() {
        return stres;
    }

    public void setStres(SvrStarTaskResult stres) {
        this.stres = stres;
    }
}
