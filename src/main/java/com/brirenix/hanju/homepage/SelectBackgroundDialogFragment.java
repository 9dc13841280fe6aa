/*
 * Shows a full-screen shaded dialog with two text options: cancel, or open
 * ModifyHomepageBackgroundActivity to pick a new background. onCreateView inflates the layout and
 * keeps both option views in fields. onActivityCreated runs after it, so the fields are already
 * filled when it styles the window and attaches the click listeners. Every listener ends by
 * dismissing the dialog and reporting the click to the Sensors Data tracker.
 */
package com.brirenix.hanju.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Dialog that lets the user choose a new homepage background from the gallery.
 */
public final class SelectBackgroundDialogFragment extends BaseDialogFragment {
    
    /**
     * Filled in onCreateView; if the layout has no view with this id it stays null, and then no
     * listener is attached to it.
     */
    private TextView mCancelTV;
    private TextView mSelectFromGalleryTV;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog and its window are created.
        setStyle(2,
                R.style.HintDialogStyle);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window background, full-screen alignment and status bar color are applied here, not in
        // onCreate, because getDialog() and its window are not available that early.
        DialogWindowHelper.DialogThemeHelper.applyWindowBackground(this, R.color.dialog_shade_color);
        DialogFragmentAligner.alignFullScreen(this);
        StatusBarUtils.setStatusBarColor(getDialog() != null ? getDialog().getWindow() : null, R.color.dialog_status_bar_color);
        
        // tapping outside the content closes the dialog
        View view = getView();
        if (null != view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (null != mCancelTV) {
            mCancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (null != mSelectFromGalleryTV) {
            mSelectFromGalleryTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The activity is started before safeDismiss, so getContext() and
                    // startActivity still run while the fragment is attached.
                    Intent intent = new Intent(getContext(), ModifyHomepageBackgroundActivity.class);
                    startActivity(intent);
                    safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.dialog_select_background,
                container, false);
        
        mCancelTV = rootView.findViewById(R.id.tv_cancel);
        mSelectFromGalleryTV = rootView.findViewById(R.id.tv_select_from_gallery);
        return rootView;
    }
}
