package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a series page: a title ("官方预告" forecasts or "幕后花絮" tidbits) with a "全部"
 * button, above a horizontal list of the videos (SeriesHorizontalVideoDetailAdapter). A tap on a
 * video goes to the listener as that list reports it; "全部" asks the listener for the dialog of
 * all videos of this kind (type 2, the title as its data). With no videos the section isn't shown.
 */
public class SeriesHorizontalVideoAdapter extends DelegateAdapter.Adapter<SeriesHorizontalVideoAdapter.SectionViewHolder> {

    private final String mVideoType;
    private final SeriesHorizontalVideoDetailAdapter mVideoAdapter;
    private SeriesViewClickListener mListener;
    private int mVideoCount;
    private int mCheckedPos = -1;

    public SeriesHorizontalVideoAdapter(String videoType) {
        mVideoType = videoType;
        mVideoAdapter = new SeriesHorizontalVideoDetailAdapter(videoType);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return mVideoCount > 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_series_horizontal_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        holder.bind();
    }

    public void setListener(SeriesViewClickListener listener) {
        mListener = listener;
        mVideoAdapter.setListener(listener);
    }

    /**
     * The series' forecasts; a forecast video without its own picture shows the series' picture
     * (seriesImageUrl). A null list keeps the previous forecasts.
     */
    public void setForecastData(List<SvrForecast> forecasts, String seriesImageUrl) {
        if (forecasts != null) {
            for (SvrForecast forecast : forecasts) {
                HotVideoItem video = forecast == null ? null : forecast.getVideo();
                if (video != null && TextUtils.isEmpty(video.getThumb()) && !TextUtils.isEmpty(seriesImageUrl)) {
                    video.setThumb(seriesImageUrl);
                }
            }
            mVideoCount = forecasts.size();
        }
        mVideoAdapter.setForecastData(forecasts);
        notifyDataSetChanged();
    }

    /** The series' tidbits. A null list keeps the previous ones. */
    public void setTidbitsData(List<? extends HotVideoItem> tidbits) {
        if (tidbits != null) {
            mVideoCount = tidbits.size();
        }
        mVideoAdapter.setTidbitsData(tidbits == null ? null : new ArrayList<>(tidbits));
        notifyDataSetChanged();
    }

    /** The video on play in this section (-1: none); the list scrolls to it. */
    public void setCheckedPos(int pos) {
        mCheckedPos = pos;
        mVideoAdapter.setCheckedPos(pos);
        notifyDataSetChanged();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final RecyclerView mVideoRV;

        public SectionViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.series_section_title_tv);
            mVideoRV = itemView.findViewById(R.id.series_section_video_rv);
            mVideoRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            mVideoRV.setNestedScrollingEnabled(false);
            mVideoRV.setAdapter(mVideoAdapter);
            itemView.findViewById(R.id.series_section_all_tv).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onShowDialogFragment(2, mVideoType);
                }
            });
        }

        void bind() {
            mTitleTV.setText(mVideoType);
            if (mCheckedPos >= 0 && mCheckedPos < mVideoAdapter.getItemCount()) {
                mVideoRV.scrollToPosition(mCheckedPos);
            }
        }
    }
}
