/*
 * The fragment reads its tag in onCreate and, in onActivityCreated, runs one of three set-ups.
 * Each set-up builds the tag's adapter, a page agent that asks the fragment's view model for pages
 * numbered from 1, and an observer that hands each answer or failure to the agent. The set-up must
 * assign mAdapter and mPageAgent, because onActivityCreated then wires the adapter and starts the
 * first refresh through them. Every answer, every failure and every delete ends in onListChanged.
 * Edit calls from the host go to the adapter, and selection counts go back through the edit
 * listener.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.model.bean.CollectionDramaItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean;
import com.brirenix.hanju.model2.data.bean.CollectDramasBean;
import com.brirenix.hanju.model2.data.bean.CollectionBean;
import com.brirenix.hanju.model2.data.bean.TopicCollectionBean;
import com.brirenix.hanju.model2.data.parse.DramaAlbum;
import com.brirenix.hanju.model2.lifecycle.CollectionViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.ui.activity.MyCollectionActivity;
import com.brirenix.hanju.ui.adapters.CollectionDramasAdapter;
import com.brirenix.hanju.ui.adapters.CollectionTopicAdapter;
import com.brirenix.hanju.ui.adapters.ShortVideoCollectionAdapter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of "my collection": the short videos, the drama lists or the topics the user
 * collected (chosen by the tag it is made with), paged, with an edit mode whose deletes take the
 * items out of the collection on the server. It tells the screen (TagListener) each time its list
 * changes, so the screen shows the delete button only for a page that has something to delete.
 */
public class CollectionFragment extends EditableFragment implements EditableAdapter.OnSelectDeleteListener {

    /**
     * Argument key for the tag; a missing tag means the short video page.
     */
    private static final String KEY_TAG = "collection_tag";

    /** Told that the list of the page with this tag changed. */
    public interface TagListener {
        void handleView(String tag);
    }

    private String mTag;
    private ItemClickListener<Integer> mPageListener;
    private TagListener mTagListener;

    private CollectionViewModel mViewModel;
    private EditableAdapter<?, ?> mAdapter;
    private PageRequestAgent<?> mPageAgent;

    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mEmptyView;

