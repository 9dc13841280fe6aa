/*
 * Top bar of the short-video player, holding a more button and a back button. initViews inflates
 * the layout, hides the more button in young mode and gives the back view to the base class
 * through setBackBtn with always-show turned off. onClick then either sends action -1 with def
 * 1010 and style "series" to the callback, or passes the back tap to mBackClickListener. init is
 * empty, so this bar does not change with the VideoInfo.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShortVideoTopControllerP extends AbsTopController implements View.OnClickListener {

    public ShortVideoTopControllerP(Context context) {
        super(context);
    }

    public ShortVideoTopControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoTopControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo vi) {
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_short_video_top_controller_p, this);
        View moreBtn = findViewById(R.id.shortVideoMore);
        moreBtn.setOnClickListener(this);
        if (YoungModeHelper.isEnabled()) {
            moreBtn.setVisibility(GONE);
        }
        View back = findViewById(R.id.shortVideoBack);
        back.setOnClickListener(this);
        super.setBackBtn(back);
        super.setBackBtnAlwaysShow(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shortVideoMore) {
            // The context must be an Activity for this cast; in landscape the tap only shows a
            // toast and is tracked before returning.
            if (ScreenUtils.isLandscape((Activity) getContext())) {
                ToastUtils2.show(R.string.cant_change_screen);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // With no callback set, the tap sends nothing and is only tracked.
            if (mCallback != null) {
                Bundle b = new Bundle();
                b.putInt("def", 1010);
                b.putString("extra_ctrl_style", "series");
                mCallback.onAction(-1, b);
            }
        } else if (id == R.id.shortVideoBack) {
            // The back tap does nothing here unless the base class holds a back listener.
            if (null != mBackClickListener) {
                mBackClickListener.onClick(view);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
