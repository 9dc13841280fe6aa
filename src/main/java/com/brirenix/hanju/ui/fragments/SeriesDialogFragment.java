/*
 * Hosts one child panel inside a slide-down dialog area, chosen by the integer dialog type in the
 * arguments, and removes itself from the activity's fragment manager when closed. onCreateView
 * binds the header views. onActivityCreated then reads the arguments, fetches the activity-scoped
 * HanjuSeriesViewModel, attaches the matching child into fl_series_dialog and wires the listeners.
 * Each child reports through a CloseListener whether its content is at the top, which toggles
 * whether the gesture view may be dragged down, and some children can also ask for dismissal. The
 * shared view model's series info decides whether the bucket row is shown, and on dismiss the view
 * model's last series dialog is marked as not shown.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.ui.adapters.callback.CloseListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.SelectLinkSeriesDialogFrag;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * The setters setRecommendList and setVideoPlayUtil only take effect if called before
 * onActivityCreated, because that is where their values are handed to the child panel.
 */
public class SeriesDialogFragment extends Fragment {

    private TextView mDialogTitleTV;
    private TextView mBucketsTV;
    private SlidingGestureMoveView mGestureView;
    private LinearLayout mCloserLL;
    private ConstraintLayout mBucketsCL;
    ImageView mBucketsMoreIV;

    private String mSid;
    private String mSeriesName = "";
    private String mSeriesDialogTitle;
    private int mCategory;
    private int mAid;
    private int mTid;
    private int mRecVideoAlbumAid;
    private boolean mIsAnnouncement = false;
    private boolean mIsTop = false;
    private boolean mPostTop = false;
    private boolean mIsShow = false;
    /**
     * Handed only to the topic panel (type 15); if setVideoPlayUtil was not called first, the
     * child receives null.
     */
    private TopicVideoPlayUtil mVideoPlayUtil;

    /**
     * The switch in onActivityCreated assigns at most one of these panel fields, and initListener
     * null-checks each one, so only the attached panel gets a listener.
     */
    private SeriesNumberFragment mSeriesNumberFragment;
    private SeriesDetailIntroFragment mIntroFragment;
    private TopicDetailFragment mTopicDetailFragment;
    private SeriesHorizontalVideoMoreFragment mHorizontalVideoMoreFragment;
    private SeriesVerticalVideoMoreFragment mVerticalVideoMoreFragment;
    private SeriesPersonalRecommendFragment mPersonalRecommendFragment;
    /**
     * Used only for type 17, and only when mAid is -1.
     */
    private List<SeriesView2> mRecommendList;
    private int mDialogType;

    private DialogFragmentCenter mDialogCenter;
    private HanjuSeriesViewModel mHanjuSeriesViewModel;

    /**
     * The bundle keys this fragment expects are the ones read in initBundleParams.
     */
    public static SeriesDialogFragment getInstance(Bundle bundle) {
        SeriesDialogFragment seriesDialogFragment = new SeriesDialogFragment();
        seriesDialogFragment.setArguments(bundle);

        return seriesDialogFragment;
    }

    /**
     * Writes the title into mDialogTitleTV, so it must run after onCreateView; the bundle must be
     * non-null. Missing keys fall back to defaults: aid 0, tid -1, rec_video_album_aid -1, and
     * dialog type 0, which selects the intro panel.
     */
    private void initBundleParams(Bundle bundle) {
        mSeriesDialogTitle = bundle.getString("series_dialog_title");
        mDialogType = bundle.getInt("series_dialog_type");
        mCategory = bundle.getInt("category");
        mSid = bundle.getString("sid");
        mSeriesName = bundle.getString("series_name", "");
        mAid = bundle.getInt("aid", 0);
        mTid = bundle.getInt("tid", -1);
        mIsAnnouncement = bundle.getBoolean("isAnnouncement", false);
        mIsTop = bundle.getBoolean("isTop", false);
        mPostTop = bundle.getBoolean("postTop", false);
        mRecVideoAlbumAid = bundle.getInt("rec_video_album_aid", -1);
        mDialogTitleTV.setText(mSeriesDialogTitle);
    }

