/*
 * Copies the given series into its own list and binds each one's name and poster. A tap looks up
 * the series at the position it has at click time. The tap is passed to
 * HanjuSeriesViewModel.notifyOperationChange, and nothing happens if no view model has been set.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The series recommended on the player's completion view, in a row: poster and name. A tap opens
 * the series through the series view model, as the recommendation page does (operation 1).
 */
public class SeriesCompleteRecommendAdapter extends RecyclerView.Adapter<SeriesCompleteRecommendAdapter.ViewHolder> {

    /** Listens to the row's items; the completion view gives one. */
    public interface ClickedListener {
    }

    /**
     * setData copies into this list, so later changes to the caller's list do not show until
     * setData is called again.
     */
    private final List<SeriesView2> mData = new ArrayList<>();
    /**
     * While this is null, taps on items do nothing.
     */
    private HanjuSeriesViewModel mHanjuSeriesViewModel;
    private ClickedListener mClickedListener;

    /** Replaces the items; null empties the row. */
    public void setData(List<SeriesView2> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setMHanjuSeriesViewModel(HanjuSeriesViewModel viewModel) {
        mHanjuSeriesViewModel = viewModel;
    }

    public void setMClickedListener(ClickedListener listener) {
        mClickedListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_series_complete_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SeriesView2 series = mData.get(position);
        holder.name.setText(series.getName());
        Glide.with(holder.poster.getContext())
                .load(ImageUrlHelper.getImageUrl(series.getImage(), 2))
                .into(holder.poster);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens and checked against the list. A holder
            // that is no longer bound returns -1, and the list may have shrunk since the bind.
            int pos = holder.getAdapterPosition();
            if (mHanjuSeriesViewModel != null && pos >= 0 && pos < mData.size()) {
                // The series is looked up again at the click-time position rather than taken from
                // the bind, so the right item goes to the view model.
                mHanjuSeriesViewModel.notifyOperationChange(1, 0, pos, mData.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.series_complete_recommend_poster);
            name = itemView.findViewById(R.id.series_complete_recommend_name);
        }
    }
}
