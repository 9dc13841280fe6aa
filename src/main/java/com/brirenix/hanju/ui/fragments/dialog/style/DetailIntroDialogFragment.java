/*
 * Shows the series introduction as a full-screen dialog that hosts a DetailIntroFragment as a
 * child fragment. onCreateView binds the close button and a SlidingGestureMoveView. The close
 * button, a completed slide gesture and a tap on the root view each dismiss the dialog.
 * onActivityCreated then stretches the window, offsets the gesture view by the margins in the
 * arguments and attaches the intro fragment once. It also ties the gesture view's drag-down to the
 * intro's scroll position. Any configuration change closes the dialog.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.DetailIntroFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DetailIntroDialogFragment extends BaseDialogFragment {

    private static final String DETAIL_SERIES_FRAGMENT_TAG = "detail_series_fragment_tag";
    /**
     * The gesture container: its margins come from the arguments, and its drag-down is switched by
     * the intro's scroll state.
     */
    private SlidingGestureMoveView mGestureView;
    private RelativeLayout mCloseRl;

    private int getThemeStyle() {
        return R.style.DialogLandscapeStyle;
    }

    /**
     * 设置ContentView
     *
     * @param topMargin 布局距离顶部距离
     */
    private void setContentView(final int topMargin, final int rightMargin) {
        // The cast requires the gesture view's parent to be a LinearLayout, and rightMargin works
        // like topMargin. The params object is changed in place and passed back through
        // setLayoutParams so that the new margins take effect in a layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGestureView.getLayoutParams();
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        mGestureView.setLayoutParams(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Full-screen alignment and the window color are applied here, once the dialog window
        // exists.
        DialogFragmentAligner.alignFullScreen(this);
        DialogWindowHelper.DialogThemeHelper.applyWindowColor(this, R.color.content_bg);

        Bundle arguments = getArguments();
        if (null != arguments) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // After recreation the child fragment manager restores the intro fragment under this
            // tag. Adding it only when none is found avoids a second copy. A new or restored intro
            // gets the margins and the scroll listener.
            DetailIntroFragment introFragment = (DetailIntroFragment) fragmentManager.findFragmentByTag(DETAIL_SERIES_FRAGMENT_TAG);
            // Missing margin keys default to 0, which leaves the gesture view with no top or right
            // offset.
            setContentView(arguments.getInt("topMargin", 0), arguments.getInt("rightMargin", 0));
            if (introFragment == null) {

                // sid and intro are read only when a new intro fragment is created; a restored one
                // is reused as it is.
                String sid = arguments.getString("sid");
                String intro = arguments.getString("intro");
                introFragment = DetailIntroFragment.newInstance(sid, intro, true);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.intro_content_fl, introFragment, DETAIL_SERIES_FRAGMENT_TAG);
                transaction.commit();
            }
            // Set on both new and restored fragments. The at-top flag goes straight to
            // setCanDragDown, so dragging down is allowed only while the intro reports that it is
            // at its top.
            introFragment.setScrollPosListener(new DetailIntroFragment.ScrollPosListener() {
                @Override
                public void onScrollTopChanged(boolean top) {
                    mGestureView.setCanDragDown(top);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the dialog instead of keeping the
        // margins taken from the arguments.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int defStyle = getThemeStyle();
        setStyle(DialogFragment.STYLE_NO_FRAME, defStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_intro_dialog, container, false);
        mCloseRl = view.findViewById(R.id.close_rl);
        mGestureView = view.findViewById(R.id.slide_gesture_view);
        // A completed slide gesture closes the dialog the same way as the close button.
        mGestureView.setSlideListener(new SlidingGestureMoveView.SlideListener() {
            @Override
            public void onSlideClosed() {
                dismiss();
            }
        });

        mCloseRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //内容点击关闭
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
