/*
 * A vlayout DelegateAdapter stacks five adapters into one RecyclerView, in the order synopsis,
 * actors, play strip, forecasts, tidbits. Each successful series info update in the activity-wide
 * HanjuSeriesViewModel refills them all. It also marks the playing item from the wrapper's
 * selected section and position. Item taps arrive through SeriesViewClickListener and become play
 * operations; list taps put a bundle and a new SeriesDialogFragment into the view model's dialog
 * live data. The view model is fetched only when an activity is attached, and every callback
 * checks it first.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfoWrapper;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.adapters.SeriesActorAdapter;
import com.brirenix.hanju.ui.adapters.SeriesHorizontalVideoAdapter;
import com.brirenix.hanju.ui.adapters.SeriesPlayAdapter;
import com.brirenix.hanju.ui.adapters.SeriesSynopsisAdapter;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * The series page's first tab: the synopsis, the actors, the episodes and forecasts strip, then the
 * forecast (官方预告) and tidbit (幕后花絮) sections. A tap on an episode, forecast or tidbit plays
 * it (through the shared view model); "all episodes" and a section's "全部" open the series dialog
 * with the full list.
 */
public class SeriesInfoFragment extends Fragment implements SeriesViewClickListener {

    /**
     * Lets callers write SeriesInfoFragment.Companion.newInstance(sid), the same call form a
     * Kotlin companion object gives.
     */
    public static final Companion Companion = new Companion();

    /**
     * Read once in onCreate and null without arguments; used for isOtherBucket and for the dialog
     * bundle.
     */
    private String mSid;
    /**
     * Starts true; this class only stores it and returns it through the accessors below.
     */
    private boolean mCanRefresh = true;
    private HanjuSeriesViewModel mViewModel;
    private RecyclerView mInfoRV;
    private final SeriesSynopsisAdapter mSynopsisAdapter = new SeriesSynopsisAdapter();
    private final SeriesActorAdapter mActorAdapter = new SeriesActorAdapter();
    private final SeriesPlayAdapter mPlayAdapter = new SeriesPlayAdapter();
    private final SeriesHorizontalVideoAdapter mForecastAdapter = new SeriesHorizontalVideoAdapter("官方预告");
    private final SeriesHorizontalVideoAdapter mTidbitsAdapter = new SeriesHorizontalVideoAdapter("幕后花絮");

    public static final class Companion {
        private Companion() {
        }

        public SeriesInfoFragment newInstance(String sid) {
            SeriesInfoFragment fragment = new SeriesInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("sid", sid);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mSid = arguments != null ? arguments.getString("sid") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_info, container, false);
        mInfoRV = view.findViewById(R.id.rv_series_info);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VirtualLayoutManager manager = new VirtualLayoutManager(view.getContext());
        DelegateAdapter adapter = new DelegateAdapter(manager);
        // The order of addAdapter calls is the order of the sections on screen.
        adapter.addAdapter(mSynopsisAdapter);
        adapter.addAdapter(mActorAdapter);
        adapter.addAdapter(mPlayAdapter);
        adapter.addAdapter(mForecastAdapter);
        adapter.addAdapter(mTidbitsAdapter);
        mInfoRV.setLayoutManager(manager);
        mInfoRV.setAdapter(adapter);
        // Only the play strip and the two video sections report taps; the synopsis and actor
        // adapters get no listener here.
        mPlayAdapter.setListener(this);
        mForecastAdapter.setListener(this);
        mTidbitsAdapter.setListener(this);

