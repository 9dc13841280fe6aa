/*
 * One of two factories fixes the mode in the arguments: a video type name or a recommended album
 * aid. onViewCreated reads them, then fills the list from each successful series info update in
 * the activity-wide HanjuSeriesViewModel. For tidbits it takes the tidbit list as is; for any
 * other non-null type it takes the videos of the forecasts. A tap sends a play operation back
 * through that view model and closes the dialog, and the scroll listener reports whether the list
 * is at its top.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.adapters.SeriesMoreVideoAdapter;
import com.brirenix.hanju.ui.adapters.callback.CloseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The series dialog's page of all the series' short videos of one kind: its forecasts
 * ("官方预告") or its tidbits ("幕后花絮"), or a recommended video album (by aid). A tap plays
 * the video at the top of the page and closes the dialog.
 */
public class SeriesHorizontalVideoMoreFragment extends Fragment {

    /**
     * The "video_type" argument is compared against these strings, so the caller must pass one of
     * them exactly.
     */
    static final String TYPE_FORECAST = "官方预告";
    static final String TYPE_TIDBITS = "幕后花絮";

    private String mVideoType;
    /**
     * -1 means no album; getInstance(String) leaves it at that.
     */
    private int mAlbumAid = -1;
    private CloseListener mCloseListener;
    private HanjuSeriesViewModel mViewModel;
    private RecyclerView mVideoRV;
    private TextView mEmptyTV;
    private final SeriesMoreVideoAdapter mAdapter = new SeriesMoreVideoAdapter();

    public static SeriesHorizontalVideoMoreFragment getInstance(String videoType) {
        SeriesHorizontalVideoMoreFragment fragment = new SeriesHorizontalVideoMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("video_type", videoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SeriesHorizontalVideoMoreFragment getInstance(int albumAid) {
        SeriesHorizontalVideoMoreFragment fragment = new SeriesHorizontalVideoMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rec_video_album_aid", albumAid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_video_more, container, false);
        mVideoRV = view.findViewById(R.id.rv_series_video_more);
        mEmptyTV = view.findViewById(R.id.tv_series_video_more_empty);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mVideoType = arguments.getString("video_type");
            // A missing key falls back to -1, matching the field's default.
            mAlbumAid = arguments.getInt("rec_video_album_aid", -1);
        }
        mVideoRV.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mVideoRV.setAdapter(mAdapter);
        mVideoRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mCloseListener != null) {
                    // canScrollVertically(-1) is false only at the very top, so dragging down is
                    // allowed only there.
                    mCloseListener.onCanDragDownChanged(!recyclerView.canScrollVertically(-1));
                }
            }
        });
        mAdapter.setOnVideoClick((video, position) -> {
            // Forecasts play as section 3, tidbits as section 5 (see SeriesOperation).
            int playType = TYPE_TIDBITS.equals(mVideoType) ? 5 : 3;
            // mViewModel is set a few lines below; this lambda reads it only when a tap comes,
            // after onViewCreated has finished.
            mViewModel.notifyOperationChange(5, playType, position, video);
            if (mCloseListener != null) {
                mCloseListener.onClose();
            }
        });
        mViewModel = new ViewModelProvider(requireActivity()).get(HanjuSeriesViewModel.class);
        mViewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(), wrapper -> {
            SeriesDetail detail = wrapper != null ? wrapper.getSeriesDetail() : null;
            // A nonzero code marks a failed load; the list keeps what it had.
            if (detail == null || detail.getCode() != 0) {
                return;
            }
            List<HotVideoItem> videos = new ArrayList<>();
            if (TYPE_TIDBITS.equals(mVideoType)) {
                if (detail.getTidbits() != null) {
                    videos.addAll(detail.getTidbits());
                }
            } else if (mVideoType != null && detail.getForecasts() != null) {
                for (SvrForecast forecast : detail.getForecasts()) {
                    // Forecasts without a video are left out, so the list can be shorter than the
                    // forecast list.
                    if (forecast.getVideo() != null) {
                        videos.add(forecast.getVideo());
                    }
                }
            }
            mAdapter.setVideos(videos);
            // The empty note follows the list on every update that gets this far.
            mEmptyTV.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    public void setCloseListener(CloseListener closeListener) {
        mCloseListener = closeListener;
    }
}
