/*
 * Shows the user's point bills page by page in a list loaded from the server. onCreate loads page
 * 1, and the adapter's load-more callback asks for the page after the last one loaded. onLoaded
 * replaces the rows for page 1 and appends them for later pages. mPage and mLoading are shared
 * between these steps. Every request is held in mDisposables, so none reports back after
 * onDestroy.
 */
package com.brirenix.hanju.point;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.point.model.PointService;
import com.brirenix.hanju.point.model.bean.SvrPointBills;
import com.brirenix.hanju.point.ui.adapter.BillDetailAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 积分明细：积分的收入和支出，新的在前，一页一页往下看。
 */
public class PointBillsActivity extends BaseHJFragmentActivity {

    private BillDetailAdapter mAdapter;
    private View mEmptyView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private int mPage = 1;
    /**
     * True while a request is out. loadPage drops any call made in the meantime instead of
     * queueing it.
     */
    private boolean mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_bills);
        setImmerseLayout(findViewById(R.id.point_bills_title_bar));
        findViewById(R.id.point_bills_back).setOnClickListener(v -> finish());
        mEmptyView = findViewById(R.id.point_bills_empty_tv);
        RecyclerView recyclerView = findViewById(R.id.point_bills_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BillDetailAdapter();
        mAdapter.setLoadMoreCallback(() -> loadPage(mPage + 1));
        recyclerView.setAdapter(mAdapter);
        loadPage(1);
    }

    private void loadPage(final int page) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mDisposables.add(ServiceFactory.create(PointService.class).getBills(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bills -> onLoaded(page, bills), error -> onFailed()));
    }

    private void onLoaded(int page, SvrPointBills bills) {
        mLoading = false;
        // A missing body or a non-zero rescode counts as a failure and shows the same toast as a
        // network error.
        if (bills == null || bills.getRescode() != 0) {
            onFailed();
            return;
        }
        // mPage moves only on success. After page 1, a failed page 2 leaves it at 1, so the next
        // load-more asks for page 2 again.
        mPage = page;
        if (page == 1) {
            mAdapter.setPageItems(bills.getBills());
        } else {
            mAdapter.appendPageItems(bills.getBills());
        }
        mAdapter.setHasMore(bills.getMore() == 1);
        // The empty hint shows only for an empty first page. Any later page always hides it.
        mEmptyView.setVisibility(page == 1 && (bills.getBills() == null || bills.getBills().isEmpty())
                ? View.VISIBLE : View.GONE);
    }

    private void onFailed() {
        mLoading = false;
        ToastUtils2.show(R.string.request_data_failed);
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
