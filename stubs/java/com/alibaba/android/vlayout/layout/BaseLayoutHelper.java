package com.alibaba.android.vlayout.layout;

/**
 * Stand-in for vlayout's BaseLayoutHelper: adds the block's background colour and the items'
 * aspect ratio (stored for the layout manager; 0 means none).
 */
public abstract class BaseLayoutHelper extends MarginLayoutHelper {
    protected int mBgColor;
    protected float mAspectRatio = Float.NaN;

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }
}
