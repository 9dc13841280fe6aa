/*
 * Shows local videos in a grid, each cell with a cover thumbnail and the video's formatted
 * duration, and reports a tapped video to an OnClickItemListener. notifyData swaps in the whole
 * list and redraws it. The click listener reads the callback at click time, so setCallback works
 * whether it is called before or after the data arrives.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.common.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.VideoSelectViewHolder> {

    private List<PhotoInfo> mVideoList;
    private OnClickItemListener mCallback;

    @Override
    public int getItemCount() {
        // A null list, before notifyData is called, gives zero cells.
        return mVideoList != null ? mVideoList.size() : 0;
    }

    public void notifyData(List<PhotoInfo> videos) {
        mVideoList = videos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VideoSelectViewHolder holder, int position) {
        holder.bind(position);

    }

    @NonNull
    @Override
    public VideoSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_video_select, null);
        return new VideoSelectViewHolder(view);
    }

    public void setCallback(OnClickItemListener callback) {
        mCallback = callback;
    }

    class VideoSelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;

        VideoSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            titleView = itemView.findViewById(R.id.tv_video_duration);
        }

        public void bind(int position) {
            // Cover height is (screen width − gap) / 3 − gap, truncated; for example, a width of
            // 1080 and a gap of 12 give 356 − 12 = 344.
            int viewWidth = (int) ((ScreenUtils.getScreenWidth()
                    - ResUtil.getDimen(R.dimen.nine_grid_gap)) / 3F
                    - ResUtil.getDimen(R.dimen.nine_grid_gap));
            ViewGroup.LayoutParams lp = coverView.getLayoutParams();
            lp.height = viewWidth;
            coverView.setLayoutParams(lp);

            PhotoInfo item = mVideoList.get(position);
            Glide.with(coverView.getContext())
                    .load(item.getPath())
                    .apply(RequestOptions.centerCropTransform())
                    .into(coverView);

            titleView.setText(NumberFormatter.formatDuration(item.duration));

            // Rebound on each bind so the listener captures this position's PhotoInfo; with no
            // callback the click is only recorded.
            itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onClickItem(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Receives the PhotoInfo of the cell that was tapped.
     */
    public interface OnClickItemListener {
        void onClickItem(PhotoInfo videoItem);
    }
}
