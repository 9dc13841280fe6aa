/*
 * Configures the shared series-group adapter for a three-column grid of at most six tiles with
 * image type 1; the span count 3 appears in the decoration, the layout manager and the image
 * sizing, so all three must change together.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.tools.other.SpaceItemDecoration;
import com.brirenix.hanju.common.util.ResUtil;

public final class RecommendSeriesGroupAdapter3 extends BaseSeriesGroupAdapter {

    @Override
    public int getMaxSize() {
        return 6;
    }

    @Override
    public int getItemImageType() {
        return 1;
    }

    @Override
    public SpaceItemDecoration createDecoration() {
        return new SpaceItemDecoration(3,
                (int)ResUtil.getDimension(R.dimen.recommend_tab_group_hGap),
                (int)ResUtil.getDimension(R.dimen.recommend_gap_item));
    }

    @Override
    public void adjustItemView(View view) {
        // Three columns have two gaps between them, so the deduction is two gaps plus both side
        // margins.
        int left = (int)(ResUtil.getDimension(R.dimen.recommend_tab_group_hGap ) * 2 + ResUtil.getDimension(R.dimen.recommend_title_margin_left) * 2);
        ImageSizer.resizeByRatio(0.7516779F, left , 3
                , view, view.getContext());
    }

    @Override
    public GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

}
