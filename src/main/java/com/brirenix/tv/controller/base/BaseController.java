/*
 * Base FrameLayout for the player's controller overlays. The constructor calls initViews right
 * away, and the owner view, callback and config are then set through setters. updateInfoOnInit and
 * updateInfoOnSourceReady call init only when configInfoFlag has the matching bit. show and hide
 * switch between VISIBLE and INVISIBLE, so a hidden controller keeps its layout space.
 */
package com.brirenix.tv.controller.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * 播放器控制器基类
 */
public abstract class BaseController extends FrameLayout {

    /**
     * The two flags are separate bits, so a subclass can return 0b11 to be initialised at both
     * points.
     */
    protected static final int INIT_INFO_FLAG = 0b01;
    protected static final int SOURCE_READY_FLAG = 0b10;

    protected ControllerCallback mCallback;

    protected VideoConfig mVideoConfig;
    private ControllerVideoView mOwnerControllerVideoView;

    public BaseController(@NonNull Context context) {
        this(context, null);
    }

    public BaseController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // initViews runs inside the superclass constructor, before subclass field initialisers and
        // before any setter. Implementations must not rely on those fields, which are still null
        // or default at that point.
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void adjustVideoInfo(VideoInfo videoInfo) {

    }

    public void putExtras(Bundle bundle) {

    }

    /**
     * bit 标识设置 [0b01: 初始化时需要更新, 0b10: 数据准备好时需要更新]
     */
    protected int configInfoFlag() {
        // 0 means neither update path calls init.
        return 0;
    }

    public ControllerVideoView getOwnerControllerVideoView() {
        return mOwnerControllerVideoView;
    }

    public void setCallback(ControllerCallback callback) {
        this.mCallback = callback;
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE, not GONE: isShow returns false while the view still takes up its bounds.
        setVisibility(INVISIBLE);
    }

    /** Same as show, under the name the older player views call. */
    public void showControls() {
        show();
    }

    /** Same as hide, under the name the older player views call. */
    public void hideControls() {
        hide();
    }

    public void setOwnerControllerVideoView(ControllerVideoView ownerControllerVideoView) {
        this.mOwnerControllerVideoView = ownerControllerVideoView;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.mVideoConfig = videoConfig;
    }

    protected <T extends View> T findViewInParent(@IdRes int id) {
        ViewParent parent = getParent();
        // Searches the direct parent's subtree, so sibling views can be found. Returns null when
        // the view is detached or the parent is not a ViewGroup.
        if(parent != null && parent instanceof ViewGroup) {
            return ((ViewGroup)parent).findViewById(id);
        }
        return null;
    }

    public void updateInfoOnInit(VideoInfo videoInfo) {
        // For example, the source-ready flag 0b10 & 0b01 is 0, so a source-ready-only controller
        // skips init here.
        if((configInfoFlag() & INIT_INFO_FLAG) != 0) {
            this.init(videoInfo);
        }
    }

    public void updateInfoOnSourceReady(VideoInfo videoInfo) {
        if((configInfoFlag() & SOURCE_READY_FLAG) != 0) {
            this.init(videoInfo);
        }
    }

    /**
     * 初始化各 View
     */
    protected abstract void initViews();

    /**
     * 初始化播放器控制器
     */
    public abstract void init(VideoInfo videoInfo);
}
