/*
 * Stacks a recommended-authors section, a followed-authors header and the category video list into
 * one vlayout list. On the first page of feed data it shows followed authors, or recommended
 * authors when there are none. The mShowRecommend flag keeps recommendations from being reloaded
 * on later first pages. getTopAdapterCount reports how many items sit above the video list.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.data.bean.FollowVideoPageItem;
import com.brirenix.hanju.model2.data.parse.SvrFollowVideo;
import com.brirenix.hanju.ui.adapters.sub.HeaderFollowAdapter;


import java.util.Collection;
import java.util.List;

public final class HotAuthorVideoDelegateAdapter extends BaseHotCategoryVideoDelegateAdapter {
    /**
     * Set to true once recommendations are handled for a first page, and set back to false when
     * followed users appear, so recommendations can load again if the follow list later empties.
     */
    private boolean mShowRecommend;
    private final RecommendUserAdapter mRecommendAuthorAdapter = new RecommendUserAdapter(null);
    private final HeaderFollowAdapter mFollowAdapter = new HeaderFollowAdapter();
    
    public final RecommendUserAdapter getRecommendAuthorAdapter() {
        return mRecommendAuthorAdapter;
    }
    
    @Override()
    public int getTopAdapterCount() {
        return mRecommendAuthorAdapter.getItemCount() + mFollowAdapter.getItemCount();
    }
    
    public final void setAuthorVideos(FollowVideoPageItem pageItem) {
        SvrFollowVideo video = pageItem.getFollowVideo();
        // Later pages leave both header sections untouched.
        if (pageItem.isFirstPage() && video != null) {
            Collection<?> users = video.getUsers();
            if (users != null && !users.isEmpty()) {
                // followed authors exist: show them instead of recommendations
                mFollowAdapter.setFollows(video.getUsers());
                mFollowAdapter.setShowState(true);
                mRecommendAuthorAdapter.setShowState(false);
                mRecommendAuthorAdapter.setShowTopCutLine(false);
                mShowRecommend = false;
                return;
            }
            mFollowAdapter.setShowState(false);
            Collection<?> recUsers = video.getRecUsers();
            // Recommendations are loaded only while mShowRecommend is false. On later first pages
            // the existing recommendation list stays as it is.
            if (recUsers != null && !recUsers.isEmpty() && !mShowRecommend) {
                mRecommendAuthorAdapter.setShowState(true);
                mRecommendAuthorAdapter.setShowTopCutLine(false);
                List<SvrFollowUser> recommendUsers = video.getRecUsers();
                if (recommendUsers == null) {
                    throw new NullPointerException();
                }
                mRecommendAuthorAdapter.setRecommendUsers(recommendUsers);
            }
            // Set even when no recommended users arrived, so an empty response also blocks later
            // loads until followed users show up.
            mShowRecommend = true;
        }
    }
    
    @Override()
    public void updateFollowState(FollowUserResult data) {
        mRecommendAuthorAdapter.updateFollowState(data);
        // A follow result updates the recommendation list first and then the base adapter.
        super.updateFollowState(data);
    }
    
    public HotAuthorVideoDelegateAdapter(VirtualLayoutManager manager, int cid, String tabTitle) {
        super(manager, cid, tabTitle);
        // The order of these calls sets the display order: recommendations, then the followed
        // header, then videos.
        addAdapter(mRecommendAuthorAdapter);
        addAdapter(mFollowAdapter);
        addAdapter(getMHotCategoryVideoAdapter());
    }
}
