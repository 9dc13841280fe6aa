package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.VideoTag;

/**
 * Under a vertical full-screen video cut from a series: "watch the series" with its name; a tap
 * tells the callback. Hidden for a video with no series tag.
 */
public class HotVerticalFullScreenVideoSeriesHintView extends TextView {

    public interface VerticalSeriesHintCallback {
        void onWatchSeries();
    }

    private VerticalSeriesHintCallback mCallback;
    private VideoTag mSeriesTag;

    public HotVerticalFullScreenVideoSeriesHintView(Context context) {
        this(context, null);
    }

    public HotVerticalFullScreenVideoSeriesHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (mCallback != null && mSeriesTag != null) {
                mCallback.onWatchSeries();
            }
        });
    }

    public void setCallback(VerticalSeriesHintCallback callback) {
        mCallback = callback;
    }

    /** Shows the series of the tag; null hides the hint. */
    public void setSeriesHintView(VideoTag seriesTag) {
        mSeriesTag = seriesTag;
        if (seriesTag == null) {
            setVisibility(GONE);
            return;
        }
        setText(getResources().getString(R.string.vertical_video_watch_series, seriesTag.getName()));
        setVisibility(VISIBLE);
    }

    public VideoTag getSeriesTag() {
        return mSeriesTag;
    }
}
