package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of picture levels; a pick goes to the player as action 19 with "level".
 */
public abstract class BaseLevelController extends BaseController {

    public BaseLevelController(Context context) {
        super(context);
    }

    public BaseLevelController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLevelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
