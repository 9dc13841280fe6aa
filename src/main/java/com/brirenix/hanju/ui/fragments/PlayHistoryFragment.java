/*
 * Lists play-history rows from the Room DAO, either series history (whichFragment 2, also the
 * default) or short-video history. The list supports pull-to-refresh, paging on scroll, selection
 * and deletion. The first load and each refresh query the DAO on the IO scheduler and add the rows
 * on the main thread, while scroll paging queries the DAO directly on the calling thread. Calls
 * must come in order: onCreate reads the arguments, onCreateView finds the views, and
 * onActivityCreated builds the adapter and starts the first load. After every load, delete and
 * null click, the empty state is recomputed and reported to HistoryCountCallback with the fragment
 * kind.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ListResult;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.helper.CacheActionLogger;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.ui.adapters.PlayHistoryAdapter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryFragment extends EditableFragment implements EditableAdapter.OnSelectDeleteListener, ItemClickListener<VideoPlayHistoryView>, PosWatcherRecyclerView.BottomWatcher {
    

    private PosWatcherRecyclerView mRecyclerView;
    private PlayHistoryAdapter mAdapter;

    private VideoJumpViewModel mJumpViewModel;
    private View mNoHistoryView;

    /**
     * Page counter. It is 0 for the first load and after a refresh, and goes up by one with each
     * scroll-triggered load.
     */
    private int mPage = 0;
    private FixHorizontalScrollPtrLayout mPtrFL;

    /**
     * 2 selects series history; any other value selects short-video history.
     */
    private int mWhichFragment;

    /**
     * Looked up from the application's Room database on each call rather than kept in a field.
     */
    private VideoPlayHistoryDao getDao(){
       return MyApplication.getRoomDatabase().getVideoPlayHistoryDao();
    }

    private HistoryCountCallback mHistoryCallback;

    /**
     * Used to scale mPage into the paging query argument. For example, page 2 passes 40.
     */
    private static final int COUNT_PER_PAGE = 20;

    /**
     * Set when a paging query returns null, which stops further scroll loads until a refresh
     * clears it.
     */
    private boolean mIsFinishToLoadData;

    /**
     * Holds the query subscriptions so onDestroyView can drop pending results before the views go
     * away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    /**
     * Stores the kind in the fragment arguments, which the framework restores when the fragment is
     * recreated.
     */
    public static PlayHistoryFragment getInstance(int whichFragment) {
        PlayHistoryFragment playHistoryFragment = new PlayHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("whichFragment", whichFragment);
        playHistoryFragment.setArguments(bundle);
        return playHistoryFragment;
    }

    private void getData(){
        if (mWhichFragment == 2) {
            querySeries();
        } else {
            queryShortVideo();
        }
    }

    @Override
    protected void onModeChanged(int mode) {
        // Relies on onActivityCreated having already created mAdapter.
        mAdapter.setMode(mode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_play_history, container, false);
        mRecyclerView = root.findViewById(R.id.history_pw_recycler);
        mRecyclerView.setBottomWatcher(this);
        mPtrFL = root.findViewById(R.id.ptr_fl);
        mNoHistoryView = root.findViewById(R.id.no_history_view);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set through getInstance. The default 2 applies only when the key is
        // absent.
        mWhichFragment = getArguments().getInt("whichFragment", 2);
        // Scoped to the activity, so other fragments of the same activity share this ViewModel
        // instance.
        mJumpViewModel = ViewModelProviders.of(getActivity()).get(VideoJumpViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPtrFL.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from the first page and re-enables scroll paging.
                mPage = 0;
                mIsFinishToLoadData = false;
                getData();
            }

        });
        mAdapter = new PlayHistoryAdapter();
        mAdapter.setListener(this);
        mAdapter.setJumpListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The first load starts only after the adapter is attached, because the query result is
        // added to mAdapter.
        getData();
    }


    /**
     * Both methods receive the whichFragment value, telling the host which history kind is empty
     * or non-empty.
     */
    public interface HistoryCountCallback {
        void handleView(Integer integer);

        void handleEmptyView(Integer fragment);
    }

    @Override
    public void onItemClicked(VideoPlayHistoryView video) {
        // A null item does not navigate. It only recomputes the empty state from the adapter's
        // current data.
        if (video == null) {
            handleNoHistoryUI(mAdapter.getDate());
            return;
        }
        // Marks the coming series jump as coming from history before navigating.
        CacheActionLogger.setFromHistory(true);
        SeriesNavigator.jumpToSeries(video.getSid(), video.getName(), video.getSeriesItemId(), "history", "", "", getContext(), mJumpViewModel, true, "历史记录");
    }

    @Override
    public void onItemPosChanged(int position) {
        // Triggers at the last item. For example, with 20 items, position 19 loads the next page.
        if (mAdapter != null && position >= mAdapter.getItemCount() - 1) {
            if (mIsFinishToLoadData) {
                return;
            }
            mPage++;
            List<VideoPlayHistoryView> moreData = new ArrayList<>();
            moreData.clear();
            if (mWhichFragment == 2) {
                 moreData = getDao().querySeriesHistory(mPage * COUNT_PER_PAGE);
            }else {
                 moreData = getDao().queryShortVideoHistory(mPage * COUNT_PER_PAGE);
            }
            mAdapter.addMoreData(moreData);
            // Only a null result ends paging; an empty list leaves paging enabled.
            if (moreData == null) {
                mIsFinishToLoadData = true;
            }else {
                mIsFinishToLoadData = false;
            }

        }
    }

    /**
     * Uses INVISIBLE rather than GONE for the non-empty case, so the placeholder keeps its layout
     * space.
     */
    private void handleNoHistoryUI(List<VideoPlayHistoryView> videoHistoryList) {
        if (videoHistoryList == null || videoHistoryList.size() == 0) {
            mNoHistoryView.setVisibility(View.VISIBLE);
            if (mHistoryCallback != null) {
                mHistoryCallback.handleEmptyView(mWhichFragment);
            }
        }else {
            mNoHistoryView.setVisibility(View.INVISIBLE);
            if (mHistoryCallback != null) {
                mHistoryCallback.handleView(mWhichFragment);
            }
        }
    }

    /**
     * Returns true both before the adapter exists and when it has no items.
     */
    public Boolean adapterHistoryEmpty(){
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void selectAll() {
        mAdapter.selectAll();
    }

    @Override
    public void cancelSelectAll() {
        mAdapter.cancelAll();
    }

    @Override
    public void delete() {
        if (mAdapter != null) {
            mAdapter.delete();
        }

        // After the adapter removes the selected rows, the fragment switches to mode 1 and tells
        // the edit listener. It then re-evaluates the empty state from the remaining data.
        switchMode(1);
        if (mEditListener != null) {
            mEditListener.onDeleteFinish();
        }
        handleNoHistoryUI(mAdapter.getDate());
    }

    @Override
    public void onSelectDelete(int currentSelect, boolean totalSelect) {
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(currentSelect, totalSelect);
        }
    } 

    public void setHistoryCountCallback(HistoryCountCallback historyCallback) {
        this.mHistoryCallback = historyCallback;
    }


    public void querySeries() {
            // The DAO query runs on the IO scheduler and is wrapped in ListResult. The cast on the
            // main thread unwraps it before the rows are added.
            mDisposables.add(Single.fromCallable(() -> {
                List<VideoPlayHistoryView> videoPlayHistoryViews = getDao().querySeriesHistory(mPage);
                return new ListResult(videoPlayHistoryViews);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        List<VideoPlayHistoryView> historyViewList = (List<VideoPlayHistoryView>) result.data;
                        mAdapter.addData(historyViewList);
                        handleNoHistoryUI(mAdapter.getDate());
                        // Ends the pull-to-refresh indicator; this also runs after the first,
                        // non-refresh load.
                        mPtrFL.completeRefresh(true);
                    }));
    }

    public void queryShortVideo() {
            mDisposables.add(Single.fromCallable(() -> {
                List<VideoPlayHistoryView> videoPlayHistoryViews = getDao().queryShortVideoHistory(mPage);
                return new ListResult(videoPlayHistoryViews);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        List<VideoPlayHistoryView> historyViewList = (List<VideoPlayHistoryView>) result.data;
                        mAdapter.addData(historyViewList);
                        handleNoHistoryUI(mAdapter.getDate());
                        mPtrFL.completeRefresh(true);
                    }));
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending queries so their callbacks never touch views after they are
        // destroyed. The container stays usable for the next view.
        mDisposables.clear();
        super.onDestroyView();
    }
}
