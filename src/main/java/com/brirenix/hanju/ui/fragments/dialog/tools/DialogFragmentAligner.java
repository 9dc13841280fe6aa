/*
 * Stretches a dialog fragment to full screen by attaching a lifecycle observer to it: on start the
 * dialog window is set to match parent in both directions, and on resume the fragment's root view
 * is given the measured width of the activity content area, or sized by ImageSizer.fitToActivity
 * if that area has not been measured yet. The observer removes itself on destroy. alignFullScreen
 * is the only entry point, and nothing else keeps a reference to the observer.
 */
package com.brirenix.hanju.ui.fragments.dialog.tools;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.hanju.common.ImageSizer;

public class DialogFragmentAligner {

    /**
     * The observer is reachable only through the fragment lifecycle's observer list. A lifecycle
     * brings a newly added observer up to its current state, so calling this after the fragment
     * has started still delivers ON_START and ON_RESUME.
     */
    public static void alignFullScreen(DialogFragment fragment) {
        new InnerFullScreenAligner(fragment).register();
    }

    private static class InnerFullScreenAligner implements LifecycleObserver {
        DialogFragment fragment;

        InnerFullScreenAligner(DialogFragment fragment) {
            this.fragment = fragment;
        }

        public void register() {
            fragment.getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void adjustDialogSize() {
            Dialog dialog = fragment.getDialog();
            // A fragment may have no dialog, or a dialog with no window yet, so both are checked
            // before setLayout.
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void adjustViewSize() {
            View view = fragment.getView();
            if (view != null) {
                ViewGroup.LayoutParams lps = view.getLayoutParams();
                View parentContent = fragment.getActivity()
                        .findViewById(android.R.id.content);
                // A content view that has not been measured reports width 0, so any width of 0 or
                // less falls back to the activity-based sizing.
                if (parentContent == null || parentContent.getMeasuredWidth() <= 0) { // degrade
                    ImageSizer.fitToActivity(view, fragment.getActivity());
                } else {
                    lps.width = parentContent.getMeasuredWidth();
                    lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(lps);
                }
            }

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void release() {
            // Removing itself on destroy drops the lifecycle's only reference, so the observer can
            // be collected with the fragment.
            fragment.getLifecycle().removeObserver(this);
        }
    }
}
