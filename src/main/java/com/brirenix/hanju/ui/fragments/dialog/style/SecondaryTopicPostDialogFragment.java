/*
 * Shows a topic post as a sliding panel: a plain fragment inflates a layout with a gesture view
 * and a close button, then embeds a SecondaryTopicPostFragment built from its tid, pid and from
 * arguments in the fl_container slot. onCreateView must bind the views before onActivityCreated
 * builds the child and wires the listeners. Five things end in safeDismiss: a tap on the root
 * view, the slide-close gesture, the close button, any configuration change, and a direct call.
 * safeDismiss removes the fragment with slide animations and then notifies the
 * DialogClearListener. The child reports whether a downward drag is allowed, and that flag is
 * passed on to the gesture view.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.SecondaryTopicPostFragment;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class SecondaryTopicPostDialogFragment extends androidx.fragment.app.Fragment {
    /**
     * Holds a single receiver for the clear callback, set through setClearListener. It may stay
     * null, and then safeDismiss only removes the fragment.
     */
    private com.brirenix.hanju.ui.fragments.dialog.style.SecondaryTopicPostDialogFragment.DialogClearListener mListener;
    /**
     * Created in onActivityCreated, so it is null until then. initListener depends on it having
     * been set first.
     */
    private com.brirenix.hanju.ui.fragments.SecondaryTopicPostFragment mPostFragment;
    private com.brirenix.hanju.ui.view.SlidingGestureMoveView mGestureView;
    private android.widget.RelativeLayout mCloseRL;
    public static final com.brirenix.hanju.ui.fragments.dialog.style.SecondaryTopicPostDialogFragment.Companion Companion = new com.brirenix.hanju.ui.fragments.dialog.style.SecondaryTopicPostDialogFragment.Companion();

    /**
     * Runs from onActivityCreated after the child exists and the views are bound. getView()
     * returns the root here because onCreateView has already returned it.
     */
    private final void initListener() {
        // Tapping anywhere outside the panel dismisses the dialog
        View view = getView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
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
        // The child's flag is forwarded unchanged to the gesture view, so whether the panel
        // accepts a downward drag follows the child's state.
        mPostFragment.setPostDialogListener(new SecondaryTopicPostFragment.PostDialogListener() {
            @Override
            public void onCanDragDownChanged(boolean canDrag) {
                mGestureView.setCanDragDown(canDrag);
            }
        });
    }

    @java.lang.Override()
    public void onActivityCreated(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        Bundle arguments = getArguments();
        // With no arguments the ids fall back to -1. If arguments exist but a key is missing,
        // Bundle returns 0 for tid and pid, so -1 marks only the no-arguments case.
        int tid = arguments != null ? arguments.getInt("tid") : -1;
        long pid = arguments != null ? arguments.getLong("pid") : -1L;
        String from = arguments != null ? arguments.getString("from") : null;
        // A missing or null from becomes an empty string, so the child always receives a non-null
        // value.
        if (from == null) {
            from = "";
        }
        mPostFragment = SecondaryTopicPostFragment.Companion.newInstance(tid, pid, from);
        // replace swaps out any fragment already in fl_container. commitAllowingStateLoss lets the
        // commit run even after state was saved, but the transaction is then not restored.
        childFragmentManager.beginTransaction()
                .replace(R.id.fl_container, mPostFragment)
                .commitAllowingStateLoss();
        // Must come after the child is created, since initListener registers a listener on
        // mPostFragment.
        initListener();
    }

    @java.lang.Override()
    public void onConfigurationChanged(@org.jetbrains.annotations.NotNull()
    android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change delivered here closes the panel instead of laying it out again.
        safeDismiss();
    }

    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondary_post_dialog, container, false);
        mGestureView = view.findViewById(R.id.gesture_view);
        mCloseRL = view.findViewById(R.id.close_rl);
        return view;
    }

    @java.lang.Override()
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @java.lang.Override()
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @java.lang.Override()
    @SensorsDataInstrumented
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Removes this fragment through the activity's support fragment manager with slide animations.
     * If the activity is null, nothing is removed, but the listener is still told to clear. Every
     * call notifies the listener, so two triggers firing in a row give two clear calls.
     */
    public final void safeDismiss() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.post_dialog_slide_up, R.anim.post_dialog_slide_down)
                    .remove(this)
                    .commitAllowingStateLoss();
        }
        if (mListener != null) {
            mListener.clear();
        }
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    public final void setClearListener(@org.jetbrains.annotations.NotNull()
    com.brirenix.hanju.ui.fragments.dialog.style.SecondaryTopicPostDialogFragment.DialogClearListener listener) {
        mListener = listener;
    }

    @java.lang.Override()
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public SecondaryTopicPostDialogFragment() {
        super();
    }

    /** As Companion.newInstance, for callers that look for it on the class. */
    public static SecondaryTopicPostDialogFragment newInstance(int tid, long pid, String from) {
        return Companion.newInstance(tid, pid, from);
    }

    public static final class Companion {

        /**
         * Writes the tid, pid and from keys that onActivityCreated reads back, so the key strings
         * must stay identical in both places.
         */
        @org.jetbrains.annotations.NotNull()
        public final com.brirenix.hanju.ui.fragments.dialog.style.SecondaryTopicPostDialogFragment newInstance(int tid, long pid, @org.jetbrains.annotations.NotNull()
        java.lang.String from) {
            SecondaryTopicPostDialogFragment fragment = new SecondaryTopicPostDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tid", tid);
            bundle.putLong("pid", pid);
            bundle.putString("from", from);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
            super();
        }
    }

    /**
     * A callback that safeDismiss runs after it has queued the removal transaction. Because that
     * commit is asynchronous, the fragment may still be attached when clear runs.
     */
    public static abstract interface DialogClearListener {

        public abstract void clear();
    }
}
