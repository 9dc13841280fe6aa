package com.brirenix.hanju.question.widget;

import com.brirenix.hanju.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.brirenix.hanju.question.model.SvrQuestion;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Metadata(d1 = {"\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\0\b\u0007\u0018\u00002\u00020\u0001B%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0016\u0010\u0010\u001a\u00020\u000b2\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0007J\u0016\u0010\u0014\u001a\u00020\u000b2\u000e\u0010\u0015\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\nJ\u000e\u0010\u0016\u001a\u00020\u000b2\u0006\u0010\u0017\u001a\u00020\u0018R\u0016\u0010\t\u001a\n\u0012\u0004\u0012\u00020\u000b\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0019"}, d2 = {"Lcom/brirenix/hanju/question/widget/QuestionClickedImageView;",
        "Landroid/widget/FrameLayout;", "context", "Landroid/content/Context;", "attributeSet",
        "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
        "imageSelected", "Lkotlin/Function0;", "", "mOptionIv", "Landroid/widget/ImageView;", "mStateGroup",
        "Landroidx/constraintlayout/widget/Group;", "initOptionImageView", "data",
        "Lcom/brirenix/hanju/question/model/SvrQuestion;", "position", "setImageSelectedListener", "iconSelected",
        "setSelectedState", "selectedState", "", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
@SuppressLint(value = {"AppCompatCustomView"})
public final class QuestionClickedImageView extends FrameLayout {
    private final ImageView optionImageView;
    private final Group stateGroup;
    private Function0<Unit> imageSelected;
    
    public final void initOptionImageView(SvrQuestion data, int position) {
        Glide.with(getContext()).load(data.getOptions().get(position).getImg()).apply(RequestOptions.centerCropTransform()).into(optionImageView);
    }
    
    public final void setSelectedState(boolean selectedState) {
        if (selectedState) {
            stateGroup.setVisibility(View.VISIBLE);
        } else {
            stateGroup.setVisibility(View.INVISIBLE);
        }
    }
    
    public final void setImageSelectedListener(Function0<Unit> iconSelected) {
        imageSelected = iconSelected;
    }
    
    public QuestionClickedImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.question_clicked_image_view_layout, this);
        optionImageView = findViewById(R.id.question_clicked_option_iv);
        stateGroup = findViewById(R.id.question_clicked_state_group);
        optionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                Function0<Unit> listener = imageSelected;
                if (listener != null) {
                    listener.invoke();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
    
    public QuestionClickedImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    
    public QuestionClickedImageView(Context context) {
        this(context, null, 0);
    }
}
