/*
 * Holds one category's series in its own list; setSeries clears it and goes through appendSeries,
 * so first and later pages take the same path. Both clear the loading flag, which prepareLoadMore
 * sets and isLoadingMore reads, so a caller can check it before asking for another page.
 */
package com.brirenix.hanju.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended series of one category in a grid: poster, name and update state. A tap opens
 * the series. Pages are set (first page) or appended (later pages).
 */
public class RecommendSeriesAdapter extends RecyclerView.Adapter<RecommendSeriesAdapter.SeriesHolder> {

    private final Activity mActivity;
    private final List<SeriesView> mSeries = new ArrayList<>();
    /**
     * Handed back by getCategory so the caller can tell which category this grid shows.
     */
    private final int mCategory;
    /** Set while a next page is asked for; cleared when a page arrives. */
    private boolean mLoadingMore;

    public RecommendSeriesAdapter(Activity activity, List<SeriesView> series, int category) {
        mActivity = activity;
        mCategory = category;
        // A null first list leaves the grid empty.
        if (series != null) {
            mSeries.addAll(series);
        }
    }

    public int getCategory() {
        return mCategory;
    }

    public void setSeries(List<SeriesView> series) {
        mSeries.clear();
        // Going through appendSeries clears the loading flag and redraws the grid even for a null
        // page, which leaves the grid empty.
        appendSeries(series);
    }

    public void appendSeries(List<SeriesView> series) {
        // Cleared before the null check: a page that came back null still ends the load.
        mLoadingMore = false;
        if (series != null) {
            mSeries.addAll(series);
        }
        notifyDataSetChanged();
    }

    /** Called before a next page is asked for. */
    public void prepareLoadMore() {
        mLoadingMore = true;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_hanju_gridview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position) {
        final SeriesView series = mSeries.get(position);
        holder.name.setText(series.getName());
        // A finished value of 1 reads as complete: a count of 16 gives "16集全"; any other value
        // gives "更新至16集".
        holder.updating.setText(series.getFinished() == 1
                ? series.getCount() + "集全" : "更新至" + series.getCount() + "集");
        // Set visible on every bind, whatever state a reused holder had.
        holder.updating.setVisibility(View.VISIBLE);
        // The thumbnail is preferred; the full poster is used when the thumbnail is null or empty.
        String poster = !TextUtils.isEmpty(series.getPosterThumb()) ? series.getPosterThumb() : series.getPoster();
        if (!TextUtils.isEmpty(poster)) {
            Glide.with(holder.itemView.getContext()).load(poster).into(holder.image);
        } else {
            // With no picture, any pending load into this holder is cleared and the image emptied,
            // so a reused holder does not keep the previous series' poster.
            Glide.with(holder.itemView.getContext()).clear(holder.image);
            holder.image.setImageDrawable(null);
        }
        // Opens the series at episode 0, with the activity given to the constructor as context.
        holder.itemView.setOnClickListener(v -> SeriesNavigator.navigate(series.getSid(), series.getName(), 0,
                "hanju", "", "", mActivity, null, false, "recommend_hanju"));
    }

    @Override
    public int getItemCount() {
        return mSeries.size();
    }

    static class SeriesHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView updating;

        SeriesHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.series_img);
            name = itemView.findViewById(R.id.series_name);
            updating = itemView.findViewById(R.id.item_updating);
        }
    }
}
