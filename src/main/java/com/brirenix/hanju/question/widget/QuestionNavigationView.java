package com.brirenix.hanju.question.widget;

import com.brirenix.hanju.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Metadata(d1 = {"\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\n\u0018\u00002\u00020\u0001B%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0016\u0010\u0013\u001a\u00020\u000b2\u0006\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u0015J\u001e\u0010\u0017\u001a\u00020\u000b2\u0006\u0010\u0018\u001a\u00020\u00152\u0006\u0010\u0019\u001a\u00020\u00152\u0006\u0010\u001a\u001a\u00020\u0015J6\u0010\u001b\u001a\u00020\u000b2\u000e\u0010\u001c\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\n2\u000e\u0010\u001d\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\n2\u000e\u0010\u001e\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\nR\u0016\u0010\t\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0016\u0010\f\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0016\u0010\u0012\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f"}, d2 = {"Lcom/brirenix/hanju/question/widget/QuestionNavigationView;",
        "Landroid/widget/FrameLayout;", "context", "Landroid/content/Context;", "attributeSet",
        "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
        "commitIconClickAction", "Lkotlin/Function0;", "", "leftIconClickAction", "mBackIV",
        "Landroid/widget/ImageView;", "mCommitTV", "Landroid/widget/TextView;", "mNextIV", "rightIconClickAction",
        "changeIconEnable", "leftEnable", "", "rightEnable", "changeIconVisibility", "leftVis", "rightVis", "commitVis",
        "setIconClickListener", "leftClickAction", "rightClickAction", "commitClickAction", "app_hanjuBbcRelease"}, mv = {1,
        1, 15})
public final class QuestionNavigationView extends FrameLayout {
    private Function0<Unit> leftIconClickAction;
    private Function0<Unit> rightIconClickAction;
    private Function0<Unit> commitIconClickAction;
    private final ImageView mBackIV;
    private final ImageView mNextIV;
    private final TextView mCommitTV;
    
    public final void setIconClickListener(Function0<Unit> leftClickAction, Function0<Unit> rightClickAction,
            Function0<Unit> commitClickAction) {
        leftIconClickAction = leftClickAction;
        rightIconClickAction = rightClickAction;
        commitIconClickAction = commitClickAction;
    }
    
    public final void changeIconEnable(boolean leftEnable, boolean rightEnable) {
        mBackIV.setImageResource(R.mipmap.question_nav_back);
        mBackIV.setEnabled(leftEnable);
        mNextIV.setImageResource(rightEnable ? R.mipmap.question_nav_next : R.mipmap.question_nav_next_disabled);
        mNextIV.setEnabled(rightEnable);
    }
    
    public final void changeIconVisibility(boolean leftVis, boolean rightVis, boolean commitVis) {
        mBackIV.setVisibility(leftVis ? View.VISIBLE : View.GONE);
        mNextIV.setVisibility(rightVis ? View.VISIBLE : View.GONE);
        mCommitTV.setVisibility(commitVis ? View.VISIBLE : View.GONE);
    }
    
    public QuestionNavigationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.question_navigation_view_layout, this);
        mBackIV = findViewById(R.id.question_navigation_back_iv);
        mNextIV = findViewById(R.id.question_navigation_next_iv);
        mCommitTV = findViewById(R.id.question_navigation_commit_tv);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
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
