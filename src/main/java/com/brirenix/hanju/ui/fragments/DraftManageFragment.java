/*
 * Lists the drafts of one review status from the activity-scoped DraftViewModel, paged by a
 * PageRequestAgent that is given the refresh layout, recycler view and adapter. A refresh reloads
 * the local drafts and asks the view model for a first page; later loads pass the page value the
 * agent supplies. Each page the view model publishes is filtered by status before it reaches the
 * agent. Only the status -1 tab shows local drafts and listens on EventBus, between onStart and
 * onStop.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.ContributeManager;
import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.model.bean.DraftItem;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.DraftManageAdapter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.ralmeza.common.network.a.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the draft manager: the user's server drafts of one review status (-1: all, with the
 * local drafts still uploading on top). The tabs share their activity's DraftViewModel, so one
 * page of drafts from the server feeds every tab, each keeping the drafts of its status.
 */
public class DraftManageFragment extends Fragment implements DraftManageAdapter.AdapterCallback {

    private static final String ARG_STATUS = "status";
    /**
     * Each request asks for 20 drafts; after filtering, a tab other than -1 may show fewer, or
     * none, from that page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Stays -1, the "all" tab, when the fragment has no status argument.
     */
    private int mStatus = -1;
    private DraftViewModel mViewModel;
    private DraftManageAdapter mAdapter;
    private PageRequestAgent<SvrVideoDraft> mPageAgent;
    private HJRefreshLayout mRefreshLayout;
    private View mEmptyView;

    public static DraftManageFragment newInstance(int status) {
        DraftManageFragment fragment = new DraftManageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_STATUS, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draft_manage, container, false);
        mRefreshLayout = view.findViewById(R.id.srl_draft);
        PosWatcherRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.ll_no_content);
        mAdapter = new DraftManageAdapter();
        mAdapter.setAdapterCallback(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);

        mPageAgent = new PageRequestAgent<SvrVideoDraft>() {
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                // A refresh also reloads the local drafts, so the all tab's uploading drafts are
                // reread with each pull.
                if (refresh) {
                    loadLocalDrafts();
                    // The first page is asked for with null where later loads pass the agent's
                    // page value.
                    mViewModel.loadDraftList(null, PAGE_SIZE);
                } else {
                    mViewModel.loadDraftList(page, PAGE_SIZE);
                }
            }
        };
        mPageAgent.setRefreshLayout(mRefreshLayout);
        mPageAgent.setRecyclerView(recyclerView);
        mPageAgent.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every tab of the activity gets this same view model, so one server request feeds them
        // all.
        mViewModel = new ViewModelProvider(requireActivity()).get(DraftViewModel.class);
        // Looks at the value held before observing. A refresh page already there means the list
        // was loaded by another tab or an earlier view, and the refresh below is skipped.
        final ApiResponse<DraftListBean> response = mViewModel.getDraftList().getValue();
        final DraftListBean current = response != null ? response.data : null;
        boolean loaded = current != null && current.isRefresh();
        mViewModel.getDraftList().observe(getViewLifecycleOwner(), new DataObserver<DraftListBean>() {
            @Override
            public void onSuccess(DraftListBean data) {
                // LiveData hands its current value to a new observer. That same object is skipped
                // only when it is a later page, since a later page must not be appended again. A
                // redelivered refresh page is shown, because it replaces the list.
                if (data == current && !data.isRefresh()) {
                    return;
                }
                mPageAgent.onDataLoaded(filter(data));
            }

            @Override
            public void onFailure(DraftListBean data) {
                mPageAgent.onLoadFailed();
            }
        });
        // Runs even when the refresh is skipped, so the all tab always shows the local drafts;
        // when a refresh does start, its loadPage reads them again.
        loadLocalDrafts();
        if (!loaded) {
            mPageAgent.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the all tab registers. onStop unregisters only a registered fragment, so for other
        // tabs it does nothing.
        if (mStatus == -1) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDraftEvent event) {
        // A draft in state 1 has been submitted. The whole list is refreshed so that it appears
        // among the server drafts; any other state only updates its row in the adapter.
        if (event.draft.getState() == 1) {
            // submitted: it is a server draft now
            mPageAgent.refresh();
            return;
        }
        mAdapter.updateState(event);
    }

    private void loadLocalDrafts() {
        // The adapter check guards calls made before onCreateView has built it.
        if (mStatus == -1 && mAdapter != null) {
            mAdapter.setUploadingDrafts(DraftDbHelper.getAllDrafts());
            // as the older draft list does: entering it resumes uploading the waiting drafts
            ContributeManager.getInstance().loadDrafts(getContext(), false, -1L);
        }
    }

    /** The page with only this tab's drafts (all of them for the "all" tab). */
    private PageData<SvrVideoDraft> filter(DraftListBean data) {
        final List<SvrVideoDraft> items = new ArrayList<>();
        for (SvrVideoDraft draft : data.getPageItems()) {
            // A tab of status 2 keeps only drafts whose review status is 2; status -1 keeps every
            // draft of the page.
            if (mStatus == -1 || draft.getReviewStatus() == mStatus) {
                items.add(draft);
            }
        }
        // The refresh and hasMore flags of the unfiltered page are passed on. Paging therefore
        // goes on as the server reports, even when filtering leaves this tab's page empty.
        return new PageData<SvrVideoDraft>() {
            @Override
            public List<SvrVideoDraft> getPageItems() {
                return items;
            }

            @Override
            public boolean isRefresh() {
                return data.isRefresh();
            }

            @Override
            public boolean hasMore() {
                return data.hasMore();
            }
        };
    }

    @Override
    public void onShowEmptyView(boolean show) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSvrDelete(List<DraftItem> deleteItems) {
        List<Integer> ids = new ArrayList<>();
        for (DraftItem item : deleteItems) {
            // Items without a server draft add no id; if none has one, an empty list is still sent
            // to deleteDraft.
            if (item.getSvrDraft() != null) {
                ids.add(item.getSvrDraft().getDvid());
            }
        }
        mViewModel.deleteDraft(ids);
    }
}
