/*
 * A FrameLayout holding one ProgressBar at its natural size, pinned to the centre. Callers toggle
 * the whole layout, and hide uses GONE, so the hidden view takes no layout space.
 */
package com.ralmeza.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A loading mark over a screen: a centred spinner, shown while something loads. */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        // An instance built in code goes through the attribute constructor with no attributes, so
        // both constructors build the same spinner.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(bar, lp);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
