package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.parse.SvrHotTab;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo;

import kotlin.Metadata;

import java.util.List;

@Metadata(mv = {1, 1, 15}, d1 = "\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\b\u0010\u000f\u001a\u00020\u0005H\u0016J\u000e\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0012\u001a\u00020\u0013R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014", d2 = {"Lcom/brirenix/hanju/ui/adapters/HotCategoryVideoDelegateAdapter;", "Lcom/brirenix/hanju/ui/adapters/BaseHotCategoryVideoDelegateAdapter;", "manager", "Lcom/alibaba/android/vlayout/VirtualLayoutManager;", "cid", "", "tabTitle", "", "(Lcom/alibaba/android/vlayout/VirtualLayoutManager;ILjava/lang/String;)V", "mHotCateAdapter", "Lcom/brirenix/hanju/ui/adapters/RecommendHotCateAdapter;", "mRecommendBannerAdapter", "Lcom/brirenix/hanju/ui/adapters/RecommendBannerAdapter;", "mTopMarginAdapter", "Lcom/brirenix/hanju/ui/adapters/HotVideoTopMarginAdapter;", "getTopAdapterCount", "setBannerAndCateData", "", "recommendHotVideo", "Lcom/brirenix/hanju/model2/data/parse/SvrRecommendHotVideo;", "app_hanjuBbcRelease"})
public final class HotCategoryVideoDelegateAdapter extends BaseHotCategoryVideoDelegateAdapter {
    private final RecommendBannerAdapter mRecommendBannerAdapter;
    private final RecommendHotCateAdapter mHotCateAdapter;
    private final HotVideoTopMarginAdapter mTopMarginAdapter;
    
    @Override()
    public int getTopAdapterCount() {
        return mRecommendBannerAdapter.getItemCount() + mHotCateAdapter.getItemCount()
                + mTopMarginAdapter.getItemCount();
    }
    
    public final void setBannerAndCateData(SvrRecommendHotVideo recommendHotVideo) {
        if (recommendHotVideo.getBanners() != null) {
            mRecommendBannerAdapter.setData(recommendHotVideo.getBanners(), null, null);
        }
        mHotCateAdapter.setHotCates(recommendHotVideo.getSubs());
        List<SvrHotTab> subs = recommendHotVideo.getSubs();
        mTopMarginAdapter.setShow((subs != null ? subs.size() : 0) > 0);
    }
    
    public HotCategoryVideoDelegateAdapter(VirtualLayoutManager manager, int cid, String tabTitle) {
        super(manager, cid, tabTitle);
        mRecommendBannerAdapter = new RecommendBannerAdapter(3) {
            @Override
            public String getRecommendHotVideoPageSource(int positionType) {
                return "视频_" + tabTitle + "_banner";
            }
        };
        mHotCateAdapter = new RecommendHotCateAdapter();
        mTopMarginAdapter = new HotVideoTopMarginAdapter();
        addAdapter(mRecommendBannerAdapter);
        addAdapter(mHotCateAdapter);
        addAdapter(mTopMarginAdapter);
        addAdapter(getMHotCategoryVideoAdapter());
    }
}
