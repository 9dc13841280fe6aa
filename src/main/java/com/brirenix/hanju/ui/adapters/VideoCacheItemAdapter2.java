/*
 * Lists the downloaded episodes of one series in a RecyclerView and lets the user play, select or
 * delete each one. resetData runs CacheItemQuery on an IO thread, swaps the result in on the main
 * thread and then reports the empty or non-empty state through the count callback. The view
 * holder's bindData fills each row from the cache record, a series lookup and play history, and
 * wires its clicks. In selection mode (mCurrentMode 0) taps toggle selection and report counts to
 * mDeleteListener; otherwise taps start playback, and premium-quality rows go through a login
 * prompt first. setCallbackToTriggerPlaybackIntent must be called before a non-premium row is
 * tapped in normal mode, because that click path calls the callback directly.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.PlayInfoChecker;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.ui.activity.VideoPoiActivity;
import com.brirenix.hanju.model.bean.SelectableCacheItem;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.helper.CacheItemQuery;
import com.brirenix.hanju.model2.data.entity.dao.EpisodeDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.module.refer.ReferResolver;
import com.brirenix.hanju.module.track.play.PlayTracker;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.tv_library.app.AppInitializer;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheItemAdapter2 extends EditableAdapter<SelectableCacheItem, VideoCacheItemAdapter2.CacheItemViewHolder> {
    /**
     * The owner's container; the load container is added to it so that disposing the owner's
     * container also cancels a pending load.
     */
    private CompositeDisposable mParentCompxDisposable = null;
    /**
     * Holds only the current query subscription, so resetData can cancel an earlier query before
     * starting a new one.
     */
    private CompositeDisposable mLoadDataCompxDisposable = null;
    private LoginScopeCoroutines mCoroutines = null;

    private CacheActionListener mCacheListener;
    /**
     * Told after every load and every dialog-confirmed deletion whether any rows remain; see
     * handleNoSeries.
     */
    private PlayHistoryFragment.HistoryCountCallback mUnCacheItemCallback = null;
    private DialogFragmentCenter mCenter;
    /**
     * Called with null after a single-item deletion, and when a row is tapped while its delete
     * button is on screen.
     */
    private ItemClickListener mClickListener;
    private PlaybackIntentCallback mCallbackToTriggerPlaybackIntent;

    /**
     * mLoadDataCompxDisposable must exist before resetData runs, because resetData clears it; the
     * first load starts as soon as the adapter is built.
     */
    public VideoCacheItemAdapter2(Fragment fragment, CompositeDisposable parentCompxDisposable, String seriesId) {
        this.mParentCompxDisposable = parentCompxDisposable;
        this.mLoadDataCompxDisposable = new CompositeDisposable();
        this.mParentCompxDisposable.add(this.mLoadDataCompxDisposable);
        this.mCoroutines = new LoginScopeCoroutines(fragment);
        this.mCenter = new DialogFragmentCenter(fragment);
        resetData(seriesId);
    }

    @Override
    public CacheItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.vocie_episode_item_layout, null);
        return new CacheItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CacheItemViewHolder holder, int position) {
        holder.bindData(mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    protected void onItemsRemoved(List<SelectableCacheItem> unneededItems) {
        super.onItemsRemoved(unneededItems);
        Completable.fromAction(() -> {
            List<String> pids = new ArrayList<>();
            for (SelectableCacheItem item : unneededItems) {
                pids.add(item.getCacheView().getPid());
            }
            MyApplication.getRoomDatabase().cacheVideoDao().deleteByPids(pids);
            ActivityResumeTracker.removeRecords(pids);
            ActivityResumeTracker.removeTimes(pids);
            EventBus.getDefault().post(new VideoCacheItemDeleteEvent());
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Does nothing until setUnCacheCountCallback has been called; both branches pass null to the
     * callback.
     */
    public void handleNoSeries() {
        if (mUnCacheItemCallback == null) {
            return;
        }
        if (getItemCount() > 0) {
            mUnCacheItemCallback.handleView(null);
        } else {
            mUnCacheItemCallback.handleEmptyView(null);
        }
    }

    /**
     * clear() disposes any query still in flight. For example, if resetData("A") is followed by
     * resetData("B") before A returns, only B's rows reach mDataList.
     */
    public void resetData(String seriesId) {
        mLoadDataCompxDisposable.clear();
        Disposable disposableHandle = CacheItemQuery.query(seriesId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The query result replaces the list by reference on the main thread, then a
                    // full refresh and the empty-state check follow in that order.
                    this.mDataList = data;
                    notifyDataSetChanged();
                    handleNoSeries();
                });
        mLoadDataCompxDisposable.add(disposableHandle);
    }

    class CacheItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView  serialNoView;
        TextView  progressView;
        TextView  qualityView;
        TextView  lengthView;
        LinearLayout clickArea;
        RelativeLayout deleteButton;
        ImageView deleteIconView;

        public CacheItemViewHolder(View itemView) {
            super(itemView);
            deleteIconView = itemView.findViewById(R.id.cache_item_select_iv);
            thumbnailView = itemView.findViewById(R.id.cache_item_thumb_iv);
            serialNoView = itemView.findViewById(R.id.cache_item_serial_no);
            progressView = itemView.findViewById(R.id.cache_item_progress);
            qualityView = itemView.findViewById(R.id.cache_item_quality);
            lengthView = itemView.findViewById(R.id.cache_item_duration);
            clickArea = itemView.findViewById(R.id.cache_item_click_ll);
            deleteButton = itemView.findViewById(R.id.cache_item_delete_rl);
        }

        /**
         * Confirming the dialog leads to loginThenCache; the null argument is passed for the
         * dialog's other action.
         */
        private void showLoginPrompt(final Context context, final SelectableCacheItem item, final int position) {
            ConfirmDialog confirmDialog = ConfirmDialog.create(context, "",
                    "",
                    "",
                    "", null, () -> {
                        loginThenCache(context, item, position);
                    }, false);
            confirmDialog.show();
        }

        /**
         * Nothing changes if login fails. On success the local copy is deleted first, and then
         * mCacheListener is asked to download the same episode again.
         */
        private void loginThenCache(final Context context, final SelectableCacheItem item, final int position) {
            mCoroutines.loginWithAli(context, "", mCenter, true, new LoginScopeCoroutines.Callbacks() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        return;
                    }
                    deleteSingleItem(item, position);
                    if(mCacheListener!=null){
                        mCacheListener.onCacheAgain(item.getCacheView());
                    }
                }
            });
        }

        /**
         * The empty-state check runs after the removal, so deleting the last row switches the
         * owner to its empty view.
         */
        private void deleteDialog(Context context, final SelectableCacheItem item, final int position) {
            ConfirmDialog confirmDialog = ConfirmDialog.create(context, "",
                    "",
                    "",
                    "", null, () -> {
                        deleteSingleItem(item, position);
                        handleNoSeries();
                    }, false);
            confirmDialog.show();
        }

        /**
         * Persistence goes through onItemsRemoved with a one-element list; removeAll then drops
         * the entry from the in-memory list by equals.
         */
        private void deleteSingleItem(SelectableCacheItem item, int itemPosition) {
            List<SelectableCacheItem> deletedItems = new ArrayList<>();
            deletedItems.add(item);
            onItemsRemoved(deletedItems);
            mDataList.removeAll(deletedItems);
            // The range update rebinds every later row so the positions captured in their click
            // lambdas shift down. For example, deleting position 1 of 5 leaves 4 rows and
            // refreshes positions 1 to 3 (start 1, count 4 - 1 = 3).
            notifyItemRemoved(itemPosition);
            notifyItemRangeChanged(itemPosition, mDataList.size() - itemPosition);
            List<String> pids = new ArrayList<>();
            pids.add(item.getCacheView().getPid());
            ActivityResumeTracker.removeRecords(pids);
            ActivityResumeTracker.removeTimes(pids);
            if (mCacheListener != null) {
                mCacheListener.onCacheSingleDelete(item.getCacheView(), "");
            }
            if (mClickListener != null) {
                mClickListener.onItemClicked(null);
            }
        }

        /**
         * The series and play-history lookups run synchronously while the row is bound; click
         * handlers are replaced on every bind and capture this item and position.
         */
        public void bindData(SelectableCacheItem item, int position) {
            DownloadCacheView itemData = item.getCacheView();
            SeriesView2 seriesView2 = SeriesDao.findBySid(itemData.getSid());
            // If the series is not found, no image request is made for this row.
            if (seriesView2 != null) {
                String coverUrl = ImageUrlHelper.INSTANCE.build(seriesView2.getImage(), 2);
                Glide.with(thumbnailView.getContext())
                        .load(coverUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                .transform(new CenterCrop()))
                        .into(thumbnailView);
            }
            // Mode 1 hides the selector. Mode 0 shows it with the selected or unselected icon. Any
            // other mode leaves the selector as it was.
            if (mCurrentMode == 1) {
                deleteIconView.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                deleteIconView.setVisibility(View.VISIBLE);
                if (item.isSelected()) {
                    deleteIconView.setImageResource(R.drawable.ic_play_history_selected);
                } else {
                    deleteIconView.setImageResource(R.drawable.ic_play_history_not_selected);
                }
            }
            // Series whose sid is hidden-serial get no episode number; the special and default
            // branches both build the label from the serial number.
            if (MediaUtils.isSpecialSerial(itemData.getSid())) {
                serialNoView.setText("" + itemData.getSerialNo() + "");
            } else if (MediaUtils.isHiddenSerial(itemData.getSid())) {
                serialNoView.setText("");
            } else {
                serialNoView.setText("" + itemData.getSerialNo() + "");
            }

            VideoPlayHistoryView historyView = MyApplication.getRoomDatabase().getVideoPlayHistoryDao()
                    .findBySidAndSerial(itemData.getSid(), itemData.getSerialNo());
            // A zero total duration is skipped here, which also keeps the division below from
            // dividing by zero.
            if (historyView != null && historyView.getTotalDuration() != 0) {
                // Integer division truncates. For example, 45 of 1200 gives 4500 / 1200 = 3, shown
                // as 3%, while 5 of 1200 gives 0, which leaves the label blank.
                int percent = historyView.getLastPlayTime() * 100 / historyView.getTotalDuration();
                if (percent > 0) {
                    progressView.setText("" + percent + "%");
                } else {
                    progressView.setText("");
                }
            } else {
                progressView.setText("");
            }
            // Any non-zero quality counts as premium: the row shows the quality badge instead of
            // progress, and a normal-mode row tap asks for login.
            boolean isPremium = itemData.getVideoQuality() != 0;
            if (isPremium) {
                qualityView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            } else {
                qualityView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
            lengthView.setText(StringUtils.formatSize(itemData.getTotalLength(), null));


            // getLocalVisibleRect is true when any part of the delete button is on screen. In that
            // case the tap is consumed: it only notifies mClickListener and neither selects nor
            // plays.
            clickArea.setOnClickListener(v -> {
                if (deleteButton.getLocalVisibleRect(new Rect())) {
                    if (mClickListener != null) {
                        mClickListener.onItemClicked(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Selection reports the new count and whether every row is selected. For example,
                // with 3 rows and 2 already selected, tapping the third reports (3, true).
                if (mCurrentMode == 0) {
                    item.toggleSelected();
                    notifyItemChanged(position);
                    if (mDeleteListener != null) {
                        mDeleteListener.onSelectDelete(getSelectedCount(),
                                getSelectedCount() == getItemCount());
                    }
                } else {
                    // The inner click area opens the series page through SeriesNavigator with
                    // directPlay set, unlike the whole-row tap, which builds a VideoPoiActivity
                    // intent.
                    Intent intent = SeriesNavigator.newIntent(v.getContext());
                    intent.putExtra("seriesId", itemData.getSid());
                    intent.putExtra("series_name", itemData.getSeriesName());
                    intent.putExtra("seriesNo", itemData.getSerialNo());
                    intent.putExtra("refer", "download");
                    intent.putExtra("source", "");
                    intent.putExtra("directPlay", true);
                    v.getContext().startActivity(intent);
                    if (mCacheListener != null) {
                        mCacheListener.onCacheItemClick(itemData, "");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Deletion is confirmed first; see deleteDialog.
            deleteButton.setOnClickListener(v -> {
                deleteDialog(v.getContext(), item, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The whole-row tap repeats the delete-visible guard and the selection logic of the
            // click area, but its play path differs below.
            itemView.setOnClickListener(v -> {
                if (deleteButton.getLocalVisibleRect(new Rect())) {
                    if (mClickListener != null) {
                        mClickListener.onItemClicked(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCurrentMode == 0) {
                    item.toggleSelected();
                    notifyItemChanged(position);
                    if (mDeleteListener != null) {
                        mDeleteListener.onSelectDelete(getSelectedCount(),
                                getSelectedCount() == getItemCount());
                    }
                } else {
                    // Premium rows stop here; a successful login later deletes the row and
                    // triggers onCacheAgain.
                    if (isPremium) {
                        showLoginPrompt(itemView.getContext(), item, position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String sid = itemData.getSid();
                    // A blank sid runs PlayInfoChecker with serial 1 and then still goes on to
                    // build the playback intent.
                    if (StringUtils.isBlank(sid)) {
                        PlayInfoChecker.check(itemView.getContext(), "" , 1);
                    } else {
                        if (AppInitializer.shouldTrack(sid)) {
                            PlayTracker.track(itemData.getSeriesName(), String.valueOf(itemData.getSerialNo()), ReferResolver.resolve("download"));
                        }
                        // If a play URL exists but no user key resolves for it, the checker runs
                        // and the click ends without playback. If no URL exists, the checker runs
                        // and playback is still started.
                        String url = EpisodeDao.findPlayUrl(sid, itemData.getSerialNo());
                        if (!TextUtils.isEmpty(url)) {
                            String userCookie = AccountManager.resolveUserKey(url);
                            if (StringUtils.isBlank(userCookie)) {
                                PlayInfoChecker.check(itemView.getContext(), sid, itemData.getSerialNo());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        } else {
                            PlayInfoChecker.check(itemView.getContext(), sid, itemData.getSerialNo());
                        }
                    }

                    // The intent goes to the owner's callback rather than startActivity, so the
                    // owner chooses how to launch it.
                    Intent intent = new Intent(itemView.getContext(), VideoPoiActivity.class);
                    intent.putExtra("sid", itemData.getSid());
                    intent.putExtra("seriesNo", itemData.getSerialNo());
                    intent.putExtra("refer", "download");
                    intent.putExtra("source", "");
                    intent.putExtra("directPlay", true);
                    mCallbackToTriggerPlaybackIntent.triggerPlayback(intent);
                    if (mCacheListener != null) {
                        mCacheListener.onCacheItemClick(itemData, "");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    /**
     * Callbacks to the owner for playing, deleting and re-downloading a cached episode; each one
     * receives the row's cache record.
     */
    public interface CacheActionListener {
        /**
         * 已经点击
         */
        void onCacheItemClick(DownloadCacheView download, String refer);

        /**
         * 已经删除
         */
        void onCacheSingleDelete(DownloadCacheView download, String refer);

        /**
         * 重新缓存
         */
        void onCacheAgain(DownloadCacheView download);
    }

    /**
     * Receives the built VideoPoiActivity intent for a normal-mode, non-premium row tap.
     */
    public interface PlaybackIntentCallback {
        void triggerPlayback(Intent intent);
    }

    public void setClickListener(ItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setCallbackToTriggerPlaybackIntent(PlaybackIntentCallback callback) {
        this.mCallbackToTriggerPlaybackIntent = callback;
    }

    public void setUnCacheCountCallback(PlayHistoryFragment.HistoryCountCallback callback) {
        this.mUnCacheItemCallback = callback;
    }

    public void setCacheListener(CacheActionListener cacheListener) {
        this.mCacheListener = cacheListener;
    }
}
