/*
 * A frame that shows one answer option's image with a selection overlay group and a click
 * callback. The constructor inflates the layout into itself and wires a click on the image to the
 * stored callback field, so setImageSelectedListener may be called at any time after construction.
 * initOptionImageView fills the image, and setSelectedState shows or hides the overlay.
 */
package com.brirenix.hanju.question.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.brirenix.hanju.R;
import com.brirenix.hanju.question.model.SvrQuestion;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@SuppressLint(value = {"AppCompatCustomView"})
public final class QuestionClickedImageView extends FrameLayout {
    private final ImageView optionImageView;
    private final Group stateGroup;
    private Function0<Unit> imageSelected;
    
    public final void initOptionImageView(SvrQuestion data, int position) {
        // Uses Glide to load the image of the option at position in data's options, center-cropped
        // into the option view. position must index an existing option.
        Glide.with(getContext()).load(data.getOptions().get(position).getImg()).apply(RequestOptions.centerCropTransform()).into(optionImageView);
    }
    
    public final void setSelectedState(boolean selectedState) {
        if (selectedState) {
            stateGroup.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the group's space in the layout, so toggling
            // selection does not move other views.
            stateGroup.setVisibility(View.INVISIBLE);
        }
    }
    
    public final void setImageSelectedListener(Function0<Unit> iconSelected) {
        imageSelected = iconSelected;
    }
    
    public QuestionClickedImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.question_clicked_image_view_layout, this);
        optionImageView = findViewById(R.id.question_clicked_option_iv);
        stateGroup = findViewById(R.id.question_clicked_state_group);
        optionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // The field is read once into a local so the null check and the call use the same
                // callback. With none set, the click only reaches the tracking call.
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
