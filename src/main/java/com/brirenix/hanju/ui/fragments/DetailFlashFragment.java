/*
 * The fragment reads the series id and synopsis from its arguments and fills in the synopsis text.
 * It also sets up a video list whose scroll listener both toggles the host's info row and asks for
 * the next page. Loads go through the activity-scoped HanjuDetailViewModel. One observer appends
 * each answer to mVideos, or replaces the list on a first page, takes the page number and the more
 * flag from the answer, and hands the list to the adapter. mLoading is set before each request and
 * cleared in the observer, which holds the scroll listener to one request at a time.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.SeriesMoreVideoAdapter;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.FlashVideoInfo;
import com.brirenix.hanju.model2.data.parse.SvrSeriesFlashVideo;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The classic detail page's synopsis tab when the series has short videos: the synopsis, then the
 * series' short videos page by page (more load at the end of the list). A tap opens a video in the
 * short video player. The page's info row is shown only while the list is at its top.
 */
public class DetailFlashFragment extends Fragment {

    private String mSid;
    private String mIntro;
    /**
     * Only kept for the host through the getter and setter.
     */
    private boolean mCanRefresh = true;
    private RelativeLayout mInfoRelatedRL;
    private HanjuDetailViewModel mViewModel;
    private final SeriesMoreVideoAdapter mAdapter = new SeriesMoreVideoAdapter();
    /**
     * Holds every page received so far; the adapter gets this same list after each answer.
     */
    private final List<HotVideoItem> mVideos = new ArrayList<>();
    /**
     * The last page number reported by an answer; the next load asks for the page after it.
     */
    private int mPage = 1;
    private boolean mHasMore = true;
    private boolean mLoading;

    public static DetailFlashFragment newInstance(String sid, String intro) {
        DetailFlashFragment fragment = new DetailFlashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putString("intro", intro);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_flash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            mIntro = args.getString("intro");
        }
        TextView introTV = view.findViewById(R.id.tv_detail_flash_intro);
        // A missing or empty synopsis shows the placeholder string; otherwise the text is shown
        // trimmed.
        introTV.setText(TextUtils.isEmpty(mIntro) ? getString(R.string.series_intro_empty) : mIntro.trim());

        RecyclerView videoRV = view.findViewById(R.id.rv_detail_flash);
        final LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        videoRV.setLayoutManager(manager);
        videoRV.setAdapter(mAdapter);
        videoRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mInfoRelatedRL != null) {
                    // canScrollVertically(-1) is false only at the top, so the row shows there and
                    // hides once the list moves down.
                    mInfoRelatedRL.setVisibility(recyclerView.canScrollVertically(-1) ? View.GONE : View.VISIBLE);
                }
                // Only a downward scroll with more pages and no load running can trigger a load.
                // The threshold is the last two items: with 10 videos, a last visible position of
                // 8 or 9 asks for page mPage + 1.
                if (dy > 0 && mHasMore && !mLoading
                        && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
                    loadPage(mPage + 1);
                }
            }
        });
        mAdapter.setOnVideoClick((video, position) -> {
            // Opens the short video screen by the class name held in DetailSeriesFragment and
            // passes the video's gvid.
            Intent intent = new Intent().setClassName(requireContext(), DetailSeriesFragment.SHORT_VIDEO_SCREEN);
            intent.putExtra("gvid", video.getGvid());
            intent.putExtra("from", "series_detail");
            intent.putExtra("play_source_page", "经典剧集详情");
            startActivity(intent);
            EventTracker.trackEvent(getContext(), "short_video_click_count", "剧集详情花絮");
        });

        // Activity-scoped, so this tab shares the detail page's view model.
        mViewModel = new ViewModelProvider(requireActivity()).get(HanjuDetailViewModel.class);
        mViewModel.getDetailVideo().observe(getViewLifecycleOwner(), new ValueObserver<FlashVideoInfo>() {
            @Override
            public void onChanged(FlashVideoInfo info) {
                mLoading = false;
                SvrSeriesFlashVideo page = info.getVideo();
                // A first-page answer replaces the list instead of being appended to it.
                if (info.isFirst()) {
                    mVideos.clear();
                }
                if (page != null && page.getVideos() != null) {
                    mVideos.addAll(page.getVideos());
                }
                // mPage follows the answer, not the request, so the next scroll asks for the page
                // after the one actually received.
                mPage = info.getPage();
                // A missing page ends paging.
                mHasMore = page != null && page.isMore();
                mAdapter.setVideos(mVideos);
            }
        });
        loadPage(1);
    }

    private void loadPage(int page) {
        // Without a series id no request is made, and mLoading stays false.
        if (TextUtils.isEmpty(mSid)) {
            return;
        }
        // Set before the request so that the scroll listener cannot start a second load; the
        // observer clears it.
        mLoading = true;
        mViewModel.loadFlashVideo(mSid, page);
    }

    /** The page's info row, shown only while the list is at its top. */
    public void setInfoRelatedRL(RelativeLayout infoRelatedRL) {
        mInfoRelatedRL = infoRelatedRL;
    }

    public boolean getCanRefresh() {
        return mCanRefresh;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }
}
