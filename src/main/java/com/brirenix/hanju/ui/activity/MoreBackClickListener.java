package com.brirenix.hanju.ui.activity;

import android.view.View;

/**
 * The back button of the more-boards screen closes it.
 */
class MoreBackClickListener implements View.OnClickListener {

    private final MoreCommunityActivity activity;

    MoreBackClickListener(MoreCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
