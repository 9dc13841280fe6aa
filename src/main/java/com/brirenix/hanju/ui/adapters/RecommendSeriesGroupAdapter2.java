/*
 * Configures the shared series-group adapter for a two-column grid of at most four tiles with
 * image type 2, repeating the column count 2 in the item decoration, the layout manager and the
 * image sizing.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.tools.other.SpaceItemDecoration;
import com.brirenix.hanju.common.util.ResUtil;

/**
 * 大画幅两列
 **/
public final class RecommendSeriesGroupAdapter2 extends BaseSeriesGroupAdapter {

    @Override
    public int getMaxSize() {
        return 4;
    }

    @Override
    public int getItemImageType() {
        return 2;
    }

    @Override
    public SpaceItemDecoration createDecoration() {
        return new SpaceItemDecoration(2,
                (int)ResUtil.getDimension(R.dimen.recommend_tab_group_hGap),
                (int)ResUtil.getDimension(R.dimen.recommend_gap_item));
    }

    @Override
    public void adjustItemView(View view) {
        // Deducts one column gap plus both side margins, then passes this width with the column
        // count 2 and a fixed ratio to ImageSizer.
        int left = (int) (ResUtil.getDimension(R.dimen.recommend_tab_group_hGap) + ResUtil.getDimension(R.dimen.recommend_title_margin_left) * 2);
        ImageSizer.resizeByRatio(1.78125F, left , 2
                , view, view.getContext());
    }


    @Override
    public GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 2);
    }

}
