package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.data.bean.FollowVideoPageItem;
import com.brirenix.hanju.model2.data.parse.SvrFollowVideo;
import com.brirenix.hanju.ui.adapters.sub.HeaderFollowAdapter;

import kotlin.Metadata;

import java.util.Collection;
import java.util.List;

@Metadata(mv = {1, 1, 15}, d1 = "\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\u000f\u001a\u00020\fJ\b\u0010\u0010\u001a\u00020\u0005H\u0016J\u000e\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0014J\u0010\u0010\u0015\u001a\u00020\u00122\u0006\u0010\u0016\u001a\u00020\u0017H\u0016R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0018", d2 = {"Lcom/brirenix/hanju/ui/adapters/HotAuthorVideoDelegateAdapter;", "Lcom/brirenix/hanju/ui/adapters/BaseHotCategoryVideoDelegateAdapter;", "manager", "Lcom/alibaba/android/vlayout/VirtualLayoutManager;", "cid", "", "tabTitle", "", "(Lcom/alibaba/android/vlayout/VirtualLayoutManager;ILjava/lang/String;)V", "mFollowAdapter", "Lcom/brirenix/hanju/ui/adapters/sub/HeaderFollowAdapter;", "mRecommendAuthorAdapter", "Lcom/brirenix/hanju/ui/adapters/RecommendUserAdapter;", "mShowRecommend", "", "getRecommendAuthorAdapter", "getTopAdapterCount", "setAuthorVideos", "", "pageItem", "Lcom/brirenix/hanju/model2/data/bean/FollowVideoPageItem;", "updateFollowState", "data", "Lcom/brirenix/hanju/model2/data/bean/FollowUserResult;", "app_hanjuBbcRelease"})
public final class HotAuthorVideoDelegateAdapter extends BaseHotCategoryVideoDelegateAdapter {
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
            if (recUsers != null && !recUsers.isEmpty() && !mShowRecommend) {
                mRecommendAuthorAdapter.setShowState(true);
                mRecommendAuthorAdapter.setShowTopCutLine(false);
                List<SvrFollowUser> recommendUsers = video.getRecUsers();
                if (recommendUsers == null) {
                    throw new NullPointerException();
                }
                mRecommendAuthorAdapter.setRecommendUsers(recommendUsers);
            }
            mShowRecommend = true;
        }
    }
    
    @Override()
    public void updateFollowState(FollowUserResult data) {
        mRecommendAuthorAdapter.updateFollowState(data);
        super.updateFollowState(data);
    }
    
    public HotAuthorVideoDelegateAdapter(VirtualLayoutManager manager, int cid, String tabTitle) {
        super(manager, cid, tabTitle);
        addAdapter(mRecommendAuthorAdapter);
        addAdapter(mFollowAdapter);
        addAdapter(getMHotCategoryVideoAdapter());
    }
}