    /**
     * Only the tag goes into the arguments bundle; the two listeners are kept in fields. A host
     * that implements both TagListener and EditListener receives list changes, selections and
     * delete events from this one page.
     */
    public static CollectionFragment newInstance(String tag, ItemClickListener<Integer> pageListener, TagListener tagListener) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAG, tag);
        fragment.setArguments(bundle);
        fragment.mPageListener = pageListener;
        fragment.mTagListener = tagListener;
        // the screen hosting the page follows its selection and deletes
        if (tagListener instanceof EditableFragment.EditListener) {
            fragment.setEditListener((EditableFragment.EditListener) tagListener);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the short video page both when there are no arguments and when the key is
        // absent.
        mTag = getArguments() == null ? MyCollectionActivity.SHORT_VIDEO_TAG
                : getArguments().getString(KEY_TAG, MyCollectionActivity.SHORT_VIDEO_TAG);
        // one view model per page, so the three pages' streams stay apart
        mViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collection, container, false);
        mRefreshLayout = root.findViewById(R.id.collection_refresh_layout);
        mRecyclerView = root.findViewById(R.id.collection_recycler);
        mEmptyView = root.findViewById(R.id.collection_empty_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any tag other than the drama list and topic tags, including an unknown one, gets the
        // short video page.
        if (MyCollectionActivity.DRAMA_LIST_TAG.equals(mTag)) {
            setUpDramas();
        } else if (MyCollectionActivity.TOPIC_TAG.equals(mTag)) {
            setUpTopics();
        } else {
            setUpVideos();
        }
        // Runs after the set-up, so mAdapter is set here; the adapter reports selections to
        // onSelectDelete.
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The first load starts only after the agent is bound to the refresh layout, the list and
        // the adapter.
        mPageAgent.refresh();
    }

    private void setUpVideos() {
        ShortVideoCollectionAdapter adapter = new ShortVideoCollectionAdapter();
        // a single delete reports null: the list changed
        adapter.setItemClickListener(data -> onListChanged());
        PageRequestAgent<HotVideoItem> agent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                // Pages count from 1 here: a refresh always asks for page 1, and any other load
                // asks for the agent's page number.
                mViewModel.loadCollection(refresh ? 1 : page);
            }
        };
        bind(agent, adapter);
        mViewModel.getCollection().observe(getViewLifecycleOwner(), new DataObserver<CollectionBean>() {
            @Override
            public void onSuccess(CollectionBean data) {
                // The answer bean goes to the agent directly as its page data.
                agent.onDataLoaded(data);
                onListChanged();
            }

            @Override
            public void onError(CollectionBean data) {
                agent.onLoadFailed();
                onListChanged();
            }
        });
        mAdapter = adapter;
        mPageAgent = agent;
    }

    private void setUpDramas() {
        CollectionDramasAdapter adapter = new CollectionDramasAdapter();
        adapter.setItemClickListener(data -> onListChanged());
        // Only items that have an album give an id; if none do, no request is sent.
        adapter.setDeleteCollectListener(deleteItems -> {
            List<Integer> aids = new ArrayList<>();
            for (CollectionDramaItem item : deleteItems) {
                if (item.getAlbum() != null) {
                    aids.add(item.getAlbum().getAid());
                }
            }
            if (!aids.isEmpty()) {
                mViewModel.cancelCollectDramaList(new CollectDramaListBean(null, aids));
            }
        });
        PageRequestAgent<DramaAlbum> agent = new PageRequestAgent<DramaAlbum>() {
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                mViewModel.loadCollectionDramas(refresh ? 1 : page);
            }
        };
        bind(agent, adapter);
        mViewModel.getCollectDramas().observe(getViewLifecycleOwner(), new DataObserver<CollectDramasBean>() {
            @Override
            public void onSuccess(CollectDramasBean data) {
                agent.onDataLoaded(data);
                onListChanged();
            }

            @Override
            public void onError(CollectDramasBean data) {
                agent.onLoadFailed();
                onListChanged();
            }
        });
        mAdapter = adapter;
        mPageAgent = agent;
    }

    private void setUpTopics() {
        CollectionTopicAdapter adapter = new CollectionTopicAdapter();
        // Unlike the other two pages, topics get no single-item listener. The ids of all the
        // topics handed over are sent in one call.
        adapter.setDeleteTopicListener(topics -> {
            List<Integer> tids = new ArrayList<>();
            for (TopicInfo topic : topics) {
                tids.add(topic.getTid());
            }
            mViewModel.deleteTopic(tids);
        });
        PageRequestAgent<TopicInfo> agent = new PageRequestAgent<TopicInfo>() {
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                mViewModel.loadTopicCollection(refresh ? 1 : page);
            }
        };
        bind(agent, adapter);
        mViewModel.getTopicCollection().observe(getViewLifecycleOwner(), new DataObserver<TopicCollectionBean>() {
            @Override
            public void onSuccess(TopicCollectionBean data) {
                agent.onDataLoaded(data);
                onListChanged();
            }

            @Override
            public void onError(TopicCollectionBean data) {
                agent.onLoadFailed();
                onListChanged();
            }
        });
        mAdapter = adapter;
        mPageAgent = agent;
    }

    /**
     * The same binding serves every page type; the type parameter ties the agent's item type to
     * the adapter's.
     */
    private <T> void bind(PageRequestAgent<T> agent, com.brirenix.hanju.base.list.page.IPagePresenter<T> presenter) {
        agent.bindRefreshLayout(mRefreshLayout);
        agent.bindRecyclerView(mRecyclerView);
        agent.bindAdapter(presenter);
        // Each page holds 3 items.
        agent.setPageSize(3);
    }

    /** Shows the empty text for an empty list and tells the screen the list changed. */
    private void onListChanged() {
        // mEmptyView is null until onCreateView, so an earlier call only notifies the listener.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(adapterSeriesEmpty() ? View.VISIBLE : View.GONE);
        }
        if (mTagListener != null) {
            // The screen receives the tag, which tells it which of the pages changed.
            mTagListener.handleView(mTag);
        }
    }

    /** Whether this page has nothing listed (also before its list exists). */
    public boolean adapterSeriesEmpty() {
        // Also true before the set-up has created an adapter.
        return mAdapter == null || mAdapter.getItemCount() == 0;
    }

    /** The page's tag (short video, drama list or topic). */
    public String getCollectionTag() {
        return mTag;
    }

    /**
     * Each edit call checks mAdapter, which stays null until onActivityCreated runs the set-up.
     */
    @Override
    protected void onModeChanged(int mode) {
        if (mAdapter != null) {
            mAdapter.setMode(mode);
        }
    }

    @Override
    public void selectAll() {
        if (mAdapter != null) {
            mAdapter.selectAll();
        }
    }

    @Override
    public void cancelSelectAll() {
        if (mAdapter != null) {
            mAdapter.cancelAll();
        }
    }

    @Override
    public void delete() {
        // The order matters: the adapter removes the selected items, the page switches to mode 1,
        // the edit listener hears the delete finished, and onListChanged repeats the empty check
        // on the shortened list.
        if (mAdapter != null) {
            mAdapter.delete();
        }
        switchMode(1);
        if (mEditListener != null) {
            mEditListener.onDeleteFinish();
        }
        onListChanged();
    }

    @Override
    public void onSelectDelete(int selectCount, boolean isAllSelect) {
        // Passed on unchanged, so the host can show the selected count and the select-all state.
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(selectCount, isAllSelect);
        }
    }
}
