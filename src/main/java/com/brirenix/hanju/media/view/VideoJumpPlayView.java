/*
 * Shows a jump-play prompt that hides itself after a delay. show sets the texts, makes the view
 * visible and restarts a 10-second hide timer on the shared Handler. The prompt becomes GONE
 * through hide, a tap on the container, a jump tap with a listener set, or the timer. Every hide
 * path removes the pending hideRunnable, so a timer from an earlier show cannot fire after the
 * prompt was closed and shown again.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 视频跳播播放器提示UI封装类。
 *
 */
public class VideoJumpPlayView extends RelativeLayout {

    private RelativeLayout container;
    private TextView messageText;
    private TextView jumpButton;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the view.
     */
    private Handler handler;
    private JumpPlayListener listener;

    public VideoJumpPlayView(Context context) {
        super(context);
        initView();
    }

    public VideoJumpPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoJumpPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_jump_play, this);
        container = findViewById(R.id.rlayout_container);
        messageText = findViewById(R.id.tv_jump_message);
        jumpButton = findViewById(R.id.tv_jump);

        // hideRunnable is a field initializer, so it already exists here: initializers run before
        // the constructor body calls initView.
        handler = new Handler();

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        jumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does not hide the prompt; the timer or a container
                // tap still will.
                if (listener != null) {
                    listener.onJumpClick();
                    hide();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 隐藏当前组件。
     */
    public void hide() {
        setVisibility(GONE);
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * 展示跳播组件。
     *
     * @param message 提示文案
     */
    public void show(String message) {
        setVisibility(VISIBLE);
        messageText.setText(message);
        jumpButton.setText(ResUtil.getString(R.string.video_jump_play_start));

        // Removing first makes a second show restart the countdown: a show at 0 s and another at 7
        // s hide the prompt at 17 s, not at 10 s.
        handler.removeCallbacks(hideRunnable);
        // The delay is in milliseconds.
        handler.postDelayed(hideRunnable, 10000);
    }

    public void setJumpPlayListener(JumpPlayListener listener) {
        this.listener = listener;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            // The posted instance has already left the queue when run starts, so this drops only
            // other copies still waiting.
            handler.removeCallbacks(hideRunnable);
        }
    };

    /**
     * 跳播事件监听器。
     *
     */
    public interface JumpPlayListener {
        /**
         * 点击跳播回调。
         */
        void onJumpClick();
    }
}
