/*
 * Fills in FollowListBaseActivity for the follow list: it sets the title, calls the view model's
 * own-follow or other-follow request, and passes each item of the follow page live data on to
 * onPage.
 */
package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.R;

/**
 * The users whom the user of the "uid" extra follows.
 */
public class FollowActivity extends FollowListBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.follow_list_title;
    }

    @Override
    protected void requestPage(boolean self, int page, boolean isRefresh, Long prevTime, Long prevId) {
        // self is decided by the base class from the uid, so the signed-in user's own list needs
        // no uid.
        if (self) {
            mViewModel.getMineFollow(page, isRefresh, prevTime, prevId);
        } else {
            mViewModel.getOtherFollow(mUid, page, isRefresh, prevTime, prevId);
        }
    }

    @Override
    protected void observePages() {
        mViewModel.getMFollowPageLiveData().observe(this, item -> {
            // A null item counts as a failed load. onPage then only clears the loading flag, so a
            // later scroll can try again.
            if (item == null) {
                onPage(null, false, 0);
            } else {
                onPage(item.getData(), item.isRefresh(), item.getPage());
            }
        });
    }
}
