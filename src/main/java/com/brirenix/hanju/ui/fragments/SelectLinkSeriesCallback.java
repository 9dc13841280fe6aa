/*
 * Runs when the picker dialog is dismissed and passes a picked SvrBucket to the activity-scoped
 * HanjuSeriesViewModel, where every page sharing that activity sees the new bucket. Any other
 * result, including none, is ignored.
 */
package com.brirenix.hanju.ui.fragments;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * Hears the linked-series picker of the series dialog close: a picked bucket becomes the one
 * whose episodes the dialog lists.
 */
public class SelectLinkSeriesCallback extends BaseDialogFragment.DialogCallbackAdapter {

    private final SeriesDialogFragment mDialogFragment;

    public SelectLinkSeriesCallback(SeriesDialogFragment dialogFragment) {
        mDialogFragment = dialogFragment;
    }

    @Override
    public void onDismissed(BaseDialogFragment fragment) {
        Object result = fragment.getResultFromFrag();
        FragmentActivity activity = mDialogFragment.getActivity();
        // The activity is needed to reach the shared view model; once the series dialog is
        // detached it is null and the pick is dropped.
        if (!(result instanceof SvrBucket) || activity == null) {
            return;
        }
        new ViewModelProvider(activity).get(HanjuSeriesViewModel.class).selectBucket((SvrBucket) result);
    }
}
