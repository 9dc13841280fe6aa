/*
 * Shows star search results in a vertical list and lets the user follow or leave a star from each
 * row. A host calls search(), which stores the keyword and source, hands them to the adapter and
 * asks SearchStarViewModel to query. Results arrive through the LiveData observed in
 * onActivityCreated; they fill the adapter, send an analytics event and notify the optional
 * SuccessListener. Follow taps come back from the adapter through FollowCallback and go to
 * StarFollowViewModel, and each emission of the local star-follow table redraws the list. The
 * adapter and both view models are created in onCreateView, so search() needs that to have run
 * first.
 */
package com.brirenix.hanju.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.bean.helper.FollowHelper;
import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.data.parse.SvrSearchStar;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.lifecycle.SearchStarViewModel;
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.search.adapter.SearchStarResultAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * For show search star result
 */
public class SearchResultFragment extends Fragment implements SearchStarResultAdapter.FollowCallback {
    /**
     * Simple class name, passed to the StarFollowViewModel factory in onCreateView.
     */
    private static final String NAME = SearchResultFragment.class.getSimpleName();

    private RecyclerView mResultRecyclerView;
    private SearchStarResultAdapter mResultAdapter;
    private SearchStarViewModel mSearchStarViewModel;
    private StarFollowViewModel mStarFollowViewModel;

    private DialogFragmentCenter mCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * Keyword and source of the latest search(); they stay empty until then and are copied into
     * every search_result_received event.
     */
    private String mSearchWord = "";
    private String mSource = "";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_star_result, container, false);
        mResultRecyclerView = view.findViewById(R.id.search_result_rv);
        mResultAdapter = new SearchStarResultAdapter(getContext());
        // The adapter reports follow taps back to this fragment through onFollowClick.
        mResultAdapter.setFollowCallback(this);
        mStarFollowViewModel = ViewModelProviders.of(this, new StarFollowViewModel.Factory(NAME))
                .get(StarFollowViewModel.class);
        mSearchStarViewModel = ViewModelProviders.of(this).get(SearchStarViewModel.class);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        return view;
    }


    /**
     * These four overrides call super and then forward the lifecycle or visibility change to the
     * Sensors Data auto-tracking SDK.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for onFollowClick, which hands it to the login flow.
        mCenter = new DialogFragmentCenter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mResultRecyclerView.setLayoutManager(linearLayoutManager);

        mResultRecyclerView.setAdapter(mResultAdapter);

        mSearchStarViewModel.getStarLiveData().observe(this, new DataObserver<SvrSearchStar>() {
            @Override
            public void onLoadFailed(@Nullable SvrSearchStar data) {
                // A failed load clears the list; no event is sent and the success listener is not
                // called.
                handleNoResult();
            }

            @Override
            public void onLoadSucceeded(@NonNull SvrSearchStar data) {
                // A non-zero rescode is ignored entirely: earlier results stay on screen, and
                // neither the event nor the listener fires.
                if (data.getRescode() == 0) {
                    if (data.getStars() == null || data.getStars().size() == 0) {
                        handleNoResult();
                        SSDReturnSearchResult(0); //收到无结果
                    } else {
                        mResultAdapter.setSearchResult(data.getStars());
                        SSDReturnSearchResult(data.getStars().size()); //收到结果
                    }

                    // Fires for both empty and non-empty results, but only when rescode is 0.
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                }
            }
        });

        mStarFollowViewModel.getFollow().observe(this, new ValueObserver<FollowResult>() {
            @Override
            public void onValueReceived(@NonNull FollowResult data) {
                handleFollowResult(data);
            }
        });
        mStarFollowViewModel.notifyFollowUpdate();

        // Each emission of the local follow table redraws every row so the follow state shown
        // stays current; the emitted list itself is not passed to the adapter.
        MyApplication.getRoomDatabase().getStarFollowDao().getAllStarFollows().observe(this, starFollows -> {
            if (mResultAdapter != null) {
                mResultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends search_result_received with the stored source and keyword, a fixed tab label and the
     * count, for example 0 when the stars list is null or empty.
     */
    private void SSDReturnSearchResult(int result_count) {
        EventBuilder builder = EventBuilder.create("search_result_received");
        builder.put("source", mSource);
        builder.put("keyword", mSearchWord);
        builder.put("tab", "旧版明星搜索结果页");
        builder.put("result_count", result_count);

        builder.report();
    }

    private void handleFollowResult(FollowResult result) {
        // A non-zero code shows an error message, but FollowHelper.handleResult still runs for
        // every result.
        if (result.getResultCode() != 0) {
            UserSession.showErrorMessage(result.getResultCode(), getContext());
        }
        FollowHelper.handleResult(result);
    }

    @Override
    public void onFollowClick(SvrStar star, boolean join) {
        // When logged out, only the login flow starts and its outcome is ignored, so the follow is
        // not retried afterwards and the user has to tap again.
        if (!UserSession.isLoggedIn()) {
            mLoginScopeCoroutines.loginWithAli(getContext(), PageSourceHelper.getSourceInfo("旧版明星搜索结果页", "加入应援会"),
                    mCenter, true, loggedIn -> {
                        // ignore.
                    });
            return;
        }
        mStarFollowViewModel.follow(star.getSid(), join);

        // Only joins are counted in the tracker; leaving sends no event.
        if (join) {
            EventTracker.track(getContext(), "star_join_party_count", "star_search");
        }
    }

    private void handleNoResult() {
        if (mResultAdapter != null) {
            // Passing null clears the adapter's current results.
            mResultAdapter.setSearchResult(null);
        }
    }


    /**
     * Needs onCreateView to have run, because mResultAdapter is used without a null check.
     */
    public void search(String queryWord, String source) {
        mSearchWord = queryWord;
        mSource = source;
        mResultAdapter.setSource(source);
        mResultAdapter.setKeyword(queryWord);
        if (null != mSearchStarViewModel) {
            mSearchStarViewModel.searchStar(queryWord);
        }
    }

    /**
     * Optional; while it is null, a successful search calls nothing back.
     */
    private SuccessListener mListener;

    public void setSuccessListener(SuccessListener listener) {
        mListener = listener;
    }

    public interface SuccessListener {
        void onSuccess();
    }
}
