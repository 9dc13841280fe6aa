/*
 * Builds the short-video detail list from three child adapters added in a fixed order: the intro
 * section, the related-video list, then a BlandAdapter on the post top-line layout. Getters expose
 * the first two so callers can feed them data, and onlySavePostAdapter removes all three.
 */
package com.brirenix.hanju.ui.adapters.shortVideo;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;

public class ShortVideoAdapter extends DelegateAdapter {

    private ShortVideoIntroAdapter mIntroAdapter;

    private RelatedVideoAdapter mRelatedVideoAdapter;

    private BlandAdapter mPostTopLineAdapter;

    public ShortVideoAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);

        mIntroAdapter = new ShortVideoIntroAdapter();
        // RelatedVideoAdapter reports this source with each impression; without it, no impressions
        // are sent.
        mRelatedVideoAdapter = new RelatedVideoAdapter().bindSource("短视频顶部播放");
        mPostTopLineAdapter = new BlandAdapter(R.layout.item_layout_post_top_line);
        addAdapter(mIntroAdapter);
        addAdapter(mRelatedVideoAdapter);
        addAdapter(mPostTopLineAdapter);
    }

    public ShortVideoIntroAdapter getIntroAdapter() {
        return mIntroAdapter;
    }

    public RelatedVideoAdapter getRelatedVideoAdapter() {
        return mRelatedVideoAdapter;
    }

    public void onlySavePostAdapter() {
        removeAdapter(mIntroAdapter);
        removeAdapter(mRelatedVideoAdapter);
        removeAdapter(mPostTopLineAdapter);
    }
}
