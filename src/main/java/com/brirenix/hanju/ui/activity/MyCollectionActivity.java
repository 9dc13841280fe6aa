/*
 * Hosts three CollectionFragment pages (short video, drama list, topic) in a view pager with a
 * sliding tab strip, plus one shared control that switches the visible page between browse mode
 * (1) and delete mode (0). mFragment and mCurrentMode belong to the base class and always refer to
 * the visible page. Every page change, by swipe or by onItemClicked, puts all pages back into
 * browse mode, repoints mFragment and decides again whether the delete control shows. Fragments
 * report changes through handleView with their tag, so the control hides when the visible page has
 * no items. onCreate must find the views before tabs and fragments are built, and the click
 * listeners rely on mFragment being set by createFragment.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.media.VideoBackHandler;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.CollectionFragment;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.ralmeza.common.share.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 我的收藏
 *
 */
public class MyCollectionActivity extends BaseHJEditableActivity implements ItemClickListener<Integer>, CollectionFragment.TagListener {
    /**
     * Page positions in the order createFragment adds the fragments; handleView uses them to turn
     * a fragment's tag into its page.
     */
    private static final int SHORT_FRAGMENT_INDEX = 0;
    private static final int DRAMA_FRAGMENT_INDEX = 1;
    private static final int TOPIC_FRAGMENT_INDEX = 2;

    private ImageView mDeleteIV;
    private RelativeLayout mDeleteRL;
    private HackyViewPager mViewPager;
    private BaseAdaptableFragmentPagerAdapter mPagerAdapter;
    private SlidingTabLayout mTabLayout;
    /**
     * Tab titles, handed to the tab layout once in initTabs.
     */
    private ArrayList<String> mTabs = new ArrayList();
    /**
     * Position of the page on screen; hideDeleteView acts only when asked about this page.
     */
    private int mShowFragmentIndex;
    private TextView mCancelTV;

    /**
     * Tags given to each CollectionFragment and passed back through handleView to say which page
     * changed.
     */
    public static final String DRAMA_LIST_TAG = "drama_list_tag";
    public static final String SHORT_VIDEO_TAG = "short_video_tag";
    public static final String TOPIC_TAG = "topic_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setImmerseLayout(findViewById(R.id.layout_title), R.color.tran);
        initView();
        initTabs();
        createFragment();
        setClickListener();
        initEditView();
    }

    /**
     * Shows the delete control only if pos is the visible page and its adapter has items. A call
     * about a hidden page changes nothing, e.g. handleView for the topic tag while page 0 is
     * shown.
     */
    private void hideDeleteView(Integer pos) {
        if (mShowFragmentIndex == pos) {
            CollectionFragment fragment = (CollectionFragment) mPagerAdapter.getItem(pos);
            if (fragment.adapterSeriesEmpty()) {
                mDeleteRL.setVisibility(View.GONE);
            } else {
                mDeleteRL.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts every page back into browse mode (1), so delete mode on one page never carries over
     * after switching pages.
     */
    private void resetAllFragmentsMode() {
        for (int index = 0; index < mPagerAdapter.getCount(); ++index) {
            CollectionFragment fragment = (CollectionFragment) mPagerAdapter.getItem(index);
            fragment.switchMode(1);
        }
    }

    private void setClickListener() {
        // 1 为浏览模式，0 为删除模式
        mDeleteRL.setOnClickListener(v -> {
            // Toggles the visible page only, e.g. 1 becomes 0 and the icon gives way to the cancel
            // text; a second tap returns to 1.
            if (mCurrentMode == 1) {
                mCurrentMode = 0;
            } else {
                mCurrentMode = 1;
            }
            mFragment.switchMode(mCurrentMode);
            setEditStateViews(mCurrentMode);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initView() {
        mDeleteIV = findViewById(R.id.delete_iv);
        mDeleteRL = findViewById(R.id.delete_rl);
        mCancelTV = findViewById(R.id.cancel_tv);
        mTabLayout = findViewById(R.id.tab_layout);
    }

    private void initTabs() {
        mTabs.add(ResUtil.getString(R.string.cartoon));
        mTabs.add(ResUtil.getString(R.string.video));
        mTabs.add(ResUtil.getString(R.string.topic));
        mTabLayout.setTitles(mTabs);
    }

    /**
     * The adapter is set on the pager and the tab strip is bound before the fragments are added,
     * so the adapter's fragment list fills after it is attached.
     */
    private void createFragment() {
        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);

        // The activity is passed as both the item-click listener and the tag listener, so each
        // fragment can call onItemClicked and handleView.
        CollectionFragment fragment = CollectionFragment.newInstance(SHORT_VIDEO_TAG, this, this);
        mPagerAdapter.addFragment(new FragmentTabItem(fragment, SHORT_VIDEO_TAG));
        CollectionFragment dramaFragment = CollectionFragment.newInstance(DRAMA_LIST_TAG, this, this);
        mPagerAdapter.addFragment(new FragmentTabItem(dramaFragment, DRAMA_LIST_TAG));
        CollectionFragment topicFragment = CollectionFragment.newInstance(TOPIC_TAG, this, this);
        mPagerAdapter.addFragment(new FragmentTabItem(topicFragment, TOPIC_TAG));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset
                    , int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Order matters: mFragment and the index are set first, then all pages reset to
                // browse mode, then the views and delete control follow the new page.
                mFragment = (CollectionFragment) mPagerAdapter.getItem(position);
                mShowFragmentIndex = position;
                resetAllFragmentsMode();
                mCurrentMode = 1;
                setEditStateViews(mCurrentMode);
                hideDeleteView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first page's state is set by hand because ViewPager does not call onPageSelected
        // when the item does not change.
        mViewPager.setCurrentItem(0);
        mShowFragmentIndex = 0;
        mFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // VideoBackHandler gets first chance to consume back; only if it declines does the
        // activity close.
        if (VideoBackHandler.handleBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the video handler takes is reported handled and skips the default; key-up is
        // always passed to the handler as well.
        if (VideoBackHandler.handleKeyDown(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VideoBackHandler.handleKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share library so a share flow started here receives its
        // callback.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onItemClicked(Integer data) {
        // Does the same work as onPageSelected for a given page index, and sets mFragment last.
        resetAllFragmentsMode();
        mViewPager.setCurrentItem(data);
        mShowFragmentIndex = data;
        hideDeleteView(data);
        mCurrentMode = 1;
        setEditStateViews(mCurrentMode);

        mFragment = (CollectionFragment) mPagerAdapter.getItem(data);
    }

    @Override
    public void handleView(String tag) {
        // Maps a fragment's tag to its page; a tag other than the three is ignored.
        if (tag.equals(TOPIC_TAG)) {
            hideDeleteView(TOPIC_FRAGMENT_INDEX);
        } else if (tag.equals(SHORT_VIDEO_TAG)) {
            hideDeleteView(SHORT_FRAGMENT_INDEX);
        } else if (tag.equals(DRAMA_LIST_TAG)) {
            hideDeleteView(DRAMA_FRAGMENT_INDEX);
        }
    }

    @Override
    protected void setEditStateViews(int mode) {
        // 1 shows the delete icon, 0 shows the cancel text; any other value leaves both as they
        // are but still reaches the base class.
        if (mode == 1) {
            mDeleteIV.setVisibility(View.VISIBLE);
            mCancelTV.setVisibility(View.GONE);
        } else if (mode == 0) {
            mDeleteIV.setVisibility(View.GONE);
            mCancelTV.setVisibility(View.VISIBLE);
        }
        super.setEditStateViews(mode);
    }
}
