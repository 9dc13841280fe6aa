/*
 * Shows live stations in a three-column grid that loads more pages from StationViewModel as the
 * user scrolls, and opens a station when one is tapped. A load starts in three ways: when the
 * fragment becomes visible, when the "lazyLoad" argument is false at activity creation, or when
 * scrolling comes within three items of the end. The visible and scroll paths are both skipped
 * once hasMoreData is false. Station pages reach the adapter through one observer. A tap shows a
 * blocking progress dialog and asks the ViewModel for the station reference by stid. A second
 * observer dismisses that dialog and navigates to the station.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ProgramNavigator;
import com.brirenix.hanju.model.net.bean.LiveStation;
import com.brirenix.hanju.model.net.bean.LiveStationsResult;
import com.brirenix.hanju.model.net.bean.StationRefResult;
import com.brirenix.hanju.model2.lifecycle.StationViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.adapters.LiveStationAdapter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.loading.ProgressDialog;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

/**
 * 单独的直播频道列表
 */
public class LiveStationsFragment extends LazyLoadFragment implements PosWatcherRecyclerView.BottomWatcher, ItemClickListener<LiveStation> {
    private ProgressDialog mProgressDialog;
    private StationViewModel mStationViewModel;
    /**
     * Starts true so the first load is allowed. After that it is taken from the more flag of each
     * network result.
     */
    private boolean hasMoreData = true;
    private LiveStationAdapter adapter;

    @Override
    public void onVisible() {
        super.onVisible();
        // Once the server reports no further pages, becoming visible again sends no request.
        if (hasMoreData) {
            mStationViewModel.loadStations();
        }
    }

    private void checkLazyLoad() {
        // Missing arguments, or a missing key (which defaults to true), both count as lazy. The
        // eager load here happens only when the caller explicitly passed false.
        if (getArguments() != null && !getArguments().getBoolean("lazyLoad", true)) {
            mStationViewModel.loadStations();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both observers are bound to the view lifecycle owner, so they stop receiving data once
        // the view is destroyed. A cached reference only closes the dialog and never navigates.
        mStationViewModel.getStationRef().observe(getViewLifecycleOwner(), new DataObserver<StationRefResult>() {
            @Override
            public void onCache(@Nullable StationRefResult cache) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onNetworkData(@NonNull StationRefResult networkData) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Navigation happens only from network data that carries a non-null station.
                if (networkData.getStation() != null) {
                    ProgramNavigator.navigate(networkData.getStation(), getContext());
                }
            }
        });
        mStationViewModel.getStationsResource().observe(getViewLifecycleOwner(), new DataObserver<LiveStationsResult>() {
            @Override
            public void onCache(@Nullable LiveStationsResult cache) {
                
            }

            @Override
            public void onNetworkData(@NonNull LiveStationsResult networkData) {
                // Only the value 1 means more pages exist. Any other value stops the visible and
                // scroll-triggered loads.
                hasMoreData = networkData.getMore() == 1;
                // A null or empty station list leaves the adapter untouched. So does a result that
                // arrives before onCreateView has created the adapter.
                if (networkData.getStations() != null && !networkData.getStations().isEmpty() && adapter != null) {
                    adapter.setData(networkData.getStations());
                }
            }
        });
        checkLazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the ViewModel lives as long as this fragment and not the
        // activity.
        mStationViewModel = ViewModelProviders.of(this).get(StationViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_stations, container, false);
        PosWatcherRecyclerView stationsRv = root.findViewById(R.id.stations_rv);
        stationsRv.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        adapter = new LiveStationAdapter(getContext());
        adapter.setClickListener(this);
        stationsRv.setAdapter(adapter);
        stationsRv.setBottomWatcher(this);
        return root;
    }

    @Override
    public void onItemClicked(LiveStation data) {
        // The dialog is built once, on the first tap, and reused afterwards. It is not cancelable,
        // so it stays up until a reference result dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog.ProgressDialogBuilder(getContext()).build();
            mProgressDialog.setLoadingVisible(true);
            mProgressDialog.setCancelable(false);
        }

        // Avoids calling show again when the user taps a second item while a request is pending.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        mStationViewModel.fetchStationRef(data.getStid());
    }

    @Override
    public void onItemPosChanged(int position) {
        // Prefetch window of three items. For example, with 30 items, reaching position 27 or
        // later requests the next page.
        if (adapter != null && position >= adapter.getItemCount() - 3) {
            if (hasMoreData) {
                mStationViewModel.loadStations();
            }
        }
    }
}
