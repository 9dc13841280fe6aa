/*
 * Shows the recommended series given to setData in a three-column vlayout grid, each card a poster
 * loaded through Glide with the series name under it. A tap starts the screen from SeriesNavigator
 * with the series id and name, plus the source and search word from setSourceAndSearchWord. Those
 * two are read when the tap happens, so setting them after binding still affects cards already on
 * screen.
 */
package com.brirenix.hanju.search.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model2.data.parse.SvrSearchSeriesView;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * "You may like": series recommended when a search finds nothing, three in a row; a tap opens
 * the series.
 */
public class SearchRecommendSeriesAdapter extends DelegateAdapter.Adapter<SearchRecommendSeriesAdapter.SeriesHolder> {
    private final List<SvrSearchSeriesView> mSeries = new ArrayList<>();
    /**
     * Kept non-null, since setSourceAndSearchWord maps null to an empty string, so the intent
     * extras are never null.
     */
    private String mSource = "";
    private String mSearchWord = "";

    public void setSourceAndSearchWord(String source, String searchWord) {
        mSource = source == null ? "" : source;
        mSearchWord = searchWord == null ? "" : searchWord;
    }

    /**
     * Returns the adapter's own list, not a copy; changing it directly sends no change notice.
     */
    public List<SvrSearchSeriesView> getData() {
        return mSeries;
    }

    /** Replaces the series; null clears them. */
    public void setData(List<SvrSearchSeriesView> series) {
        mSeries.clear();
        if (series != null) {
            mSeries.addAll(series);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three per row: 7 series fill two full rows and a third row holding one.
        return new GridLayoutHelper(3);
    }

    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommend_series, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position) {
        SvrSearchSeriesView series = mSeries.get(position);
        holder.nameText.setText(series.getName());
        // Center-cropped so posters of any shape fill the cell.
        Glide.with(holder.posterImage.getContext()).load(ImageUrlHelper.buildImageUrl(series.getImage(), 1))
                .apply(RequestOptions.centerCropTransform()).into(holder.posterImage);
        holder.itemView.setOnClickListener(v -> {
            // The series is captured at bind time, so the tap opens the series shown on that card.
            Intent intent = SeriesNavigator.createIntent(v.getContext());
            intent.putExtra("seriesId", series.getSid());
            intent.putExtra("series_name", series.getName());
            intent.putExtra("search_word", mSearchWord);
            intent.putExtra("source", mSource);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mSeries.size();
    }

    static class SeriesHolder extends RecyclerView.ViewHolder {
        final ImageView posterImage;
        final TextView nameText;

        SeriesHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.search_recommend_poster_iv);
            nameText = itemView.findViewById(R.id.search_recommend_name_tv);
        }
    }
}
