/*
 * Tab rows are built in code as 48dp TextViews. mSelected decides the highlight, and a tap on
 * another tab moves it, redraws every row and tells the listener. The tab list is kept as given,
 * not copied, and a null list shows no tabs.
 */
package com.brirenix.hanju.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A vertical list of tab names; the picked one is highlighted and reported to the listener.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

    private final List<String> mTabs;
    private TabSelectListener mListener;
    /**
     * Starts at the first tab; the listener is not told of this first pick.
     */
    private int mSelected = 0;

    public TabAdapter(List<String> tabs) {
        mTabs = tabs;
    }

    public void setTabSelectListener(TabSelectListener listener) {
        mListener = listener;
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    public int getItemCount() {
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // 48dp in pixels: on a screen of density 3 this is 144.
        int height = (int) (48 * parent.getResources().getDisplayMetrics().density);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14f);
        return new TabViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(mTabs.get(position));
        boolean selected = position == mSelected;
        tv.setSelected(selected);
        // The colors are ARGB, with the leading FF making them opaque.
        tv.setTextColor(selected ? 0xFFFF4A6E : 0xFF555555);
        tv.setBackgroundColor(selected ? Color.WHITE : 0xFFF5F5F5);
        tv.setOnClickListener(v -> {
            // Read at tap time rather than taken from the bound position, since rows may have
            // moved; NO_POSITION means the row is leaving the list.
            int pos = holder.getAdapterPosition();
            // Picking the tab already shown reloads nothing.
            if (pos == RecyclerView.NO_POSITION || pos == mSelected) {
                return;
            }
            mSelected = pos;
            // Redraws all rows so the old tab loses its highlight as well.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onTabSelected(pos);
            }
        });
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TabViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
