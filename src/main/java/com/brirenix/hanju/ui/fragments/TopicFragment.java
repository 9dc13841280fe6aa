/*
 * Lists community posts for a star or for a series, fetched by page number from TopicListService.
 * The first page loads in onViewCreated and loads again on pull-to-refresh. The next page loads
 * when a downward scroll brings the last visible row within two of the end. The scroll listener
 * reads mPage, mHasMore and mLoading to decide whether another page may start, and onPageLoaded
 * and onPageFailed keep those fields current. Pull-to-refresh stays off until the host calls
 * setCanRefresh(true), and pending requests are dropped when the view is destroyed.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrUserTopics;
import com.brirenix.hanju.n.d.TopicListService;
import com.brirenix.hanju.refresh.HJRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 帖子列表：一个明星（type "star"）或一部剧（其它type）的社区帖子，新的在前，滑到底加载下一页。
 * 点一条打开帖子详情。
 */
public class TopicFragment extends Fragment {

    /**
     * The detail screen is started by its class name as a string, with no compile-time reference
     * to it.
     */
    private static final String TOPIC_DETAIL_SCREEN = "com.brirenix.hanju.ui.activity.TopicDetailActivity";

    private String mId;
    private String mType;
    private String mSource;
    private HJRefreshLayout mRefreshLayout;
    private RecyclerView mTopicRV;
    private TextView mEmptyTV;
    private final TopicListAdapter mAdapter = new TopicListAdapter();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The last page that loaded successfully. It only moves on success, so a failed page n+1 is
     * requested again at the next trigger.
     */
    private int mPage = 1;
    /**
     * Taken from the server's more flag, where only 1 means more pages exist.
     */
    private boolean mHasMore = true;
    /**
     * True from the start of a request until either result handler runs. The scroll listener
     * starts no new page while it is set.
     */
    private boolean mLoading;
    /** Off until the host allows it (a collapsing header that is fully expanded). */
    private boolean mCanRefresh;

    public static TopicFragment newInstance(String id, String type, String source) {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("type", type);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        mRefreshLayout = view.findViewById(R.id.topic_refresh_layout);
        mTopicRV = view.findViewById(R.id.topic_rv);
        mEmptyTV = view.findViewById(R.id.topic_empty_tv);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString("id");
            mType = args.getString("type");
            mSource = args.getString("source");
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mTopicRV.setLayoutManager(layoutManager);
        mTopicRV.setAdapter(mAdapter);
        mTopicRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With 20 rows, a last visible position of 18 meets 18 (20 - 2) and requests page
                // mPage + 1. The dy > 0 check limits this to downward scrolls.
                if (dy > 0 && mHasMore && !mLoading
                        && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
                    loadPage(mPage + 1);
                }
            }
        });
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh needs both the host's permission and content that is already at its
                // top.
                return mCanRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPage(1);
            }
        });
        loadPage(1);
    }

    private void loadPage(final int page) {
        // Without an id no request is made, and the empty text is shown at once.
        if (mId == null || mId.isEmpty()) {
            mEmptyTV.setVisibility(View.VISIBLE);
            return;
        }
        mLoading = true;
        TopicListService service = ServiceFactory.create(TopicListService.class);
        // Type "star" picks the star's posts. Any other value, null included, picks the series'
        // posts, since "star".equals(null) is false.
        mDisposables.add(("star".equals(mType) ? service.getStarTopics(mId, page) : service.getSeriesTopics(mId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPageLoaded(page, result), error -> onPageFailed(page)));
    }

    private void onPageLoaded(int page, SvrUserTopics result) {
        mLoading = false;
        // A null result or a non-zero rescode is treated the same as a network failure.
        if (result == null || result.getRescode() != 0) {
            onPageFailed(page);
            return;
        }
        mPage = page;
        mHasMore = result.getMore() == 1;
        if (page == 1) {
            // Page 1 replaces the rows and closes the refresh header, while later pages append.
            mAdapter.setTopics(result.getTopics());
            mRefreshLayout.completeRefreshSilently(true);
        } else {
            mAdapter.addTopics(result.getTopics());
        }
        mEmptyTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onPageFailed(int page) {
        mLoading = false;
        // Only a failed page 1 touches the refresh header and the empty text. A failed later page
        // just clears mLoading and keeps the rows and mPage.
        if (page == 1) {
            mRefreshLayout.completeRefresh(false);
            mEmptyTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The same factory under the name Kotlin-style callers use (TopicFragment.Companion.newInstance). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public TopicFragment newInstance(String id, String type, String source) {
            return TopicFragment.newInstance(id, type, source);
        }
    }

    /** Back is not taken by the list (it opens nothing over itself). */
    public boolean handleBackPressed() {
        return false;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void scrollToTop() {
        // Null before onCreateView, so calling this early does nothing.
        if (mTopicRV != null) {
            mTopicRV.scrollToPosition(0);
        }
    }

    public int getTopicCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests but leaves the container reusable, so a rebuilt view can
        // add new ones.
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Held by the fragment rather than the view, so rows survive a view rebuild.
     */
    private class TopicListAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        private final List<TopicInfo> mTopics = new ArrayList<>();

        void setTopics(List<TopicInfo> topics) {
            mTopics.clear();
            // Clearing first and then reusing addTopics means a null list leaves the adapter
            // empty.
            addTopics(topics);
        }

        void addTopics(List<TopicInfo> topics) {
            if (topics != null) {
                mTopics.addAll(topics);
            }
            // The whole list is redrawn even on an append, and it is redrawn even when topics is
            // null.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mTopics.size();
        }

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TopicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_topic_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
            final TopicInfo topic = mTopics.get(position);
            holder.mTitleTV.setText(topic.getTitle());
            holder.mContentTV.setText(topic.getContent());
            // The reply count is formatted into a string resource. getString needs the fragment to
            // be attached.
            holder.mReplyTV.setText(getString(R.string.topic_list_reply_count, topic.getReplyCount()));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                // The extras tid, title and src carry the post's id, its title and the source
                // given to newInstance.
                intent.setClassName(v.getContext(), TOPIC_DETAIL_SCREEN);
                intent.putExtra("tid", topic.getTid());
                intent.putExtra("title", topic.getTitle());
                intent.putExtra("src", mSource);
                v.getContext().startActivity(intent);
            });
        }
    }

    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTV;
        final TextView mContentTV;
        final TextView mReplyTV;

        TopicViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.topic_title_tv);
            mContentTV = itemView.findViewById(R.id.topic_content_tv);
            mReplyTV = itemView.findViewById(R.id.topic_reply_tv);
        }
    }
}
