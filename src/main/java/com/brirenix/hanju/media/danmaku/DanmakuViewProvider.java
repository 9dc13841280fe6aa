/*
 * Keeps danmaku views for one activity, keyed by view id. registerView stores a view from the
 * layout or a supplied default, and attachView moves it into a parent. pauseView and resumeView
 * drive each view's window-visibility state. Every stored view is released when the activity is
 * destroyed.
 */
package com.brirenix.hanju.media.danmaku;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;

public class DanmakuViewProvider {
    /**
     * A key with no registered view makes getView return null and every other call do nothing.
     */
    private SparseArray<HJDanmakuView> views = new SparseArray<>();
    private FragmentActivity activity;

    public DanmakuViewProvider(FragmentActivity activity) {
        this.activity = activity;
        // The observer is tied to the activity's lifecycle, so cleanup needs no explicit call.
        this.activity.getLifecycle().addObserver(new LifecycleObserver() {
            @SuppressWarnings("unused")
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void releaseDanmakuView(){
                // release() marks each view released, so callbacks still posted to it do nothing.
                for(int i = 0; i< views.size(); i++){
                    HJDanmakuView view = views.valueAt(i);
                    view.release();
                }
            }
        });
    }

    public HJDanmakuView getView(@IdRes int key) {
        return views.get(key);
    }

    public void attachView(@IdRes int key, ViewGroup parent) {
        HJDanmakuView view = views.get(key);
        if (view != null) {
            // A view can have only one parent, so it is removed from the old one first. A null
            // parent just detaches it, and otherwise the view fills the new parent.
            ViewParent oldParent = view.getParent();
            if (oldParent != null && oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            if (parent != null) {
                parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void registerView(@IdRes int key, @Nullable HJDanmakuView defaultView) {
        // A view found in the activity layout wins over defaultView, and the default takes the key
        // as its id. If both are missing, nothing is stored.
        HJDanmakuView view = activity.findViewById(key);
        if (view != null) {
            views.put(key, view);
        } else {
            if (defaultView != null) {
                defaultView.setId(key);
                views.put(key, defaultView);
            }
        }
    }

    /**
     * 暂停, 仅暂停,不处理surface相关
     */
    public void pauseView(@IdRes int key) {
        HJDanmakuView view = getView(key);
        if (view != null) {
            // false targets the window flag and leaves the surface flag as it is.
            view.suspendFor(false);
        }
    }

    /**
     * 恢复, 按照surface和页面显示显示同时生效的逻辑,只要不可显示,或没有surface, 都不会恢复
     */
    public void resumeView(@IdRes int key) {
        HJDanmakuView view = getView(key);
        if (view != null) {
            // This only lifts the window block. A missing surface still keeps the view paused.
            view.resumeFor(false);
        }
    }
}
