/*
 * Base for one tab of search results. It reads the word, refer and source from its arguments and
 * inflates a VirtualLayoutManager list with loading, error and empty views. Adapters and paging
 * are left to the hooks initAdapter, initListener and initPageAgent, which onCreateView calls in
 * that order. onVisible runs once both the view exists and the tab is visible, and onResume asks
 * for the collect marks to be redrawn. Series taps open the series screen, adding directPlay for
 * the play button, and the collect button toggles the series in the Room favorites table.
 */
package com.brirenix.hanju.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.HotVideoPageItem;

import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrEmptyReferral;
import com.brirenix.hanju.model2.data.parse.SvrSearchResult;
import com.brirenix.hanju.model2.data.parse.SvrSearchSeriesView;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.search.listener.OnSearchCallback;
import com.brirenix.hanju.search.listener.OnSearchResultClickListener;
import com.brirenix.hanju.search.view.SearchEmptyView;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * A tab of the search results: a list of one kind of results for the word, paged from the
 * server, with loading, error (tap to search again) and empty views. Taps on a series open its
 * series screen (to play it, for the play button) and the collect button adds or removes it
 * from the collected series.
 */
public abstract class BaseSearchResultFragment extends Fragment implements OnSearchResultClickListener {
    public static final String ARG_WORD = "search_word";
    public static final String ARG_REFER = "search_refer";
    public static final String ARG_SOURCE = "from";

    /**
     * These defaults hold when no argument is given or a given one is null: empty word and source,
     * and refer search_input.
     */
    protected String mSearchWord = "";
    protected String mSearchRefer = "search_input";
    protected String mSource = "";
    protected int mPage = 1;

    protected RecyclerView mResultRV;
    protected VirtualLayoutManager mManager;
    /**
     * A main-thread coroutine scope, created in onCreate and cancelled in onDestroy, which ends
     * any work launched in it.
     */
    protected CoroutineScope mMainScope;
    protected OnSearchCallback mCallback;

    private SearchEmptyView mEmptyView;
    private View mLoadingView;
    private View mErrorView;
    /**
     * Set in onViewCreated, so setUserVisibleHint can tell whether onVisible may touch the views
     * yet.
     */
    private boolean mViewCreated;

    /** The page's name in statistics. */
    public abstract String getPageSource();

