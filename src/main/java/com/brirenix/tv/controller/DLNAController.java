/*
 * A full-size black panel for DLNA that inflates video_dlna_controller into itself. Every setter
 * here, and init, is empty, so it does not react to video info or casting state. It keeps
 * BaseController's configInfoFlag of 0, so neither update path calls init.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brirenix.tv.R;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;

import java.util.List;

public class DLNAController extends BaseController {


    public DLNAController(Context context) {
        super(context);
    }

    public DLNAController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLNAController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentIndex(int index) {
    }

    public void setPieces(List<String> pieces) {
    }

    public void setDeviceName(String name) {
    }

    public void setStateHint(String hint) {
    }

    public void showDlnaPanel() {
    }

    public void hideDlnaPanel() {
    }

    public void setDlnaActive(boolean active) {
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_dlna_controller, this);
        // Opaque black, so it fully covers what lies beneath it in the parent.
        setBackgroundColor(0xFF000000);
    }

    @Override
    public void init(VideoInfo videoInfo) {
    }
}
