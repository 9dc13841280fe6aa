/*
 * Shows one topic's detail screen by hosting a TopicDetailFragment. onCreate reads the launch
 * extras, builds a TopicVideoPlayUtil and the fragment from them, links the helper into the
 * fragment and puts the fragment in the layout container. Back presses and key-down events go to
 * VideoBackHandler first, which can consume them before the default handling runs. Screenshot data
 * is disabled, and activity results also go to ShareUtils.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.media.VideoBackHandler;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.fragments.TopicDetailFragment;
import com.ralmeza.common.share.ShareUtils;

public class TopicDetailActivity extends BaseHJFragmentActivity {
    public static final int CATE_STAR = 2;
    public static final int CATE_SERIES = 1;
    public static final int CATE_FORUM = 3;


    public static final String SOURCE_KEY = "TopicDetailActivity_source_key";
    private int mTid;
    private String mSrc;
    private boolean mIsAnnouncement;
    private boolean mIsTop;
    private String mTitle;
    private String mSource;
    private boolean mPostTop;
    private TopicDetailFragment mTopicDetailFragment;
    private String mBoardId;
    private boolean mIsFromSquare = false;
    @Override
    public ScreenShotData createScreenShotData() {
        // Starts from the base screenshot data and only switches it off, so this screen offers no
        // screenshot feature.
        ScreenShotData data = super.createScreenShotData();
        data.setEnabled(false);
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass call runs first so the default result dispatch still happens; ShareUtils
        // then receives the same result for share flows started from this screen.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }
    private TopicVideoPlayUtil mTopicVideoPlayUtil;
    @Override
    public void onBackPressed() {
        // When the video handler consumes the back press, the activity stays open.
        if (VideoBackHandler.handleBackPress(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_detail);
        setImmerseLayout(findViewById(R.id.root));

        mBoardId = getIntent().getStringExtra("board_id");
        // A missing or empty board id becomes "" so the fragment never receives null for it.
        if (StringUtils.isEmpty(mBoardId)) {
            mBoardId = "";
        }
        // A tid of -1 means the extra was absent.
        mTid = getIntent().getIntExtra("tid", -1);
        mSrc = getIntent().getStringExtra("src");
        mIsAnnouncement = getIntent().getBooleanExtra("isAnnouncement", false);
        mIsTop = getIntent().getBooleanExtra("isTop", false);
        mTitle = getIntent().getStringExtra("title");
        mIsFromSquare = getIntent().getBooleanExtra("from_square",false);
        mPostTop = getIntent().getBooleanExtra("postTop", false);
        mSource = getIntent().getStringExtra(SOURCE_KEY);
        // The source is "src" when it is non-empty, otherwise the SOURCE_KEY extra; for example,
        // src "" and source "push" gives "push". The fragment gets the same choice, and also gets
        // mSource on its own.
        mTopicVideoPlayUtil = new TopicVideoPlayUtil(null, 0, !TextUtils.isEmpty(mSrc)? mSrc : mSource, this);
        mTopicDetailFragment = TopicDetailFragment.Companion.newInstance(mTid, !TextUtils.isEmpty(mSrc)? mSrc : mSource, mBoardId, mSource, mIsAnnouncement, mIsTop, mPostTop, mIsFromSquare, mTitle);
        // The video helper is attached before the transaction is committed.
        mTopicDetailFragment.setMVideoPlayUtil(mTopicVideoPlayUtil);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_topic_detail_frag_container, mTopicDetailFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default key handling when the video handler consumes the key.
        if(VideoBackHandler.handleKeyDown(this,keyCode)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events always reach the superclass, whatever the handler does.
        VideoBackHandler.handleKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }
}