    /**
     * The values go both into the argument bundle, so they survive re-creation, and into the
     * fields, so they hold before onCreate; null becomes the field's default.
     */
    public void setArguments(String searchWord, String searchRefer, String source) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_WORD, searchWord);
        bundle.putString(ARG_REFER, searchRefer);
        bundle.putString(ARG_SOURCE, source);
        setArguments(bundle);
        mSearchWord = searchWord == null ? "" : searchWord;
        mSearchRefer = searchRefer == null ? "search_input" : searchRefer;
        mSource = source == null ? "" : source;
    }

    public void setCallback(OnSearchCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString falls back to the field when the key is missing or its value is
            // null, so null arguments keep the defaults.
            mSearchWord = args.getString(ARG_WORD, mSearchWord);
            mSearchRefer = args.getString(ARG_REFER, mSearchRefer);
            mSource = args.getString(ARG_SOURCE, mSource);
        }
        mMainScope = CoroutineScopeKt.MainScope();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_tab, container, false);
        mResultRV = view.findViewById(R.id.search_result_list_rv);
        mEmptyView = view.findViewById(R.id.search_result_empty_view);
        mLoadingView = view.findViewById(R.id.search_result_loading);
        mErrorView = view.findViewById(R.id.search_result_error_tv);
        // A tap on the error view asks the callback to run the search again; without a callback it
        // does nothing.
        mErrorView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onRetrySearch();
            }
        });
        mManager = new VirtualLayoutManager(getContext());
        // The manager is installed before initAdapter, which receives it to build adapters on.
        mResultRV.setLayoutManager(mManager);
        initAdapter(mManager);
        initListener();
        initPageAgent();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        // A visible hint that arrived before the view existed takes effect here.
        if (isVisibleTab()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated the call is left to onViewCreated; after it, every hint of true
        // runs onVisible again.
        if (isVisibleToUser && mViewCreated) {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The collect marks are redrawn on every resume, picking up changes made while the
        // fragment was in the background.
        syncSeriesCollectionState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainScope != null) {
            CoroutineScopeKt.cancel(mMainScope, null);
        }
    }

    private boolean isVisibleTab() {
        return getUserVisibleHint();
    }

    public void initAdapter(VirtualLayoutManager manager) {
    }

    public void initListener() {
    }

    public void initPageAgent() {
    }

    /** The tab is shown to the user. */
    public void onVisible() {
    }

    /** The collected marks of the series shown may have changed: redraw them. */
    public void syncSeriesCollectionState() {
    }

    /** Reports how many results a search brought. */
    public void SSDReturnSearchResult(int resultCount) {
    }

    public void showEmptyView(boolean show, SvrEmptyReferral referral) {
        // The views exist only after onCreateView, so earlier calls are ignored.
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // A referral is passed only when showing; hiding leaves the last one in the view.
            mEmptyView.setReferralInfo(referral);
        }
    }

    /** loading: the first page is on its way; error: it failed (tap to search again). */
    public void showLoadingOrErrorView(boolean loading, boolean error) {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(error ? View.VISIBLE : View.GONE);
        // Only an error hides the list: loading=true, error=false shows the loading view with the
        // list still visible.
        mResultRV.setVisibility(error ? View.GONE : View.VISIBLE);
    }

    /** The series of a search answer as a page: page 1 of a refresh replaces the list. */
    public SearchPageItem<SvrSearchSeriesView> getSeriesPageItem(SvrSearchResult data, boolean refresh) {
        List<SvrSearchSeriesView> items = data == null ? null : data.getSeriesList();
        // A null answer gives a page with null items and no more pages; more is true only when
        // getMore() is exactly 1.
        return new SearchPageItem<>(items, refresh, data != null && data.getMore() == 1);
    }

    /** The short videos of a search answer as a page, their danmu flag set from the answer. */
    public HotVideoPageItem getHotVideoItemPageItem(SvrSearchResult data, boolean refresh) {
        List<HotVideoItem> items = data == null ? null : data.getVideoList();
        if (items != null) {
            for (HotVideoItem item : items) {
                // Each video of the answer is changed in place to carry the answer's danmu value.
                item.setDanmu(data.getDanmu());
            }
        }
        return new HotVideoPageItem(items, refresh, data != null && data.getMore() == 1);
    }

    @Override
    public void onSeriesViewClick(SvrSearchSeriesView series) {
        openSeries(series, false);
    }

    @Override
    public void onSeriesViewPlayClick(SvrSearchSeriesView series) {
        openSeries(series, true);
    }

    @Override
    public void onSeriesViewCollectionClick(SvrSearchSeriesView series) {
        // A series without an id cannot be looked up, so the tap is ignored.
        if (series == null || series.getSid() == null) {
            return;
        }
        FavoriteSeriesDao dao = MyApplication.getRoomDatabase().getFavoriteSeriesDao();
        // A stored row means the series is collected, so the tap deletes it; otherwise a row is
        // built from the search result and inserted.
        if (dao.findBySid(series.getSid()) != null) {
            dao.deleteBySid(series.getSid());
        } else {
            FavoriteSeriesView favorite = new FavoriteSeriesView();
            favorite.setSid(series.getSid());
            favorite.setName(series.getName());
            favorite.setImage(series.getImage());
            favorite.setThumb(series.getThumb());
            favorite.setConerMemo(series.getConerMemo());
            favorite.setUpdateTime(System.currentTimeMillis());
            dao.insert(favorite);
        }
        // The collect marks are redrawn at once to match the new state.
        syncSeriesCollectionState();
    }

    private void openSeries(SvrSearchSeriesView series, boolean play) {
        // The fragment has no context once it is detached, so nothing is started then.
        if (series == null || getContext() == null) {
            return;
        }
        Intent intent = SeriesNavigator.createIntent(getContext());
        intent.putExtra("seriesId", series.getSid());
        intent.putExtra("series_name", series.getName());
        intent.putExtra("search_word", mSearchWord);
        intent.putExtra("refer", "search");
        // The source extra is this tab's getPageSource, not the mSource argument.
        intent.putExtra("source", getPageSource());
        if (play) {
            // Set only for the play button; a plain tap leaves the extra out.
            intent.putExtra("directPlay", true);
        }
        startActivity(intent);
    }
}
