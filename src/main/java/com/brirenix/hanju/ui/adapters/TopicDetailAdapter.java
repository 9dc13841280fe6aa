/*
 * Builds a topic's detail screen as one vlayout DelegateAdapter that chains sub-adapters, each
 * laying out its own rows with its own LayoutHelper. Every sub-adapter is created once with this
 * object and reached through the getters, so the host binds data to each of them directly.
 * setTopicAdapter or setEmptyAdapter then chooses which sub-adapters are chained and in what
 * order. mAdapters remembers that chain so getPostFirstPosition can count the rows above the
 * posts, and it stays empty until one of the two setters runs.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.post.PostAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a topic's detail, section by section: the head (author, title, text), its video,
 * pictures, vote, original notice, references, the like row, then the posts. For a deleted topic
 * it shows a notice and related topics instead.
 */
public class TopicDetailAdapter extends DelegateAdapter {

    private final TopicInfoAdapter mInfoAdapter = new TopicInfoAdapter();
    private final TopicDetailVideoAdapter mTopicVideoAdapter = new TopicDetailVideoAdapter();
    private final TopicPhotosAdapter mTopicPhotosAdapter = new TopicPhotosAdapter();
    private final TopicVoteAdapter mTopicVoteAdapter = new TopicVoteAdapter();
    private final OriginalTagAdapter mOriginalTagAdapter = new OriginalTagAdapter();
    private final TopicReferenceAdapter mTopicReferenceAdapter = new TopicReferenceAdapter();
    private final TopicLikeAdapter mTopicLikeAdapter = new TopicLikeAdapter();
    private final PostAdapter mPostAdapter = new PostAdapter();
    private final TopicRecommendAdapter mRecommendAdapter = new TopicRecommendAdapter();
    private final DeletedNoticeAdapter mDeletedNoticeAdapter = new DeletedNoticeAdapter();
    /**
     * The current chain in display order, kept here because getPostFirstPosition walks it; each
     * setter clears and refills it.
     */
    private final List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    public TopicDetailAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }

    public TopicInfoAdapter getInfoAdapter() {
        return mInfoAdapter;
    }

    public TopicDetailVideoAdapter getTopicVideoAdapter() {
        return mTopicVideoAdapter;
    }

    public TopicPhotosAdapter getTopicPhotosAdapter() {
        return mTopicPhotosAdapter;
    }

    public TopicVoteAdapter getTopicVoteAdapter() {
        return mTopicVoteAdapter;
    }

    public OriginalTagAdapter getOriginalTagAdapter() {
        return mOriginalTagAdapter;
    }

    public TopicReferenceAdapter getTopicReferenceAdapter() {
        return mTopicReferenceAdapter;
    }

    public TopicLikeAdapter getTopicLikeAdapter() {
        return mTopicLikeAdapter;
    }

    public PostAdapter getPostAdapter() {
        return mPostAdapter;
    }

    public TopicRecommendAdapter getRecommendAdapter() {
        return mRecommendAdapter;
    }

    /** The sections of a topic that exists. */
    public void setTopicAdapter() {
        // Clearing first lets repeated calls replace the chain instead of adding duplicates; the
        // same instances come back, so data already bound to them is kept.
        mAdapters.clear();
        mAdapters.add(mInfoAdapter);
        mAdapters.add(mTopicVideoAdapter);
        mAdapters.add(mTopicPhotosAdapter);
        mAdapters.add(mTopicVoteAdapter);
        mAdapters.add(mOriginalTagAdapter);
        mAdapters.add(mTopicReferenceAdapter);
        mAdapters.add(mTopicLikeAdapter);
        mAdapters.add(mPostAdapter);
        // A fresh copy goes to setAdapters, so the list handed over stays apart from mAdapters,
        // which the next setter call clears.
        setAdapters(new ArrayList<>(mAdapters));
    }

    /** A deleted topic: the notice, then related topics. */
    public void setEmptyAdapter() {
        // This chain has no post adapter, so afterwards getPostFirstPosition walks both entries
        // and returns their total row count.
        mAdapters.clear();
        mAdapters.add(mDeletedNoticeAdapter);
        mAdapters.add(mRecommendAdapter);
        setAdapters(new ArrayList<>(mAdapters));
    }

    /** The list position of the first post row (the number of rows above the posts). */
    public int getPostFirstPosition() {
        // Sums the item counts of the adapters ahead of mPostAdapter, using their current data:
        // with info 1, video 0, photos 1, vote 0, original 1, references 2 and like 1 row it
        // returns 6. When mPostAdapter is not in the chain, the loop ends and the total of all
        // rows comes back, 0 for an empty chain.
        int position = 0;
        for (DelegateAdapter.Adapter adapter : mAdapters) {
            if (adapter == mPostAdapter) {
                return position;
            }
            position += adapter.getItemCount();
        }
        return position;
    }

    /** The notice that the topic was deleted. */
    static class DeletedNoticeAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_deleted_notice, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough for a
            // row with no views to keep.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Nothing to bind: the inflated notice layout is shown as it is.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
