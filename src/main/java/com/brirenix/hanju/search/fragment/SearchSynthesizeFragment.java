/*
 * Runs the search for the "all" results tab and fills one list from seven stacked adapters:
 * series, the "all series" row, the star title, stars, more stars, the video title and videos.
 * doSearch, or the first onVisible, calls load, which queries the server on a worker thread. fetch
 * posts the answer to the main thread, where show drops it if the word has since changed, then
 * fills the adapters and reports the count. Star joins go through StarFollowViewModel, whose
 * result is observed from initListener, so initListener must run before any join tap.
 */
package com.brirenix.hanju.search.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.BeanParser;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.api.HotSearchApi;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.data.bean.helper.FollowHelper;
import com.brirenix.hanju.model2.data.parse.SvrSearchResult;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.search.adapter.SearchSeriesAdapter;
import com.brirenix.hanju.search.adapter.SearchShortVideoAdapter;
import com.brirenix.hanju.search.adapter.SearchStarAdapter;
import com.brirenix.hanju.search.adapter.SearchStarMoreAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;



/**
 * The "all" tab of the search results: the first series found (a row below leads to the series
 * tab when there are more), then the stars and the short videos found. Each search tells the
 * host screen its result, which shows the empty page when nothing was found.
 */
public class SearchSynthesizeFragment extends BaseSearchResultFragment {
    /**
     * Holds the seven section adapters; the order of the addAdapter calls in initAdapter is their
     * order on screen.
     */
    private DelegateAdapter mAdapter;
    private SearchSeriesAdapter mSeriesAdapter;
    private TitleAdapter mMoreSeriesAdapter;
    private TitleAdapter mStarTitleAdapter;
    private SearchStarAdapter mStarAdapter;
    private SearchStarMoreAdapter mStarMoreAdapter;
    private TitleAdapter mVideoTitleAdapter;
    private SearchShortVideoAdapter mVideoAdapter;
    /**
     * True once a load has been started for the current word. doSearch sets it only when the list
     * exists; otherwise onVisible does the first load.
     */
    private boolean mInitData;
    /**
     * Created in initListener; its follow results are observed there and redraw the star rows.
     */
    private StarFollowViewModel mStarFollowViewModel;
    /**
     * Created in initListener together with mCenter; onStarFollowClick uses both for the
     * signed-out login.
     */
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mCenter;

    @Override
    public String getPageSource() {
        // The same text is the source given to StarFollowViewModel and to the login's source info.
        return "搜索_综合";
    }

