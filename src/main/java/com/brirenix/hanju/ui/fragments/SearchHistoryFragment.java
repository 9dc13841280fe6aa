/*
 * Shows the saved search history as a flow of clickable items, lets the user clear it, and
 * forwards a tapped item to a registered HistoryClickListener. The history is stored as one string
 * under SEARCH_HISTORY_KEY and is parsed into a list each time the fragment's activity is created.
 * That list goes to HistoryFlowHelper, with this fragment as the item click target, and each click
 * is passed on to mListener.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.search.history.HistoryFlowHelper;
import com.brirenix.hanju.util.StringListParser;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.view.FlowLayout;

import java.util.List;

public class SearchHistoryFragment extends Fragment implements HistoryFlowHelper.OnHistoryItemClickListener{
    /**
     * The history string is read and cleared under this preference key.
     */
    public static final String SEARCH_HISTORY_KEY = "search_history_key";
    private ImageView mClearHisIv;
    private FlowLayout mHistoryFlowLayout;
    private HistoryClickListener mListener;


    public SearchHistoryFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_decode_history, container,
                false);
        mClearHisIv = view.findViewById(R.id.clear_history);
        mHistoryFlowLayout = view.findViewById(R.id.history_flow);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mClearHisIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        // The history is read from preferences each time this runs, and this fragment is passed as
        // the click target, so item taps come back through onHistoryClickListener.
        HistoryFlowHelper.showHistory(getContext(), mHistoryFlowLayout, updateDate(), this);
    }

    public void setHistoryCallback(HistoryClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onHistoryClickListener(String result) {
        // If no callback has been registered through setHistoryCallback, the click is dropped.
        if (mListener != null) {
            mListener.historyClick(result);
        }
    }


    private void clearHistory() {
        // Clearing stores an empty string instead of removing the key. The views are also removed
        // at once, so the list on screen matches storage without a reload.
        PrefsUtils.putString(SEARCH_HISTORY_KEY, "");
        mHistoryFlowLayout.removeAllViews();
    }

    private List<String> updateDate() {
        // An empty string is the default when nothing has been saved, which makes it the same as a
        // cleared history.
        String keyStr = PrefsUtils.getString(SEARCH_HISTORY_KEY, "");
        List<String> list =  StringListParser.parse(keyStr);
        return list;
    }


    public interface HistoryClickListener {
        void historyClick(String result);
    }
}
