/*
 * Base class for top control bars. It keeps a back-button view, its click listener, an always-show
 * flag and a list of child views that subclasses can skip through shouldIgnoreChildView.
 * moveBackBtn grows or shrinks the back button's parent LinearLayout by a given height. It asks
 * BaseController for init during initial setup, not when the source is ready.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brirenix.tv.controller.base.BaseController;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsTopController extends BaseController {

    protected List<View> mIgnoreChildrenViews = new ArrayList<>();
    protected View mBackBtnChild;
    protected View.OnClickListener mBackClickListener;
    /**
     * 设置 backBtn 始终显示
     */
    protected boolean mBackBtnAlwaysShow;

    public AbsTopController(Context context) {
        super(context);
    }

    public AbsTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void addIgnoreChildView(View v) {
        mIgnoreChildrenViews.add(v);
    }

    public void resizeTopController(int width, int height) {

    }

    protected boolean shouldIgnoreChildView(View child) {
        // A linear search using equals; adding the same view twice does not change the result.
        return mIgnoreChildrenViews.indexOf(child) > -1;
    }

    public void setBackBtn(View v) {
        mBackBtnChild = v;
    }

    @Override
    protected int configInfoFlag() {
        return INIT_INFO_FLAG;
    }

    /**
     * 是否存在始终显示的 view (如返回按钮)
     */
    public boolean hasAlwaysShowChildren() {
        // Only the back-button flag is read, so this returns whatever setBackBtnAlwaysShow last
        // stored.
        return mBackBtnAlwaysShow;
    }

    public void hideInDLNA(boolean hide) {

    }

    public void setBackClickListener(OnClickListener listener) {
        mBackClickListener = listener;
    };
    public void setBackBtnAlwaysShow(boolean alwaysShow) {
        mBackBtnAlwaysShow = alwaysShow;
    };


    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
    }

    public void moveBackBtn(int height) {
        if (mBackBtnChild != null) {
            // Requires the back button's direct parent to be a LinearLayout; any other parent type
            // throws ClassCastException here.
            LinearLayout view = (LinearLayout) mBackBtnChild.getParent();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A negative height means MATCH_PARENT or WRAP_CONTENT, so the measured height is used
            // as the base, e.g. a measured 120 px plus 40 gives 160. A negative argument shrinks
            // the parent.
            if (layoutParams.height < 0) {
                layoutParams.height = view.getHeight();
            }
            layoutParams.height += height;
            view.setLayoutParams(layoutParams);
        }
    }
}