    @Override
    public void initAdapter(VirtualLayoutManager manager) {
        super.initAdapter(manager);
        mAdapter = new DelegateAdapter(manager);
        mSeriesAdapter = new SearchSeriesAdapter(0);
        mMoreSeriesAdapter = new TitleAdapter(getString(R.string.search_all_series));
        mStarTitleAdapter = new TitleAdapter(getString(R.string.search_stars_title));
        mStarAdapter = new SearchStarAdapter(0);
        mStarMoreAdapter = new SearchStarMoreAdapter();
        mVideoTitleAdapter = new TitleAdapter(getString(R.string.search_videos_title));
        mVideoAdapter = new SearchShortVideoAdapter();
        // The series rows are added first, so they start at list position 0, which
        // getVisibleSeriesList relies on.
        mAdapter.addAdapter(mSeriesAdapter);
        mAdapter.addAdapter(mMoreSeriesAdapter);
        mAdapter.addAdapter(mStarTitleAdapter);
        mAdapter.addAdapter(mStarAdapter);
        mAdapter.addAdapter(mStarMoreAdapter);
        mAdapter.addAdapter(mVideoTitleAdapter);
        mAdapter.addAdapter(mVideoAdapter);
        mResultRV.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mSeriesAdapter.setSeriesViewClickListener(this);
        // Tapping the "all series" row asks the host to switch tabs; with no callback set, the tap
        // does nothing.
        mMoreSeriesAdapter.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onSwitchTab(2);
            }
        });
        mStarAdapter.setStarFollowClickListener(this);
        mCenter = new DialogFragmentCenter(this);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        // Scoped to this fragment, so the follow LiveData lasts as long as the fragment does.
        mStarFollowViewModel = ViewModelProviders.of(this, new StarFollowViewModel.Factory(getPageSource()))
                .get(StarFollowViewModel.class);
        mStarFollowViewModel.getFollow().observe(this, new ValueObserver<FollowResult>() {
            @Override
            public void onValueReceived(@NonNull FollowResult data) {
                // A non-zero code shows an error message, but the result still goes to
                // FollowHelper and the star rows are redrawn in every case.
                if (data.getResultCode() != 0) {
                    UserSession.showErrorMessage(data.getResultCode(), getContext());
                }
                FollowHelper.handleResult(data);
                mStarAdapter.notifyDataSetChanged();
            }
        });
    }

    /** The star row's join: signed out, only the login starts (as the star results tab does). */
    @Override
    public void onStarFollowClick(SvrStar star) {
        if (!UserSession.isLoggedIn()) {
            mLoginScopeCoroutines.loginWithAli(getContext(), PageSourceHelper.getSourceInfo(getPageSource(), "加入应援会"),
                    mCenter, true, loggedIn -> {
                    });
            // The login callback is empty, so no follow is sent after the login completes.
            return;
        }
        // The outcome comes back through getFollow, which initListener observes.
        mStarFollowViewModel.follow(star.getSid(), true);
        EventTracker.track(getContext(), "star_join_party_count", "star_search");
    }

    @Override
    public void syncSeriesCollectionState() {
        super.syncSeriesCollectionState();
        // Can be called before initAdapter has created the adapter.
        if (mSeriesAdapter != null) {
            mSeriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads only the first time the tab is shown with a non-empty word and no load started.
        // For example, doSearch before the view existed left mInitData false, so this call loads.
        if (!mInitData && !mSearchWord.isEmpty()) {
            mInitData = true;
            load();
        }
        // Sent on every show, whether or not a load started.
        EventTracker.track(getContext(), "search_result_tab_show", "综合");
    }

    /** Searches the word (the other tabs take it when shown). */
    public void doSearch(String searchWord, String searchRefer) {
        // Null inputs become "" and "search_input".
        mSearchWord = searchWord == null ? "" : searchWord;
        mSearchRefer = searchRefer == null ? "search_input" : searchRefer;
        // With no list yet, mInitData stays false so onVisible loads later; with a list, the load
        // starts now and onVisible won't repeat it.
        mInitData = mResultRV != null;
        if (mResultRV != null) {
            load();
        }
    }

    /** Names of the series shown on screen now (for screenshot reports). */
    public List<String> getVisibleSeriesList() {
        // Returns null until the layout manager and the series adapter exist.
        if (mManager == null || mSeriesAdapter == null) {
            return null;
        }
        // The first and last visible positions are counted over the whole list; the series adapter
        // comes first in mAdapter, which the 0 matches.
        return mSeriesAdapter.getVisibleSeriesList(0, mManager.findFirstVisibleItemPosition(),
                mManager.findLastVisibleItemPosition());
    }

    private void load() {
        // Shows the loading view, with no error, until show replaces it.
        showLoadingOrErrorView(true, false);
        // The word and refer are captured now, so the worker searches what was asked even if
        // doSearch changes the fields meanwhile.
        final String word = mSearchWord;
        final String refer = mSearchRefer;
        new Thread(() -> fetch(word, refer), "search-synthesize").start();
    }

    /** Runs on a worker thread: asks the server, then shows the answer on the main thread. */
    private void fetch(String word, String refer) {
        SvrSearchResult result = null;
        try {
            // A blocking execute on this worker thread, so the main thread never waits on the
            // network.
            retrofit2.Response<SvrEncryptedBaseBean> response = ServiceFactory.create(SearchCallApi.class)
                    .search(word, refer, 0, 1).execute();
            Object parsed = BeanParser.parse(response.body(), SvrSearchResult.class);
            // Any other parse result, or any exception in the call or the parse, leaves null,
            // which show treats as a failure.
            result = parsed instanceof SvrSearchResult ? (SvrSearchResult) parsed : null;
        } catch (Exception e) {
            result = null;
        }
        final SvrSearchResult answer = result;
        // Posting through the list runs show on the main thread; if the list is gone, the answer
        // is dropped.
        if (mResultRV != null) {
            mResultRV.post(() -> show(word, answer));
        }
    }

    private void show(String word, SvrSearchResult result) {
        // Drops an answer for an older word, for example a search for A that answers after the
        // user searched B, and any answer once the fragment has no context.
        if (!word.equals(mSearchWord) || getContext() == null) {
            return;
        }
        // Success needs a parsed result with rescode 0. Otherwise the error view, a toast and a
        // null result to the host follow.
        boolean ok = result != null && result.getRescode() == 0;
        showLoadingOrErrorView(false, !ok);
        if (!ok) {
            ToastUtils2.show(R.string.net_work_failed_general);
            if (mCallback != null) {
                mCallback.onResultCallback(null);
            }
            return;
        }
        // Scrolls back to the top so the new results start from their first row.
        mResultRV.scrollToPosition(0);
        mSeriesAdapter.setSourceAndSearchWord(mSource, mSearchWord);
        // The series adapter gets its own copy of the list.
        mSeriesAdapter.setData(result.getSeriesList() == null ? null : new ArrayList<>(result.getSeriesList()));
        // The "all series" row appears only for more than three series: 5 series show it, 3 hide
        // it.
        mMoreSeriesAdapter.setShown(result.getSeriesList() != null && result.getSeriesList().size() > 3);
        mStarTitleAdapter.setShown(result.getStarList() != null && !result.getStarList().isEmpty());
        mStarAdapter.setSourceAndSearchWord(mSource, mSearchWord);
        // The same star list goes to both the star rows and the more-stars adapter.
        mStarAdapter.setData(result.getStarList());
        mStarMoreAdapter.setSourceAndSearchWord(mSource, mSearchWord);
        mStarMoreAdapter.setData(result.getStarList());
        mVideoTitleAdapter.setShown(result.getVideoList() != null && !result.getVideoList().isEmpty());
        mVideoAdapter.setSourceAndSearchWord(mSource, mSearchWord);
        mVideoAdapter.setPageItems(result.getVideoList());
        // Null lists count as 0: 4 series, 2 stars and a null video list give 6.
        int count = (result.getSeriesList() == null ? 0 : result.getSeriesList().size())
                + (result.getStarList() == null ? 0 : result.getStarList().size())
                + (result.getVideoList() == null ? 0 : result.getVideoList().size());
        SSDReturnSearchResult(count);
        if (mCallback != null) {
            // The host gets the result only after every adapter has been filled.
            mCallback.onResultCallback(result);
        }
    }

    @Override
    public void SSDReturnSearchResult(int resultCount) {
        EventBuilder.create("search_result_received")
                .put("source", mSource)
                .put("keyword", mSearchWord)
                .put("tab", "综合")
                .put("result_count", resultCount)
                .send();
    }

    /** The blocking form of the keyword search, for this tab's worker. */
    interface SearchCallApi {
        /**
         * fetch executes this Call synchronously and passes its body to BeanParser.
         */
        @retrofit2.http.GET("api/search")
        retrofit2.Call<SvrEncryptedBaseBean> search(@retrofit2.http.Query("keyword") String keyword,
                                                    @retrofit2.http.Query("refer") String refer,
                                                    @retrofit2.http.Query("type") int type,
                                                    @retrofit2.http.Query("page") int page);
    }

    /** One tappable row ("all series"), shown only when asked. */
    static class TitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private final String mTitle;
        /**
         * Sets getItemCount: 1 when shown, 0 when hidden.
         */
        private boolean mShown;
        /**
         * Only the "all series" row is given one; the other title rows bind a null listener.
         */
        private View.OnClickListener mListener;

        TitleAdapter(String title) {
            mTitle = title;
        }

        void setShown(boolean shown) {
            mShown = shown;
            // notifyDataSetChanged makes the list add or remove the row.
            notifyDataSetChanged();
        }

        void setOnClickListener(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // A plain linear section holding the single row.
            return new LinearLayoutHelper();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_text_row, parent, false);
            // An empty subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.search_row_tv)).setText(mTitle);
            // Set on every bind, so a listener set later applies from the next bind onward.
            holder.itemView.setOnClickListener(mListener);
        }

        @Override
        public int getItemCount() {
            return mShown ? 1 : 0;
        }
    }
}
