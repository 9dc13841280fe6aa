/*
 * Shows the star tab of the home screen as one pull-to-refresh list. The top part comes from a
 * star index request and the paged part is a hot video list. A PageRequestAgent drives both
 * requests through the activity-scoped RecommendStarViewModel, and the two observers set up in
 * onActivityCreated feed the results into RecommendStarAdapter2 and end the refresh. The agent is
 * created in onCreate and attached to views in onActivityCreated, which relies on that lifecycle
 * order.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.HotVideoList;
import com.brirenix.hanju.model2.data.parse.SvrHotVideos;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.data.parse.SvrStarIndex;
import com.brirenix.hanju.model2.lifecycle.RecommendStarViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.n.d.FansAssistService;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.RecommendStarAdapter2;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class RecommendStarFragment extends LazyLoadFragment {

    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;

    /**
     * The agent is created in onCreate before any view exists, and it turns refreshes and
     * load-more into onRequest calls.
     */
    private PageRequestAgent<HotVideoItem> mPageAgent;
    private RecommendStarAdapter2 mAdapter;
    private RecommendStarViewModel mStarViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_star, container, false);
        mRecyclerView = view.findViewById(R.id.rv_star);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a context no layout manager can be built, so the list, agent and observers are
        // left unwired.
        if (getContext() == null) {
            return;
        }
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecommendStarAdapter2(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The agent is given the recycler view, the refresh layout and the hot video adapter it
        // works with.
        mPageAgent.attachRecyclerView(mRecyclerView);
        mPageAgent.attachRefreshLayout(mRefreshLayout);
        mPageAgent.attachAdapter(mAdapter.getHotVideoAdapter());
        // Pull-to-refresh is disabled in hanju-only mode.
        mRefreshLayout.setEnabled(!VipUtils.isHanjuOnlyMode());
        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.wf_1));
        mRefreshLayout.setHeadTvStyle(true);

        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageAgent.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content is at its top and RecommendFragment's
                // static flag says the app bar is fully expanded.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                        && RecommendFragment.mIsExpand;
            }
        });

        mStarViewModel.getStarIndex().observe(getViewLifecycleOwner(), new DataObserver<SvrStarIndex>() {
            @Override
            public void onError(@Nullable SvrStarIndex starIndex) {
                mRefreshLayout.completeRefresh(false);
            }

            @Override
            public void onSuccess(@NonNull SvrStarIndex svrStarIndex) {
                // The refresh ends even when rescode is non-zero, but only rescode 0 replaces the
                // header data.
                mRefreshLayout.completeRefresh(true);
                if (svrStarIndex.getRescode() == 0) {
                    // Hot videos are cleared here because a refresh also reloads their page 1,
                    // whose results arrive through the other observer.
                    mAdapter.getHotVideoAdapter().clearWhenRefresh();
                    List<SvrStar> idolList = svrStarIndex.getIdols();
                    sortIdolsByFollowTime(idolList);
                    mAdapter.setStarData(svrStarIndex.getRcmdStars(), idolList);
                    mAdapter.setBannerData(svrStarIndex.getBanners());
                    mAdapter.getHotVideoAdapter().setStarHotBannerData(
                            svrStarIndex.getStarHotBanners(),
                            svrStarIndex.getRankStars(),
                            svrStarIndex.getStarRankLoc());
                }
            }
        });

        mStarViewModel.getHotVideos().observe(getViewLifecycleOwner(), new DataObserver<HotVideoList>() {
            @Override
            public void onError(@Nullable HotVideoList hotVideoPage) {
                mPageAgent.onLoadComplete();
                // Load-more state 1 follows an error, while onSuccess sets 0 when more pages
                // remain and 2 when none do.
                mAdapter.setLoadMoeState(1);
                // This runs only when the list holds no content. It sends a direct page 1 request
                // on the io scheduler and ignores its success; a failure shows an inline error
                // with the throwable's message if the activity is still running.
                if (mAdapter.getContentAdaptersItemCount() == 0) {
                    ServiceFactory.create(FansAssistService.class)
                            .page(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<SvrHotVideos>() {
                                @Override
                                public void accept(SvrHotVideos svrHotVideos) throws Exception {
                                    // nothing
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (throwable == null) {
                                        return;
                                    }
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        mAdapter.setInlineErrorInfo(ResUtil.getString(R.string.loading_failed), throwable.getMessage());
                                    }
                                }
                            });
                }
            }

            @Override
            public void onSuccess(@NonNull HotVideoList hotVideoPage) {
                // A refresh result clears the old videos before the agent handles the new page.
                if (hotVideoPage.isRefresh()) {
                    mAdapter.getHotVideoAdapter().clearWhenRefresh();
                }
                mRefreshLayout.completeRefresh(true);
                mAdapter.clearInlineErrorInfoAdapter();
                mPageAgent.handleResult(hotVideoPage);
                mAdapter.setLoadMoeState(hotVideoPage.hasMore() ? 0 : 2);
            }
        });

        mAdapter.getHotVideoAdapter().setItemClickListener(videoItem -> {
            EventTracker.track(getContext(), "short_video_click_count", "首页明星tab");
            EventTracker.track(getContext(), "star_home_video_click");
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is activity-scoped, so this instance is shared with anything else in the
        // same activity.
        mStarViewModel = ViewModelProviders.of(getActivity()).get(RecommendStarViewModel.class);
        mPageAgent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void onRequest(int position, int page, boolean isRefresh) {
                // A refresh reloads the star index and restarts hot videos at page 1, and any
                // other request loads only the page the agent asks for.
                if(isRefresh){
                    mStarViewModel.loadStarIndex();
                    mStarViewModel.loadHotVideos(1);
                } else {
                    mStarViewModel.loadHotVideos(page);
                }
            }
        };
        mPageAgent.setPageSize(4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view model is asked on every resume, and whether anything loads is decided there.
        mStarViewModel.loadIndexWhenUpdated();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Data requests start from this callback and onResume; onActivityCreated itself requests
        // nothing.
        mStarViewModel.loadDataIfEmpty();
    }

    /**
     * The list is sorted in place with the newest follow time first, and a missing time counts as
     * -1, so it sinks below any time of zero or more. For example, times 300, null, 500 become
     * 500, 300, null. A null list is left alone.
     */
    private void sortIdolsByFollowTime(List<SvrStar> idolList) {
        if (idolList == null) {
            return;
        }
        Collections.sort(idolList, (left, right) -> {
            Long leftTime = left.getFollowTime() != null ? left.getFollowTime() : -1l;
            Long rightTime = right.getFollowTime() != null ? right.getFollowTime() : -1l;
            return -leftTime.compareTo(rightTime);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mAdapter is still null if onActivityCreated returned early or has not yet run; otherwise
        // every item is rebound for the new configuration.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
