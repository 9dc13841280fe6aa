/*
 * Shows a dialog with a title, a content text and a single acknowledge button that dismisses it
 * through safeDismiss. onCreate applies the style from getThemeStyle, and onCreateView binds the
 * three text views. onActivityCreated then fills them from the "title" and "content" arguments and
 * wires the button.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import com.brirenix.hanju.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DeclareDialogFragment extends BaseDialogFragment {
    private TextView mTitleTV;
    private TextView mContentTV;
    private TextView mKonwTV;

    /**
     * Protected so that a subclass can give the same layout a different window style.
     */
    @StyleRes
    protected int getThemeStyle() {
        return R.style.DialogCenterStyle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Empty or missing values are skipped, which leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(args.getString("title"))) {
                mTitleTV.setText(args.getString("title"));
            }
            if (!TextUtils.isEmpty(args.getString("content"))) {
                mContentTV.setText(args.getString("content"));
            }
        }

        // The views are used without null checks, so the layout must contain all three ids.
        mKonwTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before onActivityCreated, so these fields are ready when the text and the click
        // listener are applied.
        View view = inflater.inflate(R.layout.dialog_fragment_style_declare, container, false);
        mTitleTV = view.findViewById(R.id.more_info_dialog_title_tv);
        mContentTV = view.findViewById(R.id.more_info_dialog_content_tv);
        mKonwTV = view.findViewById(R.id.more_media_info_know_tv);
        return view;
    }
}