    private void initListener() {
        // A completed slide gesture closes the panel through the same path as the close button.
        mGestureView.setSlideListener(() -> safeDismiss());

        mCloserLL.setOnClickListener(v -> {
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Opens the link-series picker through the dialog center, with a callback that holds this
        // fragment.
        mBucketsCL.setOnClickListener(v -> {
            mDialogCenter.showDialog(SelectLinkSeriesDialogFrag.class, new SelectLinkSeriesCallback(this), null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The intro, horizontal and vertical panels supply only the drag-down callback, so they
        // can toggle dragging but do not dismiss through this listener.
        if (mIntroFragment != null) {
            mIntroFragment.setCloseListener(newScrollUp -> {
                mGestureView.setCanDragDown(newScrollUp);
            });
        }

        if (mSeriesNumberFragment != null) {
            mSeriesNumberFragment.setCloseListener(new CloseListener() {
                @Override
                public void onCanDragDownChanged(boolean newScrollUp) {
                    mGestureView.setCanDragDown(newScrollUp);
                }

                @Override
                public void onClose() {
                    safeDismiss();
                }
            });
        }
        if (mHorizontalVideoMoreFragment != null) {
            mHorizontalVideoMoreFragment.setCloseListener(newScrollUp -> {
                mGestureView.setCanDragDown(newScrollUp);
            });
        }
        if (mVerticalVideoMoreFragment != null) {
            mVerticalVideoMoreFragment.setCloseListener(newScrollUp -> {
                mGestureView.setCanDragDown(newScrollUp);
            });
        }
        if (mPersonalRecommendFragment != null) {
            mPersonalRecommendFragment.setCloseListener(new CloseListener() {
                @Override
                public void onCanDragDownChanged(boolean newScrollUp) {
                    mGestureView.setCanDragDown(newScrollUp);
                }

                @Override
                public void onClose() {
                    safeDismiss();
                }
            });
        }

        // Unlike the other panels, the topic panel also re-applies the app bar scroll lock on
        // every drag-state change, so the toolbar stays locked while it is collapsed.
        if (mTopicDetailFragment != null) {
            mTopicDetailFragment.setCloseListener(new CloseListener() {
                @Override
                public void onCanDragDownChanged(boolean newScrollUp) {
                    mGestureView.setCanDragDown(newScrollUp);
                    setAppbarLayoutCanScroll(isCanScroll());
                }

                @Override
                public void onClose() {
                    safeDismiss();
                }
            });
        }
    }

    /**
     * Returns false only when the host is HanjuSeriesActivity and its collapsing toolbar is
     * COLLAPSED; any other host or state gives true.
     */
    private boolean isCanScroll() {
        boolean canScroll = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof HanjuSeriesActivity) {
            BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState state = ((HanjuSeriesActivity) activity).getState();
            if (state == BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState.COLLAPSED) {
                canScroll = false;
            }
        }
        return canScroll;
    }

    /**
     * Re-enables app bar scrolling first so the host is not left locked after the panel goes away.
     * Needs mHanjuSeriesViewModel, so it relies on onActivityCreated having run.
     * commitAllowingStateLoss lets the removal proceed even after state is saved, and nothing is
     * removed while the fragment is detached from its activity.
     */
    private void safeDismiss() {
        setAppbarLayoutCanScroll(true);
        if (mHanjuSeriesViewModel.getLastSeriesDialog() != null) {
            mHanjuSeriesViewModel.getLastSeriesDialog().setIsShow(false);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_stay, R.anim.slide_down_out)
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Has no effect unless the host is HanjuSeriesActivity.
     */
    private void setAppbarLayoutCanScroll(boolean canScroll) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HanjuSeriesActivity) {
            ((HanjuSeriesActivity) activity).setAppbarLayoutCanScroll(canScroll);
        }
    }

    public int getDialogType() {
        return mDialogType;
    }

    public boolean getIsShow() {
        return mIsShow;
    }

    public int getTid() {
        return mTid;
    }

    public TopicDetailFragment getTopicDetailFragment() {
        return mTopicDetailFragment;
    }

    /**
     * Gives the topic panel, then the intro panel, a chance to consume the back press; only if
     * neither returns true is the whole panel dismissed.
     */
    public void handleBackPressed() {
        if (mTopicDetailFragment != null) {
            boolean closedPortraitFull = mTopicDetailFragment.handleBackPressed();
            if(closedPortraitFull) {
                return;
            }
        }
        if(mIntroFragment != null && mIntroFragment.handleBackPressed()) {
            return;
        }
        safeDismiss();
    }

    /**
     * Observed with the view lifecycle owner, so updates stop once the view is destroyed.
     */
    public void initViewModel() {
        mHanjuSeriesViewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(), seriesInfoResult -> {
            if (seriesInfoResult == null) {
                return;
            }
            SvrBucket bucket = seriesInfoResult.getBucket();
            // The bucket row is shown only when a bucket exists, the panel is type 1 and young
            // mode is off. For example, a type 0 panel with a bucket keeps the row hidden,
            // although its title text is still set below.
            mBucketsCL.setVisibility(bucket != null && mDialogType == 1
                    && !YoungModeHelper.isYoungModeOpen() ? View.VISIBLE : View.GONE);
            if (bucket != null) {
                mBucketsTV.setText(bucket.getTitle());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreate because initBundleParams writes to the
        // title view, which exists only after onCreateView.
        Bundle arguments = getArguments();
        initBundleParams(arguments);
        FragmentManager childFragmentManager = getChildFragmentManager();
        mDialogCenter = new DialogFragmentCenter(this);
        // Scoped to the activity, so this fragment and its child panels such as
        // SeriesNumberFragment share the same view model instance.
        mHanjuSeriesViewModel = new ViewModelProvider(getActivity()).get(HanjuSeriesViewModel.class);
        // Unlisted types attach no child, leaving only the header and its close controls.
        switch (mDialogType) {
            case 1:
                mSeriesNumberFragment = SeriesNumberFragment.getInstance(mSid, mCategory);
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_series_dialog, mSeriesNumberFragment)
                        .commitAllowingStateLoss();
                break;
            case 0:
                mIntroFragment = SeriesDetailIntroFragment.getInstance(mSid, mSeriesName);
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_series_dialog, mIntroFragment)
                        .commitAllowingStateLoss();
                break;
            case 15:
                // 话题
                mTopicDetailFragment = TopicDetailFragment.Companion.newInstance(mTid, "hanju_new_series", mSid, "剧集详情", mIsAnnouncement, mIsTop, mPostTop, false, null);
                mTopicDetailFragment.setMVideoPlayUtil(mVideoPlayUtil);
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_series_dialog, mTopicDetailFragment)
                        .commitAllowingStateLoss();
                break;
            case 17:
                mPersonalRecommendFragment = new SeriesPersonalRecommendFragment();
                mPersonalRecommendFragment.setParams(mAid, mSid);
                // With the bundle default of 0 for aid, the stored list is not forwarded; it is
                // used only when the caller passed aid -1.
                if (mAid == -1 && mRecommendList != null) {
                    mPersonalRecommendFragment.setRecommendList(mRecommendList);
                }
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_series_dialog, mPersonalRecommendFragment)
                        .commitAllowingStateLoss();
                break;
            case 2:
                mHorizontalVideoMoreFragment = SeriesHorizontalVideoMoreFragment.getInstance(mSeriesDialogTitle);
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_series_dialog, mHorizontalVideoMoreFragment)
                        .commitAllowingStateLoss();
                break;
            case 23:
                mVerticalVideoMoreFragment = SeriesVerticalVideoMoreFragment.getInstance(mRecVideoAlbumAid);
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_series_dialog, mVerticalVideoMoreFragment)
                        .commitAllowingStateLoss();
                break;
            case 21:
                // Type 21 reuses the horizontal panel but builds it from the album aid instead of
                // the title used by type 2.
                mHorizontalVideoMoreFragment = SeriesHorizontalVideoMoreFragment.getInstance(mRecVideoAlbumAid);
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_series_dialog, mHorizontalVideoMoreFragment)
                        .commitAllowingStateLoss();
                break;
            default:
        }

        // The observer and the listeners are set up after the switch because initListener needs
        // the child reference assigned there.
        initViewModel();
        initListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        safeDismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds every view that initBundleParams and initListener later touch, so this must
        // complete before onActivityCreated.
        View v = inflater.inflate(R.layout.layout_series_dialog_fragment, container, false);

        mGestureView = v.findViewById(R.id.gestureView);
        mDialogTitleTV = v.findViewById(R.id.tv_dialog_title);
        mBucketsCL = v.findViewById(R.id.cl_buckets);
        mBucketsTV = v.findViewById(R.id.tv_buckets);
        mBucketsMoreIV = v.findViewById(R.id.iv_more_buckets);
        mCloserLL = v.findViewById(R.id.ll_closer);
        return v;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Set from outside; safeDismiss clears it through the view model's last series dialog.
     */
    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
    }

    public void setRecommendList(List<SeriesView2> list) {
        mRecommendList = list;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void setVideoPlayUtil(TopicVideoPlayUtil videoPlayUtil) {
        this.mVideoPlayUtil = videoPlayUtil;
    }
}
