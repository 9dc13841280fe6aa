/*
 * Fills the shared follow-list screen with fans. It gives the title, picks the own or the other
 * user's fans request by self, and forwards each delivered page to onPage.
 */
package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.R;

/**
 * The fans of the user of the "uid" extra.
 */
public class UserFansActivity extends FollowListBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.fans_list_title;
    }

    @Override
    protected void requestPage(boolean self, int page, boolean isRefresh, Long prevTime, Long prevId) {
        if (self) {
            mViewModel.getMineFans(page, isRefresh, prevTime, prevId);
        } else {
            mViewModel.getOtherFans(mUid, page, isRefresh, prevTime, prevId);
        }
    }

    @Override
    protected void observePages() {
        mViewModel.getMFansPageLiveData().observe(this, item -> {
            // A null delivery goes on as no data, refresh false, page 0.
            if (item == null) {
                onPage(null, false, 0);
            } else {
                onPage(item.getData(), item.isRefresh(), item.getPage());
            }
        });
    }
}
