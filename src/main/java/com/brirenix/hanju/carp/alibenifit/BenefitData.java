/*
 * Holds the benefit units offered for the browse task as a plain settable list, which is null
 * until set.
 */
package com.brirenix.hanju.carp.alibenifit;

import java.io.Serializable;
import java.util.List;

/**
 * The benefits offered for the browse task.
 */
public class BenefitData implements Serializable {
    private List<BenefitUnit> benefits;

    public List<BenefitUnit> getBenefits() {
        return benefits;
    }

    public void setBenefits(List<BenefitUnit> benefits) {
        this.benefits = benefits;
    }
}
