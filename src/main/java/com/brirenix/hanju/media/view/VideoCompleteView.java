/*
 * Shows the end-of-playback screen: either a replay button with a hint, or a tappable end text,
 * plus a back area. Each constructor inflates the layout into this view and wires the clicks, so
 * the fields are set before any public method runs. setCompleteStyle picks which of the two faces
 * is visible. The replay tap goes to whichever CompleteListener setLister last stored.
 */
package com.brirenix.hanju.media.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 播放器播放完成后最后暂停画面布局。
 *
 */
public class VideoCompleteView extends RelativeLayout {

    private RelativeLayout backLayout;
    private ImageView replayView;
    private TextView hintText;
    private TextView completeText;
    /**
     * May stay null; a replay tap is then only reported to the analytics helper.
     */
    private CompleteListener listener;

    public VideoCompleteView(Context context) {
        super(context);
        initView();
    }

    public VideoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_short_video_complete_player, this);
        backLayout = findViewById(R.id.rlayout_back);
        replayView = findViewById(R.id.imgView_replay);
        hintText = findViewById(R.id.tv_hint);
        completeText = findViewById(R.id.tv_complete);
        // Needed so that ClickableSpan parts of the Spannable passed to setCompleteStyle react to
        // taps.
        completeText.setMovementMethod(LinkMovementMethod.getInstance());

        replayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplayClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Finishes only when the view was inflated with an Activity context; with any
                // other Context the tap does nothing beyond tracking.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置播放结束文本，如果为空则显示重播按钮。
     *
     * @param spannable
     */
    public void setCompleteStyle(Spannable spannable) {
        // Null and a zero-length Spannable both count as empty, so an empty SpannableString shows
        // the replay button and hint.
        if (spannable == null || spannable.length() <= 0) {
            replayView.setVisibility(View.VISIBLE);
            hintText.setVisibility(VISIBLE);
            completeText.setVisibility(View.GONE);
        } else {
            replayView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            completeText.setVisibility(View.VISIBLE);
            // If the empty branch runs later, this text stays set on the view but hidden.
            completeText.setText(spannable);
        }
    }

    public void setLister(CompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 播放完成控制监听器。
     *
     */
    public interface CompleteListener {

        /**
         * 点击重播回调。
         */
        void onReplayClick();
    }
}
