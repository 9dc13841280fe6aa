package com.brirenix.hanju.common.page.agent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brirenix.hanju.base.list.page.IPagePresenter;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Drives a paged list: asks its owner for page 1 on a pull-to-refresh (or refresh()), for the
 * next page when the list is scrolled to within a few items of its end, and hands each page that
 * comes back to the list's presenter (the first page replaces the list, later ones are appended).
 * One request runs at a time; paging stops when a page says there is no more.
 *
 * The owner overrides loadPage (also spelt requestPage, onLoadPage, loadData): start is the
 * number of items already shown, page the page number asked for (counting from 1), refresh true
 * for page 1 of a reload. It then reports the answer through onDataLoaded (or one of its other
 * names), or onLoadFailed when the request failed.
 */
public abstract class PageRequestAgent<T> {

    private PtrFrameLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private IPagePresenter<T> mPresenter;
    /** How close to the end of the list (in items) the next page is asked for. */
    private int mPreloadCount = 1;

    private int mPage;
    private boolean mLoading;
    private boolean mRefreshing;
    /** A next page was still asked for when a refresh started: its answer is not of the new list. */
    private boolean mStalePage;
    private boolean mHasMore = true;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 || dx > 0) {
                checkLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLoadMore();
            }
        }
    };

    // ---- what the owner overrides: one request of a page --------------------------------------

    protected void loadPage(int start, int page, boolean refresh) {
        requestPage(start, page, refresh);
    }

    protected void requestPage(int start, int page, boolean refresh) {
        onLoadPage(start, page, refresh);
    }

    protected void onLoadPage(int start, int page, boolean refresh) {
        onRequestPage(mPage, page, refresh);
    }

    /** page: the last page shown; preloadPage: the page asked for now. */
    protected void onRequestPage(int page, int preloadPage, boolean refresh) {
        loadData(preloadPage, refresh);
    }

    protected void loadData(int page, boolean refresh) {
        loadData(0, page, refresh);
    }

    /** type: the list's kind (0 when it has one); nextIndex: the page asked for now. */
    protected void loadData(int type, int nextIndex, boolean isRefresh) {
        onRequest(type, nextIndex, isRefresh);
    }

    /** The same hook under another name: position is the list's kind, page the page asked for. */
    protected void onRequest(int position, int page, boolean isRefresh) {
        throw new UnsupportedOperationException(getClass().getName() + " requests no page: override loadPage()");
    }

    // ---- wiring ---------------------------------------------------------------------------------

    /** A pull on the layout reloads page 1. */
    public void bindRefreshLayout(PtrFrameLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh();
                }
            });
        }
    }

    public void setRefreshLayout(PtrFrameLayout refreshLayout) {
        bindRefreshLayout(refreshLayout);
    }

    public void attachRefreshLayout(PtrFrameLayout refreshLayout) {
        bindRefreshLayout(refreshLayout);
    }

    /** Scrolling the list near its end asks for the next page. */
    public void bindRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mScrollListener);
        }
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        bindRecyclerView(recyclerView);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        bindRecyclerView(recyclerView);
    }

    /** Where the pages go. */
    public void bindAdapter(IPagePresenter<T> presenter) {
        mPresenter = presenter;
    }

    /** The other name of bindAdapter. */
    public void bindPresenter(IPagePresenter<T> presenter) {
        bindAdapter(presenter);
    }

    public void attachAdapter(IPagePresenter<T> presenter) {
        bindAdapter(presenter);
    }

    public void setAdapter(IPagePresenter<T> presenter) {
        bindAdapter(presenter);
    }

    /** The next page is asked for once the last visible item is within this many of the end. */
    public void setPageSize(int count) {
        mPreloadCount = Math.max(1, count);
    }

    /** As setPreloadCount. */
    public void setLoadThreshold(int count) {
        setPreloadCount(count);
    }

    /** The other name of setPreloadCount. */
    public void setPreloadThreshold(int count) {
        setPreloadCount(count);
    }

    public void setPreloadCount(int count) {
        setPageSize(count);
    }

    // ---- requests ---------------------------------------------------------------------------------

    /** Reloads from page 1. */
    public void refresh() {
        if (mLoading && !mRefreshing) {
            mStalePage = true;
        }
        mLoading = true;
        mRefreshing = true;
        mHasMore = true;
        loadPage(0, 1, true);
    }

    /** Asks for the next page, unless a request runs or there is no more. */
    public void loadMore() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        mStalePage = false;
        loadPage(itemCount(), mPage + 1, false);
    }

    /** Forgets the pages loaded: the next page asked for is page 1 again. */
    public void reset() {
        mPage = 0;
        mLoading = false;
        mRefreshing = false;
        mStalePage = false;
        mHasMore = true;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /** The number of the last page shown (0 before any). */
    public int getPage() {
        return mPage;
    }

    // ---- answers ----------------------------------------------------------------------------------

    /** A page arrived: page 1 of a refresh replaces the list, others are appended. */
    public void onDataLoaded(PageData<T> data) {
        if (mStalePage && data != null && !data.isRefresh()) {
            // the next page asked for before the refresh: dropped, the refresh's answer ends the load
            mStalePage = false;
            return;
        }
        mLoading = false;
        mRefreshing = false;
        finishRefresh();
        if (data == null) {
            return;
        }
        List<T> items = data.getPageItems();
        if (data.isRefresh()) {
            mPage = 1;
            if (mPresenter != null) {
                mPresenter.setPageItems(items);
            }
        } else {
            mPage++;
            if (mPresenter != null && items != null && !items.isEmpty()) {
                mPresenter.appendPageItems(items);
            }
        }
        mHasMore = data.hasMore() && items != null && !items.isEmpty();
    }

    public void onDataReceived(PageData<T> data) {
        onDataLoaded(data);
    }

    public void onPageLoaded(PageData<T> data) {
        onDataLoaded(data);
    }

    public void addData(PageData<T> data) {
        onDataLoaded(data);
    }

    public void addPage(PageData<T> data) {
        onDataLoaded(data);
    }

    public void bindData(PageData<T> data) {
        onDataLoaded(data);
    }

    public void setData(PageData<T> data) {
        onDataLoaded(data);
    }

    public void handleResult(PageData<T> data) {
        onDataLoaded(data);
    }

    public void handlePageData(PageData<T> data) {
        onDataLoaded(data);
    }

    /** The request failed: the list stays as it is and the same page can be asked for again. */
    public void onLoadFailed() {
        mLoading = false;
        mRefreshing = false;
        finishRefresh();
    }

    public void onLoadError() {
        onLoadFailed();
    }

    /** The request ended (after its data, or without any). */
    public void onLoadComplete() {
        mLoading = false;
        mRefreshing = false;
        finishRefresh();
    }

    public void finishLoad() {
        onLoadComplete();
    }

    public void finishLoading() {
        onLoadComplete();
    }

    // ---- internals --------------------------------------------------------------------------------

    private void finishRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.refreshComplete();
        }
    }

    private int itemCount() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            return mRecyclerView.getAdapter().getItemCount();
        }
        return 0;
    }

    private void checkLoadMore() {
        if (mRecyclerView == null || mLoading || !mHasMore || mPage == 0) {
            return;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                last = Math.max(last, position);
            }
        } else if (!mRecyclerView.canScrollVertically(1)) {
            last = itemCount() - 1;
        }
        if (last >= 0 && last >= itemCount() - mPreloadCount) {
            loadMore();
        }
    }

    // ---- further names of the calls above -------------------------------------------------------

    /** As refresh: asks for page 1. */
    public void start() {
        refresh();
    }

    public void loadFirstPage() {
        refresh();
    }

    public void setPageData(PageData<T> data) {
        onDataLoaded(data);
    }

    public void handleRequest(PageData<T> data) {
        onDataLoaded(data);
    }

    public void notifyLoadFail() {
        onLoadFailed();
    }

    /** A page failed to load: the agent stops loading, so a later scroll tries again. */
    public void showError() {
        onLoadFailed();
    }

    /** As setPreloadThreshold. */
    public void setThreshold(int count) {
        setPreloadThreshold(count);
    }
}
