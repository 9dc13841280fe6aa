/*
 * Renders a ranked list of series in a RecyclerView and also acts as the page presenter that
 * receives loaded pages. Pages arrive through setPageItems, which replaces the list, or
 * appendPageItems, which extends it, and both redraw every row. SeriesViewHolder.bind reads the
 * item at the adapter position, so the shown rank number and badge follow list order rather than
 * any field of the item. Tapping a row opens the series screen and, when the constructor got a
 * non-empty title, records a click event tagged with it.
 */
package com.brirenix.hanju.seriesRank;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesView;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IPagePresenter<RankSeriesView> {
    /**
     * Items in display order. setPageItems stores the caller's list object itself, so later
     * appends go into that same list.
     */
    private List<RankSeriesView> mSeriesViews = new ArrayList();
    /**
     * Tag for click events; when null or empty, no click event is recorded.
     */
    private String mTitle;

    private class SeriesViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView crewText;
        private ImageView posterImage;
        private TextView rankNumber;
        private TextView rankPointsText;
        private LinearLayout rankPointsLayout;
        private LinearLayout ratingLayout;
        private RatingBar ratingBar;
        private TextView ratingText;
        private TextView cornerMemo;
        private TextView nameText;
        private TextView scoreText;
        private TextView shorthandText;

        /**
         * Looks up each child view once so that bind can reuse them every time the row is
         * recycled.
         */
        private SeriesViewHolder(View itemView) {
            super(itemView);
            this.coverImage = itemView.findViewById(R.id.series_rank_badge_iv);
            this.rankNumber = itemView.findViewById(R.id.series_rank_number_tv);
            this.posterImage = itemView.findViewById(R.id.series_rank_poster_iv);
            this.cornerMemo = itemView.findViewById(R.id.series_rank_corner_memo_tv);
            this.nameText = itemView.findViewById(R.id.series_rank_name_tv);
            this.ratingText = itemView.findViewById(R.id.series_rank_rating_tv);
            this.ratingLayout = itemView.findViewById(R.id.series_rank_rating_ll);
            this.rankPointsLayout = itemView.findViewById(R.id.series_rank_points_ll);
            this.ratingBar = itemView.findViewById(R.id.series_rank_rating_bar);
            this.scoreText = itemView.findViewById(R.id.series_rank_score_tv);
            this.rankPointsText = itemView.findViewById(R.id.series_rank_points_tv);
            this.shorthandText = itemView.findViewById(R.id.series_rank_shorthand_tv);
            this.crewText = itemView.findViewById(R.id.series_rank_crew_tv);
        }

        // The first three places have their own badge, the rest share one.
        private int rankIconRes(int position) {
            switch (position) {
                case 0:
                    return R.mipmap.series_rank_badge_1;
                case 1:
                    return R.mipmap.series_rank_badge_2;
                case 2:
                    return R.mipmap.series_rank_badge_3;
                default:
                    return R.mipmap.series_rank_badge_other;
            }
        }

        /**
         * Fills the row for one adapter position. The score area shows either ranking points or a
         * star rating. A non-empty rankpt string shows the points layout and the numeric rating
         * text and hides the star layout, and an empty one does the reverse.
         */
        public void bind(final int position) {
            final RankSeriesView seriesView = SeriesRankAdapter.this.mSeriesViews.get(position);
            final boolean showRankPoints = !StringUtils.isEmpty(seriesView.getRankpt());
            // The badge is loaded by drawable resource id, so position 0 gets the first badge and
            // position 5 gets the shared one.
            Glide.with(this.itemView.getContext()).load(Integer.valueOf(rankIconRes(position))).into(this.coverImage);
            // Ranks shown are 1-based: position 0 displays 1.
            this.rankNumber.setText(String.valueOf(position + 1));
            // The poster URL is built from the image field with a size argument of 1, then
            // center-cropped and given rounded corners with a 30 pixel radius.
            Glide.with(this.itemView.getContext()).load(ImageUrlHelper.Companion.buildImageUrl(seriesView.getImage(), 1)).apply(RequestOptions.centerCropTransform().transform(new CenterCrop(), new RoundedCorners(30))).into(this.posterImage);
            TextView textView = this.cornerMemo;
            String conerMemo = seriesView.getConerMemo();
            // This empty string serves both as the fallback for a null corner memo and as the
            // default shorthand text.
            String shorthand = "";
            textView.setText(conerMemo == null ? shorthand : conerMemo);
            this.nameText.setText(seriesView.getName());
            // The rank is shown as a score out of ten and as a five-star rating.
            this.ratingText.setText(String.valueOf(seriesView.getRank() / 10.0d));
            this.scoreText.setText(String.valueOf(seriesView.getRank() / 10.0d));
            // A rank of 85 gives 8.5 in both texts and 4.25 on the bar.
            this.ratingBar.setRating((float) (seriesView.getRank() / 20.0d));
            this.rankPointsText.setText(seriesView.getRankpt());
            // A non-empty shorthand is wrapped in curly quotes. Otherwise an empty string is set,
            // which clears text left over from a recycled row.
            if (!TextUtils.isEmpty(seriesView.getShorthand())) {
                shorthand = "“" + seriesView.getShorthand() + "”";
            }
            this.shorthandText.setText(shorthand);
            this.crewText.setText(seriesView.getCrew());
            // Both branches set visibility on every bind, so a recycled row never keeps the layout
            // of the item it showed before.
            this.rankPointsLayout.setVisibility(showRankPoints ? View.VISIBLE : View.GONE);
            this.ratingLayout.setVisibility(showRankPoints ? View.GONE : View.VISIBLE);
            this.ratingText.setVisibility(showRankPoints ? View.VISIBLE : View.GONE);
            // The listener captures this bind's item, and rebinding the row replaces it.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras keys must match what the series screen reads; refer and source
                    // are fixed labels marking the ranking list as the entry point.
                    Intent seriesIntent = SeriesNavigator.buildSeriesIntent(v.getContext());
                    seriesIntent.putExtra("seriesId", seriesView.getSid());
                    seriesIntent.putExtra("series_name", seriesView.getName());
                    seriesIntent.putExtra("refer", "rank");
                    seriesIntent.putExtra("source", "剧集排行榜");
                    SeriesNavigator.start(v.getContext(), seriesIntent);
                    // The event is recorded only after navigation has started, and only when a
                    // title is present.
                    if (!TextUtils.isEmpty(SeriesRankAdapter.this.mTitle)) {
                        EventTracker.onEvent(v.getContext(), "series_rank_series_click_count", SeriesRankAdapter.this.mTitle);
                    }
                    // Reports the click to the Sensors analytics SDK.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SeriesViewHolder.
        SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
        seriesViewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.mSeriesViews.size();
    }

    public SeriesRankAdapter(String title) {
        this.mTitle = title;
    }

    @Override
    public void setPageItems(List<RankSeriesView> items) {
        // Replaces the list reference outright instead of copying items into the old list.
        this.mSeriesViews = items;
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<RankSeriesView> items) {
        // Adds to the current list; notifyDataSetChanged then rebinds every visible row, not only
        // the new ones.
        this.mSeriesViews.addAll(items);
        notifyDataSetChanged();
    }
}
