/*
 * Base for fragments that have an editing mode. switchMode stores the new mode and calls the
 * subclass's onModeChanged only when the value really changes. Subclasses provide selectAll,
 * cancelSelectAll and delete, and report back through mEditListener. Each lifecycle override calls
 * the Fragment version first, then reports the event to the analytics auto-track helper.
 */
package com.brirenix.hanju.ui.fragments.base.editable;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class EditableFragment extends Fragment {
    // 1: normal (non-editing) mode
    public int mCurrentMode = 1;
    protected EditListener mEditListener;
    /**
     * Callbacks to the host: the selected count with an all-selected flag, and a signal once
     * deletion is done.
     */
    public interface EditListener{
        public void onSelectItemCountChanged(int itemCount, boolean isAllSelected);
        public void onDeleteFinish();
    }

    protected abstract void onModeChanged(int mode);
    public abstract void selectAll();
    public abstract void cancelSelectAll();
    public abstract void delete();

    public void setEditListener(EditListener listener) {
        this.mEditListener = listener;
    }

    public void switchMode(int mode) {
        // Repeating the current mode never fires onModeChanged. Since mCurrentMode is public,
        // writing it directly also skips the callback.
        if (mode != mCurrentMode) {
            mCurrentMode = mode;
            onModeChanged(mode);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs before tracking, so the helper sees the fragment's updated state.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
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

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
