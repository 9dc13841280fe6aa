/*
 * Shows a paged list of transaction records. onCreate registers a LiveData observer on
 * TransactionRecordsViewModel, builds a vertical RecyclerView and a PageRequestAgent, and then
 * asks for page 1. Each successful response goes to the page agent, and the adapter is redrawn.
 * The agent's requestPage callback turns its page and refresh requests back into loadTransRecord
 * calls, so data loops between the view model and the agent. The observer, the RecyclerView and
 * the agent all exist before the first load, which is why the load call comes last.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.bean.TransRecordListBean;
import com.brirenix.hanju.model2.data.parse.SvrTransactionRecord;
import com.brirenix.hanju.model2.lifecycle.TransactionRecordsViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.util.ImmerseHelper;
import com.brirenix.hanju.ui.adapters.TransactionRecordAdapter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class TransactionRecordActivity extends BaseHJFragmentActivity {
    /**
     * The RecyclerView and the page agent share this one adapter, so rows added through the agent
     * appear once notifyDataSetChanged runs.
     */
    private TransactionRecordAdapter mAdapter = new TransactionRecordAdapter();
    private RelativeLayout mBack;
    private PageRequestAgent<SvrTransactionRecord> mPageAgent;
    private PosWatcherRecyclerView mRecyclerView;
    private TransactionRecordsViewModel mTransactionRecordVM;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transaction_record);
        ImmerseHelper.Companion.setImmerseLayout(this, R.drawable.status_bar_white_bg);
        backClick();
        ViewModel viewModel = ViewModelProviders.of(this).get(TransactionRecordsViewModel.class);
        this.mTransactionRecordVM = (TransactionRecordsViewModel) viewModel;
        TransactionRecordsViewModel transactionRecordsViewModel = this.mTransactionRecordVM;
        // LiveData only dispatches to an observer whose owner is started, so onSuccess runs after
        // onCreate returns, when mPageAgent has been assigned. A value the view model kept across
        // recreation is delivered the same way.
        transactionRecordsViewModel.getTransRecordData().observe(this, new DataObserver<TransRecordListBean>() {
            @Override
            public void onFailure(TransRecordListBean transRecordListBean) {
                // A failure only shows a toast. Nothing is added to the agent, and the list keeps
                // the rows it already had.
                ToastUtils2.showToast("请求出错404");
            }

            @Override
            public void onSuccess(TransRecordListBean transRecordListBean) {
                mPageAgent.addData(transRecordListBean);
                mAdapter.notifyDataSetChanged();
            }
        });
        constructRecyclerView();
        constructPageAgent();
        TransactionRecordsViewModel recordsViewModel = this.mTransactionRecordVM;
        // The first load asks for page 1 with refresh false. A later refresh from the agent asks
        // for page 1 with true instead.
        recordsViewModel.loadTransRecord(1, false);
    }

    private final void constructRecyclerView() {
        this.mRecyclerView = findViewById(R.id.transaction_record_rv);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.mRecyclerView.setAdapter(this.mAdapter);
    }

    private final void constructPageAgent() {
        this.mPageAgent = new PageRequestAgent<SvrTransactionRecord>() {
            @Override
            protected void requestPage(int position, int page, boolean refresh) {
                // a refresh always reloads from the first page
                if (refresh) {
                    mTransactionRecordVM.loadTransRecord(1, true);
                } else {
                    mTransactionRecordVM.loadTransRecord(page, false);
                }
            }
        };
        PageRequestAgent<SvrTransactionRecord> pageRequestAgent = this.mPageAgent;
        PosWatcherRecyclerView posWatcherRecyclerView = this.mRecyclerView;
        // The agent gets both the RecyclerView and the adapter that the loaded pages are added to.
        // Its page size is set to 3 just below.
        pageRequestAgent.setRecyclerView(posWatcherRecyclerView);
        this.mPageAgent.setAdapter(this.mAdapter);
        this.mPageAgent.setPageSize(3);
    }

    private final void backClick() {
        this.mBack = findViewById(R.id.topic_operate_back);
        this.mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // finish() is called before the click is reported to the analytics helper. The
                // report still runs, because finish only schedules the activity's teardown and
                // does not return early.
                TransactionRecordActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
