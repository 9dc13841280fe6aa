/*
 * Inflates a title-only top bar and fills it in init from the video info's title; init relies on
 * initViews having found the text view first.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.b.VideoInfo;
/**
 * A top controller showing the video title.
 */
public class CateTopController extends AbsTopController {

    private TextView titleText;

    public CateTopController(Context context) {
        super(context);
    }

    public CateTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CateTopController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        titleText.setText(videoInfo.title);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.controller_top_cate, this);
        titleText = findViewById(R.id.controller_top_cate_tv_title);
    }
}
