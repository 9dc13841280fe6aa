/*
 * A state overlay for the player that adds only constructors over BaseStateController;
 * setCompleteSp passes its span straight to the base.
 */
package com.brirenix.hanju.media.controller;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.controller.BaseStateController;

public class HStateController extends BaseStateController {


    public HStateController(Context context) {
        super(context);
    }

    public HStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setCompleteSp(Spannable sp) {
        super.setCompleteSp(sp);
    }

}