        FragmentActivity activity = getActivity();
        // Without an activity, mViewModel stays null, so the click and back callbacks return
        // early.
        if (activity == null) {
            return;
        }
        mViewModel = new ViewModelProvider(activity).get(HanjuSeriesViewModel.class);
        mViewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(), wrapper -> {
            SeriesDetail detail = wrapper != null ? wrapper.getSeriesDetail() : null;
            // A failed load (or none yet) leaves what is shown.
            if (detail == null || detail.getCode() != 0) {
                return;
            }
            SeriesView2 seriesView = detail.getSeriesView();
            mSynopsisAdapter.setIntro(seriesView != null ? seriesView.getIntro() : null);
            mActorAdapter.setData(detail.getActors());
            mForecastAdapter.setForecastData(detail.getForecast(), ImageUrlHelper.getSeriesImageUrl(seriesView));
            mTidbitsAdapter.setTidbitsData(detail.getTidbits());
            // Sections 3 and 5 are the forecast and tidbit sections' videos.
            mForecastAdapter.setCheckedPos(wrapper.getSelectedSection() == 3 ? wrapper.getSelectedPosition() : -1);
            mTidbitsAdapter.setCheckedPos(wrapper.getSelectedSection() == 5 ? wrapper.getSelectedPosition() : -1);
            mPlayAdapter.setData(null, wrapper.getPlayItems(), wrapper.getNumberItems(), seriesView,
                    wrapper.getCategory(), wrapper.getBucket());
            // Whether the bucket being shown belongs to a series other than mSid; the play strip
            // gets this together with its checked positions.
            boolean isOther = mViewModel.isOtherBucket(wrapper.getBucket(), mSid);
            // Section 1 checks an episode and section 2 a forecast in the play strip. Any other
            // section, such as 3 or 5 from the strips below, clears both marks. For example,
            // section 2 at position 4 gives setCheckedPos(-1, 4, isOther).
            if (wrapper.getSelectedSection() == 1) {
                mPlayAdapter.setCheckedPos(wrapper.getSelectedPosition(), -1, isOther);
            } else if (wrapper.getSelectedSection() == 2) {
                mPlayAdapter.setCheckedPos(-1, wrapper.getSelectedPosition(), isOther);
            } else {
                mPlayAdapter.setCheckedPos(-1, -1, isOther);
            }
        });
    }

    /**
     * Type 5 is an episode (section 1), type 6 a forecast (section 2). The item already playing
     * is not started again. Type 11 is a video of the forecast section (section 3), 12 of the
     * tidbit section (section 5); their lists skip the one playing.
     */
    @Override
    public void onItemViewClick(int type, Object model, int pos) {
        if (mViewModel == null) {
            return;
        }
        // These go straight to the view model, with no check against the current operation.
        if (type == 11 || type == 12) {
            // For example, type 12 at pos 2 sends notifyOperationChange(5, 5, 2, model).
            mViewModel.notifyOperationChange(5, type == 11 ? 3 : 5, pos, model);
            return;
        }
        int section;
        if (type == 5) {
            section = 1;
        } else if (type == 6) {
            section = 2;
        } else {
            // Types other than 5, 6, 11 and 12 are ignored.
            return;
        }
        SeriesOperation current = mViewModel.getSeriesOperationLiveData().getValue();
        // The same section and position as the current operation means that item is already
        // playing. Tapping episode pos 3 while section 1 pos 3 plays does nothing and logs no
        // event.
        if (current != null && current.getSection() == section && current.getPosition() == pos) {
            return;
        }
        mViewModel.notifyOperationChange(5, section, pos, model);
        // Logged only for type 5 or 6 taps that actually start playback.
        EventTracker.onEvent(getActivity(), "series_top_play_item_click", "series_video");
    }

    /**
     * Type 1 opens the full episode list in the series dialog, type 2 all videos of a section (data
     * its title).
     */
    @Override
    public void onShowDialogFragment(int type, @Nullable Object data) {
        // Also returns when no activity was there to give a view model.
        if ((type != 1 && type != 2) || mViewModel == null) {
            return;
        }
        SeriesInfoWrapper wrapper = mViewModel.getSeriesInfoLiveData().getValue();
        Bundle bundle = new Bundle();
        bundle.putInt("series_dialog_type", type);
        bundle.putString("sid", mSid);
        // Type 2 uses data as the title when it is a String; otherwise it uses the fixed fallback
        // 短视频.
        bundle.putString("series_dialog_title", type == 1 ? getString(R.string.series_all_episodes)
                : data instanceof String ? (String) data : "短视频");
        // Falls back to category 1 when no series info has arrived yet.
        bundle.putInt("category", wrapper != null ? wrapper.getCategory() : 1);
        SeriesView2 seriesView = wrapper != null && wrapper.getSeriesDetail() != null
                ? wrapper.getSeriesDetail().getSeriesView() : null;
        // The key is left out when no name is known.
        if (seriesView != null && seriesView.getName() != null) {
            bundle.putString("series_name", seriesView.getName());
        }
        // The bundle is set before the dialog, so anything reacting to the dialog value can
        // already read the matching bundle.
        mViewModel.getSeriesDialogBundle().setValue(bundle);
        mViewModel.getSeriesDialog().setValue(SeriesDialogFragment.getInstance(bundle));
    }

    public boolean getMCanRefresh() {
        return mCanRefresh;
    }

    public void setMCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    /** Back with 全部剧集 or a 全部 list open closes that list (the page stays). */
    public boolean handleBackPressed() {
        SeriesDialogFragment dialog = mViewModel != null ? mViewModel.getSeriesDialog().getValue() : null;
        // A dialog that exists but is not visible counts as closed, and back goes on to the
        // caller.
        if (dialog == null || !dialog.isVisible()) {
            return false;
        }
        // The dialog's own return value is not used; true is returned whenever the dialog was
        // visible.
        dialog.handleBackPressed();
        return true;
    }
}
