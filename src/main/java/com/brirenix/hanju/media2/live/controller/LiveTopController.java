/*
 * Top bar for live playback with title, back, DLNA and settings buttons, all routed through one
 * click handler. Back and title close the hosting activity, and DLNA opens the inherited DLNA view
 * via showDlna. Settings is reported to the callback as event 10.
 */
package com.brirenix.hanju.media2.live.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media2.controller.TopController;

public class LiveTopController extends TopController {
	public LiveTopController(Context context) {
		super(context);
	}

	public LiveTopController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveTopController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.video_live_top_controller;
	}

	@Override
	protected void initViews() {
		// mTitleTv is inherited from TopController; it is clickable, so a tap on the title works
		// like back.
		this.mTitleTv = (TextView) this.findViewById(R.id.live_video_layout_title_tv);
		this.mTitleTv.setOnClickListener(this);
		this.findViewById(R.id.live_video_layout_back_rl).setOnClickListener(this);
		this.findViewById(R.id.live_video_layout_dlna_rl).setOnClickListener(this);
		this.findViewById(R.id.live_video_layout_settings_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_video_layout_back_rl:
		case R.id.live_video_layout_title_tv:
			((Activity) this.getContext()).finish();
			break;
		case R.id.live_video_layout_dlna_rl:
			this.showDlna();
			break;
		case R.id.live_video_layout_settings_rl:
			if (this.callback != null) {
				this.callback.onControllerEvent(10, null);
			}
			break;
		default:
			break;
		}
	}
}
