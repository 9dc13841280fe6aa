/*
 * Binds one SeriesView2 into whichever views a subclass registered, skipping any view left null,
 * so tiles with fewer views share the same code. Cover, texts and marks all come from the same
 * SeriesView2. Each visibility is set in both directions, so a recycled tile never keeps an old
 * mark. The refer, source and subtitle choices come from overridable getters; by default the tile
 * sends "recommend" as refer and shows no subtitle.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * One series tile of the recommend lists: the cover, the update line, the rating, the movie rank
 * mark, the "new" and "live" marks and the name. A subclass finds its views in initView (through
 * the setters), may size the cover in measureSeriesIV and set the top margin of later rows in
 * setItemMarginTopReplaceVGap. A tap reports onStatEvent, then opens the series.
 */
public abstract class BaseRecommendHanjuSeriesViewHolder extends RecyclerView.ViewHolder {

    /**
     * Every view is optional: setViews fills only those a subclass set in initView.
     */
    private ImageView mSeriesIV;
    private TextView mUpdateTV;
    private TextView mRankTV;
    private TextView mMovieRankTV;
    private RelativeLayout mMovieRankRL;
    private ImageView mNewIV;
    private ImageView mLivingIV;
    private TextView mSeriesNameTV;
    private TextView mSubtitleOrIntro;
    /**
     * Set by the subclass in isShowGrade; the rating also needs text and a nonzero rated flag.
     */
    private boolean mShowGrade;
    /**
     * When true, the cover loads as it is, so an animated image can play; otherwise Glide decodes
     * it as a still bitmap.
     */
    private boolean mShowGif;
    /** Which cover the tile shows: 1 the poster (upright), 2 the wide image. */
    private int mSeriesImageType = 1;

    public BaseRecommendHanjuSeriesViewHolder(View itemView) {
        super(itemView);
        // These run from the base constructor, before the subclass's own field initializers; a
        // subclass field with an initializer is assigned after them and replaces whatever they
        // stored there.
        initView();
        isShowGrade();
        measureSeriesIV();
    }

    public abstract void initView();

    /** Sets mShowGrade: whether the rating is shown. */
    public abstract void isShowGrade();

    public void measureSeriesIV() {
    }

    /**
     * Runs with the tile's position at the start of every setViews.
     */
    public void setItemMarginTopReplaceVGap(int position) {
    }

    /** Called with the tile's position when it is tapped, before the series opens. */
    public void onStatEvent(int pos) {
    }

    public String getRefer() {
        return "recommend";
    }

    public String getSource() {
        return "";
    }

    public int getBlockId() {
        return -1;
    }

    /**
     * Subclasses return true to show the detail memo or intro line.
     */
    public boolean showSubTitle() {
        return false;
    }

