/*
 * Shows dramas in a vertical RecyclerView with pull-to-refresh, leaving paging, refresh requests
 * and data binding to a PageRequestAgent supplied from outside. The DramaListViewModel is taken
 * from the host activity, so its drama list data is shared with anything else in that activity
 * using the same ViewModel. A pull calls the agent's refresh; each result the LiveData publishes
 * ends the refresh animation and, on success, is handed to the agent with bindData before the
 * adapter is told the whole list changed. setPageAgent has to be called before onActivityCreated
 * for the agent to be bound to the views and adapter at all.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.DramaListBean;
import com.brirenix.hanju.model2.lifecycle.DramaListViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.DramaListAdapter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh drama list; paging and refreshing are delegated to the agent given by setPageAgent.
 */
public final class DramaListFragment extends Fragment {

    private PosWatcherRecyclerView mRecyclerView;
    private HJRefreshLayout mRefreshLayout;
    private DramaListViewModel mViewModel;
    private DramaListAdapter mAdapter;
    private PageRequestAgent<SeriesView2> mPageAgent;
    /**
     * False by default, so pull-to-refresh stays disabled until setCanRefresh(true) is called.
     */
    private boolean mCanRefresh;

    public final boolean getCanRefresh() {
        return this.mCanRefresh;
    }

    public final void setCanRefresh(boolean canRefresh) {
        this.mCanRefresh = canRefresh;
    }

    public final void setPageAgent(PageRequestAgent<SeriesView2> agent) {
        mPageAgent = agent;
    }

    /**
     * mAdapter is created in onActivityCreated, so calling this any earlier throws a
     * NullPointerException.
     */
    public final void notifyAdapter() {
        mAdapter.notifyLikeData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new DramaListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        // Each binding is skipped when no agent was set, leaving the list with no paging or
        // refresh logic attached.
        if (mPageAgent != null) {
            mPageAgent.bindRefreshLayout(mRefreshLayout);
        }

        if (mPageAgent != null) {
            mPageAgent.bindRecyclerView(mRecyclerView);
        }

        if (mPageAgent != null) {
            mPageAgent.bindAdapter(mAdapter);
        }

        if (mPageAgent != null) {
            mPageAgent.setPageSize(3);
        }

        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mPageAgent != null) {
                    mPageAgent.refresh();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when refreshing is enabled and the list is scrolled to
                // its top, which checkContentCanBePulledDown tests.
                return mCanRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The ViewModel is scoped to the activity, so an unattached fragment fails fast here with
        // an explicit NullPointerException.
        if (activity == null) {
            throw new NullPointerException();
        }
        ViewModel viewModel = ViewModelProviders.of(activity).get(DramaListViewModel.class);
        mViewModel = (DramaListViewModel) viewModel;
        // The observer uses mRefreshLayout and mAdapter, which are only set later in onCreateView
        // and onActivityCreated; it relies on LiveData delivering to a lifecycle owner only once
        // that owner is started, which comes after both.
        mViewModel.getDramaListData().observe(this, new DataObserver<DramaListBean>() {
            @Override
            public void onError(DramaListBean data) {
                // On error the refresh ends as failed and a retry toast is shown; the agent
                // receives no data.
                mRefreshLayout.completeRefresh(false);
                ToastUtils2.showToast(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(DramaListBean data) {
                mRefreshLayout.completeRefresh(true);
                if (mPageAgent != null) {
                    // bindData runs before notifyDataSetChanged, so the redraw happens after the
                    // agent has taken the new result.
                    mPageAgent.bindData(data);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drama_list, container, false);
        // These throw if the layout changes the view types behind these ids.
        mRecyclerView = view.findViewById(R.id.drama_list_recycler);
        mRefreshLayout = view.findViewById(R.id.drama_list_refresh);
        return view;
    }

    /**
     * This and the following overrides only call the superclass and then report the lifecycle
     * event to the Sensors analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
