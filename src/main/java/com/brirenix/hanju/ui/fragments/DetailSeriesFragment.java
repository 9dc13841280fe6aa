/*
 * Shows one series' episode numbers and forecasts in a RecyclerView laid out by a
 * VirtualLayoutManager, filled from the activity-scoped HanjuDetailViewModel. Clicks on the inner
 * number adapter are dispatched by type. Type 5 with a PlayItem marks that position and asks the
 * activity-scoped VideoJumpViewModel to load a jump target. Type 6 with a HotVideoItem starts the
 * short video screen by class name. Both view models come from requireActivity(), so this tab
 * shares their state with its host page and any sibling fragment of that activity.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.ui.adapters.SeriesDetailNumberAdapter;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;

/**
 * The classic detail page's episode tab: the episode numbers, then the forecasts. A tap on an
 * episode plays it (through the page's jump view model); a tap on a forecast opens it in the
 * short video player.
 */
public class DetailSeriesFragment extends Fragment {

    /** The short video player. Named, not linked, so this tab builds before that screen does. */
    static final String SHORT_VIDEO_SCREEN = "com.brirenix.hanju.media.activity.VideoShortTopPlayActivity";

    private String mSid;
    private int mCategory;
    private String mSource;
    /**
     * Stays -1 when the arguments lack the key, and 0 when there are no arguments at all.
     */
    private int mMediaBlockId;
    /**
     * Only setCanRefresh changes this; here it is just kept and returned by getCanRefresh.
     */
    private boolean mCanRefresh = true;
    private RecyclerView mSeriesRV;
    private TextView mEmptyTV;
    private SeriesDetailNumberAdapter mAdapter;

    public static DetailSeriesFragment newInstance(String sid, int category, String source, int mediaBlockId) {
        DetailSeriesFragment fragment = new DetailSeriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putInt("category", category);
        bundle.putString("source", source);
        bundle.putInt("media_block_id", mediaBlockId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_video_more, container, false);
        mSeriesRV = view.findViewById(R.id.rv_series_video_more);
        mEmptyTV = view.findViewById(R.id.tv_series_video_more_empty);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            // With arguments but no "category" key the category becomes 1. With no arguments at
            // all the fields keep their defaults (0, null, 0), so the adapter gets category 0.
            mCategory = args.getInt("category", 1);
            mSource = args.getString("source");
            mMediaBlockId = args.getInt("media_block_id", -1);
        }
        VirtualLayoutManager manager = new VirtualLayoutManager(view.getContext());
        // The adapter takes the category when it is built, so the arguments must be read before
        // this line.
        mAdapter = new SeriesDetailNumberAdapter(manager, mCategory);
        mSeriesRV.setLayoutManager(manager);
        mSeriesRV.setAdapter(mAdapter);

        // The activity scope makes this the same jump view model the host page and its other
        // fragments get.
        final VideoJumpViewModel jumpViewModel = new ViewModelProvider(requireActivity()).get(VideoJumpViewModel.class);
        mAdapter.getNumberAdapter().setListener(new SeriesViewClickListener() {
            @Override
            public void onItemViewClick(int type, Object model, int pos) {
                if (type == 5 && model instanceof PlayItem) {
                    // Marks the tapped position checked in the number adapter before the jump is
                    // requested.
                    mAdapter.getNumberAdapter().setCheckedPos(pos, -1, false);
                    // Sends the sid, source and block id read from the arguments together with the
                    // tapped item's series number; a tab made without arguments sends a null sid.
                    jumpViewModel.loadJumpTarget(mSid, ((PlayItem) model).getSeriesNo(),
                            new DetailRequest("detail"), mSource, mMediaBlockId, false);
                    EventTracker.trackEvent(getContext(), "series_detail_series_click", mSource);
                } else if (type == 6 && model instanceof HotVideoItem) {
                    // The activity is named by a string, so it is resolved only when startActivity
                    // runs; if no such activity is declared, startActivity throws
                    // ActivityNotFoundException.
                    Intent intent = new Intent().setClassName(requireContext(), SHORT_VIDEO_SCREEN);
                    intent.putExtra("gvid", ((HotVideoItem) model).getGvid());
                    intent.putExtra("from", "series_detail");
                    intent.putExtra("play_source_page", "经典剧集详情");
                    startActivity(intent);
                    EventTracker.trackEvent(getContext(), "short_video_click_count", "剧集详情预告");
                }
            }
        });

        HanjuDetailViewModel detailViewModel = new ViewModelProvider(requireActivity()).get(HanjuDetailViewModel.class);
        // Observing with the view's lifecycle stops updates when the view is destroyed. A
        // re-created view gets the current value again, so the tab refills from the detail already
        // loaded.
        detailViewModel.getDetailData().observe(getViewLifecycleOwner(), (ApiResponse<SeriesDetail> response) -> {
            // A missing response, any status other than SUCCESS, missing data or a non-zero code
            // leaves the list as it is; for example a response with code 1 changes nothing.
            if (response == null || response.status != LoadStatus.SUCCESS || response.data == null
                    || response.data.getCode() != 0) {
                return;
            }
            SeriesDetail detail = response.data;
            // The inner adapter gets the play items and the forecasts; the outer adapter is then
            // told everything changed so the virtual layout redraws.
            mAdapter.getNumberAdapter().setData(detail.getPlayItems(), detail.getForecasts(), mCategory);
            mAdapter.notifyDataSetChanged();
            // The empty text is shown exactly when the inner adapter reports zero items after the
            // new data.
            mEmptyTV.setVisibility(mAdapter.getNumberAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    public boolean getCanRefresh() {
        return mCanRefresh;
    }

    /** Whether the list may be pulled to refresh (only while the page's header is expanded). */
    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }
}