    public void setViews(final SeriesView2 seriesView, final int position) {
        if (seriesView == null) {
            return;
        }
        // The margin is set on each bind because a recycled tile may have held another position.
        setItemMarginTopReplaceVGap(position);
        if (mSeriesIV != null) {
            // Type 2 uses the wide image only when it has one, else the poster, and an empty
            // choice falls back to the thumb. With type 2, no wide image and a poster set, the
            // poster is loaded; with type 1 the wide image is never used.
            String image = mSeriesImageType == 2 && !TextUtils.isEmpty(seriesView.getImage())
                    ? seriesView.getImage() : seriesView.getPoster();
            if (TextUtils.isEmpty(image)) {
                image = seriesView.getThumb();
            }
            // CenterCrop fills the cover and cuts what overflows.
            RequestOptions options = new RequestOptions().transform(new CenterCrop());
            if (mShowGif) {
                Glide.with(mSeriesIV.getContext()).load(ImageUrlHelper.getImageUrl(image, mSeriesImageType))
                        .apply(options).into(mSeriesIV);
            } else {
                Glide.with(mSeriesIV.getContext()).asBitmap().load(ImageUrlHelper.getImageUrl(image, mSeriesImageType))
                        .apply(options).into(mSeriesIV);
            }
        }
        if (mSeriesNameTV != null) {
            mSeriesNameTV.setText(seriesView.getName());
        }
        if (mUpdateTV != null) {
            String memo = seriesView.getConerMemo();
            // Null becomes empty text so a recycled tile drops the old memo, and the line hides
            // when empty.
            mUpdateTV.setText(memo == null ? "" : memo);
            mUpdateTV.setVisibility(TextUtils.isEmpty(memo) ? View.GONE : View.VISIBLE);
        }
        if (mRankTV != null) {
            String rating = seriesView.getRating();
            // The rating shows only when the subclass allows grades, the text is non-empty and the
            // rated flag is nonzero.
            boolean showRating = mShowGrade && !TextUtils.isEmpty(rating) && seriesView.getRated() != 0;
            mRankTV.setText(showRating ? rating : "");
            mRankTV.setVisibility(showRating ? View.VISIBLE : View.GONE);
        }
        if (mMovieRankRL != null) {
            // A film (category 3) shows its score, kept in tenths (85: "8.5"); none without one.
            boolean ranked = seriesView.getCategory() == 3 && seriesView.getRank() > 0;
            mMovieRankRL.setVisibility(ranked ? View.VISIBLE : View.GONE);
            if (ranked && mMovieRankTV != null) {
                // Float division, so a rank of 90 shows as "9.0".
                mMovieRankTV.setText(String.valueOf(seriesView.getRank() / 10f));
            }
        }
        if (mNewIV != null) {
            mNewIV.setVisibility(ImageUrlHelper.hasUpdateState(seriesView) ? View.VISIBLE : View.GONE);
        }
        if (mLivingIV != null) {
            mLivingIV.setVisibility(ImageUrlHelper.isLive(seriesView) ? View.VISIBLE : View.GONE);
        }
        if (mSubtitleOrIntro != null) {
            // The detail memo wins and the intro is the fallback; neither shows unless
            // showSubTitle returns true.
            String subtitle = !TextUtils.isEmpty(seriesView.getDetailMemo()) ? seriesView.getDetailMemo() : seriesView.getIntro();
            boolean show = showSubTitle() && !TextUtils.isEmpty(subtitle);
            mSubtitleOrIntro.setText(show ? subtitle : "");
            mSubtitleOrIntro.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The listener keeps this bind's seriesView and position, and the stat event fires before
        // the page opens.
        itemView.setOnClickListener(v -> {
            onStatEvent(position);
            onItemClicked(seriesView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /** Opens the series' page. */
    public void onItemClicked(SeriesView2 seriesView2) {
        Context context = itemView.getContext();
        // A null series or context opens nothing.
        if (seriesView2 == null || context == null) {
            return;
        }
        // Refer and source come from the overridable getters; the other arguments are fixed for
        // every tile.
        SeriesNavigator.navigate(seriesView2.getSid(), seriesView2.getName(), 0, getRefer(), "", "",
                context, null, false, getSource());
    }

    public ImageView getMSeriesIV() {
        return mSeriesIV;
    }

    public void setMSeriesIV(ImageView seriesIV) {
        mSeriesIV = seriesIV;
    }

    public TextView getMUpdateTV() {
        return mUpdateTV;
    }

    public void setMUpdateTV(TextView updateTV) {
        mUpdateTV = updateTV;
    }

    public TextView getMRankTV() {
        return mRankTV;
    }

    public void setMRankTV(TextView rankTV) {
        mRankTV = rankTV;
    }

    public TextView getMMovieRankTV() {
        return mMovieRankTV;
    }

    public void setMMovieRankTV(TextView movieRankTV) {
        mMovieRankTV = movieRankTV;
    }

    public RelativeLayout getMMovieRankRL() {
        return mMovieRankRL;
    }

    public void setMMovieRankRL(RelativeLayout movieRankRL) {
        mMovieRankRL = movieRankRL;
    }

    public ImageView getMNewIV() {
        return mNewIV;
    }

    public void setMNewIV(ImageView newIV) {
        mNewIV = newIV;
    }

    public ImageView getMLivingIV() {
        return mLivingIV;
    }

    public void setMLivingIV(ImageView livingIV) {
        mLivingIV = livingIV;
    }

    public TextView getMSeriesNameTV() {
        return mSeriesNameTV;
    }

    public void setMSeriesNameTV(TextView seriesNameTV) {
        mSeriesNameTV = seriesNameTV;
    }

    public TextView getMSubtitleOrIntro() {
        return mSubtitleOrIntro;
    }

    public void setMSubtitleOrIntro(TextView subtitleOrIntro) {
        mSubtitleOrIntro = subtitleOrIntro;
    }

    public boolean getMShowGrade() {
        return mShowGrade;
    }

    public void setMShowGrade(boolean showGrade) {
        mShowGrade = showGrade;
    }

    public boolean getMShowGif() {
        return mShowGif;
    }

    public void setMShowGif(boolean showGif) {
        mShowGif = showGif;
    }

    public int getMSeriesImageType() {
        return mSeriesImageType;
    }

    /**
     * 2 selects the wide image path in setViews, any other value takes the poster path, and the
     * value is also passed to getImageUrl.
     */
    public void setMSeriesImageType(int seriesImageType) {
        mSeriesImageType = seriesImageType;
    }
}
