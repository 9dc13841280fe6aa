/*
 * Shows a list of episodes, marks the one at mCurrentPlayPos and tags each row with a
 * download-state icon. On every bind, the cache record for the row's pid is fetched on an IO
 * thread and the icon is set on the main thread. Each of those subscriptions is added to the
 * caller's container, so disposing it cancels pending lookups. setData replaces the list and
 * refreshes the view. setCurrentPlayPos only stores the index, so the caller must trigger a
 * refresh for the marker to move. Clicks are forwarded to CacheItemListener with the position and
 * item.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ListResult;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.ui.view.MarkPlayingView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheMoreAdapter extends RecyclerView.Adapter<VideoCacheMoreAdapter.MoreCacheViewHolder> {
    private List<PlayItemView> mPlayItems = new ArrayList<>();
    /**
     * -1 marks no row, since positions start at 0.
     */
    private int mCurrentPlayPos = -1;
    private CacheItemListener mCacheItemListener;
    /**
     * Owned by the caller; every bind adds a subscription to it, and nothing here removes them.
     */
    private CompositeDisposable mParentCompxDisposable;

    public VideoCacheMoreAdapter(CompositeDisposable parentCompxDisposable) {
        this.mParentCompxDisposable = parentCompxDisposable;
    }

    public void setCacheItemListener(CacheItemListener cacheItemListener) {
        this.mCacheItemListener = cacheItemListener;
    }

    /**
     * Stores the index without notifying; the marker updates only when rows are rebound.
     */
    public void setCurrentPlayPos(int mCurrentPlayPos) {
        this.mCurrentPlayPos = mCurrentPlayPos;
    }

    public void setData(List<PlayItemView> data) {
        // A null list becomes an empty one so getItemCount and binding never read null; a non-null
        // list is used as passed.
        this.mPlayItems = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public MoreCacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.video_cache_more_item_layout, null);
        return new MoreCacheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreCacheViewHolder holder, int position) {
        holder.bind(position, mPlayItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mPlayItems.size();
    }

    class MoreCacheViewHolder extends RecyclerView.ViewHolder {
        TextView episodeNoView;
        ImageView cacheStateIcon;
        RelativeLayout itemContainer;
        MarkPlayingView playingMark;

        MoreCacheViewHolder(View itemView) {
            super(itemView);
            episodeNoView = itemView.findViewById(R.id.cache_more_item_text);
            cacheStateIcon = itemView.findViewById(R.id.cache_more_item_icon);
            itemContainer = itemView.findViewById(R.id.cache_more_item_container);
            playingMark = itemView.findViewById(R.id.cache_more_item_mpv);

            // Disabled once at creation; the text color is still set explicitly on every bind.
            episodeNoView.setEnabled(false);
        }

        void bind(final int position, final PlayItemView item) {
            // Only the row whose position equals mCurrentPlayPos shows the playing marker.
            if (mCurrentPlayPos == position) {
                playingMark.setVisibility(View.VISIBLE);
            } else {
                playingMark.setVisibility(View.GONE);
            }
            episodeNoView.setText(String.valueOf(item.getSerialNo()));
            // For hidden-serial series the number set just above is overwritten, so the row shows
            // no episode number.
            if (MediaUtils.isHiddenSerial(item.getSid())) {
                episodeNoView.setText("");
            }
            // A cache value of exactly 1 selects the download text color; any other value selects
            // the default title color.
            episodeNoView.setTextColor(ColorUtils.getColor(item.getCache() == 1 ? R.color.episode_download_text : R.color.video_cache_more_item_title_text));
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mCacheItemListener != null) {
                        // The listener receives the position and item captured at this bind.
                        mCacheItemListener.onItemClick(view, position, item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // the lookup result is wrapped so that a missing cache entry can pass through the stream
            Disposable disposableHandle = Observable.fromCallable(() ->
                    new ListResult(MyApplication.getRoomDatabase().cacheVideoDao().findByPid(item.getPid()))
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(caches -> {
                // ListResult carries the lookup result in its data field, which is cast back to
                // the cache record.
                DownloadCacheView cache = (DownloadCacheView) caches.data;
                // No record hides the icon, state 2 shows the completed icon, and any other state
                // shows the downloading icon.
                if (cache == null) {
                    cacheStateIcon.setVisibility(View.GONE);
                } else if (cache.getState() == 2) {
                    cacheStateIcon.setVisibility(View.VISIBLE);
                    cacheStateIcon.setImageResource(R.drawable.video_cache_more_item_icon_completed);
                } else {
                    cacheStateIcon.setVisibility(View.VISIBLE);
                    cacheStateIcon.setImageResource(R.drawable.video_cache_more_item_icon_downloading);
                }
            });
            // The new subscription is added to the caller's container.
            mParentCompxDisposable.add(disposableHandle);

        }
    }

    /**
     * Receives clicks on episode rows together with their position and item.
     */
    public interface CacheItemListener {
        /**
         * 视频缓存条item被点击
         */
        void onItemClick(View view, int position, PlayItemView item);
    }


}
