/*
 * Shows one category tab's short videos in a pull-to-refresh list, paged by a PageRequestAgent
 * whose page requests go to a CategoryVideoViewModel scoped to the host activity. Responses come
 * back through that ViewModel's LiveData, and handleData passes them to the agent. Because tabs in
 * the same activity share the ViewModel, handleData drops responses meant for another cid.
 * onCreate must run first to read arguments and build the agent, then onCreateView finds the
 * views, then onActivityCreated builds the adapter and binds the agent to the views. The first
 * load is lazy, in onVisible, and tapping an item opens a small player anchored to that item
 * through VideoTracker.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.VideoListResponse;
import com.brirenix.hanju.model2.lifecycle.CategoryVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.refresh.RefreshUiHandler;
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker;
import com.brirenix.hanju.ui.adapters.TabCategoryAdapter;
import com.brirenix.hanju.ui.adapters.callback.HotItemClickListener;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.ralmeza.common.network.a.ApiResponse;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class TabCategoryFragment extends LazyLoadFragment implements HotItemClickListener{

    /**
     * Makes the first-visible load in onVisible run once only.
     */
    private boolean mHasLoadData = false;
    /**
     * True when this tab is the big-category tab but the screen opened on another cid, for example
     * bigCid 5, cid 5, initCid 7; the first onVisible is then swallowed.
     */
    private boolean mSkipInit = false;

    private int style = 0; //列表样式
    private int cid = 0;
    private int bigCid = 0;
    private int mInitCid = 0;

    // 是否只显示推荐 true-只显示推荐， false-展示推荐和更多
    private boolean mOnlyRecommend;

    private TabCategoryAdapter mAdapter;
    private PosWatcherRecyclerView mRecyclerView;
    private HJRefreshLayout mRefreshLayout;
    private PageRequestAgent<HotVideoItem> mPageRequestAgent;
    private CategoryVideoViewModel mCategoryVideoViewModel;
    private VideoTracker mVideoTracker;
    private ShortVideoPlayFragment mPlayFragment;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    private DanmakuViewProvider mDanmakuViewProvider;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVideoTracker = new VideoTracker(getActivity());
        mDanmakuViewProvider = new DanmakuViewProvider(getActivity());
        HJDanmakuView danmakuView = new HJDanmakuView(getContext());
        danmakuView.loadDanmaku("full_screen");
        mDanmakuViewProvider.registerView(R.id.layout_play_root, danmakuView);

        // Created here, not earlier, because style and bigCid are read in onCreate and
        // mLoginScopeCoroutines is built there.
        mAdapter = new TabCategoryAdapter(mLoginScopeCoroutines, this, style, bigCid);
        mAdapter.setDialogFragmentCenter(new DialogFragmentCenter(this));
        mAdapter.setItemClickListener(this);

        // Must follow adapter creation, since setViews attaches mAdapter to the RecyclerView.
        setViews();

        // The agent was built in onCreate, but the views only exist after onCreateView, so binding
        // happens here.
        mPageRequestAgent.bindRefreshLayout(mRefreshLayout);
        mPageRequestAgent.bindRecyclerView(mRecyclerView);
        mPageRequestAgent.bindAdapter(mAdapter);
        mPageRequestAgent.setPageSize(4);
    }

    private void setViews() {
        // Only style 1 gives a two-column grid; every other value, including a missing argument
        // read as 0, gives a single-column list.
        if (style == 1) { // 双列视图
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Rebinds every item so the rows are laid out again for the new orientation.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);

        style = getArguments().getInt("style");//1 代表双列视图
        cid = getArguments().getInt("cid");
        bigCid = getArguments().getInt("bcid");
        mInitCid = getArguments().getInt("initCid");
        // With no "tabSize" argument the default 1 applies, so a lone tab accepts any response in
        // handleData.
        mOnlyRecommend = getArguments().getInt("tabSize", 1) == 1;
        // Example: cid 3, bigCid 3, initCid 3 gives false, so the tab loads on its first
        // onVisible.
        mSkipInit = (cid == bigCid && mInitCid != bigCid);

        // Activity scope lets sibling tabs and the initial tab read the same LiveData value.
        mCategoryVideoViewModel = ViewModelProviders.of(getActivity()).get(CategoryVideoViewModel.class);
        mCategoryVideoViewModel.getSvrCateVideo().observe(this, new DataObserver<VideoListResponse>() {
            @Override
            public void onNoData(@Nullable VideoListResponse ret) {
                // An empty result ends the refresh as failed and resets the agent's paging state.
                mRefreshLayout.completeRefresh(false);
                mPageRequestAgent.reset();
            }

            @Override
            public void onData(@NonNull VideoListResponse data) {
                handleData(data);
            }
        });

        mPageRequestAgent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void loadPage(int totalPage, int page, boolean isRefreshAction) {
                // A refresh always asks for page 1, so pulling down restarts the list whatever
                // page the agent had reached.
                if (isRefreshAction) {
                    mCategoryVideoViewModel.loadVideo(cid, 1);
                } else {
                    mCategoryVideoViewModel.loadVideo(cid, page);
                }
            }
        };
    }

    private void handleData(VideoListResponse serverShairData) {
        if (serverShairData == null) {
            return;
        }

        // Example: this tab has cid 3 and a response for cid 8 arrives; it is ignored unless
        // mOnlyRecommend is true.
        if (serverShairData.getCid() == cid || mOnlyRecommend) {
            mRefreshLayout.completeRefresh(true);
            mPageRequestAgent.setData(serverShairData);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_recylerview_layout, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recyclerview_items);

        // Keeps the floating player aligned with its item while the refresh header moves the list.
        mRefreshLayout.addPtrUIHandler(new RefreshUiHandler() {
            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                updateVideoTrackerPos();
            }
        });
        return view;
    }

    @Override
    public void onHotItemClicked(HotVideoItem item, View targetView) {
        // A player is built only when the tracker accepts the item view as an anchor; otherwise
        // the click does nothing.
        if (mVideoTracker.attachAnchor(targetView, mRecyclerView)) {
            mPlayFragment = new ShortVideoPlayFragment();

            Bundle args = new Bundle();
            // The item's fid is overwritten with bigCid before it is handed to the player; the
            // activity path below does the same.
            item.setFid(bigCid);
            args.putSerializable("shortVideo", item);
            args.putString("from", "cate");
            args.putBoolean("skipRefresh", true);
            args.putInt("video_play_mode", 0);
            args.putString("play_source_page", "\u5206\u7c7b\u77ed\u89c6\u9891");
            mPlayFragment.setArguments(args);
            mPlayFragment.setDanmakuViewProvider(mDanmakuViewProvider);
            mVideoTracker.showTinyFragment(mPlayFragment);
        }
    }

    @Override
    public void onHotDetailClicked(HotVideoItem item, View targetView) {
        // If the tracker can shrink the player for this view, a detail fragment opens with the
        // current play fragment as its play listener; otherwise a separate activity plays the
        // item.
        if (mVideoTracker.enterMiniStyleForView(targetView)) {
            ShortVideoDetailFragment videoDetailFragment = new ShortVideoDetailFragment();
            Bundle args = new Bundle();
            args.putString("gvid", item.getGvid());
            videoDetailFragment.setArguments(args);
            videoDetailFragment.setPlayListener(mPlayFragment);
            mVideoTracker.showDetailFragment(videoDetailFragment);
        } else {
            item.setFid(bigCid);
            Intent intent = new Intent();
            intent.setClass(getContext(), VideoShortTopPlayActivity.class);
            intent.putExtra("shortVideo", item);
            intent.putExtra("from", "cate");
            intent.putExtra("play_source_page", "\u5206\u7c7b\u77ed\u89c6\u9891");
            startActivity(intent);
        }
    }

    private void updateVideoTrackerPos() {
        if (mVideoTracker != null) {
            mVideoTracker.syncContainerPosition();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Consumes only the first visit; later visits fall through to the normal load check.
        if (mSkipInit) {
            mSkipInit = false;
            return;
        }
        if (!mHasLoadData) {
            mHasLoadData = true;
            // The initial tab reuses the value already held by the shared LiveData instead of
            // sending a request. If no value is held yet, nothing is loaded here, and mHasLoadData
            // stays true, so later visits do not retry.
            if (cid == mInitCid) {
                ApiResponse<VideoListResponse> apiResponse = mCategoryVideoViewModel.getSvrCateVideo().getValue();
                if (apiResponse != null) {
                    handleData(apiResponse.data);
                }
            } else {
                // Other tabs start a pull-to-refresh, which reaches loadPage with isRefreshAction
                // true.
                mRefreshLayout.autoRefresh();
            }
        }
    }
}
