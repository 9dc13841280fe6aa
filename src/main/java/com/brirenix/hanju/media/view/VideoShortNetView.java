/*
 * Overlays a network notice for short videos, with an optional duration line and a close button.
 * All constructors funnel into the three-argument one, so initView runs exactly once. The listener
 * set through setListener receives close taps and each configuration change, reduced to a portrait
 * flag. setVideoLength decides whether the duration line shows.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 短片播放器网络提示信息展示等
 *
 */
public class VideoShortNetView extends RelativeLayout {

    private TextView lengthText;
    private TextView closeButton;
    /**
     * Null until setListener is called; until then, close taps are only tracked and orientation
     * changes are not forwarded.
     */
    private ShortNetListener listener;

    public VideoShortNetView(Context context) {
        this(context, null);
    }

    public VideoShortNetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoShortNetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_short_net, this);
        lengthText = findViewById(R.id.tv_short_play_length);
        closeButton = findViewById(R.id.tv_short_net_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Setting a click listener makes the root clickable, so taps on the overlay are consumed
        // here instead of reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (listener != null) {
            // Any orientation other than portrait, including landscape and undefined, is passed as
            // false.
            boolean isVertical = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            listener.onOrientationChange(isVertical);
        }
    }

    /**
     * 设置监听器。
     *
     * @param listener
     */
    public void setListener(ShortNetListener listener) {
        this.listener = listener;
    }

    /**
     * 设置视频时长，格式为 '视频时长' 加格式化后的时长。
     *
     * @param length 时长大于0才展示
     */
    public void setVideoLength(long length) {
        // Zero or a negative length hides the line.
        if (length > 0) {
            String lengthStr = "视频时长"
                    + NumberFormatter.formatTime((int) length);
            lengthText.setText(lengthStr);
            lengthText.setVisibility(View.VISIBLE);
        } else {
            lengthText.setVisibility(View.GONE);
        }
    }

    public interface ShortNetListener {

        /**
         * 点击关闭按钮回调。
         */
        void onCloseClick();

        /**
         * 屏幕方向变化时回调。
         *
         * @param isPortrait 是否为竖屏
         */
        void onOrientationChange(boolean isPortrait);
    }
}
