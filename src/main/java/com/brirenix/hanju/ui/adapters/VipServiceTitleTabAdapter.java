/*
 * Draws one tab per title and styles a tab as focused when its title equals mFocusTitle. Focus is
 * kept by title rather than by index, so it stays on the same title when setTitleListData changes
 * the order, and every tab with that title looks focused. A tap reports the tab's title without
 * moving the focus; the host does that through setFocusIndex.
 */
package com.brirenix.hanju.ui.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.b.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of the VIP privilege pages: one tab per title, the focused one bold and coloured; a
 * tap reports the tab's title.
 */
public class VipServiceTitleTabAdapter extends RecyclerView.Adapter<VipServiceTitleTabAdapter.TabViewHolder> {

    public interface OnTabClickListener {
        void onTabClick(String title);
    }

    private final List<String> mTitles = new ArrayList<>();
    private String mFocusTitle;
    private OnTabClickListener mListener;

    public void setTitleListData(List<String> titles) {
        // A null list leaves no tabs.
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        notifyDataSetChanged();
    }

    /** Focuses the tab with the title (none when no tab has it). */
    public void setFocusIndex(String title) {
        mFocusTitle = title;
        notifyDataSetChanged();
    }

    public void setTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_service_title_tab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        final String title = mTitles.get(position);
        boolean focused = StringUtils.equals(title, mFocusTitle);
        holder.mTitleTV.setText(title);
        // Typeface and colour are both set in each bind, so a recycled tab drops its old styling.
        holder.mTitleTV.setTypeface(Typeface.DEFAULT, focused ? Typeface.BOLD : Typeface.NORMAL);
        holder.mTitleTV.setTextColor(focused ? 0xFFE5B36A : 0xFF888888);
        // The title captured at bind time is what the listener gets.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTabClick(title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTV;

        TabViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.vip_service_tab_title_tv);
        }
    }
}
