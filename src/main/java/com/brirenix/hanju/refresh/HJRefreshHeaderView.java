/*
 * Header content that shows either a pull or release hint or a looping frame animation, inflated
 * from hj_refresh. startRefreshing hides the hint, shows the loading row and starts a newly built
 * AnimationDrawable. stopRefreshing stops that drawable and hides the row, and setStateTV shows
 * the hint again. The complete view is only reached here to wire up its callback.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;

public class HJRefreshHeaderView extends RelativeLayout {

    /**
     * Frame 2 appears twice, so the loop plays 1, 2, 3, 2 and then starts over at 1, going back
     * and forth instead of jumping from 3 to 1.
     */
    private static final int[] FRAME_RES_IDS = new int[] {
            R.drawable.ptr_refresh_01,
            R.drawable.ptr_refresh_02,
            R.drawable.ptr_refresh_03,
            R.drawable.ptr_refresh_02
    };

    private TextView stateText;
    private ImageView animationView;
    private HJRefreshCompleteView completeView;
    private LinearLayout loadingLayout;
    private TextView subtitleView;

    public HJRefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    public HJRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HJRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hj_refresh, this);
        stateText = findViewById(R.id.text_state);
        animationView = findViewById(R.id.image_refresh_loading);
        completeView = findViewById(R.id.image_refresh_complete);
        loadingLayout = findViewById(R.id.linear_loading);
        subtitleView = findViewById(R.id.complete_subtitle);
    }

    private AnimationDrawable getRefreshAnimationDrawable() {
        // A new drawable is built on each call; four frames of 150 ms give a 600 ms cycle, and
        // turning off one-shot makes it repeat.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        for (int id : FRAME_RES_IDS) {
            animationDrawable.addFrame(getResources().getDrawable(id), 150);
        }

        return animationDrawable;
    }

    public void startRefreshing() {
        stateText.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = getRefreshAnimationDrawable();
        animationView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    public void stopRefreshing() {
        // The instanceof check covers a reset that comes before any refresh, when the image is
        // still the one set by the layout and not an AnimationDrawable.
        animationView.clearAnimation();
        if (animationView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) animationView.getDrawable()).stop();
        }
        // The hint text is not shown again here; it stays hidden until setStateTV runs during the
        // next drag.
        loadingLayout.setVisibility(GONE);
    }

    public void setCompleteViewCallback(HJRefreshCompleteView.CompleteCallback callback) {
        completeView.setCallback(callback);
    }

    public void setHeadTvStyle(boolean isColorBg) {
        // On a colored background both texts use the same color; on a plain background each uses
        // its own color.
        stateText.setTextColor(isColorBg ? ColorUtils.getColor(R.color.h_t_c2) : ColorUtils.getColor(R.color.colorA4_80));
        subtitleView.setTextColor(isColorBg ? ColorUtils.getColor(R.color.h_t_c2) : ColorUtils.getColor(R.color.ar_d));
    }

    /**
     * True means the drag has passed the refresh offset, so the release text is shown; false shows
     * the pull text.
     */
    public void setStateTV(boolean isPull) {
        stateText.setVisibility(VISIBLE);
        stateText.setText(isPull ? R.string.let_go_to_refresh : R.string.pull_to_refresh);
    }
}
