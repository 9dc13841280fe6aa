/*
 * Shows the user's topics as a paged list. Each page is requested with the tid of the last topic
 * held, 0 for the first page. Results arrive as MyTopicsResultEvent on the main thread and replace
 * the list when prevId is 0, otherwise they are appended. Scrolling within three rows of the end
 * asks for the next page while the server reports more and no request is pending.
 */
package com.brirenix.hanju.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.MyTopicsResultEvent;
import com.brirenix.hanju.net.request.TopicsRequest;
import com.brirenix.hanju.ui.adapters.MyTopicsAdapter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的话题列表
 *
 */
public class MyTopicsActivity extends SimpleRecyclerViewActivity
        implements PosWatcherRecyclerView.BottomWatcher{
    /**
     * Paging cursor: the tid of the last topic loaded, or 0 to ask for the first page.
     */
    private int prevId = 0;
    private MyTopicsAdapter mTopicsAdapter;
    /**
     * Set while a next-page request is pending, so scrolling does not send it again.
     */
    private boolean mLoadingMore = false;
    @Override
    protected void initView() {
        super.initView();
        mTopicsAdapter = new MyTopicsAdapter(this, false);
        mSrvRV.setLayoutManager(new LinearLayoutManager(this));
        mSrvRV.setAdapter(mTopicsAdapter);
        mSrvRV.setBottomWatcher(this);
        mTitleTV.setText(getString(R.string.my_topics));
        mHintTV.setText(getString(R.string.no_topics));

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor makes the result replace the list instead of appending.
                prevId = 0;
                TopicsRequest.requestTopics(prevId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyTopicsResultEvent event) {
        // Every result ends the refresh and the pending load, even an empty one.
        mRefreshLayout.completeRefresh(true);
        mLoadingMore = false;
        // more == 1 means further pages exist; any other value stops loading on scroll.
        mHasMoreData = event.getMore() == 1;
        // An empty result shows the hint and leaves the list as it is.
        if (event.getTopics() == null || event.getTopics().isEmpty() || mTopicsAdapter == null) {
            mHintTV.setVisibility(View.VISIBLE);
            return;
        }

        mHintTV.setVisibility(View.GONE);
        // E.g. topics with tids 57, 42 and 30 give prevId 30 for the next request.
        int lastId = event.getTopics().get(event.getTopics().size() - 1).getTid();
        // prevId is checked before it is overwritten, so the first page replaces and later pages
        // append.
        if (prevId == 0) {
            mTopicsAdapter.resetData(event.getTopics());
        } else {
            mTopicsAdapter.appendData(event.getTopics());
        }
        prevId = lastId;
    }

    @Override
    public void onItemPosChanged(int pos) {
        // E.g. with 20 items a load starts when pos reaches 17.
        if (mTopicsAdapter != null && pos >= mTopicsAdapter.getItemCount() - 3 && mHasMoreData
                && !mLoadingMore) {
            mLoadingMore = true;
            TopicsRequest.requestTopics(prevId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A result that comes while paused is not delivered, so the next scroll asks again.
        mLoadingMore = false;
    }
}
