/*
 * A media controller for the casting state that inflates video_dlna_controller and looks up its
 * state text view when the base class asks it to build its views.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.R;

public class DLNAController extends BaseMediaController {
    /**
     * Stays null until initViews has run.
     */
    private TextView stateView;

    public DLNAController(Context context) {
        super(context);
    }

    public DLNAController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLNAController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_dlna_controller;
    }

    @Override
    protected void initViews() {
        stateView = findViewById(R.id.dlna_controller_state_tv);
    }

    public void setStateHint(String title) {

    }
}
