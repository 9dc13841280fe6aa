/*
 * Shows a short video's detail panel: a two-page pager (intro at index 0, comments at index 1)
 * under a tab strip, danmaku on/off and send controls, a loading skeleton, and an error panel with
 * a retry button. Both child pages get this fragment's argument Bundle and play listener, and call
 * back through IntroCallback/PostCallback to switch tabs, open the paragraph picker or the
 * comment-detail dialog, and update the comment badge. An activity-scoped ShortVideoViewModel
 * delivers detail responses, the playing paragraph index and tab switches; responses refresh
 * mItem, mVideoTags and mParagraphs, which the dialogs read later. Views are looked up in
 * onCreateView and wired in onActivityCreated, and setPlayListener must be called before onCreate
 * when a dialog pid argument is present.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.fragment.listener.PlayListener;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.ResponseObserver;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.adapters.VideoIntroParagraphAdapter;
import com.brirenix.hanju.ui.fragments.dialog.style.SecondaryVideoPostDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.VideoParagraphDialogFragment;
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ShortVideoDetailFragment extends Fragment implements ChangeTopSizeLayout.ChangeTopSizeListener,
        ShortVideoDetailIntroFragment.IntroCallback,
        ShortVideoDetailPostFragment.PostCallback {
    public static final int POST_FOR_FOLD_DEVICE_MARGIN = 60;
    public static final String SHOW_SECONDARY_POST_DIALOG_PID = "show_secondary_post_dialog_pid"; // 显示评论详情图文的pid字段
    public static final String VIDEO_TAB_CID_PARAM = "video_tab_cid"; // Tab cid
    public static final String DETAIL_SHOW_SOURCE_PAGE = "detail_show_source_page";

    private BaseAdaptableFragmentPagerAdapter mAdapter;

    private TextView mSendDanmakuTV;
    private HackyViewPager mViewPager;
    private ShortVideoDetailIntroFragment mIntroFragment;
    private ShortVideoDetailPostFragment mPostFragment;
    private SlidingTabLayout mTabLayout;

    private LoginScopeCoroutines mLoginScopeCoroutines;

    private ShortVideoViewModel mViewModel;
    private HotVideoItem mItem;
    /**
     * -1 means no comment-detail dialog was requested; onCreate opens one only for an argument
     * value of 0 or more.
     */
    private long mShowDialogPid = -1;
    private SecondaryVideoPostDialogFragment mPostDialogFragment;
    /**
     * Read from the "trigger_reason" argument; only the value "comment" makes initFragment open
     * the comments page first.
     */
    private String mTriggerReason;

    // 弹幕显隐处理
    private LinearLayout mDanmakuOpenLL;
    private FrameLayout mDanmakuOpenFL;
    private FrameLayout mDanmakuCloseFL;
    /**
     * Mirrors the persisted "danmaku_enable" preference and the shared DanmakuSwitch value, and
     * decides which of the open and close controls is shown.
     */
    private boolean mDanmakuEnable;

    private PlayListener mPlayListener;

    private VideoParagraphDialogFragment mParagraphDialogFragment;

    private LinearLayout mLoadingSkeletonLL;
    private RelativeLayout mLoadErrorRL;
    private TextView mRetryBtnTV;
    /**
     * Set only by a retry click, so a failed retry shows the error panel without a toast; every
     * error or completed response clears it again.
     */
    private boolean mRetryRequest = false;
    /**
     * Fallback video id from the arguments, used by showSecondaryPostDialog until a response has
     * filled mItem.
     */
    private String mGvid;

    /**
     * Tags and paragraphs from the latest response; handed to the comment-detail and paragraph
     * dialogs when they open.
     */
    private List<VideoTag> mVideoTags;
    private List<VideoParagraph> mParagraphs;

    private void initDanmakuSwitch() {
        mSendDanmakuTV.setOnClickListener(v -> {
            if (mPlayListener != null) {
                mPlayListener.startSendDanmaku();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDanmakuOpenFL.setOnClickListener(v -> {
            switchDanmakuEnable();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDanmakuCloseFL.setOnClickListener(v -> {
            switchDanmakuEnable();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Defaults to enabled when the preference was never saved.
        mDanmakuEnable = PrefsUtils.getBoolean("danmaku_enable", true);
        setDanmakuDisplayStatus(mDanmakuEnable);
        // The equality check skips redundant UI updates, including the echo of this fragment's own
        // postValue from switchDanmakuEnable.
        DanmakuConfig.DanmakuSwitch.getInstance().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (mDanmakuEnable != aBoolean) {
                    mDanmakuEnable = aBoolean;
                    setDanmakuDisplayStatus(mDanmakuEnable);
                }
            }
        });
    }

    private void initFragment() {
        // Pages are added in a fixed order: intro becomes index 0 and comments index 1, which
        // canChildScrollVerticallyDown, onSwitchPost and the tab-switch observer all rely on.
        mAdapter = new BaseAdaptableFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mIntroFragment = new ShortVideoDetailIntroFragment();
        // Both pages are given the same argument Bundle instance that this fragment received.
        mIntroFragment.setArguments(getArguments());
        mIntroFragment.setPlayListener(mPlayListener);
        mIntroFragment.setDetailIntroCallback(this);
        FragmentTabItem introTabItem = new FragmentTabItem(mIntroFragment, ResUtil.getString(R.string.short_video_tab_intro));
        mAdapter.addFragment(introTabItem);

        mPostFragment = new ShortVideoDetailPostFragment();
        mPostFragment.setArguments(getArguments());
        mPostFragment.setPlayListener(mPlayListener);
        mPostFragment.setDetailPostCallback(this);
        FragmentTabItem commentTabItem = new FragmentTabItem(mPostFragment, ResUtil.getString(R.string.short_video_tab_comment));
        mAdapter.addFragment(commentTabItem);

        //这里缓存PostFragment
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTabPadding(ResUtil.getDimen(R.dimen.dp_15));
        mTabLayout.notifyDataSetChanged();
        // Only the exact value "comment" starts on the comments page; an empty or other reason
        // stays on the intro page.
        if (!TextUtils.isEmpty(mTriggerReason) && mTriggerReason.equals("comment"))
            mViewPager.setCurrentItem(1);
    }

    private void initViewModel() {
        // Scoped to the activity, so the detail data is shared with anything else that takes this
        // view model from the same activity.
        mViewModel = new ViewModelProvider(getActivity()).get(ShortVideoViewModel.class);

        mViewModel.getVideoDetail().observe(getViewLifecycleOwner(), new ResponseObserver<SvrShortVideo>() {

            @Override
            public void onResponse(@Nullable SvrShortVideo response) {
                // The paragraph dialog closes on every response carrying a video; the comment
                // dialog closes and the pager returns to intro only when the id changes, e.g.
                // mItem gvid "a" and response gvid "b". The first response, with mItem still null,
                // resets nothing.
                if (response != null && response.getVideo() != null) {
                    mVideoTags = response.getTags();
                    if (mParagraphDialogFragment != null && mParagraphDialogFragment.isVisible()) {
                        mParagraphDialogFragment.safeDismiss();
                    }
                    // 切换到其他视频时关闭评论详情弹层并回到简介页
                    if (mItem != null && !TextUtils.equals(mItem.getGvid(), response.getVideo().getGvid())) {
                        if (mPostDialogFragment != null && mPostDialogFragment.isVisible()) {
                            mPostDialogFragment.safeDismiss();
                        }
                        if (mViewPager.getCurrentItem() != 0) {
                            mViewPager.setCurrentItem(0);
                        }
                    }
                    mItem = response.getVideo();
                }
            }

            @Override
            public void onError(@Nullable SvrShortVideo response) {
                // The toast appears only for failures that were not started by the retry button;
                // the error panel appears either way.
                if (!mRetryRequest) {
                    ToastUtils2.show(R.string.load_fail);
                }
                mLoadingSkeletonLL.setVisibility(View.GONE);
                mLoadErrorRL.setVisibility(View.VISIBLE);
                mRetryRequest = false;
            }

            @Override
            public void onComplete(@NonNull SvrShortVideo response) {
                // Loading and error panels hide on every completed response, even one with a
                // nonzero rescode.
                mLoadingSkeletonLL.setVisibility(View.GONE);
                mLoadErrorRL.setVisibility(View.GONE);
                mRetryRequest = false;
                // Only rescode 0 updates the state; mItem keeps its old value when the video is
                // absent, but tags and paragraphs are replaced even if the response leaves them
                // null.
                if (response.getRescode() == 0) {
                    if (response.getVideo() != null) {
                        mItem = response.getVideo();
                    }
                    mVideoTags = response.getTags();
                    mParagraphs = response.getParagraphs();
                    if (mParagraphDialogFragment != null && mParagraphDialogFragment.isVisible()) {
                        mParagraphDialogFragment.safeDismiss();
                    }
                }
            }
        });

        mViewModel.getParagraphPlayData().observe(getViewLifecycleOwner(), new ValueObserver<Integer>() {
            @Override
            public void onChanged(@NonNull Integer integer) {
                // Moves the highlight in an open paragraph dialog; ignored if the dialog was never
                // created.
                if (mParagraphDialogFragment != null) {
                    mParagraphDialogFragment.setCurIndex(integer);
                }
            }
        });

        mViewModel.getTabSwitchData().observe(getViewLifecycleOwner(), new ValueObserver<Integer>() {
            @Override
            public void onChanged(@NonNull Integer integer) {
                // The integer is used directly as the pager index: 0 for intro, 1 for comments.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(integer);
                }
            }
        });
    }

    private void setDanmakuDisplayStatus(boolean isDisplay) {
        // Exactly one of the two controls is visible; INVISIBLE rather than GONE keeps each
        // control's layout space.
        if (isDisplay) {
            mDanmakuCloseFL.setVisibility(View.INVISIBLE);
            mDanmakuOpenLL.setVisibility(View.VISIBLE);
        } else {
            mDanmakuCloseFL.setVisibility(View.VISIBLE);
            mDanmakuOpenLL.setVisibility(View.INVISIBLE);
        }
    }

    private void switchDanmakuEnable() {
        // Flips the flag, updates the controls, then posts the new value to the shared switch for
        // its other observers.
        mDanmakuEnable = !mDanmakuEnable;
        setDanmakuDisplayStatus(mDanmakuEnable);
        DanmakuConfig.DanmakuSwitch.getInstance().postValue(mDanmakuEnable);
    }

    /*
     根据当前Tab判断子页面能否继续向下滚动
    */
    @Override
    public boolean canChildScrollVerticallyDown() {
        if (mViewPager == null) {
            return false;
        }
        // Asks whichever page is current: index 0 goes to the intro page, any other index to the
        // comments page; a missing page answers false.
        boolean canUp = false;
        if (mViewPager.getCurrentItem() == 0) {
            canUp = mIntroFragment != null && mIntroFragment.canChildScrollVerticallyDown();
        } else {
            canUp = mPostFragment != null && mPostFragment.canChildScrollVerticallyDown();
        }
        return canUp;
    }

    /**
     * Returns true when a dialog was dismissed, with the comment dialog taking precedence over the
     * paragraph dialog; false leaves the back press to the caller.
     */
    public boolean handleBackPressed() {
        if (mPostDialogFragment != null && mPostDialogFragment.isVisible()) {
            mPostDialogFragment.safeDismiss();
            return true;
        }
        if (mParagraphDialogFragment != null && mParagraphDialogFragment.isVisible()) {
            mParagraphDialogFragment.safeDismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasClickedRelated() {
        // Requires initFragment to have created the intro page.
        return mIntroFragment.hasClickedRelated();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child pages are created before the observers are registered, so later callbacks find
        // mIntroFragment, mPostFragment and the adapter already set.
        initFragment();
        initDanmakuSwitch();
        initViewModel();
        // Retry shows the skeleton and hides the error panel; the result comes back through the
        // video-detail observer. Without a play listener no reload starts and the skeleton stays.
        mRetryBtnTV.setOnClickListener(v -> {
            mLoadingSkeletonLL.setVisibility(View.VISIBLE);
            mLoadErrorRL.setVisibility(View.GONE);
            if (mPlayListener != null) {
                mRetryRequest = true;
                mPlayListener.reloadDetail();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoginScopeCoroutines = new LoginScopeCoroutines(this);

        Bundle bundle = getArguments();
        // Arguments are assumed present; a "shortVideo" item's gvid wins over the "gvid" string,
        // which falls back to "".
        HotVideoItem item = (HotVideoItem) bundle.getSerializable("shortVideo");
        mGvid = item != null ? item.getGvid() : bundle.getString("gvid", "");

        mTriggerReason = bundle.getString("trigger_reason", "");
        mShowDialogPid = bundle.getLong(SHOW_SECONDARY_POST_DIALOG_PID, mShowDialogPid);
        if (mShowDialogPid >= 0) {
            // Runs before any view exists and calls into mPlayListener, so the listener must
            // already be set.
            showSecondaryPostDialog(mShowDialogPid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_short_video_detail, container, false);
        mViewPager = v.findViewById(R.id.vp_short_video_detail);
        mTabLayout = v.findViewById(R.id.tab_short_video_detail);
        mDanmakuOpenLL = v.findViewById(R.id.ll_short_video_detail_danmaku);
        mSendDanmakuTV = v.findViewById(R.id.tv_short_video_detail_send_danmaku);
        mDanmakuOpenFL = v.findViewById(R.id.fl_short_video_detail_danmaku_close);
        mDanmakuCloseFL = v.findViewById(R.id.fl_short_video_detail_danmaku_open);

        mLoadingSkeletonLL = v.findViewById(R.id.ll_short_video_detail_loading_skeleton);
        mLoadErrorRL = v.findViewById(R.id.rl_short_video_detail_load_error);
        mRetryBtnTV = v.findViewById(R.id.tv_short_video_detail_retry_btn);

        return v;
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onSwitchPost() {
        // Index 1 is the comments page.
        mViewPager.setCurrentItem(1);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void popupParagraphDialog(int curIndex) {
        // A new dialog is built on each call and replaces whatever occupies the shared dialog
        // container, including an open comment-detail dialog; curIndex sets the highlighted
        // paragraph.
        mParagraphDialogFragment = new VideoParagraphDialogFragment();
        mParagraphDialogFragment.setParagraphs(mParagraphs, curIndex, new VideoIntroParagraphAdapter.ParagraphClickListener() {
            @Override
            public void onParagraphClick(int index) {
                if (mPlayListener != null) {
                    mPlayListener.changeParagraph(index);
                }
                // Counts each paragraph chosen from the dialog for analytics.
                EventTracker.onEvent(AppConfig.getInstance().getContext(), "short_video_paragraph_change_count", "弹窗选P");
            }
        });
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.dialog_anim_in, R.anim.dialog_anim_out)
                .replace(R.id.video_detail_dialog_container, mParagraphDialogFragment).commitAllowingStateLoss();
    }

    @Override
    public void setCommentCount(int count) {
        // Requires initFragment to have created the intro page.
        mIntroFragment.setCommentCount(count);
        if (!ImageSizer.isCommentCountHidden()) {
            HashMap<String, String> rightTopInfos = new HashMap<>();
            // A count of 0 or less gives an empty badge; positive counts go through
            // NumberFormatter.formatCount.
            rightTopInfos.put(ResUtil.getString(R.string.short_video_tab_comment), count > 0 ? NumberFormatter.formatCount(count) : "");
            mTabLayout.setRightTopInfo(rightTopInfos);
        }
    }

    public void setOnlyPost(boolean b) {

    }

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void showSecondaryPostDialog(long pid) {
        // Turns off the video-complete style before the dialog is shown.
        mPlayListener.setVideoCompleteStyle(false);

        Bundle bundle = new Bundle();
        bundle.putLong("pid", pid);
        // The loaded video's id is preferred; before any response the argument gvid is used.
        if (mItem != null)
            bundle.putString("gvid", mItem.getGvid());
        else
            bundle.putString("gvid", mGvid);
        bundle.putInt("video_tab_cid", -1);
        // Cast so the list can go into the Bundle; a null list passes through as null.
        bundle.putSerializable("videoTags", (Serializable) mVideoTags);

        // Kept so a back press or a switch to another video can dismiss it; it replaces any dialog
        // already in the shared container.
        mPostDialogFragment = SecondaryVideoPostDialogFragment.getInstance(bundle);
        FragmentManager fm =  getChildFragmentManager();
        fm.beginTransaction().setCustomAnimations(R.anim.dialog_anim_in, R.anim.dialog_anim_out)
                .replace(R.id.video_detail_dialog_container, mPostDialogFragment).commitAllowingStateLoss();
    }
}
