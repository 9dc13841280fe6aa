package com.brirenix.hanju.search.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.helper.SearchHistoryStore;
import com.brirenix.hanju.search.view.FoldFlowView;

import java.util.List;

/**
 * Shows the search history in a FoldFlowView: one word view per word and, last, the button that
 * unfolds the rest. A tap on a word hands it to the listener, which also hears whether the
 * history is empty after each refresh.
 */
public class FoldFlowOperator {
    private final FoldFlowView mFlowView;
    private HistoryListener mListener;

    public interface HistoryListener {
        void onHistoryClick(String word);

        void onHistoryVisibilityChanged(boolean empty);
    }

    public FoldFlowOperator(FoldFlowView flowView) {
        mFlowView = flowView;
    }

    public void setHistoryListener(HistoryListener listener) {
        mListener = listener;
    }

    /** Reads the history again and shows it (folded). */
    public void refresh() {
        List<String> words = SearchHistoryStore.history();
        Context context = mFlowView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        mFlowView.removeAllViews();
        for (final String word : words) {
            TextView wordView = (TextView) inflater.inflate(R.layout.item_search_history_word, mFlowView, false);
            wordView.setText(word);
            wordView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onHistoryClick(word);
                }
            });
            mFlowView.addView(wordView);
        }
        if (!words.isEmpty()) {
            ImageView unfold = (ImageView) inflater.inflate(R.layout.item_search_history_unfold, mFlowView, false);
            unfold.setOnClickListener(v -> mFlowView.fold());
            mFlowView.addView(unfold);
        }
        if (mListener != null) {
            mListener.onHistoryVisibilityChanged(words.isEmpty());
        }
    }

    /** Forgets every word and empties the view. */
    public void clearHistory() {
        SearchHistoryStore.INSTANCE.clear();
        mFlowView.removeAllViews();
        if (mListener != null) {
            mListener.onHistoryVisibilityChanged(true);
        }
    }

    /** Lays the words out again (after the screen's size changed). */
    public void updateLayout() {
        mFlowView.requestLayout();
    }
}
