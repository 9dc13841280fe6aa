package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.FlowPageData;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Short videos one at a time over the whole screen, opened from a video of a staggered list
 * (extras: "shortVideo", "from"; the thumb's place "startX"/"startY"/"startWidth"/"startHeight").
 * The clicked video plays first; swiping up plays the next video of the flow, swiping down the
 * one before.
 */
public class VerticalFullScreenVideoActivity extends BaseHJFragmentActivity {

    private static final int MIN_FLING_DISTANCE = 120;

    private final List<HotVideoItem> mVideos = new ArrayList<>();
    private int mIndex;
    private ShortVideoPlayFragment mPlayFragment;
    private ShortVideoViewModel mViewModel;
    private GestureDetector mGestureDetector;
    private TextView mPositionTV;
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(getWindow(), 0xff000000);
        setContentView(R.layout.activity_vertical_full_screen_video);
        findViewById(R.id.vertical_video_back).setOnClickListener(v -> finish());
        mPositionTV = findViewById(R.id.vertical_video_position);

        HotVideoItem video = (HotVideoItem) getIntent().getSerializableExtra("shortVideo");
        mFrom = String.valueOf(getIntent().getIntExtra("from", 0));
        if (video == null) {
            finish();
            return;
        }
        mVideos.add(video);

        Bundle args = new Bundle();
        args.putSerializable("shortVideo", video);
        args.putString("from", "vertical_full_screen");
        args.putInt("video_play_mode", 2);
        mPlayFragment = new ShortVideoPlayFragment();
        mPlayFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vertical_video_container, mPlayFragment)
                .commitAllowingStateLoss();

        mViewModel = new ViewModelProvider(this).get(ShortVideoViewModel.class);
        mViewModel.getFlowPageData().observe(this, new DataObserver<FlowPageData>() {
            @Override
            public void onSuccess(@NonNull FlowPageData data) {
                if (data.getItems() == null) {
                    return;
                }
                for (SvrRecommendHotVideoItem item : data.getItems()) {
                    if (!contains(item.getGvid())) {
                        mVideos.add(item);
                    }
                }
                showPosition();
            }
        });
        mViewModel.requestInitFlowPage(video, mFrom);

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dy) < MIN_FLING_DISTANCE || Math.abs(dy) < Math.abs(e2.getX() - e1.getX())) {
                    return false;
                }
                return dy < 0 ? playNext() : playPrevious();
            }
        });
        showPosition();
    }

    private boolean contains(String gvid) {
        for (HotVideoItem v : mVideos) {
            if (v.getGvid() != null && v.getGvid().equals(gvid)) {
                return true;
            }
        }
        return false;
    }

    /** Plays the next video; false at the end of the list. */
    public boolean playNext() {
        if (mIndex + 1 >= mVideos.size()) {
            return false;
        }
        mIndex++;
        play();
        return true;
    }

    /** Plays the video before; false at the first one. */
    public boolean playPrevious() {
        if (mIndex == 0) {
            return false;
        }
        mIndex--;
        play();
        return true;
    }

    public HotVideoItem getCurrentVideo() {
        return mVideos.get(mIndex);
    }

    private void play() {
        mPlayFragment.playVideo(mVideos.get(mIndex).getGvid());
        showPosition();
    }

    private void showPosition() {
        if (mPositionTV != null) {
            mPositionTV.setText((mIndex + 1) + "/" + mVideos.size());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
