package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;

/**
 * The series the user has been watching ("my chase"): the series list of the play history, with
 * its edit mode, reporting to the screen whether it has any rows.
 */
public class VideoPlayRecordFragment extends PlayHistoryFragment {

    public VideoPlayRecordFragment() {
        Bundle bundle = new Bundle();
        // 2 selects the series history
        bundle.putInt("whichFragment", 2);
        setArguments(bundle);
    }

    public void setRecordCountCallback(HistoryCountCallback callback) {
        setHistoryCountCallback(callback);
    }
}
