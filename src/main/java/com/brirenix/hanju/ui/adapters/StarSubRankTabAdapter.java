/*
 * Holds a copied list of sub tabs and a selected position, which starts at 0 and can be preset
 * with bindSelectPos before data arrives. A tab's title is marked selected when its position
 * equals mSelectPos. A tap on another tab moves the selection, redraws every tab and passes that
 * tab's rid to the listener.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrStarRankSubTab;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of sub tabs on a star rank page's header; one is selected. Tapping another selects it
 * and hands its rank id to the listener.
 */
public class StarSubRankTabAdapter extends RecyclerView.Adapter<StarSubRankTabAdapter.TabViewHolder> {

    private final List<SvrStarRankSubTab> mTabs = new ArrayList<>();
    /**
     * Not checked against the tab count. A value outside 0 to size minus one leaves no tab
     * selected.
     */
    private int mSelectPos;
    private ItemClickListener<Integer> mListener;

    /**
     * Returns this so it can be chained at creation. It doesn't redraw, so a call after binding
     * shows only on the next notify.
     */
    public StarSubRankTabAdapter bindSelectPos(int selectPos) {
        mSelectPos = selectPos;
        return this;
    }

    public void setData(List<SvrStarRankSubTab> tabs) {
        mTabs.clear();
        if (tabs != null) {
            mTabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<Integer> listener) {
        mListener = listener;
    }

    public int getSelectPos() {
        return mSelectPos;
    }

    @Override
    public int getItemCount() {
        return mTabs.size();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_star_sub_rank_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        final SvrStarRankSubTab tab = mTabs.get(position);
        holder.mTitleTV.setText(tab.getTitle());
        holder.mTitleTV.setSelected(position == mSelectPos);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // A tap on the tab already selected, or on a cell being removed, changes nothing and
            // isn't reported.
            if (pos == RecyclerView.NO_POSITION || pos == mSelectPos) {
                return;
            }
            mSelectPos = pos;
            // The whole row redraws, so the old tab loses its selected look in the same pass as
            // the new tab gains it.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemClicked(tab.getRid());
            }
        });
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTV;

        TabViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.star_sub_rank_tab_tv);
        }
    }
}
