/*
 * Lists the hot search words given to setData, numbered from 1, with a badge on the first three.
 * getItemCount caps the list at FOLDED_COUNT until fullDisplay sets mFullDisplay, which nothing
 * here turns back off; setData leaves the flag as it is. A click on a row hands its word to the
 * listener set by setListener.
 */
package com.brirenix.hanju.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.HotSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words, numbered: the first FOLDED_COUNT until fullDisplay() shows them all. A
 * tap hands the word to the listener.
 */
public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotWordHolder> {
    public static final int FOLDED_COUNT = 10;

    private final List<HotSearchItem> mItems = new ArrayList<>();
    private boolean mFullDisplay;
    private HotSearchListener mListener;

    public interface HotSearchListener {
        void onHotSearchClick(String word);
    }

    public void setListener(HotSearchListener listener) {
        mListener = listener;
    }

    public void setData(List<HotSearchItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Shows every word, not only the first FOLDED_COUNT. */
    public void fullDisplay() {
        mFullDisplay = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 25 words, 10 show while folded and 25 after fullDisplay; with 4 words, 4 show
        // either way.
        return mFullDisplay ? mItems.size() : Math.min(FOLDED_COUNT, mItems.size());
    }

    @NonNull
    @Override
    public HotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotWordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HotWordHolder holder, int position) {
        HotSearchItem item = mItems.get(position);
        holder.rankText.setText(String.valueOf(position + 1));
        // Resource 0 clears a badge that a recycled holder may still carry from ranks 1 to 3.
        holder.rankText.setBackgroundResource(position < 3 ? R.drawable.hot_search_rank_bg : 0);
        holder.wordText.setText(item.getWord());
        holder.markText.setText(item.getMark() == null ? "" : item.getMark());
        // A null or empty mark is hidden so it takes no room.
        holder.markText.setVisibility(item.getMark() == null || item.getMark().isEmpty() ? View.GONE : View.VISIBLE);
        // The item is captured at bind time, so a click uses the word that row shows.
        holder.itemView.setOnClickListener(v -> {
            // Without a listener, or with a null word, the click does nothing.
            if (mListener != null && item.getWord() != null) {
                mListener.onHotSearchClick(item.getWord());
            }
        });
    }

    static class HotWordHolder extends RecyclerView.ViewHolder {
        final TextView rankText;
        final TextView wordText;
        final TextView markText;

        HotWordHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.hot_search_rank_tv);
            wordText = itemView.findViewById(R.id.hot_search_word_tv);
            markText = itemView.findViewById(R.id.hot_search_mark_tv);
        }
    }
}
