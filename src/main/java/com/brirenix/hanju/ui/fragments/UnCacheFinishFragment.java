/*
 * Shows the download rows returned by CacheItemQuery.loadUnfinishedRecords, rebuilt as selectable
 * items on a background thread. The list reloads on every resume, on every download event other
 * than progress, and on every cache-delete event. Progress events patch only the matching row in
 * place. Outside edit mode, a tap flips a row between paused and idle in the database and stops or
 * starts the downloader. In edit mode (0), taps tick rows and delete removes the ticked ones, then
 * posts a delete event. After each reload and delete, the row count goes to the optional
 * HistoryCountCallback.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.download.DownloadTask;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.bean.SelectableCacheItem;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model.db.helper.CacheItemQuery;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.brirenix.hanju.ui.widgets.ProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The unfinished downloads (waiting, downloading, paused, failed), one row each with its
 * progress. A tap pauses a waiting or running download and starts a paused or failed one again;
 * in edit mode (0) rows are ticked and deleted with their files.
 */
public class UnCacheFinishFragment extends EditableFragment implements EditableAdapter.OnSelectDeleteListener {
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private UnFinishAdapter mAdapter;
    /**
     * Optional. After each reload or delete it receives either the row count or, through
     * handleEmptyView, 0.
     */
    private PlayHistoryFragment.HistoryCountCallback mCountCallback;
    /**
     * Holds the reload and state-toggle work, and is cleared in onDestroy.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    public void setUnCacheCountCallback(PlayHistoryFragment.HistoryCountCallback callback) {
        mCountCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while it is visible. The mAdapter
        // null checks cover events that arrive before onCreateView.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_un_cache_finish, container, false);
        mRecyclerView = view.findViewById(R.id.rv_un_cache_finish);
        mEmptyView = view.findViewById(R.id.un_cache_empty_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UnFinishAdapter();
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // No item animator is set, so frequent progress updates redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows state changes made elsewhere when the user comes back.
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
    }

    /** Reads the unfinished rows again. */
    public void reload() {
        mDisposable.add(CacheItemQuery.loadUnfinishedRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<SelectableCacheItem> items = new ArrayList<>();
                    // A null value gives an empty list, which shows the empty view.
                    if (result.value != null) {
                        for (DownloadCacheView row : result.value) {
                            items.add(new SelectableCacheItem(row));
                        }
                    }
                    mAdapter.setItems(items);
                    updateEmpty();
                }));
    }

    private void updateEmpty() {
        boolean empty = mAdapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (mCountCallback != null) {
            if (empty) {
                // An empty list goes to handleEmptyView with 0, and a non-empty one goes to
                // handleView with the count.
                mCountCallback.handleEmptyView(0);
            } else {
                mCountCallback.handleView(mAdapter.getItemCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDownEvent event) {
        if (mAdapter == null) {
            return;
        }
        // Only progress events patch a single row. Any other state change re-queries the whole
        // list.
        if (event.getState() == VideoDownEvent.STATE_DOWNLOADING) {
            mAdapter.updateProgress(event);
        } else {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemDeleteEvent event) {
        if (mAdapter != null) {
            reload();
        }
    }

    @Override
    protected void onModeChanged(int mode) {
        if (mAdapter != null) {
            mAdapter.setMode(mode);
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
        // The removal runs only from the dialog's confirm action.
        ConfirmDialog.create(getContext(), "确认删除", "将从您的缓存列表中移除，不可恢复，确认删除吗？",
                "取消", "删除", null, () -> {
                    mAdapter.delete();
                    updateEmpty();
                    // Returns to mode 1, where taps pause or resume downloads instead of ticking
                    // rows.
                    switchMode(1);
                    if (mEditListener != null) {
                        mEditListener.onDeleteFinish();
                    }
                }, false).show();
    }

    @Override
    public void onSelectDelete(int selectCount, boolean isAllSelect) {
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(selectCount, isAllSelect);
        }
    }

    /** Pauses the row's download, or starts it again when it is paused or failed. */
    void toggleDownload(DownloadCacheView row) {
        // A row counts as running when its pid matches the pid of the one running task.
        DownloadTask running = DownloadTask.getRunning();
        boolean isRunning = running != null && StringUtils.isEqual(running.getPid(), row.getPid());
        int newState;
        // Running or waiting (idle) rows become paused, and paused or failed rows become idle. For
        // example, a failed row becomes STATE_IDLE and then startDownload is called.
        if (isRunning || row.getState() == DownloadCacheView.STATE_IDLE) {
            newState = DownloadCacheView.STATE_PAUSE;
        } else {
            newState = DownloadCacheView.STATE_IDLE;
        }
        // The state is set on the shown row first, so the UI changes at once, and the database
        // write follows on the io scheduler.
        row.setState(newState);
        mAdapter.notifyDataSetChanged();
        mDisposable.add(Completable.fromAction(() -> {
            MyApplication.getRoomDatabase().cacheVideoDao().update(row);
            // isRunning, captured before the change, decides the action: a running row has its pid
            // stopped, and a row that became idle starts the downloader. A waiting row that was
            // paused is only written to the database.
            if (isRunning) {
                ActivityResumeTracker.stopDownload(row.getSid(), row.getPid());
            } else if (newState == DownloadCacheView.STATE_IDLE) {
                ActivityResumeTracker.startDownload(MyApplication.getInstance());
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    class UnFinishAdapter extends EditableAdapter<SelectableCacheItem, UnFinishHolder> {

        /**
         * Exposes the base adapter's current mode to the holders.
         */
        int getMode() {
            return mCurrentMode;
        }

        void setItems(List<SelectableCacheItem> items) {

            // The list is used as given, not copied. reload always passes a fresh list.
            mDataList = items;
            notifyDataSetChanged();
        }

        void updateProgress(VideoDownEvent event) {
            // A linear search by pid that stops at the first match. An event for a pid that isn't
            // shown changes nothing.
            for (int i = 0; i < mDataList.size(); i++) {
                DownloadCacheView row = mDataList.get(i).getCacheView();
                if (StringUtils.isEqual(row.getPid(), event.getPid())) {
                    row.setCacheLength(event.getCurrentLength());
                    row.setTotalLength(event.getTotalLength());
                    notifyItemChanged(i);
                    return;
                }
            }
        }

        @Override
        protected void onItemsRemoved(List<SelectableCacheItem> removed) {
            // The base removal runs first, and the record cleanup then runs off the main thread.
            super.onItemsRemoved(removed);
            List<String> pids = new ArrayList<>();
            for (SelectableCacheItem item : removed) {
                pids.add(item.getCacheView().getPid());
            }
            // The downloader's records are removed first, then the database rows. The posted event
            // makes every subscriber reload, this fragment included.
            Completable.fromAction(() -> {
                ActivityResumeTracker.removeRecords(pids);
                MyApplication.getRoomDatabase().cacheVideoDao().deleteByPids(pids);
                EventBus.getDefault().post(new VideoCacheItemDeleteEvent());
            }).subscribeOn(Schedulers.io()).subscribe();
        }

        @NonNull
        @Override
        public UnFinishHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UnFinishHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_un_cache_finish, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UnFinishHolder holder, int position) {
            holder.bind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    class UnFinishHolder extends RecyclerView.ViewHolder {
        final ImageView selectIcon;
        final TextView titleText;
        final TextView stateText;
        final TextView sizeText;
        final ProgressView progressView;

        UnFinishHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.un_cache_select_iv);
            titleText = itemView.findViewById(R.id.un_cache_title_tv);
            stateText = itemView.findViewById(R.id.un_cache_state_tv);
            sizeText = itemView.findViewById(R.id.un_cache_size_tv);
            progressView = itemView.findViewById(R.id.un_cache_progress);
        }

        void bind(SelectableCacheItem item) {
            DownloadCacheView row = item.getCacheView();
            String name = row.getSeriesName() == null ? "" : row.getSeriesName();
            // The sid decides the title: no number at all, a 第N期 issue number, or a 第N集 episode
            // number.
            if (MediaUtils.isWithoutEpisode(row.getSid())) {
                titleText.setText(name);
            } else if (MediaUtils.isIssueBased(row.getSid())) {
                titleText.setText(name + " 第" + row.getSerialNo() + "期");
            } else {
                titleText.setText(name + " 第" + row.getSerialNo() + "集");
            }
            // Running takes priority over the stored state. After it come idle (waiting), then
            // paused, and any other state reads as failed.
            DownloadTask running = DownloadTask.getRunning();
            boolean isRunning = running != null && StringUtils.isEqual(running.getPid(), row.getPid());
            String state;
            if (isRunning) {
                state = "缓存中";
            } else if (row.getState() == DownloadCacheView.STATE_IDLE) {
                state = "等待缓存";
            } else if (row.getState() == DownloadCacheView.STATE_PAUSE) {
                state = "已暂停";
            } else {
                state = "缓存失败";
            }
            stateText.setText(state);
            // The total is shown only when it is known (> 0). So the text is either the cached
            // size alone or cached/total.
            sizeText.setText(StringUtils.formatSize(row.getCacheLength(), null)
                    + (row.getTotalLength() > 0 ? "/" + StringUtils.formatSize(row.getTotalLength(), null) : ""));
            progressView.setColors(0xffeeeeee, ColorUtils.getColor(R.color.download_progress));
            // The maximum is at least 1, so a total of 0 still passes a positive maximum.
            progressView.setProgress(row.getCacheLength(), Math.max(1, row.getTotalLength()));
            int mode = mAdapter.getMode();
            // The tick icon is visible only in edit mode 0.
            selectIcon.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            selectIcon.setImageResource(item.isSelected() ? R.mipmap.item_check_on : R.mipmap.item_check_off);
            itemView.setOnClickListener(v -> {
                if (mAdapter.getMode() == 0) {
                    item.toggleSelected();
                    // getAdapterPosition is read at click time, so the correct row redraws even
                    // after the holder has been recycled.
                    mAdapter.notifyItemChanged(getAdapterPosition());
                    // Reports how many rows are ticked and whether every row is ticked.
                    onSelectDelete(mAdapter.getSelectData().size(),
                            mAdapter.getSelectData().size() == mAdapter.getItemCount());
                } else {
                    // row was captured at bind time, and toggleDownload changes it in place.
                    toggleDownload(row);
                }
            });
        }
    }
}
