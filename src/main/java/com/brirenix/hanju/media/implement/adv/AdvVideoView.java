/*
 * Overlays advert controls on the player supplied by ControllerVideoView: a skip label at the top
 * right, a details label at the bottom right and a back button at the top left. Each constructor
 * calls resetLockState, which builds these three views, adds them to this view and wires their
 * clicks. Skip and details taps go to the AdvControlListener given to setAdvControlListener, if
 * one is set, and a back tap finishes the hosting Activity. setLeftTime then rewrites the skip
 * label as a countdown, so it relies on resetLockState having run in construction.
 */
package com.brirenix.hanju.media.implement.adv;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.tv.view.ControllerVideoView;
import com.bytedance.applog.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AdvVideoView extends ControllerVideoView {

    /**
     * Receives taps on the two advert labels; while none is set, taps are only tracked.
     */
    public interface AdvControlListener {
        void onSkipAd();
        void onViewDetails();
    }
    
    private TextView skipAdText;
    private TextView detailsText;
    /**
     * Null until setAdvControlListener is called; both label listeners check it before each use.
     */
    private AdvControlListener controlListener;
    
    public AdvVideoView(Context context) {
        super(context);
        resetLockState();
    }
    
    public AdvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetLockState();
    }

    public AdvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetLockState();
    }
    
    /**
     * Each call creates fresh label and back views and adds them, so what it builds is the view
     * state that setLeftTime and the listener callbacks later act on.
     */
    public void resetLockState() {
        skipAdText = new TextView(getContext());
        // One padding value, in pixels, serves all four sides of both labels so they share the
        // same size and look.
        int textPadding = (int) ResUtil.getDimension(R.dimen.video_notice_padding_left);
        FrameLayout.LayoutParams lockLayout = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lockLayout.rightMargin = (int) ResUtil.getDimension(R.dimen.share_image_bottom_top_margin);
        lockLayout.topMargin = (int) ResUtil.getDimension(R.dimen.share_image_bottom_top_margin);
        lockLayout.gravity = Gravity.RIGHT | Gravity.TOP;
        skipAdText.setText("跳过广告");
        skipAdText.setGravity(Gravity.CENTER);
        skipAdText.setBackgroundColor(getResources().getColor(R.color.adv_label_bg));
        skipAdText.setTextColor(getResources().getColor(R.color.white));
        // COMPLEX_UNIT_PX is used because ResUtil.getDimension yields pixels, which would be
        // scaled a second time if passed as sp.
        skipAdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.adv_label_text_size));
        skipAdText.setPadding(textPadding, textPadding, textPadding, textPadding);
        addView(skipAdText, lockLayout);
        
        detailsText = new TextView(getContext());
        FrameLayout.LayoutParams detailsLayout = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailsLayout.rightMargin = (int) ResUtil.getDimension(R.dimen.share_image_bottom_top_margin);
        detailsLayout.bottomMargin = (int) ResUtil.getDimension(R.dimen.share_image_bottom_top_margin);
        detailsLayout.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        detailsText.setText("查看详情");
        detailsText.setGravity(Gravity.CENTER);
        detailsText.setBackgroundColor(getResources().getColor(R.color.adv_label_bg));
        detailsText.setTextColor(getResources().getColor(R.color.white));
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.adv_label_text_size));
        detailsText.setPadding(textPadding, textPadding, textPadding, textPadding);
        addView(detailsText, detailsLayout);
        
        RelativeLayout backLayout = new RelativeLayout(getContext());
        // The back container is square, with both sides from the same dimension, and is pinned to
        // the top left by the gravity below.
        FrameLayout.LayoutParams llBackLayout = new FrameLayout.LayoutParams((int) ResUtil.getDimension(R.dimen.adv_back_size),
                (int) ResUtil.getDimension(R.dimen.adv_back_size));
        llBackLayout.gravity=Gravity.LEFT | Gravity.TOP;
        llBackLayout.leftMargin=(int) ResUtil.getDimension(R.dimen.series_grid_gap);
        llBackLayout.topMargin=(int) ResUtil.getDimension(R.dimen.series_grid_gap);
        backLayout.setBackgroundResource(R.drawable.adv_back_bg);
        
        ImageView backView = new ImageView(getContext());
        backView.setImageResource(R.mipmap.adv_back_icon);
        RelativeLayout.LayoutParams ivBackLayout = new RelativeLayout.LayoutParams(
                (int) ResUtil.getDimension(R.dimen.adv_back_icon_size), (int) ResUtil.getDimension(R.dimen.adv_back_icon_size));
        // Centring keeps the smaller icon in the middle of the larger square background.
        ivBackLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        backLayout.addView(backView, ivBackLayout);
        
        addView(backLayout, llBackLayout);
        
        backLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((Activity)getContext()).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        skipAdText.setOnClickListener(new OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onSkipAd();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        detailsText.setOnClickListener(new OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onViewDetails();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        // Taps on the video area itself do nothing but get tracked; having a listener also makes
        // this view clickable.
        setOnClickListener(new OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    public void setAdvControlListener(AdvControlListener listener) {
        controlListener = listener;
    }
    
    /**
     * The count is appended in parentheses with a seconds suffix, so 5 gives the skip text
     * followed by (5秒); it replaces the plain label set in resetLockState.
     */
    public void setLeftTime(long sec) {
        skipAdText.setText("跳过广告(" + sec + "秒)");
    }

}
