/*
 * Renders a row of category tabs and tracks which one is selected. All holders share the selected
 * index. A click on another tab updates it, rebinds every tab so the old and new ones restyle,
 * then tells the registered OnTabClickListener. setSelectedIndex changes the selection without
 * calling the listener.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.Cates;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabAdapter extends RecyclerView.Adapter<RecommendTabAdapter.TabViewHolder> {

    private List<Cates> mTabList = new ArrayList<>();
    /**
     * Starts at 0, so the first tab is highlighted until told otherwise; an index outside the list
     * highlights no tab.
     */
    private int mSelectedIndex;
    private OnTabClickListener mTabClickListener;

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the item root from XML are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.recommend_tab_item, null);
        TabViewHolder holder = new TabViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.setViews(position);
    }

    public void setData(List<Cates> tabList) {
        mTabList.clear();
        // Null or empty input clears all tabs.
        if (null != tabList && !tabList.isEmpty()) {
            mTabList.addAll(tabList);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    public void setTabClickListener(OnTabClickListener clickListener) {
        mTabClickListener = clickListener;
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View indicatorView;

        TabViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            indicatorView = itemView.findViewById(R.id.indicator_view);
        }

        public void setViews(int position) {
            Cates item = mTabList.get(position);
            titleView.setText(item.getName());

            boolean selected = mSelectedIndex == position;
            // Selected tabs use opaque white, and the others use white at alpha 0xcc.
            titleView.setTextColor(selected ? 0xffffffff : 0xccffffff);
            titleView.getPaint().setFakeBoldText(selected);
            indicatorView.setVisibility(selected ? View.VISIBLE : View.GONE);

            // The listener captures the position at bind time; every selection change calls
            // notifyDataSetChanged, so each tab is rebound with a fresh listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Clicking the tab that is already selected is only tracked, with no rebind
                    // and no listener call.
                    if (position == mSelectedIndex) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mSelectedIndex = position;
                    notifyDataSetChanged();
                    if (mTabClickListener != null) {
                        mTabClickListener.onTabClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
