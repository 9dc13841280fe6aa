/*
 * Shows one ranking list, chosen by an rid and a title passed as arguments, with pull-to-refresh
 * and paged loading. onCreate sets up a view model observer and a PageRequestAgent. onCreateView
 * finds the views. onActivityCreated creates the adapter and binds it, the list and the refresh
 * layout to the agent. The agent asks for pages through requestPage, which calls the view model,
 * and results come back through the observer, which ends the refresh and hands the page to the
 * agent. Loading starts when the fragment becomes visible.
 */
package com.brirenix.hanju.seriesRank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.seriesRank.model.SeriesRankViewModel2;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesList;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesView;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class SeriesRankFragment extends LazyLoadFragment {
    /**
     * Set from outside through setCanRefresh; while false, pulling down never starts a refresh.
     */
    private boolean mCanRefresh = true;
    private RelativeLayout mEmptyView;
    private PageRequestAgent<RankSeriesView> mRequestAgent;
    private int mRid;
    private PosWatcherRecyclerView mSeriesRV;
    private SeriesRankAdapter mSeriesRankAdapter;
    private SeriesRankViewModel2 mSeriesRankViewModel;
    private HJRefreshLayout mSeriesRefresh;
    private String mTitle;

    /**
     * Shows the empty view only when the adapter exists and holds zero items. Before the adapter
     * is created, the empty view stays hidden.
     */
    private void handleEmptySeries() {
        SeriesRankAdapter adapter = this.mSeriesRankAdapter;
        if (adapter != null && adapter.getItemCount() == 0) {
            this.mEmptyView.setVisibility(View.VISIBLE);
        } else {
            this.mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static SeriesRankFragment newInstance(int rid, String title) {
        SeriesRankFragment fragment = new SeriesRankFragment();
        Bundle args = new Bundle();
        args.putInt("rid", rid);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This relies on onCreateView having found mSeriesRV and on onCreate having created
        // mRequestAgent, which both run before this method.
        this.mSeriesRV.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mSeriesRankAdapter = new SeriesRankAdapter(this.mTitle);
        this.mSeriesRV.setAdapter(this.mSeriesRankAdapter);
        this.mRequestAgent.bindRecyclerView(this.mSeriesRV);
        this.mRequestAgent.bindRefreshLayout(this.mSeriesRefresh);
        this.mRequestAgent.bindPresenter(this.mSeriesRankAdapter);
        this.mRequestAgent.setPreloadThreshold(4);
        this.mSeriesRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                SeriesRankFragment.this.mRequestAgent.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list content can be pulled down from its top
                // and mCanRefresh is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && SeriesRankFragment.this.mCanRefresh;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mRid = getArguments().getInt("rid");
            this.mTitle = getArguments().getString("title");
        }
        // The view model is scoped to this fragment, so each ranking fragment keeps its own data.
        this.mSeriesRankViewModel = ViewModelProviders.of(this).get(SeriesRankViewModel2.class);
        // The observer follows the fragment's lifecycle. Its callbacks use mSeriesRefresh, which
        // is only set in onCreateView.
        this.mSeriesRankViewModel.getSeries().observe(this, new DataObserver<RankSeriesList>() {
            @Override
            public void onFailed(@Nullable RankSeriesList data) {
                // Passes false to completeRefresh so the refresh layout ends in its failed state,
                // then lets the agent handle the failed page.
                SeriesRankFragment.this.mSeriesRefresh.completeRefresh(false);
                SeriesRankFragment.this.mRequestAgent.onLoadFailed();
            }

            @Override
            public void onSuccess(@NonNull RankSeriesList data) {
                SeriesRankFragment.this.mSeriesRefresh.completeRefresh(true);
                SeriesRankFragment.this.mRequestAgent.onPageLoaded(data);
                // Runs after the page is handed to the agent, whose bound presenter is the
                // adapter, so the item count is checked after the new page.
                SeriesRankFragment.this.handleEmptySeries();
            }
        });
        this.mRequestAgent = new PageRequestAgent<RankSeriesView>() {
            @Override
            protected void requestPage(int count, int lastPos, boolean firstPage) {
                // The first page passes a null offset; later pages pass lastPos boxed. The count
                // argument is not used.
                SeriesRankFragment.this.mSeriesRankViewModel.loadSeriesRankData(SeriesRankFragment.this.mRid, firstPage ? null : Integer.valueOf(lastPos));
            }
        };
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_rank, container, false);
        this.mSeriesRV = view.findViewById(R.id.series_rank_rv);
        this.mSeriesRefresh = view.findViewById(R.id.series_rank_refresh);
        this.mEmptyView = view.findViewById(R.id.series_rank_empty_rl);
        return view;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible it asks the view model to load this rid, and the
        // method name marks it for use only while nothing has loaded.
        this.mSeriesRankViewModel.loadSeriesIfEmpty(this.mRid);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.mCanRefresh = canRefresh;
    }
}
