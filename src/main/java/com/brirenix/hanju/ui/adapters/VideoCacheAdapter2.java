/*
 * Drives a list of video caches that can lead with one unfinished download row, followed by rows
 * for finished series. Each row switches between a normal mode (1) and a selection mode (0), held
 * in the inherited mCurrentMode. reloadData runs two background queries and merges their results
 * into mDataList on the main thread, putting the unfinished item at index 0; getItemViewType
 * relies on that slot. refresh feeds live progress from download events into shared fields that
 * the unfinished row reads, and reloads everything when the reported state changes. Removing items
 * deletes their database rows, records and files on the io scheduler.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.helper.CacheItemQuery;
import com.brirenix.hanju.model.db.helper.CacheActionLogger;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.activity.VideoCacheItemActivity;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.ui.activity.browser.UnCacheFinishActivity;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.services.VideoDownloadService;
import com.brirenix.hanju.ui.widgets.ProgressView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheAdapter2 extends EditableAdapter<CacheItem, RecyclerView.ViewHolder> {
    /**
     * View type for the unfinished-download row, used only at position 0.
     */
    private static final int UN_FINISH_TYPE = 1;
    private static final int FINISH_TYPE = 2;
    /**
     * Container supplied by the caller; the constructor adds both child containers to it, so
     * disposing it also disposes every subscription they hold.
     */
    private final CompositeDisposable mParentCompxDisposable;
    /**
     * reloadData clears this first, which disposes pending queries from an earlier load so they
     * cannot append into the freshly emptied list.
     */
    private CompositeDisposable mLoadCompxDisposable;
    private CompositeDisposable mUpdateCompxDisposable;
    private ItemClickListener<CacheItem> mItemClickListener;
    /**
     * Badge count on the unfinished row; it is set only when the record query returns a non-empty
     * list, and otherwise keeps its previous value.
     */
    private int mUnFinishCount;
    /**
     * Progress numbers for the unfinished row; reloadData seeds them from the unfinished item, and
     * each matching download event overwrites them.
     */
    private long mCacheLength;
    private long mTotalLength;
    /**
     * Speed text from the latest download event, or null before any event arrives; an empty or
     * null value suppresses the speed-up views.
     */
    private String mCacheSpeed;
    /**
     * Starts true, so rows show the member styling until setVip passes false.
     */
    private Boolean mVip = true;
    /**
     * Copied from each download event; on the unfinished row it unlocks the same speed-up styling
     * as mVip.
     */
    private boolean mTkv;
    /**
     * Last download state seen by refresh; any event whose state differs from it triggers a full
     * reload.
     */
    private int mLastStatus = 3;
    /**
     * The item inserted at index 0 when an unfinished download exists, else null; it decides which
     * layout position 0 gets.
     */
    private CacheItem mUnFinishItem = null;
    public VideoCacheAdapter2(CompositeDisposable compositeDisposable) {
        mParentCompxDisposable = compositeDisposable;
        mLoadCompxDisposable = new CompositeDisposable();
        mUpdateCompxDisposable = new CompositeDisposable();
        mParentCompxDisposable.addAll(mLoadCompxDisposable, mUpdateCompxDisposable);
        // Loading starts at construction, so the list fills asynchronously once the queries return
        // on the main thread.
        reloadData();
    }

    class FinishViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;
        ImageView coverImage;
        TextView titleText;
        TextView countText;
        TextView sizeText;
        FinishViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.item_select_icon);
            coverImage = itemView.findViewById(R.id.ic_series_cover);
            titleText = itemView.findViewById(R.id.tv_series_title);
            countText = itemView.findViewById(R.id.tv_series_count);
            sizeText = itemView.findViewById(R.id.tv_series_cache_size);
        }

        /**
         * adapterPosition is the position at bind time; the click listener reuses it and
         * bounds-checks it against the current list.
         */
        void bind(final CacheItem item, final int adapterPosition) {
            SeriesView2 seriesView = SeriesDao.getSeriesView(item.getSeriesId());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            // Series of category 3 hide the video count and move the title down 20dp instead of
            // 10dp.
            boolean isHomemade = seriesView != null && seriesView.getCategory() == 3;
            if (isHomemade) {
                countText.setVisibility(View.GONE);
                layoutParams.topMargin = ImageSizer.dpToPx(itemView.getContext(), 20.0F);
            } else {
                countText.setVisibility(View.VISIBLE);
                layoutParams.topMargin = ImageSizer.dpToPx(itemView.getContext(), 10.0F);
            }
            // The params object is edited in place, then set again so the new margin is applied.
            titleText.setLayoutParams(layoutParams);
            titleText.setTextColor(itemView.getContext().getResources().getColor(R.color.app_text_color_first));
            if (seriesView != null) {
                // Without series metadata no cover load is made, so the image view is left as it
                // was.
                String imageUrl = ImageUrlHelper.INSTANCE.getImageUrl(seriesView.getImage(), 2);
                Glide.with(coverImage.getContext())
                        .load(imageUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).transform(new Transformation[]{new CenterCrop()}))
                        .into(coverImage);
            }
            countText.setText(item.getVideoCount() + "个视频");
            titleText.setText(item.getSeriesName());
            long length = item.getCacheLength();
            // A size of zero or less leaves the size text empty instead of formatting it.
            sizeText.setText(length > 0 ? StringUtils.formatSize(length, null) : "");

            // 1: 普通模式，0: 编辑模式
            if (mCurrentMode == 1) {
                selectIcon.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setImageResource(item.isSelected() ? R.mipmap.item_check_on : R.mipmap.item_check_off);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Normal mode opens the series detail screen; prefixing "" turns a null name
                    // into the text "null" rather than a null extra.
                    if (mCurrentMode == 1) {
                        CacheActionLogger.logSeriesClick();
                        final Context context = v.getContext();
                        final Intent intent = new Intent(context, VideoCacheItemActivity.class);
                        intent.putExtra("seriesName", "" + item.getSeriesName());
                        intent.putExtra("seriesId", item.getSeriesId());
                        context.startActivity(intent);
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(item);
                        }
                    } else if (mCurrentMode == 0) {
                        // Edit mode toggles the stored item and reports the selected count and
                        // whether every row is selected, e.g. 4 selected out of 4 passes true.
                        List<CacheItem> list = mDataList;
                        if (adapterPosition >= 0 && adapterPosition < list.size()) {
                            list.get(adapterPosition).toggleSelected();
                            notifyItemChanged(adapterPosition);
                        }
                        if (mDeleteListener != null) {
                            mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount());
                        }
                    }

                    // Reports the click for analytics in either mode.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Row for the unfinished download at position 0, styled from the shared progress, speed and
     * membership fields as well as from its item.
     */
    class UnFinishViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;
        ImageView coverImage;
        ImageView statusIcon;
        TextView statusText;
        TextView unFinishCountText;
        ProgressView progressView;
        TextView titleText;
        TextView speedText;
        TextView sizeText;
        TextView vipSpeedText;
        RelativeLayout vipLayout;
        public UnFinishViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.item_select_icon);
            coverImage = itemView.findViewById(R.id.ic_series_cover);
            statusIcon = itemView.findViewById(R.id.download_status_icon);
            statusText = itemView.findViewById(R.id.download_status_text);
            unFinishCountText = itemView.findViewById(R.id.cache_unfinish_count);
            progressView = itemView.findViewById(R.id.circle_progress);
            titleText = itemView.findViewById(R.id.cache_unfinish_title);
            speedText = itemView.findViewById(R.id.download_status_speed);
            vipSpeedText = itemView.findViewById(R.id.download_status_vip_speed);
            vipLayout = itemView.findViewById(R.id.download_status_vip_speed_layout);
            sizeText = itemView.findViewById(R.id.tv_cache_progress);
        }

        void bind(final CacheItem item, final int adapterPosition) {
            SeriesView2 seriesView = SeriesDao.getSeriesView(item.getSeriesId());
            if (seriesView != null) {
                String imageUrl = ImageUrlHelper.INSTANCE.getImageUrl(seriesView.getImage(), 2);
                Glide.with(coverImage.getContext())
                        .load(imageUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).transform(new Transformation[]{new CenterCrop()}))
                        .into(coverImage);
            }
            // The membership speed-up banner opens the payment screen, tagged with the
            // offline-cache origin string.
            vipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), VipPayActivity.class);
                    intent.putExtra("origin_from", "离线缓存");
                    itemView.getContext().startActivity(intent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            String statusStr;
            // Every optional view and the gradient flag are reset here, because the status
            // branches below only switch on what they need.
            vipSpeedText.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
            progressView.setmIsGradientColor(false);
            if (mCurrentMode == 1) {
                selectIcon.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setImageResource(item.isSelected() ? R.mipmap.item_check_on : R.mipmap.item_check_off);
            }
            sizeText.setTextColor(itemView.getContext().getResources().getColor(R.color.app_text_color_first));
            // Status 1 shows as paused with a grey track when the download service reports no
            // current pid, and as caching with a pink track otherwise.
            if (item.getStatus() == 1) {
                if (VideoDownloadService.getCurrentPid() == null) {
                    statusIcon.setImageResource(R.mipmap.dcp_home_download_active);
                    progressView.setColors(ColorUtils.getColor(R.color.download_progress), 0xffbbbbbb);
                    // Gradient progress needs the speed-up switch to be enabled, plus either
                    // membership or the event's mTkv flag.
                    if (VipUtils.isSpeedUpEnabled() && (mVip || mTkv)) {
                        progressView.setmIsGradientColor(true);
                    }
                    statusStr = "已暂停";
                } else {
                    statusIcon.setImageResource(R.mipmap.dcp_home_download_ing);
                    progressView.setColors(ColorUtils.getColor(R.color.download_progress), 0xffff5593);
                    // With a speed string and speed-up enabled, boosted users see the speed-up
                    // text and a gradient; everyone else sees the payment banner.
                    if (mCacheSpeed != null && !mCacheSpeed.isEmpty() && VipUtils.isSpeedUpEnabled()) {
                        if (mVip || mTkv) {
                            vipSpeedText.setVisibility(View.VISIBLE);
                            progressView.setmIsGradientColor(true);
                        } else {
                            vipLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    speedText.setVisibility(View.VISIBLE);
                    // Since && binds tighter than ||, the test reads as (!mVip && !mTkv) ||
                    // speed-up disabled; pink text marks the unboosted case, grey the boosted one.
                    if (!mVip && !mTkv || !VipUtils.isSpeedUpEnabled()) {
                        speedText.setTextColor(Color.parseColor("#ff5593"));
                    } else {
                        speedText.setTextColor(Color.parseColor("#999999"));
                    }
                    statusStr = "缓存中";
                    speedText.setText(mCacheSpeed);
                }
            } else if (item.getStatus() == 4) {
                progressView.setColors(ColorUtils.getColor(R.color.download_progress), 0xffbbbbbb);
                statusStr = "已暂停";
                if (VipUtils.isSpeedUpEnabled() && (mVip || mTkv)) {
                    progressView.setmIsGradientColor(true);
                }
                statusIcon.setImageResource(R.mipmap.dcp_home_download_active);
            } else {
                statusIcon.setImageResource(R.mipmap.dcp_home_download_fail);
                statusStr = "缓存失败";
                progressView.setColors(ColorUtils.getColor(R.color.download_progress), 0xffbbbbbb);
            }
            statusText.setText(statusStr);
            // Concatenating "" converts the int count to text for setText.
            unFinishCountText.setText(mUnFinishCount + "");
            // The title suffix depends on the series kind: an issue number (期), none at all, or an
            // episode number (集).
            if (MediaUtils.isIssueBased(item.getSeriesId())) {
                titleText.setText(item.getSeriesName() + " 第" + item.getEpisode() + "期");
            }
            else if (MediaUtils.isWithoutEpisode(item.getSeriesId())) {
                titleText.setText(item.getSeriesName());
            } else {
                titleText.setText(item.getSeriesName() + " 第" + item.getEpisode() + "集");
            }
            // Progress comes from the shared fields, not from the item, so refresh can update it
            // without reloading the list.
            progressView.setProgress(mCacheLength, mTotalLength);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read back from mDataList by the captured position; if that
                    // position is out of range, normal mode still navigates but skips the
                    // listener, and edit mode toggles nothing.
                    List<CacheItem> list = mDataList;
                    CacheItem cacheItem = null;
                    if (adapterPosition >= 0 && adapterPosition < list.size()) {
                        cacheItem = list.get(adapterPosition);
                    }
                    // Normal mode always opens the unfinished-cache screen, whichever unfinished
                    // item is bound.
                    if (mCurrentMode == 1) {
                        final Intent intent = new Intent(itemView.getContext(), UnCacheFinishActivity.class);
                        itemView.getContext().startActivity(intent);
                        if (mItemClickListener != null && cacheItem != null) {
                            mItemClickListener.onItemClicked(cacheItem);
                        }
                    } else if (mCurrentMode == 0) {
                        if (cacheItem != null) {
                            cacheItem.toggleSelected();
                            notifyItemChanged(adapterPosition);
                        }
                        if (mDeleteListener != null) {
                            mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount());
                        }
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Counts unfinished records in the background and then rebinds position 0; it is added to the
     * load container, so a later reload cancels it.
     */
    private void queryUnFinishCount() {
        Disposable dispose = CacheItemQuery.loadUnfinishedRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    List recordList = (List) pair.value;
                    if (recordList != null && recordList.size() != 0) {
                        mUnFinishCount = recordList.size();
                    }
                    // Row 0 is rebound whether or not the count changed.
                    notifyItemChanged(0);
                });
        mLoadCompxDisposable.add(dispose);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 有未完成的缓存任务时，第一项显示下载状态
        if (mUnFinishItem != null && position == 0) {
            return UN_FINISH_TYPE;
        }
        return FINISH_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks the holder non-recyclable, so RecyclerView does not put it back in its pool for
        // reuse at other positions.
        holder.setIsRecyclable(false);
        if (holder instanceof UnFinishViewHolder) {
            ((UnFinishViewHolder) holder).bind(mDataList.get(position), position);
        } else {
            ((FinishViewHolder)holder).bind(mDataList.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FINISH_TYPE) {
            // The layout is inflated with a null parent, so layout_ attributes on the item's root
            // are not applied.
            View view = View.inflate(parent.getContext(), R.layout.item_cache_grid_finish, null);
            return new FinishViewHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_cache_list_unfinish, null);
            return new UnFinishViewHolder(view);
        }
    }

    @Override
    protected void onItemsRemoved(List<CacheItem> removedItems) {
        // Removing any item whose status is not 2 drops the unfinished item, so position 0
        // switches back to the finished layout.
        for (CacheItem removed : removedItems) {
            if (removed.getStatus() != 2) {
                mUnFinishItem = null;
            }
        }
        // The base class updates the list first; the deletions below run on the io scheduler as
        // fire-and-forget work.
        super.onItemsRemoved(removedItems);
        Completable.fromAction(() -> {
            for (CacheItem item : removedItems) {
                // 已完成的缓存按剧删除，未完成的缓存逐个删除
                if (item.getStatus() == 2) {
                    // A finished entry stands for a whole series: its rows are deleted by series
                    // id, then the records and files for every pid in its list.
                    String seriesId = item.getSeriesId();
                    MyApplication.getAppDatabase().cacheVideoDao().deleteBySid(seriesId);
                    List<String> pids = item.getPidList();
                    ActivityResumeTracker.deleteRecords(pids);
                    ActivityResumeTracker.deleteFiles(pids);
                } else {
                    // An unfinished entry walks every unfinished cache in the database, not only
                    // the removed item. It stops the download whose sid matches the service's
                    // current sid, then deletes each row, and finally the collected records and
                    // files.
                    List<String> pids = new ArrayList<>();
                    for (DownloadCacheView cacheVideo: MyApplication.getAppDatabase().cacheVideoDao().getUnfinishedCaches()) {
                        if (TextUtils.equals(cacheVideo.getSid(), VideoDownloadService.getCurrentSid())) {
                            ActivityResumeTracker.stopDownload(cacheVideo.getSid(), cacheVideo.getPid());
                        }
                        MyApplication.getAppDatabase().cacheVideoDao().deleteByPid(cacheVideo.getPid());
                        pids.add(cacheVideo.getPid());
                    }
                    ActivityResumeTracker.deleteRecords(pids);
                    ActivityResumeTracker.deleteFiles(pids);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void refresh(VideoDownEvent event) {
        // Events are ignored when the list is empty or when their series differs from the item at
        // position 0.
        if (mDataList.isEmpty() || !StringUtils.isEqual(event.getSid(), mDataList.get(0).getSeriesId())) {
            return;
        }
        // Worked example: an event moving from state 3 to 1 stores its progress, sets mLastStatus
        // to 1 and reloads; a following event still at state 1 only rebinds row 0.
        mCacheLength = event.getCurrentLength();
        mTotalLength = event.getTotalLength();
        mCacheSpeed = event.getSpeedStr();
        mTkv = event.isTkv();
        if (event.getState() != mLastStatus) {
            mLastStatus = event.getState();
            reloadData();
        }
        notifyItemChanged(0);
    }

    /**
     * 获取热剧缓存列表
     */
    public void reloadData() {
        // Clearing disposes earlier pending queries, including any count query, before the list is
        // emptied.
        mLoadCompxDisposable.clear();
        mDataList.clear();
        // Notifying right after clearing keeps the view in step with the empty list while the
        // queries run.
        notifyDataSetChanged();
        Disposable finishedDispose = CacheItemQuery.loadFinishedItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seriesList -> {
                    // Finished items are appended, so they follow the unfinished item whichever
                    // query returns first.
                    mDataList.addAll(seriesList);
                    notifyDataSetChanged();
                });
        Disposable unfinishDispose = CacheItemQuery.loadUnfinishedItem()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    mUnFinishItem = pair.value;
                    if (mUnFinishItem != null) {
                        // Inserting at index 0 keeps the unfinished item first even if the
                        // finished list arrived earlier.
                        mDataList.add(0, mUnFinishItem);
                        // The count query runs only when an unfinished item exists, so
                        // mUnFinishCount is not refreshed otherwise.
                        queryUnFinishCount();
                        // Seeds the progress fields so the row shows stored progress before any
                        // download event arrives.
                        mCacheLength = mUnFinishItem.getCacheLength();
                        mTotalLength = mUnFinishItem.getTotalLength();
                    }
                    notifyDataSetChanged();
                });
        mLoadCompxDisposable.add(finishedDispose);
        mLoadCompxDisposable.add(unfinishDispose);
    }

    /** The older cache tab's edit switch: between normal (mode 1) and editing (mode 0). */
    public void toggleEditMode() {
        setMode(mCurrentMode == 1 ? 0 : 1);
    }

    /** The older cache tab's edit state: 1 while editing, 0 in normal mode. */
    public int getEditState() {
        return mCurrentMode == 0 ? 1 : 0;
    }

    public void setItemClickListener(ItemClickListener<CacheItem> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setVip(boolean vip) {
        mVip = vip;
        // Every row is rebound because membership changes the unfinished row's colors, gradient
        // and banner.
        notifyDataSetChanged();
    }
}
