/*
 * Draws the sub-tab row of the ranking screen from RankSubTabItem entries held in the base class.
 * It colors and bolds the selected tab and passes taps to the base class's position listener.
 * After each bind it resizes the tab with adjustWidth, so the layout of every tab depends on how
 * many tabs the list holds.
 */
package com.brirenix.hanju.seriesRank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.seriesRank.model.bean.RankSubTabItem;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectAdapter;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SeriesRankSubTabAdapter extends AbsPositionSelectAdapter<RankSubTabItem> {
    /**
     * Used both to inflate rows and to read the screen width in adjustWidth.
     */
    private Context mContext;

    public SeriesRankSubTabAdapter(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    @NonNull
    public SubTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.item_series_rank_sub_tab, parent, false);
        return new SubTabViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SubTabViewHolder) holder).setView(position);
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    class SubTabViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public SubTabViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.series_rank_sub_tab_title_tv);
        }

        public void setView(final int position) {
            RankSubTabItem tab = SeriesRankSubTabAdapter.this.mData.get(position);
            this.titleText.setText(tab.getTitle());
            // The selected tab uses a fixed accent color, and the others take a color resource.
            this.titleText.setTextColor(tab.isSelected() ? Color.parseColor("#FF5593") : ColorUtils.getColor(R.color.series_rank_sub_tab_normal));
            // Style 1 is bold and 0 is normal.
            this.titleText.setTypeface(Typeface.DEFAULT, tab.isSelected() ? 1 : 0);
            this.itemView.setOnClickListener(v -> {
                if (SeriesRankSubTabAdapter.this.mPosListener != null) {
                    SeriesRankSubTabAdapter.this.mPosListener.onItemClicked(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Runs on every bind, so the tab width follows the current tab count even for recycled
            // rows.
            SeriesRankSubTabAdapter.this.adjustWidth(this.itemView, this.titleText);
        }
    }

    // With more than four tabs they wrap their content; otherwise they share the screen width evenly.
    private void adjustWidth(View root, TextView titleText) {
        // Example: with 5 tabs, each tab wraps its text and has side margins equal to the selected
        // tab size dimension. With 3 tabs on a 1080 pixel wide screen, each tab is 360 pixels
        // wide.
        if (this.mData.size() > 4) {
            RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            textLp.setMargins((int) ResUtil.getDimension(R.dimen.series_rank_tab_selected_size), 0, (int) ResUtil.getDimension(R.dimen.series_rank_tab_selected_size), 0);
            titleText.setLayoutParams(textLp);
            ViewGroup.LayoutParams rootLp = root.getLayoutParams();
            // -2 is WRAP_CONTENT.
            rootLp.width = -2;
            root.setLayoutParams(rootLp);
            return;
        }
        RelativeLayout.LayoutParams sharedTextLp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // Clears side margins that a bind in the wide-list case may have left on a recycled view.
        sharedTextLp.setMargins(0, 0, 0, 0);
        titleText.setLayoutParams(sharedTextLp);
        DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams sharedRootLp = root.getLayoutParams();
        // Integer division drops the remainder. For 3 tabs on a 1000 pixel screen each tab gets
        // 333 pixels, leaving 1 pixel unused. The size is at least 1 here because this runs while
        // binding an item.
        sharedRootLp.width = dm.widthPixels / this.mData.size();
        root.setLayoutParams(sharedRootLp);
    }
}
