/*
 * Shows a paged list of discussion topics for one series, with pull-to-refresh and a hint line.
 * The first load happens when the fragment becomes visible to the user. Later loads come from
 * refresh, and results arrive as SeriesTopicsResult events on EventBus, which is registered from
 * onCreate to onDestroy. Each result is filtered by series id; page 1 replaces the list and later
 * pages add to it. The inflated view is kept through a weak reference and reused when the fragment
 * builds its view again.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.StarBBSrequestEvent;
import com.brirenix.hanju.model.net.SeriesTopicApi;
import com.brirenix.hanju.model.net.bean.SeriesTopicsResult;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.adapter.TopicAdapter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class DetailCommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Weakly held so a recreated view can be reused without keeping it alive.
     */
    protected WeakReference<View> cachedView;
    private RecyclerView commentList;
    private SwipeRefreshLayout refreshLayout;
    private TextView hintText;
    TopicAdapter commentAdapter;

    private boolean firstLoad = true;

    String hanjuId;
    private String hanjuName;
    boolean hasMore = true;
    boolean canRefresh = true;
    /**
     * loadTopics always asks for page 1 and sets this to 2.
     */
    int nextPage = 1;

    private String hintMessage;
    private int boardId = 0;
    int seriesId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned.
        if (cachedView != null && cachedView.get() != null) {
            view = cachedView.get();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.detail_comment_fragment, container, false);
            // Arguments are read only when the view is first inflated.
            hanjuId = getArguments().getString("hanjuId");
            hanjuName = getArguments().getString("hanjuName");
            seriesId = getArguments().getInt("sid", 0);

            commentList = view.findViewById(R.id.discuss_rv);
            hintText = view.findViewById(R.id.bbs_hint_tv);
            // Shows again a hint stored by setHintText.
            if (!StringUtils.isEmpty(hintMessage)) {
                hintText.setText(hintMessage);
                hintText.setVisibility(View.VISIBLE);
            }

            refreshLayout = view.findViewById(R.id.refresh_layout);
            refreshLayout.setOnRefreshListener(this);

            commentList.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentAdapter = new TopicAdapter(getActivity(), seriesId > 0);
            commentAdapter.setSeriesName(hanjuName);
            commentList.setAdapter(commentAdapter);
            initScrollListener();
            cachedView = new WeakReference<View>(view);
        }
        return cachedView.get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs once, the first time the fragment becomes visible while refresh is still allowed.
        // This can happen before onCreateView, so missing ids are read from the arguments here.
        if (getUserVisibleHint() && firstLoad && canRefresh) {
            if (hanjuId == null) {
                hanjuId = getArguments().getString("hanjuId");
            }
            if (seriesId == 0) {
                seriesId = getArguments().getInt("sid", 0);
            }
            onRefresh();
            firstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onEventMainThread(SeriesTopicsResult result) {
        // every open board tab hears each answer: another series' page is not this one's
        if (!StringUtils.isEqual(result.getSid(), hanjuId)) {
            return;
        }
        // Any answer for this series ends the spinner and hides the hint, even a page with no
        // topics.
        hintText.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);

        if (result.getBoard() != null) {
            boardId = result.getBoard().getBid();
        }
        // Only a more value of exactly 1 means further pages exist.
        hasMore = result.getMore() == 1;
        if (result.getTopics() != null && result.getTopics().size() > 0
                && commentAdapter != null) {
            if (result.getPage() == 1) {
                commentAdapter.setTopics(result.getTopics());
            } else {
                commentAdapter.addTopics(result.getTopics());
            }
        } else {
            // An empty first page shows the hint; an empty later page leaves the list as it is.
            if (result.getPage() == 1) {
                hintText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initScrollListener() {
        commentList.setOnScrollListener(new CommentScrollListener(this));
    }

    public int getBoardId() {
        return boardId;
    }

    public void loadTopics() {
        // Without hanjuId but with a series id, the request goes out as a bus event. For example,
        // a null hanjuId with sid 42 posts StarBBSrequestEvent(42, 1); otherwise the topic API is
        // called for page 1.
        if (StringUtils.isEmpty(hanjuId) && seriesId != 0) {
            EventBus.getDefault().post(new StarBBSrequestEvent(seriesId, 1));
            nextPage = 2;
        } else {
            SeriesTopicApi.requestTopics(hanjuId, 1);
            nextPage = 2;
        }
    }

    @Override
    public void onRefresh() {
        // Once refresh is turned off, a pull only stops the spinner.
        if (canRefresh) {
            loadTopics();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Turns refresh off for the rest of this fragment's life. Non-empty text is also saved so a
     * recreated view shows it; empty text only turns refresh off.
     */
    public void setHintText(String text) {
        canRefresh = false;
        if (!StringUtils.isEmpty(text)) {
            hintMessage = text;
            hintText.setText(text);
            hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty keyword leaves the adapter's series name unchanged.
     */
    public void setSearchKeyword(String searchName) {
        if (commentAdapter != null && !StringUtils.isEmpty(searchName)) {
            commentAdapter.setSeriesName(searchName);
        }
    }
}
