/*
 * Holds a copy of the history records given to setHistoryData and shows them as plain RecyclerView
 * rows, with no edit mode. Each bind draws the cover, the name and a watched percentage. It also
 * sets a click that passes the record's series id, name and episode to SeriesNavigator with fixed
 * source labels.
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
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The person centre's strip of recent play history: cover, name and how far it was watched. A tap
 * plays the series on from the watched episode.
 */
public class PlayHistoryDetailAdapter extends RecyclerView.Adapter<PlayHistoryDetailAdapter.HistoryViewHolder> {

    private final List<VideoPlayHistoryView> mList = new ArrayList<>();

    /**
     * Copies the records into the adapter's own list, so later changes to the caller's list do not
     * show until this is called again; null clears the rows.
     */
    public void setHistoryData(List<VideoPlayHistoryView> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_history_detail, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        VideoPlayHistoryView history = mList.get(position);
        holder.nameView.setText(history.getName());
        holder.progressView.setText(progressText(history));
        Glide.with(holder.coverView.getContext()).load(history.getThumb()).into(holder.coverView);
        // The literal arguments are the same for every row; only the series id, name and episode
        // vary per record.
        holder.itemView.setOnClickListener(v -> SeriesNavigator.navigate(history.getSid(), history.getName(),
                history.getSeriesItemId(), "person_center_history", "", "",
                v.getContext(), null, true, "我的_观看历史"));
    }

    /** "Watched 35%" from the last play time and the duration; just "Watched" without a duration. */
    private static String progressText(VideoPlayHistoryView history) {
        String watched = ResUtil.getString(R.string.play_history_watched);
        // A zero or negative duration would make the division below invalid, so such rows show
        // only the label.
        if (history.getTotalDuration() <= 0) {
            return watched;
        }
        // The product is computed in long, so positions past about 21,474,836 ms cannot overflow,
        // and the result is capped at 100: 42000 of 120000 ms gives 35, while 130000 of 120000
        // gives 100.
        int percent = (int) Math.min(100L, history.getLastPlayTime() * 100L / history.getTotalDuration());
        return watched + " " + percent + "%";
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final TextView progressView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_history_cover);
            nameView = itemView.findViewById(R.id.tv_history_name);
            progressView = itemView.findViewById(R.id.tv_history_progress);
        }
    }
}
