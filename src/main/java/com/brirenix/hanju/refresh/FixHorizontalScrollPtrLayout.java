/*
 * A refresh layout for content that scrolls sideways: it sets the library's paging touch slop to
 * zero and makes horizontal moves skip the pull, so the child receives them.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class FixHorizontalScrollPtrLayout extends HJRefreshLayout {

    public FixHorizontalScrollPtrLayout(Context context) {
        this(context, null);
    }

    public FixHorizontalScrollPtrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixHorizontalScrollPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The parent's own private setup has already run inside super, so headerHandler exists
        // before this second setup step.
        initPtrConfig();
    }

    private void initPtrConfig() {
        // If the field can't be found or set, the exception is ignored and the library keeps its
        // default slop.
        try {
            // getDeclaredField only sees fields declared by the named class, so the lookup goes
            // through PtrFrameLayout rather than getClass().
            Class<?> clazz = Class.forName("in.srain.cube.views.ptr.PtrFrameLayout");
            Field declaredField = clazz.getDeclaredField("mPagingTouchSlop");
            declaredField.setAccessible(true);
            declaredField.set(this, 0);
        } catch (Exception e) {

        }

        disableWhenHorizontalMove(true);
    }

    public void setHeadTvStyle(boolean isColorBg) {
        headerHandler.setHeadTvStyle(isColorBg);
    }

}
