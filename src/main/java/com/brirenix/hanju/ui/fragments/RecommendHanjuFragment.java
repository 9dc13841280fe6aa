/*
 * Shows recommended series (category 1) in a three-column grid with pull-to-refresh and paging,
 * driven by EventBus events. After the views exist, onActivityCreated sets up the refresh and
 * scroll listeners and asks SeriesRepository for locally stored series. The SeriesLocalData event
 * builds the adapter, starts a refresh from offset 0 and starts history recording. Each
 * SeriesViewResult event replaces or appends a page and updates the paging state. The refresh
 * spinner doubles as the in-flight flag, so loadMoreIfIdle requests nothing while a page is
 * pending.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.callback.MainCallback;
import com.brirenix.hanju.model.net.SeriesRepository;
import com.brirenix.hanju.model.net.bean.SeriesLocalData;
import com.brirenix.hanju.model.net.bean.SeriesViewResult;
import com.brirenix.hanju.ui.adapter.RecommendSeriesAdapter;
import com.ralmeza.common.base.analytics.EventTracker;

import de.greenrobot.event.EventBus;

public class RecommendHanjuFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity saved in onAttach; it is the context for the layout manager and the adapter.
     */
    Activity activity;

    private MainCallback callback;
    RecommendSeriesAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout historyCancelLayout;
    TextView historyInfo;
    RelativeLayout historyLayout;
    Handler handler = new Handler();

    /**
     * Set false by any result that has no adapter or an empty or null list, which stops
     * loadMoreIfIdle until a later non-empty result sets it true again.
     */
    private boolean hasMore = true; // 是否还有更多数据可加载
    /**
     * Offset of the last non-empty page received; the next page starts 48 past it.
     */
    private int offset = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host must implement MainCallback, or this cast throws ClassCastException.
        callback = (MainCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_hanju,
                container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRefresh();
        loadLocalSeries();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy; the handlers touch views bound in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        historyCancelLayout = view.findViewById(R.id.history_cancel);
        historyInfo = view.findViewById(R.id.history_info);
        historyLayout = view.findViewById(R.id.history_rl);
        // Empty hook that runs once every view field has been looked up.
        onViewsBound();
    }

    public void onViewsBound() {

    }

    private void setupRefresh() {
        // Six opaque colors that the refresh spinner cycles through.
        refreshLayout.setColorSchemeColors(Color.argb(255, 255, 0, 0),
                Color.argb(255, 136, 136, 0),
                Color.argb(255, 0, 255, 0),
                Color.argb(255, 0, 136, 136),
                Color.argb(255, 0, 0, 255),
                Color.argb(255, 136, 0, 136));
        refreshLayout.setOnRefreshListener(this);
        // Paging starts only after the refresh listener is set, because loadMoreIfIdle reads
        // refreshLayout.
        setupScrollListener();
    }

    private void loadLocalSeries() {
        // The result arrives later as a SeriesLocalData event, handled below.
        SeriesRepository.loadLocalSeries();
    }

    // 成功读取本地存储剧
    public void onEventMainThread(SeriesLocalData event) {
        // Other categories are ignored, so no adapter is created for them.
        if (event.getCategory() == 1) {
            adapter = new RecommendSeriesAdapter(activity,
                    event.getSeriesViewList(), 1);
            recyclerView.setAdapter(adapter);
            // Turning the spinner on before the request makes loadMoreIfIdle skip any next-page
            // request until this first page arrives.
            refreshLayout.setRefreshing(true);
            onRefresh();

            // The history-clear click listener is attached only once local data for category 1 has
            // arrived.
            historyCancelLayout.setOnClickListener(new HistoryClearListener(this));
            recordHistory();
        }
    }

    private void recordHistory() {
        EventTracker.track("setHistory");
        new HistoryRecordTask(this).start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads from offset 0 with a page size of 48, so the result
        // replaces the adapter's list.
        SeriesRepository.requestSeries(0, 48);
    }

    // 更新推荐的剧
    public void onEventMainThread(SeriesViewResult adapterData) {
        // A result for another category only stops the spinner and leaves the paging state
        // unchanged.
        if (adapterData.getCategory() != 1) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (adapter != null && adapterData.getSeriesList() != null
                && adapterData.getSeriesList().size() > 0) {
            hasMore = true;
            offset = adapterData.getOffset();
            // Offset 0 means a refresh and replaces the list; any other offset appends a page.
            if (adapterData.getOffset() == 0) {
                adapter.setSeries(adapterData.getSeriesList());
            } else {
                adapter.appendSeries(adapterData.getSeriesList());
            }
        } else {
            hasMore = false;
        }
        // Clearing the spinner in both branches lets loadMoreIfIdle request again.
        refreshLayout.setRefreshing(false);
    }

    public void loadNextPage() {
        // The adapter is notified before the hasMore check, so this call runs even when no request
        // follows.
        adapter.prepareLoadMore();
        if (hasMore) {
            refreshLayout.setRefreshing(true);
            // Example: after the first page (offset 0) this requests offset 48; once that page
            // arrives with offset 48, the next request uses 96.
            SeriesRepository.requestSeries(
                    offset + 48, 48);
        }
    }

    final void loadMoreIfIdle() {
        // Returns without requesting while the adapter is missing, while refreshLayout.isRefreshing() is
        // true, or after an empty page.
        if (adapter == null
                || refreshLayout.isRefreshing() || !hasMore) {
            return;
        }
        loadNextPage();
    }

    private void setupScrollListener() {
        // The scroll listener holds this fragment so it can trigger paging.
        recyclerView.setOnScrollListener(new SeriesScrollListener(this));
    }

}
