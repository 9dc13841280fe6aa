package com.alibaba.android.vlayout.layout;

/**
 * Stand-in for vlayout's SingleLayoutHelper: a block of exactly one full-width item.
 */
public class SingleLayoutHelper extends BaseLayoutHelper {

    public SingleLayoutHelper() {
        setItemCount(1);
    }

    @Override
    public void setItemCount(int itemCount) {
        // a single helper never holds more than one item
        super.setItemCount(itemCount > 0 ? 1 : 0);
    }
}
