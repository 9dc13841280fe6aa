package com.brirenix.hanju.search.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;

import java.util.List;

/**
 * Fills a flow layout with one tappable word view per search history word.
 */
public class HistoryFlowHelper {

    public interface OnHistoryItemClickListener {
        void onHistoryClickListener(String result);
    }

    private HistoryFlowHelper() {
    }

    /** Replaces the layout's views with the words, in order; a tap hands its word to the listener. */
    public static void showHistory(Context context, ViewGroup flowLayout, List<String> words,
                                   OnHistoryItemClickListener listener) {
        if (context == null || flowLayout == null) {
            return;
        }
        flowLayout.removeAllViews();
        if (words == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final String word : words) {
            TextView wordView = (TextView) inflater.inflate(R.layout.item_search_history_word, flowLayout, false);
            wordView.setText(word);
            wordView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHistoryClickListener(word);
                }
            });
            flowLayout.addView(wordView);
        }
    }
}
