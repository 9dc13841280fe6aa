/*
 * A bar with back, next and commit controls that forwards clicks to three callbacks supplied by
 * the host. The constructor inflates the layout into this frame and finds the three views. It
 * gives each view a click handler that invokes the matching field if set and then reports the
 * click to the analytics helper. changeIconEnable and changeIconVisibility let the host set which
 * controls respond and which take up space.
 */
package com.brirenix.hanju.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.brirenix.hanju.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class QuestionNavigationView extends FrameLayout {
    private Function0<Unit> leftIconClickAction;
    private Function0<Unit> rightIconClickAction;
    private Function0<Unit> commitIconClickAction;
    private final ImageView mBackIV;
    private final ImageView mNextIV;
    private final TextView mCommitTV;
    
    /**
     * Replaces all three callbacks together. Passing null for one means clicks on that control do
     * nothing but the tracking call.
     */
    public final void setIconClickListener(Function0<Unit> leftClickAction, Function0<Unit> rightClickAction,
            Function0<Unit> commitClickAction) {
        leftIconClickAction = leftClickAction;
        rightIconClickAction = rightClickAction;
        commitIconClickAction = commitClickAction;
    }
    
    public final void changeIconEnable(boolean leftEnable, boolean rightEnable) {
        // The back image stays the same resource whatever leftEnable is, so only setEnabled
        // changes it. The next image swaps: for example, changeIconEnable(true, false) shows
        // question_nav_next_disabled and disables next clicks.
        mBackIV.setImageResource(R.mipmap.question_nav_back);
        mBackIV.setEnabled(leftEnable);
        mNextIV.setImageResource(rightEnable ? R.mipmap.question_nav_next : R.mipmap.question_nav_next_disabled);
        mNextIV.setEnabled(rightEnable);
    }
    
    public final void changeIconVisibility(boolean leftVis, boolean rightVis, boolean commitVis) {
        // GONE frees each hidden control's space. For example, changeIconVisibility(true, false,
        // true) shows back and commit and removes next from the layout.
        mBackIV.setVisibility(leftVis ? View.VISIBLE : View.GONE);
        mNextIV.setVisibility(rightVis ? View.VISIBLE : View.GONE);
        mCommitTV.setVisibility(commitVis ? View.VISIBLE : View.GONE);
    }
    
    public QuestionNavigationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.question_navigation_view_layout, this);
        mBackIV = findViewById(R.id.question_navigation_back_iv);
        mNextIV = findViewById(R.id.question_navigation_next_iv);
        mCommitTV = findViewById(R.id.question_navigation_commit_tv);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // Each handler reads its field at click time, so callbacks set later by
                // setIconClickListener take effect without rewiring the views.
                Function0<Unit> action = leftIconClickAction;
                if (action != null) {
                    action.invoke();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mNextIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                Function0<Unit> action = rightIconClickAction;
                if (action != null) {
                    action.invoke();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCommitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                Function0<Unit> action = commitIconClickAction;
                if (action != null) {
                    action.invoke();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
    
    public QuestionNavigationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    
    public QuestionNavigationView(Context context) {
        this(context, null, 0);
    }
}
