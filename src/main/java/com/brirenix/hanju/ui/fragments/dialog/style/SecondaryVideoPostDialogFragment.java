/*
 * Shows a video post as a sliding panel over the same layout as the topic variant: it inflates the
 * gesture view and the close button, then, if arguments were supplied, builds a
 * SecondaryVideoPostFragment from them and places it in fl_container. The slide-close callback,
 * the close button and any configuration change all call safeDismiss, which removes the fragment
 * with slide animations. The child reports an at-top flag, and that flag is forwarded to the
 * gesture view to control downward dragging. Unlike the topic panel, it has no dismissal on an
 * outside tap and no clear callback.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.SecondaryVideoPostFragment;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SecondaryVideoPostDialogFragment extends Fragment {
    private SlidingGestureMoveView mGestureView;
    private RelativeLayout mCloseRL;
    private SecondaryVideoPostFragment mPostFragment;

    /**
     * Uses the caller's Bundle as it is, so the Bundle must carry the keys that onActivityCreated
     * reads: pid, gvid, video_tab_cid and videoTags.
     */
    public static SecondaryVideoPostDialogFragment getInstance(Bundle bundle) {
        SecondaryVideoPostDialogFragment fragment = new SecondaryVideoPostDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initListener() {
        mGestureView.setSlideListener(new SlidingGestureMoveView.SlideListener() {
            @Override
            public void onSlideClosed() {
                safeDismiss();
            }
        });
        mCloseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The child's at-top flag decides whether the gesture view accepts a downward drag.
        mPostFragment.setPostDialogListener(new SecondaryVideoPostFragment.PostDialogListener() {
            @Override
            public void onAtTopChanged(boolean canDrag) {
                mGestureView.setCanDragDown(canDrag);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        FragmentManager fragmentManager = getChildFragmentManager();
        if (args != null){
            // Missing keys fall back to -1 for pid, an empty string for gvid, 0 for video_tab_cid
            // (the Bundle default) and null for videoTags.
            long videoId = args.getLong("pid", -1);
            mPostFragment = SecondaryVideoPostFragment.getInstance(args.getString("gvid", ""),
                    videoId, null, args.getInt("video_tab_cid"), args.getSerializable("videoTags"));
            // replace clears anything already in fl_container. commitAllowingStateLoss avoids an
            // exception if state was already saved.
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_container, mPostFragment)
                    .commitAllowingStateLoss();
        }
        // Runs after the child is created, because it registers a listener on mPostFragment.
        initListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes close the panel instead of laying it out again.
        safeDismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondary_post_dialog, container, false);
        mGestureView = view.findViewById(R.id.gesture_view);
        mCloseRL = view.findViewById(R.id.close_rl);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void safeDismiss(){
        // Removes the fragment through the manager that holds it, not the activity's manager.
        // requireFragmentManager throws IllegalStateException when the fragment is not attached to
        // a manager, so this must be called while the fragment is still added.
        requireFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.post_dialog_slide_up, R.anim.post_dialog_slide_down)
                .remove(this)
                .commitAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
