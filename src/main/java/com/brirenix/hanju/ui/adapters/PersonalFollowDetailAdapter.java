/*
 * Lists the user's followed series, reusing the finished-cache row layout and its view ids.
 * setFollowData swaps in the list and refreshes every row. On each bind the holder looks up the
 * series record for the poster and corner memo, and falls back to the favorite's own fields when
 * no record is found. Watch-progress text is hidden for VIP users. Tapping a row navigates to the
 * series screen with referral extras and records two analytics events.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class PersonalFollowDetailAdapter extends RecyclerView.Adapter<PersonalFollowDetailAdapter.FollowDetailViewHolder> {

    /**
     * Replaced as a whole by setFollowData.
     */
    private List<FavoriteSeriesView> mData = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FollowDetailViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @NonNull
    @Override
    public FollowDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares the cache item layout, so the holder finds the same view ids as the cache
        // adapter's finished rows.
        View item = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_personal_cache_detail_finish_item, parent, false);
        return new FollowDetailViewHolder(item);
    }


    public class FollowDetailViewHolder extends RecyclerView.ViewHolder {

        ImageView seriesPoster;
        TextView seriesName;
        TextView seriesDetailInfo;
        TextView seriesTotalCount;
        View shadowView;

        public FollowDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            seriesPoster = itemView.findViewById(R.id.iv_cache_series_poster);
            seriesName = itemView.findViewById(R.id.tv_cache_series_name);
            seriesDetailInfo = itemView.findViewById(R.id.tv_cache_series_info);
            seriesTotalCount = itemView.findViewById(R.id.tv_cache_series_total);
            shadowView = itemView.findViewById(R.id.view_shadow);
        }

        public void bindData(FavoriteSeriesView favoriteSeriesView) {
            String itemSid = favoriteSeriesView.getSid();

            String posterUrl;
            String conerMemo;

            // The stored series record takes priority over the favorite's copied fields for both
            // the poster and the corner memo.
            SeriesView2 seriesView2 = SeriesDao.findById(itemSid);

            if (seriesView2 != null) {
                posterUrl = ImageUrlHelper.INSTANCE.getImageUrl(seriesView2.getImage(), 2);
                conerMemo = seriesView2.getConerMemo();
            } else {
                // fall back to the favorite's own image, then its thumb
                posterUrl = ImageUrlHelper.INSTANCE.getImageUrl(favoriteSeriesView.getImage(), 2);
                if (TextUtils.isEmpty(posterUrl)) {
                    posterUrl = favoriteSeriesView.getThumb();
                }
                // The corner memo also comes from the favorite when no series record exists.
                conerMemo = favoriteSeriesView.getConerMemo();
            }

            // An empty poster URL skips loading and clears the image view.
            if (!TextUtils.isEmpty(posterUrl)) {
                Glide.with(itemView.getContext())
                        .load(posterUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                .transform(new CenterCrop(), new RoundedCorners((int) ResUtil.dimension(R.dimen.cm_3_0))))
                        .into(seriesPoster);
            } else {
                Glide.with(itemView.getContext()).clear(seriesPoster);
                // Clearing the request and then the drawable keeps a recycled row from showing a
                // previous series' poster.
                seriesPoster.setImageDrawable(null);
            }

            shadowView.setVisibility(View.VISIBLE);
            seriesName.setText(favoriteSeriesView.getName());
            // The text below is still computed and set when hidden, so switching VIP state only
            // needs a visibility change on rebind.
            seriesDetailInfo.setVisibility(VipUtils.isVip() ? View.GONE : View.VISIBLE);
            String sInfo;
            // The periodical check picks issue wording over episode wording. A seriesItemId of 5
            // gives "watched to 5" with the chosen suffix, while 0 or any negative value gives the
            // not-watched text.
            if (MediaUtils.isPeriodical(favoriteSeriesView.getSid(), favoriteSeriesView.getSeriesItemId())) {
                if (favoriteSeriesView.getSeriesItemId() > 0) {
                    sInfo = "看至第" + favoriteSeriesView.getSeriesItemId() + "期";
                } else {
                    sInfo = "未观看";
                }
            } else {
                if (favoriteSeriesView.getSeriesItemId() > 0) {
                    sInfo = "看至第" + favoriteSeriesView.getSeriesItemId() + "集";
                } else {
                    sInfo = "未观看";
                }
            }
            seriesDetailInfo.setText(sInfo);
            seriesTotalCount.setText(conerMemo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // The navigator builds the intent and also performs the navigation. The extras
                    // tag this open as coming from the favorites section.
                    Intent intent = SeriesNavigator.createIntent(view.getContext());
                    intent.putExtra("seriesId", favoriteSeriesView.getSid());
                    intent.putExtra("refer", "fav");
                    intent.putExtra("source", "推荐首页_我的追剧");
                    SeriesNavigator.navigate(view.getContext(), intent);
                    // The event is logged with the application context rather than the view's
                    // context.
                    EventTracker.track(LitePalApplication.getContext(), "index_section_myfav_click");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * The given list becomes the backing list directly, and every row is rebound.
     */
    public void setFollowData(List<FavoriteSeriesView> favoriteSeriesViews) {
        mData = favoriteSeriesViews;
        notifyDataSetChanged();
    }

}
