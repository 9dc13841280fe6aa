/*
 * Holds the tab list and the selected index, and draws each title with setSelected so the layout
 * can style the chosen one. Data comes in through setTabData. A click changes the selection,
 * redraws every tab, then passes the new index to the listener.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip of a ranking block: one title per ranking, the selected one highlighted. A tap on
 * another tab selects it and reports its position.
 */
public final class RankingListTabAdapter extends RecyclerView.Adapter<RankingListTabAdapter.TabViewHolder> {

    private final List<SeriesRankReg> mTabList = new ArrayList<>();
    private ItemClickListener<Integer> mTabListener;
    /**
     * Starts at 0, the first tab.
     */
    private int mSelectPos;

    public void setTabData(List<SeriesRankReg> tabs) {
        mTabList.clear();
        if (tabs != null) {
            mTabList.addAll(tabs);
        }
        // A selection past the end falls back to the first tab: selected 3 with two new tabs
        // becomes 0. An empty list keeps 0, which matches no row.
        if (mSelectPos >= mTabList.size()) {
            mSelectPos = 0;
        }
        notifyDataSetChanged();
    }

    public void setTabListener(ItemClickListener<Integer> listener) {
        mTabListener = listener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_list_tab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        SeriesRankReg tab = mTabList.get(position);
        holder.titleView.setText(tab.getTitle());
        holder.titleView.setSelected(position == mSelectPos);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // A click on the tab already selected, or on a holder no longer in the list, does
            // nothing. This keeps the listener from being told twice about one tab.
            if (pos == RecyclerView.NO_POSITION || pos == mSelectPos) {
                return;
            }
            mSelectPos = pos;
            // Redraws every tab so the old one loses its highlight.
            notifyDataSetChanged();
            if (mTabListener != null) {
                mTabListener.onItemClicked(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    public final class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_ranking_tab_title);
        }
    }
}
