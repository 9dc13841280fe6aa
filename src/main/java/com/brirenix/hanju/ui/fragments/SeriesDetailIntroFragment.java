/*
 * The page draws on the activity-wide HanjuSeriesViewModel. The arguments give a sid and a name
 * that is shown at once, and each series info update for the same sid fills in the name, detail
 * memo, crew and intro. A scroll listener on the ScrollView tells the dialog, through
 * CloseListener, whether the page sits at its top. The listener is added in onViewCreated and
 * removed in onDestroyView.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.adapters.callback.CloseListener;

/**
 * The series dialog's synopsis page: name, the detail line, cast and the whole synopsis of the
 * series the page has loaded.
 */
public class SeriesDetailIntroFragment extends Fragment {

    /**
     * Null when no arguments came; then every loaded series is accepted.
     */
    private String mSid;
    private String mSeriesName;
    /**
     * Set by the dialog and may be null, so each use checks it first.
     */
    private CloseListener mCloseListener;
    private ScrollView mScrollView;
    private TextView mNameTV;
    private TextView mMemoTV;
    private TextView mCrewTV;
    private TextView mIntroTV;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    public static SeriesDetailIntroFragment getInstance(String sid, String seriesName) {
        SeriesDetailIntroFragment fragment = new SeriesDetailIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putString("series_name", seriesName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_detail_intro, container, false);
        mScrollView = view.findViewById(R.id.sv_series_intro);
        mNameTV = view.findViewById(R.id.tv_series_intro_name);
        mMemoTV = view.findViewById(R.id.tv_series_intro_memo);
        mCrewTV = view.findViewById(R.id.tv_series_intro_crew);
        mIntroTV = view.findViewById(R.id.tv_series_intro_text);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSid = arguments.getString("sid");
            // The default gives the name line empty text rather than null when the key is absent.
            mSeriesName = arguments.getString("series_name", "");
        }
        // Shows the passed name before the load arrives; the observer below may replace it.
        mNameTV.setText(mSeriesName);
        mScrollChangedListener = () -> {
            if (mCloseListener != null) {
                // Only a scroll offset of exactly 0 allows dragging down; any other offset blocks
                // it.
                mCloseListener.onCanDragDownChanged(mScrollView.getScrollY() == 0);
            }
        };
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        HanjuSeriesViewModel viewModel = new ViewModelProvider(requireActivity()).get(HanjuSeriesViewModel.class);
        viewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(), wrapper -> {
            SeriesDetail detail = wrapper != null ? wrapper.getSeriesDetail() : null;
            SeriesView2 seriesView = detail != null ? detail.getSeriesView() : null;
            // Skips updates for another series sharing the view model; a page for sid "a" ignores
            // data whose getSid() is "b".
            if (seriesView == null || (mSid != null && !mSid.equals(seriesView.getSid()))) {
                return;
            }
            mNameTV.setText(seriesView.getName());
            mMemoTV.setText(seriesView.getDetailMemo());
            mCrewTV.setText(seriesView.getCrew());
            // An empty cast line is hidden rather than left as a blank row.
            mCrewTV.setVisibility(TextUtils.isEmpty(seriesView.getCrew()) ? View.GONE : View.VISIBLE);
            mIntroTV.setText(seriesView.getIntro());
        });
    }

    @Override
    public void onDestroyView() {
        ViewTreeObserver observer = mScrollView.getViewTreeObserver();
        // ViewTreeObserver throws on use once it is no longer alive, so the listener is removed
        // only while the observer is alive.
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(mScrollChangedListener);
        }
        super.onDestroyView();
    }

    public void setCloseListener(CloseListener closeListener) {
        mCloseListener = closeListener;
    }

    /** Nothing opens over the synopsis, so back closes the dialog. */
    public boolean handleBackPressed() {
        return false;
    }
}
