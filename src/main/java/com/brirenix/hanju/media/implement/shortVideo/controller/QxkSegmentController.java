/*
 * Full-screen episode picker for the preview mode. A vertical RecyclerView lists segment titles
 * and highlights the selected one. Until the transition flag is set, it also adds one extra row
 * saying more are coming. init fills the state from the VideoInfo extras, and updateSegments
 * replaces it later; both refresh the title visibility and rebind the whole list. The inner
 * adapter reads the controller's segments, selectedIndex and transitionDone fields directly, so
 * each rebind shows their latest values. A tap on another row hides the controller and reports the
 * position through mCallback when set, or else through the SegmentListener.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 抢先看全屏选集
 */
public class QxkSegmentController extends BaseController {

    private RecyclerView segmentList;
    private TextView titleView;

    /**
     * Row drawn highlighted and ignored on tap; only init and updateSegments change it, so a tap
     * does not move the highlight.
     */
    private int selectedIndex = 0;
    private String[] segments = new String[0];
    private boolean transitionDone = false;

    public QxkSegmentController(Context context) {
        super(context);
    }

    public QxkSegmentController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QxkSegmentController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All three fields are replaced before notifyDataSetChanged so the rebind sees a consistent
     * set; titleView and the adapter must already exist from initViews.
     */
    public void updateSegments(String[] segments, boolean transitionDone, boolean needShowTitle, int selectedIndex) {
        this.segments = segments;
        this.transitionDone = transitionDone;
        this.selectedIndex = selectedIndex;
        titleView.setVisibility(needShowTitle ? VISIBLE : GONE);
        segmentList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    public void init(VideoInfo data) {
        this.selectedIndex = data.position;
        this.segments = data.extras.getStringArray("extra_qxk_segment_list");
        // A missing "extra_qxk_segment_list" becomes an empty array, so the list shows only the
        // more-coming row, or nothing once the transition is done.
        if (this.segments == null) {
            this.segments = new String[0];
        }
        // Bundle.getBoolean gives false for an absent key, so a missing "extra_tran_done" keeps
        // the more-coming row and a missing "extra_qxk_show_title" hides the title.
        this.transitionDone = data.extras.getBoolean("extra_tran_done");
        boolean needShowTitle = data.extras.getBoolean("extra_qxk_show_title");
        titleView.setVisibility(needShowTitle ? VISIBLE : GONE);
        segmentList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_qxk_segments, this);
        segmentList = findViewById(R.id.segment_list);
        titleView = findViewById(R.id.tv_qxk_title);
        segmentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        SegmentAdapter adapter = new SegmentAdapter();
        segmentList.setAdapter(adapter);

        titleView.setText(R.string.qxk_segments_title);
    }

    private SegmentListener segmentListener;

    public void setSegmentListener(SegmentListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    class SegmentAdapter extends RecyclerView.Adapter<SegmentAdapter.SegmentViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull SegmentViewHolder holder, int position) {
            // Rows past the last segment are the trailing placeholder: with 3 segments and
            // transitionDone false there are 4 rows, and position 3 lands here.
            if (position >= segments.length) {
                holder.titleTV.setText(R.string.qxk_segment_more_coming);
                // Integer.MAX_VALUE read as ARGB is 0x7FFFFFFF, white at about half opacity. The
                // click listener is cleared because a recycled holder may still carry one from a
                // segment row.
                holder.titleTV.setTextColor(Integer.MAX_VALUE);
                holder.titleTV.setOnClickListener(null);
            } else {
                holder.titleTV.setText(segments[position]);
                // The color is reset to white before the highlight check because the holder may be
                // recycled from the selected row.
                holder.titleTV.setTextColor(Color.WHITE);
                if (position == selectedIndex) {
                    holder.titleTV.setTextColor(0xFFFF5593);
                }
                holder.titleTV.setOnClickListener(v -> {
                    // Tapping the current segment only records the click and sends nothing.
                    if (position == selectedIndex) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // mCallback takes priority, sending command -1 with "def" 1011 and the tapped
                    // position. The listener is the fallback when no callback is set, and with
                    // neither only the click is tracked.
                    if (mCallback != null) {
                        hide();
                        Bundle bundle = new Bundle();
                        bundle.putInt("def", 1011);
                        bundle.putInt("position", position);
                        mCallback.onCommand(-1, bundle);
                        EventTracker.onEvent(v.getContext(), "short_video_click_count", "抢先看全屏选集");
                    } else if (segmentListener != null) {
                        hide();
                        segmentListener.onSegmentSelected(position);
                        EventTracker.onEvent(v.getContext(), "short_video_click_count", "直播抢先看大屏");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra row while transitionDone is false: 5 segments give 6 rows, and 5 once it
            // is true.
            return segments.length + (transitionDone ? 0 : 1);
        }

        @NonNull
        @Override
        public SegmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, layout_ attributes on the item's root view are not applied.
            @SuppressLint("InflateParams")
            View view = View.inflate(parent.getContext(), R.layout.item_qxk_segment, null);
            return new SegmentViewHolder(view);
        }

        public class SegmentViewHolder extends RecyclerView.ViewHolder {

            public TextView titleTV;

            public SegmentViewHolder(@NonNull View itemView) {
                super(itemView);
                titleTV = itemView.findViewById(R.id.tv_qxk_title);
            }
        }
    }

    public interface SegmentListener {

        void onSegmentSelected(int position);

    }

}
