package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of picture levels (1 base, 2 high, 3 super high). A pick goes to
 * callback.onTypeSelected.
 */
public abstract class BaseLevelController extends BaseMediaController {

    public BaseLevelController(Context context) {
        super(context);
    }

    public BaseLevelController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLevelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setCurrentType(int type);

    public abstract void setTypeVisibility(int type, boolean visible);
}
