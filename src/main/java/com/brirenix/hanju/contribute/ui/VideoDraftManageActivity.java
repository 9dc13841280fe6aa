/*
 * Shows the user's video drafts in a paged pull-to-refresh list that mixes server drafts, fetched
 * through DraftViewModel, with locally uploading drafts read from DraftDbHelper. onCreate
 * registers with EventBus, builds the views and then wires the view model. Server pages arrive
 * through the observed draft list and are handed to the PageRequestAgent, which is bound to the
 * adapter. Upload events update adapter state on the main thread, and onResume re-requests drafts
 * from ContributeManager and re-reads the local uploads. initViews must run before initViewModel
 * because the agent is bound to the refresh layout, recycler view and adapter that initViews
 * creates.
 */
package com.brirenix.hanju.contribute.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.model.ContributeNavigator;
import com.brirenix.hanju.contribute.model.ContributeManager;
import com.brirenix.hanju.contribute.ui.adapter.VideoDraftAdapter;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDraftManageActivity extends BaseHJFragmentActivity {
    private DraftViewModel mViewModel;
    private HJRefreshLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private VideoDraftAdapter mAdapter;
    private PageRequestAgent<SvrVideoDraft> mPageAgent;
    private DialogFragmentCenter mDialogCenter;
    private LoginScopeCoroutines mLoginCoroutines;

    private void initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(DraftViewModel.class);

        // The first page restarts the server list with null arguments and also re-reads local
        // uploading drafts. Later pages pass pageLength as the first argument instead of null.
        mPageAgent = new PageRequestAgent<SvrVideoDraft>() {

            @Override
            protected void loadPage(int pageNum, int pageLength, boolean isFirstPage) {
                if (isFirstPage) {
                    mViewModel.loadDraftList(null, null);
                    loadUploadingDrafts();
                } else {
                    mViewModel.loadDraftList(pageLength, null);
                }
            }
        };

        // The observer is tied to this activity's lifecycle. A failure only ends the refresh
        // animation with false and gives the agent nothing. A success ends it with true and passes
        // the page to the agent.
        mViewModel.getDraftList().observe(this, new DataObserver<DraftListBean>() {
            @Override
            public void onLoadFailed(@Nullable DraftListBean content) {
                mRefreshLayout.completeRefresh(false);
            }

            @Override
            public void onLoadSuccess(@NonNull DraftListBean content) {
                mRefreshLayout.completeRefresh(true);
                mPageAgent.onDataReceived(content);
            }
        });

        mPageAgent.setRefreshLayout(mRefreshLayout);
        mPageAgent.setRecyclerView(mRecyclerView);
        mPageAgent.setAdapter(mAdapter);

        mPageAgent.setPageSize(2);

        // The initial load calls the view model and the database directly, making the same two
        // calls as the agent's first-page branch.
        loadUploadingDrafts();
        mViewModel.loadDraftList(null, null);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.srl_draft);
        mAdapter = new VideoDraftAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tv_submit_draft_entry).setOnClickListener(v -> {
            // The dialog center and login helper passed here are created in onCreate before
            // initViews, so they are set by the time the button can be tapped.
            ContributeNavigator.openContribute(this, mDialogCenter, mLoginCoroutines,
                    "投稿管理");
        });
    }

    private void loadUploadingDrafts() {
        // Each call replaces the adapter's uploading set with every entity currently in the
        // database. That is why it runs on init, on each first-page load and on each resume.
        List<VideoDraftEntity> drafts = DraftDbHelper.queryAll();
        mAdapter.setUploadingDrafts(drafts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_draft_manage);
        setImmerseLayout(findViewById(R.id.fl_container));

        mDialogCenter = new DialogFragmentCenter(this);
        mLoginCoroutines = new LoginScopeCoroutines(this);

        initViews();
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery means the adapter is only changed on the UI thread, whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDraftEvent event) {
        mAdapter.updateState(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground. The local upload list is then re-read so it
        // matches the database each time.
        ContributeManager.getInstance().loadDrafts(this, false, -1L);
        loadUploadingDrafts();
    }
}
