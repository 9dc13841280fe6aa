/*
 * Lists the user's video drafts page by page and returns the chosen one. PageRequestAgent drives
 * the paging: it calls loadPage, which fetches a page through DraftApi into mDrafts with
 * LiveDataLoader. The observer then hands each result back with onDataLoaded or onLoadFailed. The
 * adapter keeps the chosen draft and is given the done view; the done click reads the choice from
 * it.
 */
package com.brirenix.hanju.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.contribute.model.DraftApi;
import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.ui.adapters.TopicSelectVideoAdapter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

/**
 * Picks one of the user's video drafts for a new topic: the drafts a page at a time, a tap marks
 * one, "done" hands it back ("topic_select_draft_video"); the one picked before (extra
 * "topic_select_video") starts marked.
 */
public class TopicSelectVideoActivity extends BaseHJFragmentActivity {

    /**
     * Drafts per request, also written into each page bean.
     */
    private static final int PAGE_SIZE = 10;

    private final TopicSelectVideoAdapter mAdapter = new TopicSelectVideoAdapter();
    /**
     * Gets each loaded page as a DraftListBean; it is observed once in onCreate, before the first
     * load starts.
     */
    private final UIResourceLiveData<DraftListBean> mDrafts = new UIResourceLiveData<>();
    private PageRequestAgent<SvrVideoDraft> mPageAgent;
    private TextView mHintTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_select_video);
        setImmerseLayout(findViewById(R.id.topic_select_video_title_rl));
        findViewById(R.id.topic_select_video_back).setOnClickListener(v -> finish());
        mHintTV = findViewById(R.id.topic_select_video_empty_tv);
        TextView completeTV = findViewById(R.id.topic_select_video_complete_tv);
        mAdapter.setMSelectVideoCompleteTV(completeTV);
        // The earlier pick reaches the adapter before any page loads; it is null when the extra is
        // missing.
        mAdapter.setMSelectVideoDraft((SvrVideoDraft) getIntent().getSerializableExtra("topic_select_video"));
        completeTV.setOnClickListener(v -> {
            Intent data = new Intent();
            // Returns the adapter's choice at the moment of the click.
            data.putExtra("topic_select_draft_video", mAdapter.getMSelectVideoDraft());
            setResult(Activity.RESULT_OK, data);
            finish();
        });

        PosWatcherRecyclerView list = findViewById(R.id.topic_select_video_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        mPageAgent = new PageRequestAgent<SvrVideoDraft>() {
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                // start and refresh are unused; only the page number reaches the request.
                loadDrafts(page);
            }
        };
        mPageAgent.bindRecyclerView(list);
        mPageAgent.bindAdapter(mAdapter);
        mDrafts.observe(this, new DataObserver<DraftListBean>() {
            @Override
            public void onSuccess(@NonNull DraftListBean data) {
                mPageAgent.onDataLoaded(data);
                // The hint shows when the adapter holds no rows after this page, for example a
                // first page with no drafts.
                mHintTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(@Nullable DraftListBean data) {
                // A failed first load also shows the hint, since the adapter is still empty.
                mPageAgent.onLoadFailed();
                mHintTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        mPageAgent.refresh();
    }

    private void loadDrafts(final int page) {
        // The request sits in a supplier that LiveDataLoader calls; map wraps the raw list into a
        // page bean for the agent.
        LiveDataLoader.load(mDrafts, () -> ServiceFactory.create(DraftApi.class).getDraftList(page, PAGE_SIZE)
                .map(list -> {
                    DraftListBean bean = new DraftListBean();
                    bean.setData(list);
                    bean.setPage(page);
                    // Only page 1 is marked as a refresh; page 3, for example, gives refresh
                    // false.
                    bean.setRefresh(page == 1);
                    bean.setPageSize(PAGE_SIZE);
                    return bean;
                }));
    }
}
