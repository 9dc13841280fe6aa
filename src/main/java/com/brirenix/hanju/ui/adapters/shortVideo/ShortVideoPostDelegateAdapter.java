/*
 * Wraps one PostAdapter as the only section of a vlayout DelegateAdapter and exposes it through
 * getPostAdapter, so callers can fill it with posts.
 */
package com.brirenix.hanju.ui.adapters.shortVideo;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.post.PostAdapter;

public final class ShortVideoPostDelegateAdapter extends DelegateAdapter {

    private final PostAdapter mPostAdapter;

    public ShortVideoPostDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);

        // 1: 视频帖子类型
        mPostAdapter = new PostAdapter().bindPostType(1);
        addAdapter(mPostAdapter);
    }

    public final PostAdapter getPostAdapter() {
        return mPostAdapter;
    }
}
