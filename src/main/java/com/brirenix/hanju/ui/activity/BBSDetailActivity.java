/*
 * Shows one community board's topics in a list paged by PageRequestAgent. The agent calls
 * loadPage, which requests a page into the mTopics live data, and the observer hands each result
 * back to the agent. The adapter implements IPagePresenter, whose setPageItems and appendPageItems
 * replace or extend its rows. Pull to refresh and every moderator action restart the list through
 * mPageAgent.refresh. Rows reach the screen through BoardCallback, which shares the dialog center,
 * video player, reported-topics set and board with them, and sends likes and taps to
 * TopicOperationHelper and openTopic.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.BoardTopicsResult;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.FeedItem;
import com.brirenix.hanju.model2.lifecycle.TopicViewModel;
import com.brirenix.hanju.model2.net.TopicService;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.BbsTopicViewHolder;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A board (discussion area) of the community, opened with its "bid": the board's name and its
 * topics, newest first, a page at a time (pull to reload). A tap opens a topic's detail, the
 * heart likes it.
 */
public class BBSDetailActivity extends BaseHJFragmentActivity {

    private int mBid;
    private Board mBoard;
    private TextView mTitleTV;
    private TextView mHintTV;
    private HJRefreshLayout mRefreshLayout;
    private PosWatcherRecyclerView mTopicRV;
    private final BoardTopicAdapter mAdapter = new BoardTopicAdapter();
    private final UIResourceLiveData<BoardTopicsResult> mTopics = new UIResourceLiveData<>();
    private PageRequestAgent<TopicInfo> mPageAgent;
    private DialogFragmentCenter mCenter;
    private TopicOperationHelper mOperationHelper;
    private TopicVideoPlayUtil mVideoPlayUtil;
    private final Set<Integer> mReportedTopics = new HashSet<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recyclerview);
        setImmerseLayout(findViewById(R.id.start_praise_title));
        // Falls back to -1 when the intent has no "bid"; the value is used as given in the page
        // requests, the view model and the extras of opened topics.
        mBid = getIntent().getIntExtra("bid", -1);
        mTitleTV = findViewById(R.id.tv_title);
        mHintTV = findViewById(R.id.tv_no_content);
        mRefreshLayout = findViewById(R.id.hj_refresh_layout);
        mTopicRV = findViewById(R.id.srv_simple_rv);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        mHintTV.setText(R.string.no_topics);

        mCenter = new DialogFragmentCenter(this);
        TopicViewModel topicViewModel = new ViewModelProvider(this).get(TopicViewModel.class);
        // The view model is told it serves the "forum" board with this id before
        // TopicOperationHelper is built on it.
        topicViewModel.setBoardTypeAndId("forum", String.valueOf(mBid));
        mOperationHelper = new TopicOperationHelper(this, mCenter, this,
                androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), topicViewModel);
        mOperationHelper.setSrc("bbs");
        mVideoPlayUtil = new TopicVideoPlayUtil(mTopicRV, 0, "bbs", this);

        mTopicRV.setLayoutManager(new LinearLayoutManager(this));
        mTopicRV.setAdapter(mAdapter);
        // Of the agent's three arguments, only page reaches the request; start and refresh are not
        // passed on.
        mPageAgent = new PageRequestAgent<TopicInfo>() {
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                loadBoardPage(page);
            }
        };
        // The agent is bound to the list and the adapter here, before the first refresh at the end
        // of onCreate, so the first page has somewhere to go.
        mPageAgent.bindRecyclerView(mTopicRV);
        mPageAgent.bindAdapter(mAdapter);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageAgent.refresh();
            }
        });
        mTopics.observe(this, new DataObserver<BoardTopicsResult>() {
            @Override
            public void onSuccess(@NonNull BoardTopicsResult data) {
                // The refresh layout is told the load ended, with true here and false on error,
                // whichever way the load was started.
                mRefreshLayout.completeRefresh(true);
                // A result without a board keeps the earlier mBoard and title.
                if (data.getBoard() != null) {
                    mBoard = data.getBoard();
                    mTitleTV.setText(mBoard.getTitle());
                }
                // The page number that loadBoardPage wrote into the result travels with it to the
                // agent.
                mPageAgent.onDataLoaded(data);
                // The empty hint follows the adapter's count after the agent has taken the page.
                // For example, a first page of 0 topics shows it, while an empty later page keeps
                // the earlier rows and keeps it hidden.
                mHintTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(@Nullable BoardTopicsResult data) {
                mRefreshLayout.completeRefresh(false);
                // On failure the rows stay as they were, and the hint shows only if none had been
                // loaded.
                mPageAgent.onLoadFailed();
                mHintTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // First load; it also runs the first time the agent calls loadPage.
        mPageAgent.refresh();
    }

    private void loadBoardPage(final int page) {
        // LiveDataLoader gets mTopics and a supplier of the service call, and the observer in
        // onCreate receives what arrives there. The map step stamps the requested page into the
        // result.
        LiveDataLoader.load(mTopics, () -> ServiceFactory.create(TopicService.class).getBoardTopics(mBid, page)
                .map(result -> {
                    result.setPage(page);
                    return result;
                }));
    }

    private void openTopic(FeedItem item) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("tid", item.getTid());
        // The title is sent along, or "" while no page has yet brought a board.
        intent.putExtra("title", mBoard != null ? mBoard.getTitle() : "");
        intent.putExtra("src", "bbs");
        // Sent as a string, the same form the view model was given in onCreate.
        intent.putExtra("board_id", String.valueOf(mBid));
        intent.putExtra("isTop", item.isTop());
        intent.putExtra("postTop", item.isShowKeyboard());
        intent.putExtra(TopicDetailActivity.SOURCE_KEY, "讨论区");
        startActivity(intent);
    }

    /** The rows: one topic each. */
    private class BoardTopicAdapter extends RecyclerView.Adapter<BbsTopicViewHolder> implements IPagePresenter<TopicInfo> {
        private final List<TopicInfo> mTopicList = new ArrayList<>();

        @Override
        public void setPageItems(List<TopicInfo> items) {
            // setPageItems replaces every row, and null leaves the list empty.
            mTopicList.clear();
            if (items != null) {
                mTopicList.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void appendPageItems(List<TopicInfo> items) {
            // appendPageItems keeps the existing rows; null adds nothing but still redraws.
            if (items != null) {
                mTopicList.addAll(items);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BbsTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder is sized to the list's width when it is created and gets its own
            // BoardCallback. All of these callbacks read the same activity fields.
            BbsTopicViewHolder holder = new BbsTopicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_bbs_texttop_video, parent, false), "bbs", parent.getWidth());
            holder.setAdapterCallback(new BoardCallback());
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BbsTopicViewHolder holder, int position) {
            holder.setView(mTopicList.get(position), new BbsTopicViewHolder.ItemPosition(position), false, false);
        }

        @Override
        public int getItemCount() {
            return mTopicList.size();
        }

        /**
         * Changes the count of the first topic with this tid, with 0 as the floor: a count of 0
         * with delta -1 stays 0. If no topic matches, nothing changes, but the list still redraws.
         */
        void changeLikeCount(int tid, int delta) {
            for (TopicInfo topic : mTopicList) {
                if (topic.getTid() == tid) {
                    topic.setLikeCount(Math.max(0, topic.getLikeCount() + delta));
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /** What a row asks of this screen. */
    private class BoardCallback implements BbsTopicViewHolder.AdapterCallback {
        @Override
        public String getTopicSource() {
            return "bbs";
        }

        @Override
        public String getSource() {
            return "bbs";
        }

        @Override
        public String getFromPage() {
            return "bbs";
        }

        @Override
        public int getViewMode() {
            return 1;
        }

        @Override
        public Board getBoard() {
            return mBoard;
        }

        @Override
        public DialogFragmentCenter getDialogManager() {
            return mCenter;
        }

        @Override
        public Set<Integer> getReportedTopics() {
            // The same set is shared by every row for the life of the screen.
            return mReportedTopics;
        }

        @Override
        public TopicVideoPlayUtil getVideoPlayer() {
            return mVideoPlayUtil;
        }

        @Override
        public void onDeleteSelect(BbsTopicViewHolder.ItemPosition itemPosition) {
        }

        @Override
        public void onTopicLike(TopicInfo topicInfo) {
            final int tid = topicInfo.getTid();
            // LikeStateProvider's stored state picks the action. A liked topic is unliked and the
            // runnable lowers its count by 1; otherwise it is liked and the runnable raises it by
            // 1.
            if (LikeStateProvider.isLiked(tid)) {
                mOperationHelper.unlikeTopic(tid, "bbs", null, () -> mAdapter.changeLikeCount(tid, -1), null);
            } else {
                mOperationHelper.likeTopic(tid, "bbs", null, () -> mAdapter.changeLikeCount(tid, 1), null);
            }
        }

        @Override
        public void openTopicDetail(FeedItem feedItem) {
            openTopic(feedItem);
        }

        @Override
        public void onLongClick(String tag, TopicInfo topicInfo, BbsTopicViewHolder.ItemPosition itemPosition, int moderator) {
            // The moderator's long-press menu (TopicMenuFragment), acted on as the topic page does.
            int tid = topicInfo.getTid();
            // Each moderator action is given reload, which restarts the board from its first page.
            // Deletion reloads only when its callback reports true.
            Runnable reload = () -> mPageAgent.refresh();
            switch (tag) {
                case "delete":
                    mOperationHelper.deleteTopic(BBSDetailActivity.this, topicInfo, moderator, null, deleted -> {
                        if (deleted) {
                            reload.run();
                        }
                    });
                    break;
                case "push_top":
                    mOperationHelper.pushTop(BBSDetailActivity.this, tid, reload, null);
                    break;
                case "cancel_push_top":
                    mOperationHelper.cancelPushTop(tid, reload, null);
                    break;
                case "announcement":
                    mOperationHelper.setAnnouncement(tid, reload);
                    break;
                case "cancel_announcement":
                    mOperationHelper.cancelAnnouncement(tid, reload);
                    break;
                case "refine":
                    mOperationHelper.refineTopic(tid, reload);
                    break;
                case "cancel_refine":
                    mOperationHelper.cancelRefine(tid, reload);
                    break;
                // Any other tag is ignored.
                default:
                    break;
            }
        }
    }
}
