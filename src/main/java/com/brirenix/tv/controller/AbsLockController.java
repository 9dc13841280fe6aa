package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.controller.base.BaseController;

/**
 * Base class for the screen-lock button. Its hooks do nothing here for subclasses to override;
 * it is re-initialised when the video info is set.
 */
public abstract class AbsLockController extends BaseController {

    protected boolean mLocked;

    public AbsLockController(Context context) {
        super(context);
    }

    public AbsLockController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLockController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int configInfoFlag() {
        return INIT_INFO_FLAG;
    }

    public void setLockState(boolean locked) {
        mLocked = locked;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void hideInDLNA(boolean hide) {
    }

    /** The size of the area the controllers take. */
    public void onSizeChanged(int width, int height) {
    }
}
