package com.brirenix.hanju.ui.activity;

import android.view.View;

/**
 * The clear button of the more-boards search box empties it.
 */
class ClearClickListener implements View.OnClickListener {

    private final MoreCommunityActivity activity;

    ClearClickListener(MoreCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
