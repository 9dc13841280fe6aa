/*
 * Keeps its own copy of the videos handed to setVideos and shows each as a plain cell with a title
 * and a picture loaded by Glide. Taps go to the OnVideoClick listener with the video and its
 * adapter position, which is read when the tap happens, not when the cell was bound.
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
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A series' short videos as a plain list (the series pages' "all videos" lists): one cell per
 * video, its picture and title; a tap is told to the listener.
 */
public class SeriesMoreVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told of a tap on a video of the list. */
    public interface OnVideoClick {
        void onVideoClick(HotVideoItem video, int position);
    }

    /**
     * The adapter's own copy. setVideos replaces its contents, so later changes to the caller's
     * list don't show until setVideos is called again.
     */
    private final List<HotVideoItem> mVideos = new ArrayList<>();
    private OnVideoClick mOnVideoClick;

    /**
     * A null list leaves the list empty. Every call redraws all cells.
     */
    public void setVideos(List<? extends HotVideoItem> videos) {
        mVideos.clear();
        if (videos != null) {
            mVideos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    public void setOnVideoClick(OnVideoClick onVideoClick) {
        mOnVideoClick = onVideoClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_video_more, parent, false);
        // An empty anonymous subclass, because ViewHolder is abstract. The views are looked up
        // again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotVideoItem video = mVideos.get(position);
        ImageView thumbIV = holder.itemView.findViewById(R.id.iv_series_video_more_thumb);
        TextView titleTV = holder.itemView.findViewById(R.id.tv_series_video_more_title);
        titleTV.setText(video.getTitle());
        Glide.with(thumbIV.getContext()).load(video.getThumb()).into(thumbIV);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a cell that moved since binding still reports
            // its current index. NO_POSITION, which a cell being removed gets, is ignored.
            int pos = holder.getAdapterPosition();
            if (mOnVideoClick != null && pos != RecyclerView.NO_POSITION) {
                mOnVideoClick.onVideoClick(mVideos.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }
}
