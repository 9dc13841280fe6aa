/*
 * Shows the user's cached videos in a RecyclerView. It holds at most one unfinished download,
 * shown as the first row, followed by the finished items. The constructor registers its two
 * composite disposables with the parent composite, so disposing the parent cancels pending
 * queries, and then calls reloadData. reloadData runs two database queries on the io scheduler and
 * delivers each result on the main thread, where it replaces its own slice of state and refreshes
 * the whole list. The row count, the view type and the index into the finished list all shift by
 * one when the unfinished item is present. Each holder looks up the series record for its poster
 * and labels the row by content type.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.helper.CacheItemQuery;
import com.brirenix.hanju.model.db.helper.CacheActionLogger;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.ui.activity.VideoCacheItemActivity;
import com.brirenix.hanju.ui.activity.browser.UnCacheFinishActivity;
import com.brirenix.hanju.ui.services.VideoDownloadService;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PersonalCacheDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The unfinished view type is only ever returned for position 0.
     */
    private static final int UN_FINISH_TYPE = 0;
    private static final int FINISH_TYPE = 1;

    /**
     * Rows after the optional unfinished row; reloadData replaces this list as a whole.
     */
    private List<CacheItem> mFinishDataList = new ArrayList<>();
    /**
     * Null means there is no unfinished row, and every position then maps directly into
     * mFinishDataList.
     */
    private CacheItem mUnFinishData = null;
    /**
     * Holds the subscriptions of the current load, so the next reloadData can cancel them before
     * starting new ones.
     */
    private CompositeDisposable mLoadCompxDisposable;
    private CompositeDisposable mUpdateCompxDisposable;
    /**
     * Owner of this adapter's subscriptions; disposing it also disposes both child composites
     * added in the constructor.
     */
    private final CompositeDisposable mParentCompxDisposable;

    public PersonalCacheDetailAdapter(CompositeDisposable parentCompxDisposable) {
        mParentCompxDisposable = parentCompxDisposable;
        mLoadCompxDisposable = new CompositeDisposable();
        mUpdateCompxDisposable = new CompositeDisposable();
        // Nesting the children here ties every query this adapter starts to the parent's lifetime.
        mParentCompxDisposable.addAll(mLoadCompxDisposable, mUpdateCompxDisposable);
        // Loading starts immediately, so the list is empty until the first query result arrives on
        // the main thread.
        reloadData();
    }

    @Override
    public int getItemCount() {
        // For example, with an unfinished item and 3 finished items this returns 4; without the
        // unfinished item it returns 3.
        return mUnFinishData == null ? mFinishDataList.size() : (1 + mFinishDataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (mUnFinishData != null && position == 0) {
            return UN_FINISH_TYPE;
        }
        return FINISH_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class, fixed when onCreateViewHolder chose the view type, decides which
        // data is bound.
        if (viewHolder instanceof CacheDetailUnFinishHolder) {
            ((CacheDetailUnFinishHolder)viewHolder).bindUnFinishData(mUnFinishData);
        } else {
            if (mUnFinishData != null) {
                // Skips the unfinished row, so adapter position 1 binds mFinishDataList index 0.
                position = position - 1;
            }
            ((CacheDetailFinishHolder)viewHolder).bindFinishData(mFinishDataList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than FINISH_TYPE inflates the unfinished layout.
        if (viewType == FINISH_TYPE) {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.view_personal_cache_detail_finish_item, viewGroup, false);
            return new CacheDetailFinishHolder(item);
        } else {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.view_personal_cache_detail_unfinish_item, viewGroup, false);
            return new CacheDetailUnFinishHolder(item);
        }
    }

    public void reloadData() {
        // Disposes the previous load's subscriptions, so a slow older query cannot overwrite newer
        // results.
        mLoadCompxDisposable.clear();
        // The error consumer does nothing, so a failed query leaves the current unfinished item in
        // place.
        Disposable queryUnFinishD = CacheItemQuery.queryUnfinished()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listResult -> {
                   // A null value removes the unfinished row, because getItemCount and
                   // getItemViewType both test this field.
                   mUnFinishData = listResult.value;
                   notifyDataSetChanged();
                }, throwable -> { });

        Disposable queryFinishD = CacheItemQuery.queryFinished()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(cacheItems -> {
                    // The emitted list becomes the backing list, and the whole view is refreshed,
                    // since both row sets can shift.
                    mFinishDataList = cacheItems;
                    notifyDataSetChanged();
                }, throwable -> { });
        // Both subscriptions are tracked, so either the next reloadData or disposal of the parent
        // cancels them.
        mLoadCompxDisposable.add(queryFinishD);
        mLoadCompxDisposable.add(queryUnFinishD);
    }

    public class CacheDetailUnFinishHolder extends RecyclerView.ViewHolder {

        ImageView seriesPoster;
        TextView seriesName;
        ImageView statusImage;
        TextView statusText;
        TextView seriesNum;
        public CacheDetailUnFinishHolder(@NonNull View itemView) {
            super(itemView);
            seriesPoster = itemView.findViewById(R.id.iv_cache_series_poster);
            seriesName = itemView.findViewById(R.id.tv_cache_series_name);
            statusImage = itemView.findViewById(R.id.cache_status_image);
            statusText = itemView.findViewById(R.id.cache_status_text);
            seriesNum = itemView.findViewById(R.id.series_num_text);
        }

        /**
         * Runs a database lookup for the series on every bind. The lookup only supplies the
         * poster; the name, label and status all come from the cache item.
         */
        public void bindUnFinishData(CacheItem unFinishData) {
            SeriesView2 series =
                    SeriesDao.findById(unFinishData.getSid());
            // Poster loading is skipped when no series record exists for the item's sid.
            if (series != null) {
                String posterUrl = ImageUrlHelper.INSTANCE.getImageUrl(series.getImage(), 2);
                com.bumptech.glide.Glide.with(itemView.getContext())
                        .load(posterUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                .transform(new CenterCrop())
                                .dontAnimate())
                        .into(seriesPoster);
            }
            seriesName.setText(unFinishData.getName());
            // The series-type check runs first, then the movie check. Series-type items show the
            // episode index with an issue suffix, movies get a fixed feature label, and any other
            // item shows the index with an episode suffix.
            if (MediaUtils.isSeriesType(unFinishData.getSid())) {
                seriesNum.setText("第" + unFinishData.getEpisodeIndex() + "期");
            } else if (MediaUtils.isMovie(unFinishData.getSid())) {
                seriesNum.setText("正片");
            } else {
                seriesNum.setText("第" + unFinishData.getEpisodeIndex() + "集");
            }
            String stateText;
            // Status 1 counts as downloading only while the download service reports a current
            // pid, and is shown as paused otherwise. Status 4 is paused. Any other status is shown
            // as failed.
            if (unFinishData.getStatus() == 1) {
                if (VideoDownloadService.getCurrentPid() == null) {
                    statusImage.setImageResource(R.mipmap.ic_cache_suspend);
                    stateText = "已暂停";
                } else {
                    statusImage.setImageResource(R.mipmap.ic_cache_loading);
                    stateText = "缓存中";
                }

            } else if (unFinishData.getStatus() == 4){
                statusImage.setImageResource(R.mipmap.ic_cache_suspend);
                stateText = "已暂停";
            } else {
                statusImage.setImageResource(R.mipmap.ic_cache_failed);
                stateText = "缓存失败";
            }
            statusText.setText(stateText);
            // Tapping opens the unfinished-downloads screen and then reports the click to the
            // analytics helper.
            itemView.setOnClickListener(v -> {
                Context context = itemView.getContext();
                Intent intent = new Intent(context, UnCacheFinishActivity.class);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }
    }

    public class CacheDetailFinishHolder extends RecyclerView.ViewHolder {
        ImageView cacheSeriesPoster;
        TextView cacheSeriesName;
        View shadowView;
        TextView cacheSeriesTotal;
        TextView cacheSeriesInfo;

        public CacheDetailFinishHolder(@NonNull View itemView) {
            super(itemView);
            cacheSeriesPoster = itemView.findViewById(R.id.iv_cache_series_poster);
            cacheSeriesName = itemView.findViewById(R.id.tv_cache_series_name);
            cacheSeriesTotal = itemView.findViewById(R.id.tv_cache_series_total);
            cacheSeriesInfo = itemView.findViewById(R.id.tv_cache_series_info);
            shadowView = itemView.findViewById(R.id.view_shadow);

        }

        /**
         * With no series record this clears the poster, counts and click listener, shows the item
         * name and returns, so nothing from an earlier binding stays in place.
         */
        public void bindFinishData(CacheItem cacheItem) {
            SeriesView2 series =
                    SeriesDao.findById(cacheItem.getSid());
            if (series == null) {
                com.bumptech.glide.Glide.with(itemView.getContext()).clear(cacheSeriesPoster);
                cacheSeriesName.setText(cacheItem.getName());
                cacheSeriesTotal.setText("");
                cacheSeriesInfo.setText("");
                itemView.setOnClickListener(null);
                return;
            }

            // Loads the poster at the same image size code as the unfinished row, with full disk
            // caching, a centre crop and no fade animation.
            String posterUrl = ImageUrlHelper.INSTANCE.getImageUrl(series.getImage(), 2);
            com.bumptech.glide.Glide.with(itemView.getContext())
                    .load(posterUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .transform(new Transformation[]{new CenterCrop()})
                            .dontAnimate())
                    .into(cacheSeriesPoster);
            cacheSeriesName.setText(cacheItem.getName());
            // The shadow is shown only on this path; the branch without a series record leaves its
            // visibility unchanged.
            shadowView.setVisibility(View.VISIBLE);
            String cacheInfo;
            // Uses the same series, movie and other order as the unfinished row, but shows the
            // cached count instead of the episode index.
            if (MediaUtils.isSeriesType(cacheItem.getSid())) {
                cacheInfo = "已缓存"+cacheItem.getCachedCount() + "期";
            } else if (MediaUtils.isMovie(cacheItem.getSid())) {
                cacheInfo = "正片";
            } else {
                cacheInfo = "已缓存"+cacheItem.getCachedCount() + "集";
            }

            String totalInfo = series.getConerMemo();

            // A null corner memo is shown as empty text rather than passed to the TextView.
            cacheSeriesTotal.setText(totalInfo == null? "" : totalInfo);
            cacheSeriesInfo.setText(cacheInfo);

            // The listener captures this binding's cacheItem, so a rebind must replace it, as both
            // branches of this method do.
            itemView.setOnClickListener(
                    v -> {
                        CacheActionLogger.logClick();
                        Context context = v.getContext();
                        Intent intent = new Intent(context, VideoCacheItemActivity.class);
                        // Concatenating with an empty string always passes a String extra; a null
                        // name becomes the text "null".
                        intent.putExtra("seriesName", "" + cacheItem.getName());
                        intent.putExtra("seriesId", cacheItem.getSid());
                        context.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
        }
    }

}
