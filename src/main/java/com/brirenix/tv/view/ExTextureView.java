/*
 * A TextureView whose only addition is a public detach method that runs the view's own detach
 * callback on demand.
 */
package com.brirenix.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ExTextureView extends TextureView {

    public ExTextureView(Context context) {
        super(context);
    }

    public ExTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the same teardown the framework performs when the view leaves its window, but without
     * removing the view from its parent.
     */
    public void detach() {
        onDetachedFromWindow();
    }
}
