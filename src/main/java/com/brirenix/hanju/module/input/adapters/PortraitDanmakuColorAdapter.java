/*
 * A grid of danmaku colour cells for portrait mode, built on DanmakuColorAdapter. Its layout
 * helper picks a column count that fits the screen width between the panel margins. It then
 * spreads the spare width evenly into the gaps between columns. Each holder inflates the portrait
 * layout and hands its colour, VIP icon and VIP label views to the base holder through setters.
 */
package com.brirenix.hanju.module.input.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.common.ScreenUtils;

import kotlin.ranges.RangesKt;

/**
 * 竖屏弹幕颜色
 */
public final class PortraitDanmakuColorAdapter extends DanmakuColorAdapter {
    public PortraitDanmakuColorAdapter() {
        super(false);
    }

    @Override
    public DanmakuColorAdapter.BaseDanmakuColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.portrait_danmaku_color_setting_layout, parent, false);
        return new PortraitDanmakuColorViewHolder(v);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Usable width is the screen width less the panel's left and right margins, in pixels from
        // the dimension resources.
        float width = ScreenUtils.getScreenWidth() - ResUtil.getDimension(R.dimen.danmaku_color_panel_margin_left)
                - ResUtil.getDimension(R.dimen.danmaku_color_panel_margin_right);
        float hItemMargin = ResUtil.getDimension(R.dimen.danmaku_color_hface_hgap);

        // Adds one gap to each cell so that width / itemWidth estimates how many cell-plus-gap
        // units fit.
        float itemWidth = ResUtil.getDimension(R.dimen.danmaku_color_item_width_hface) + hItemMargin;
        // Fitting at least 2 columns keeps span - 1, the divisor below, at 1 or more. The value
        // is truncated to whole columns. For example, width 1000, item 100 and gap 20
        // give 1000 / 120 = 8.33, so 8 columns. The gap becomes (1000 - 800) / 7 ≈ 28.
        float span = (int) RangesKt.coerceAtLeast(2.0f, width / itemWidth);
        // Recomputes the gap so that span cells plus span - 1 gaps fill the usable width exactly.
        hItemMargin = (width - ResUtil.getDimension(R.dimen.danmaku_color_item_width_hface) * span) / (span - 1);
        // The span is already whole, so this cast is exact. The gap cast on the next line drops
        // the fraction, so a few pixels may remain at the row end.
        GridLayoutHelper layoutHelper = new GridLayoutHelper((int) span);
        layoutHelper.setHGap((int) hItemMargin);
        layoutHelper.setVGap((int) ResUtil.getDimension(R.dimen.danmaku_color_guideline));
        // Keeps cells at their column width when the last row has fewer than span items, rather
        // than stretching them to fill the row.
        layoutHelper.setAutoExpand(false);

        return layoutHelper;
    }

    public final class PortraitDanmakuColorViewHolder extends DanmakuColorAdapter.BaseDanmakuColorViewHolder {

        public PortraitDanmakuColorViewHolder(View itemView) {
            super(itemView);
            // Looks up the portrait layout's ids and stores the views in the base holder's fields.
            setMDanmakuColorIV((ImageView) itemView.findViewById(R.id.portrait_danmaku_color_iv));
            setMDanmakuVipIV((ImageView) itemView.findViewById(R.id.portrait_danmaku_vip_iv));
            setMDanmakuVipLevelTV((TextView) itemView.findViewById(R.id.portrait_danmaku_vip_tv));
        }
    }
}
