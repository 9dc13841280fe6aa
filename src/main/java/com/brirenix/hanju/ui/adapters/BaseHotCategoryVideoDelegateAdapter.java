package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\0:\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\r\u001a\u00020\nJ\b\u0010\u000e\u001a\u00020\u0005H&J\u0010\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012J\u0010\u0010\u0013\u001a\u00020\u00102\u0006\u0010\u0014\u001a\u00020\u0005H\u0016J\u0006\u0010\u0015\u001a\u00020\u0010J\u0010\u0010\u0016\u001a\u00020\u00102\u0006\u0010\u0017\u001a\u00020\u0018H\u0016R\u0011\u0010\t\u001a\u00020\n\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0019"},
        d2 = {"Lcom/brirenix/hanju/ui/adapters/BaseHotCategoryVideoDelegateAdapter;", "Lcom/brirenix/hanju/ui/adapters/BaseLoadMoreDelegateAdapter;", "manager", "Lcom/alibaba/android/vlayout/VirtualLayoutManager;", "cid", "", "tabTitle", "", "(Lcom/alibaba/android/vlayout/VirtualLayoutManager;ILjava/lang/String;)V", "mHotCategoryVideoAdapter", "Lcom/brirenix/hanju/ui/adapters/HotCategoryVideoAdapter;", "getMHotCategoryVideoAdapter", "()Lcom/brirenix/hanju/ui/adapters/HotCategoryVideoAdapter;", "getHotCategoryVideoAdapter", "getTopAdapterCount", "setImpressionCallback", "", "cb", "Lcom/brirenix/hanju/ui/adapters/BaseShortVideoAdapter$ShortVideoImpressionCallback;", "setLoadMoeState", "state", "syncFollowState", "updateFollowState", "data", "Lcom/brirenix/hanju/model2/data/bean/FollowUserResult;", "app_hanjuBbcRelease"}
)
public abstract class BaseHotCategoryVideoDelegateAdapter extends BaseLoadMoreDelegateAdapter {
    private final HotCategoryVideoAdapter mHotCategoryVideoAdapter;

    public final HotCategoryVideoAdapter getHotCategoryVideoAdapter() {
        return this.mHotCategoryVideoAdapter;
    }

    public final void setImpressionCallback(BaseShortVideoAdapter.ShortVideoImpressionCallback cb) {
        this.mHotCategoryVideoAdapter.setImpressionCallback(cb);
    }


    public void updateFollowState(FollowUserResult data) {
        this.mHotCategoryVideoAdapter.updateFollowState(data);
    }

    public final void syncFollowState() {
        this.mHotCategoryVideoAdapter.sysFollowState();
    }

    public final HotCategoryVideoAdapter getMHotCategoryVideoAdapter() {
        return this.mHotCategoryVideoAdapter;
    }

    public abstract int getTopAdapterCount();


    @Override
    public void setLoadMoeState(int state) {
        super.setLoadMoeState(state);

    }

    public BaseHotCategoryVideoDelegateAdapter(VirtualLayoutManager manager, int cid, String tabTitle) {
        super(manager);
        this.mHotCategoryVideoAdapter = new HotCategoryVideoAdapter(cid, tabTitle);
    }
}
