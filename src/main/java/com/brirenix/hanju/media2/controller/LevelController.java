/*
 * Offers up to three quality choices as text views and reports the picked one through the
 * controller listener. The view index and the level run in opposite order: index 0 is level 3,
 * index 1 is level 2 and index 2 is level 1. onClick converts an index to a level, and
 * setVideoInfo converts the level back to an index to highlight the current choice.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.tv.controller.BaseLevelController;
import com.brirenix.tv.b.VideoInfo;

public class LevelController extends BaseLevelController implements View.OnClickListener {
    private int selectedLevel = 3;
    private TextView[] levelViews = new TextView[3];
    /**
     * The order here fixes each view's index tag, and so which level it stands for.
     */
    private int[] levelViewIds = new int[] { R.id.video_type_tv1, R.id.video_type_tv2, R.id.video_type_tv3 };

    public LevelController(Context context) {
        super(context);
    }

    public LevelController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_type_controller;
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < levelViews.length; i++) {
            levelViews[i] = ((TextView) findViewById(levelViewIds[i]));
            // This index tag is what onClick reads to pick a level.
            levelViews[i].setTag(Integer.valueOf(i));
            levelViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            TextView view = (TextView) v;
            int type = (Integer) v.getTag();
            // The tapped view is coloured and the panel hidden even when no listener is set.
            view.setTextColor(getResources().getColor(R.color.selected_theme_color));
            hide();
            if (controllerListener != null) {
                Bundle data = new Bundle();
                switch (type) {
                    case 0:
                        data.putInt("level", 3);
                        // Event 19 carries the chosen level under the key level; for example,
                        // tapping the second view sends level 2.
                        controllerListener.onControllerEvent(19, data);
                        break;
                    case 1:
                        data.putInt("level", 2);
                        controllerListener.onControllerEvent(19, data);
                        break;
                    case 2:
                        data.putInt("level", 1);
                        controllerListener.onControllerEvent(19, data);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        // Skipped entirely when levels are hidden or no availability array is given, leaving the
        // previous colours and visibility.
        if (!videoInfo.hideLevel && videoInfo.levelAvailable != null) {
            // Bounded by both lengths, so extra availability entries are ignored and views beyond
            // a short array keep their old state.
            for (int i = 0; i < videoInfo.levelAvailable.length && i < levelViews.length; i++) {
                levelViews[i].setTextColor(getResources().getColor(R.color.white));
                levelViews[i].setVisibility(videoInfo.levelAvailable[i] ? VISIBLE : GONE);
            }
            selectedLevel = videoInfo.level;
            int index = 0;
            // Any level other than 1 or 2, including 3, highlights the first view.
            switch (selectedLevel) {
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 1;
                    break;
                default:
                    break;
            }
            levelViews[index].setTextColor(getResources().getColor(R.color.selected_theme_color));
        }
    }
}
