package com.brirenix.hanju.point.ui.view;

import com.brirenix.hanju.common.ToastUtils2;

/**
 * The short notice of points gained: "prefix count suffix", e.g. "已领取 20 积分". It needs no
 * screen: it is shown as a toast over whatever is on top.
 */
public class PointGainDialog {

    private final String mPrefix;
    private final String mCount;
    private final String mSuffix;

    public PointGainDialog(String prefix, String count, String suffix) {
        mPrefix = prefix == null ? "" : prefix;
        mCount = count == null ? "" : count;
        mSuffix = suffix == null ? "" : suffix;
    }

    public String getText() {
        return mPrefix + mCount + mSuffix;
    }

    public void show() {
        ToastUtils2.show(getText());
    }
}
