/*
 * Shows the detail area for one series as a tab pager with an info tab and, when the series has
 * topics, a topic tab, plus controls for switching danmaku on or off and sending danmaku. The
 * activity-scoped HanjuSeriesViewModel drives it. onActivityCreated calls initViewModel, whose
 * series-info observer toggles the skeleton and error views and, on a successful load, calls
 * setViews to build the adapter and tabs and then initListener to wire the pager and button
 * listeners. A separate operation LiveData lets other code switch tabs, and the shared
 * DanmakuSettings state keeps the open and closed danmaku controls in step. Device-state changes
 * reported through ContextUtils.DeviceMode remove or restore the topic tab at run time.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ContextUtils;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.danmaku.DanmakuSettings;
import com.brirenix.hanju.danmaku.DanmakuState;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.fragment.listener.OperateDanmakuListener;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.SvrTopicCount;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfoWrapper;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.app.AppInitializer;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.UpgradeInfoView;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.ralmeza.common.base.g.JsonUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SeriesDetailFragment extends Fragment {
    public static final SeriesDetailFragment.Companion Companion = new SeriesDetailFragment.Companion();
    /**
     * Defaults to true. It is forwarded to the info and topic fragments when setViews creates
     * them, and again whenever setMCanRefresh changes it later.
     */
    private boolean mCanRefresh = true;
    private DialogFragmentCenter mCenter;
    private FrameLayout mDanmakuCloseFL;
    /**
     * Local copy of the danmaku switch. It starts false, so a first DanmakuSettings state that is
     * also off causes no visibility change and the layout's initial visibility stays.
     */
    private boolean mDanmakuEnable;
    private FrameLayout mDanmakuOpenFL;
    private LinearLayout mDanmakuOpenLL;
    /**
     * Stays 0 unless ContextUtils.DeviceMode reports support. setViews uses it to decide whether
     * the topic tab goes in as a normal or a temporary fragment, and onConfigurationChanged
     * compares it with the new state.
     */
    private int mDeviceState;
    /**
     * Set from the series topic state alone. It can be true even when the topic tab was not added
     * because the sid was empty or topics are hidden.
     */
    private boolean mHasTopic;
    private RelativeLayout mLoadErrorRL;
    private LinearLayout mLoadingSkeletonLL;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private OperateDanmakuListener mOperateDanmakuListener;
    /**
     * Initial tab request from the "page" argument; a value of 2 asks setViews to open the topic
     * tab.
     */
    private int mPage;
    private TextView mRetryBtnTV;
    private TextView mSendDanmakuTV;
    private SeriesDetailFragment.DetailBehaviourCallback mSeriesCallback;
    private SeriesInfoFragment mSeriesInfoFragment;
    private SlidingTabLayout mTabLayout;
    private TopicFragment mTopicFragment;
    private UpgradeInfoView mUpgradeInfoView;
    private HanjuSeriesViewModel mViewModel;
    private HackyViewPager mViewPager;
    /**
     * setViews replaces this with a new adapter on every run, so tab positions are only valid for
     * the latest successful load.
     */
    private BaseAdaptableFragmentPagerAdapter mAdapter;
    /**
     * Kept so initListener can remove the previous page listener before adding a new one.
     * initListener runs after each successful load, and without the removal every reload would add
     * another listener and log page events more than once.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * A null adapter counts as 0 tabs. Fewer than three tabs get share_image_bottom_top_margin
     * padding and three or more get page_edge_margin; for example, an info tab plus a topic tab
     * makes two tabs and takes the first value. The final notifyDataSetChanged redraws the strip
     * with the new padding and the current tab list.
     */
    private final void adjustTabPadding() {
        BaseAdaptableFragmentPagerAdapter adapter = this.mAdapter;
        if ((adapter != null ? adapter.getCount() : 0) < 3) {
            SlidingTabLayout tabLayout = this.mTabLayout;
            if (tabLayout != null) {
                tabLayout.setTabPadding(ResUtil.getDimen(R.dimen.share_image_bottom_top_margin));
            }
        } else {
            SlidingTabLayout tabLayout = this.mTabLayout;
            if (tabLayout != null) {
                tabLayout.setTabPadding(ResUtil.getDimen(R.dimen.page_edge_margin));
            }
        }

        SlidingTabLayout tabLayout = this.mTabLayout;
        if (tabLayout != null) {
            tabLayout.notifyDataSetChanged();
        }

    }

    /**
     * Wires the pager's page listener and the three danmaku controls. It is called from the
     * series-info observer after setViews, so the pager already has the new adapter; each call
     * replaces the click listeners set by the previous call.
     */
    private final void initListener() {
        ViewPager viewPager = this.mViewPager;
        if (viewPager != null) {
            if (this.mPageChangeListener != null) {
                viewPager.removeOnPageChangeListener(this.mPageChangeListener);
            }

            this.mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // setViews always adds the info tab first, so position 0 is the info tab.
                    // Other positions log the topic events only when the adapter holds a
                    // TopicFragment there.
                    if (position == 0) {
                        EventTracker.onEvent(SeriesDetailFragment.this.getContext(), "series_detail_series_count");
                    } else {
                        BaseAdaptableFragmentPagerAdapter adapter = SeriesDetailFragment.this.mAdapter;
                        Fragment f = adapter != null ? adapter.getItem(position) : null;
                        if (f instanceof TopicFragment) {
                            EventTracker.onEvent(SeriesDetailFragment.this.getContext(), "series_detail_bbs_count");
                            EventTracker.onEventWithValue(SeriesDetailFragment.this.getContext(), "bbs_open_count", "series_top_play");
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            viewPager.addOnPageChangeListener(this.mPageChangeListener);
        }

        // The closed and open controls both flip the same switch; switchDanmakuEnable then decides
        // which of them is shown.
        FrameLayout danmakuCloseFL = this.mDanmakuCloseFL;
        if (danmakuCloseFL != null) {
            danmakuCloseFL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    SeriesDetailFragment.this.switchDanmakuEnable();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        FrameLayout danmakuOpenFL = this.mDanmakuOpenFL;
        if (danmakuOpenFL != null) {
            danmakuOpenFL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    SeriesDetailFragment.this.switchDanmakuEnable();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        TextView sendDanmakuTV = this.mSendDanmakuTV;
        if (sendDanmakuTV != null) {
            sendDanmakuTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    // Sending needs an attached activity, the dialog center and the login helper,
                    // both created in onCreate. If any of them is missing, the tap only reaches
                    // the tracking call below.
                    FragmentActivity activity = SeriesDetailFragment.this.getActivity();
                    if (activity != null && SeriesDetailFragment.this.mCenter != null) {
                        LoginScopeCoroutines coroutines = SeriesDetailFragment.this.mLoginScopeCoroutines;
                        if (coroutines != null) {
                            String pageSource = PageSourceHelper.getLoginSource("\u5267\u96c6\u8be6\u60c5", "\u5f39\u5e55");
                            DialogFragmentCenter center = SeriesDetailFragment.this.mCenter;
                            // The danmaku listener is looked up when the login result arrives, not
                            // when the button is tapped. A failed login does nothing.
                            coroutines.loginWithAli(activity, pageSource, center, true, new LoginScopeCoroutines.Callbacks() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        OperateDanmakuListener listener = SeriesDetailFragment.this.getMOperateDanmakuListener();
                                        if (listener != null) {
                                            listener.startSendDanmaku();
                                        }
                                    }

                                }
                            });
                        }
                    }

                    // The click is tracked whether or not the login flow started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }

    }

    /**
     * This must run after onCreateView, because the observers use getViewLifecycleOwner and stop
     * when the view is destroyed. The ViewModel comes from the activity's ViewModelProvider, so
     * its data is shared with anything else in the same activity that asks for
     * HanjuSeriesViewModel. With no activity, no series or operation observer is registered, but
     * the danmaku state observer still is.
     */
    private final void initViewModel() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            this.mViewModel = new ViewModelProvider(activity).get(HanjuSeriesViewModel.class);
        }

        HanjuSeriesViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            LiveData seriesInfoLiveData = viewModel.getSeriesInfoLiveData();
            if (seriesInfoLiveData != null) {
                seriesInfoLiveData.observe(this.getViewLifecycleOwner(), new Observer<SeriesInfoWrapper>() {
                    @Override
                    public void onChanged(SeriesInfoWrapper it) {
                        // A detail code of -1 counts as a load error: the error layout replaces
                        // the skeleton and nothing else runs. A null wrapper skips this branch and
                        // only hides both views below.
                        if (it != null) {
                            SeriesDetail detail = it.getSeriesDetail();
                            if (detail != null && detail.getCode() == -1) {
                                RelativeLayout loadErrorRL = SeriesDetailFragment.this.mLoadErrorRL;
                                if (loadErrorRL != null) {
                                    loadErrorRL.setVisibility(View.VISIBLE);
                                }

                                LinearLayout loadingSkeletonLL = SeriesDetailFragment.this.mLoadingSkeletonLL;
                                if (loadingSkeletonLL != null) {
                                    loadingSkeletonLL.setVisibility(View.GONE);
                                }

                                return;
                            }
                        }

                        // Any other emission ends the loading display, even when the state or code
                        // checked below do not allow building the tabs.
                        LinearLayout loadingSkeletonLL = SeriesDetailFragment.this.mLoadingSkeletonLL;
                        if (loadingSkeletonLL != null) {
                            loadingSkeletonLL.setVisibility(View.GONE);
                        }

                        RelativeLayout loadErrorRL = SeriesDetailFragment.this.mLoadErrorRL;
                        if (loadErrorRL != null) {
                            loadErrorRL.setVisibility(View.GONE);
                        }

                        // Tabs are built only for state 1 with detail code 0. Each such emission
                        // rebuilds the adapter from scratch through setViews before initListener
                        // attaches listeners to it.
                        if (it != null && it.getState() == 1) {
                            SeriesDetail detail = it.getSeriesDetail();
                            if (detail != null && detail.getCode() == 0) {
                                SeriesDetailFragment.this.setViews(it.getSeriesDetail());
                                UpgradeInfoView upgradeInfoView = SeriesDetailFragment.this.mUpgradeInfoView;
                                if (upgradeInfoView != null) {
                                    SeriesDetail current = it.getSeriesDetail();
                                    upgradeInfoView.setView(current != null ? current.getUpgradeInfo() : null);
                                }

                                SeriesDetailFragment.this.initListener();
                            }
                        }

                    }
                });
            }
        }

        // The controls are redrawn only when the enabled flag differs from the local copy, so a
        // repeated state changes nothing.
        DanmakuSettings.Companion.getStateLiveData().observe(this.getViewLifecycleOwner(), new Observer<DanmakuState>() {
            @Override
            public final void onChanged(DanmakuState state) {
                boolean danmakuEnable = state.isEnable();
                if (SeriesDetailFragment.this.mDanmakuEnable != danmakuEnable) {
                    SeriesDetailFragment.this.mDanmakuEnable = danmakuEnable;
                    SeriesDetailFragment.this.setDanmakuDisplayStatus(SeriesDetailFragment.this.mDanmakuEnable);
                }

            }
        });
        HanjuSeriesViewModel operationViewModel = this.mViewModel;
        if (operationViewModel != null) {
            LiveData seriesOperationLiveData = operationViewModel.getSeriesOperationLiveData();
            if (seriesOperationLiveData != null) {
                seriesOperationLiveData.observe(this.getViewLifecycleOwner(), new Observer<SeriesOperation>() {
                    @Override
                    public final void onChanged(SeriesOperation it) {
                        // Type 7 operations ask for a tab: data 0 selects the info tab and data 2
                        // selects the topic tab. Other data values and other types are ignored.
                        if (it != null && it.getType() == 7) {
                            Object op = it.getData();
                            if (Intrinsics.areEqual(op, Integer.valueOf(0))) {
                                SeriesInfoFragment infoFragment = SeriesDetailFragment.this.mSeriesInfoFragment;
                                if (infoFragment != null) {
                                    HackyViewPager pager = SeriesDetailFragment.this.mViewPager;
                                    if (pager != null) {
                                        BaseAdaptableFragmentPagerAdapter adapter = SeriesDetailFragment.this.mAdapter;
                                        // With a null adapter the pager falls back to position 0.
                                        pager.setCurrentItem(adapter != null ? adapter.getItemPosition(infoFragment) : 0);
                                    }
                                }
                            } else if (Intrinsics.areEqual(op, Integer.valueOf(2))) {
                                // When the series has no topics, a toast is shown instead of a tab
                                // switch. If mHasTopic is true but no topic fragment was created,
                                // nothing happens.
                                if (!SeriesDetailFragment.this.mHasTopic) {
                                    ToastUtils2.showToast(R.string.series_no_topic);
                                    return;
                                }

                                TopicFragment topicFragment = SeriesDetailFragment.this.mTopicFragment;
                                if (topicFragment != null) {
                                    HackyViewPager pager = SeriesDetailFragment.this.mViewPager;
                                    if (pager != null) {
                                        BaseAdaptableFragmentPagerAdapter adapter = SeriesDetailFragment.this.mAdapter;
                                        pager.setCurrentItem(adapter != null ? adapter.getItemPosition(topicFragment) : 0);
                                    }
                                }
                            }
                        }

                    }
                });
            }
        }

    }

    // Switching danmaku off is only persisted after it has been switched off three times in a row;
    // switching it on resets the counter.
    private final void saveDanmakuEnableAndOffCount() {
        // Trace starting from a stored counter of 0: the first off stores 1, the second stores 2,
        // and the third finds 2 and stores enabled as false. The counter is left at 2, so every
        // later off also stores false until an on resets it to 0.
        if (this.mDanmakuEnable) {
            PrefsUtils.putInt("hanju_new_series_danmaku_off_count", 0);
            PrefsUtils.putBoolean("hanju_new_series_danmaku_enable", true);
        } else {
            int offCount = PrefsUtils.getInt("hanju_new_series_danmaku_off_count", 0);
            if (offCount >= 2) {
                PrefsUtils.putBoolean("hanju_new_series_danmaku_enable", false);
            } else {
                PrefsUtils.putInt("hanju_new_series_danmaku_off_count", offCount + 1);
            }
        }

    }

    /**
     * The hidden control is set INVISIBLE rather than GONE, so it still takes up its space in the
     * layout.
     */
    private final void setDanmakuDisplayStatus(boolean danmakuEnable) {
        LinearLayout danmakuOpenLL;
        FrameLayout danmakuCloseFL;
        if (danmakuEnable) {
            danmakuCloseFL = this.mDanmakuCloseFL;
            if (danmakuCloseFL != null) {
                danmakuCloseFL.setVisibility(View.INVISIBLE);
            }

            danmakuOpenLL = this.mDanmakuOpenLL;
            if (danmakuOpenLL != null) {
                danmakuOpenLL.setVisibility(View.VISIBLE);
            }
        } else {
            danmakuOpenLL = this.mDanmakuOpenLL;
            if (danmakuOpenLL != null) {
                danmakuOpenLL.setVisibility(View.INVISIBLE);
            }

            danmakuCloseFL = this.mDanmakuCloseFL;
            if (danmakuCloseFL != null) {
                danmakuCloseFL.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the tab set for one successful load. A fresh adapter on the child fragment manager is
     * attached to the pager and the tab layout before any tab is added. The info tab is always
     * first, and the topic tab follows only when allowed.
     */
    private final void setViews(SeriesDetail seriesDetail) {
        this.mAdapter = new BaseAdaptableFragmentPagerAdapter(this.getChildFragmentManager());
        HackyViewPager viewPager = this.mViewPager;
        if (viewPager != null) {
            viewPager.setAdapter(this.mAdapter);
        }

        ViewPager limitPager = this.mViewPager;
        if (limitPager != null) {
            // Two offscreen pages keep the neighbouring tabs alive while another tab is shown.
            limitPager.setOffscreenPageLimit(2);
        }

        SlidingTabLayout tabLayout = this.mTabLayout;
        if (tabLayout != null) {
            tabLayout.setViewPager(this.mViewPager);
        }

        String emptyTitle = "";
        SeriesView2 sidView;
        String sid;
        // A missing detail, series view or sid all give an empty sid. A missing detail or series
        // view gives category 1.
        if (seriesDetail == null || (sidView = seriesDetail.getSeriesView()) == null || (sid = sidView.getSid()) == null) {
            sid = "";
        }

        SeriesView2 categoryView;
        int category;
        if (seriesDetail != null && (categoryView = seriesDetail.getSeriesView()) != null) {
            category = categoryView.getCategory();
        } else {
            category = 1;
        }

        // Categories 2 and 3 label the first tab with the details string, and every other value
        // uses the episodes string; for example, the default category 1 gives the episodes title.
        String infoTitle = category != 3 && category != 2 ? ResUtil.getString(R.string.series_detail_tab_episodes)
                : ResUtil.getString(R.string.series_detail_tab_details);
        this.mSeriesInfoFragment = SeriesInfoFragment.Companion.newInstance(sid);
        FragmentTabItem infoTabItem = new FragmentTabItem(this.mSeriesInfoFragment, infoTitle);
        BaseAdaptableFragmentPagerAdapter adapter = this.mAdapter;
        if (adapter != null) {
            adapter.addFragment(infoTabItem);
        }

        SeriesInfoFragment seriesInfoFragment = this.mSeriesInfoFragment;
        if (seriesInfoFragment != null) {
            // Children created here pick up the current refresh flag, so setMCanRefresh may be
            // called before or after the load.
            seriesInfoFragment.setMCanRefresh(this.mCanRefresh);
        }

        this.mHasTopic = seriesDetail != null && seriesDetail.getTopicState() == 1;
        // The topic tab needs topic state 1, a sid that AppInitializer.isEmpty does not report as
        // empty, and VipUtils not hiding topics.
        if (this.mHasTopic && !AppInitializer.isEmpty(sid) && !VipUtils.isTopicHidden()) {
            this.mTopicFragment = TopicFragment.Companion.newInstance(sid, "hanju_new_series", "\u5267\u96c6\u8be6\u60c5_\u5e16\u5b50\u5217\u8868");
            FragmentTabItem topicTabItem = new FragmentTabItem(this.mTopicFragment, ResUtil.getString(R.string.series_detail_tab_topic));
            // In device state 0 the topic tab is added as a normal tab; in any other state it is
            // handed to addTempFragment instead.
            if (this.mDeviceState == 0) {
                BaseAdaptableFragmentPagerAdapter topicAdapter = this.mAdapter;
                if (topicAdapter != null) {
                    topicAdapter.addFragment(topicTabItem);
                }
            } else {
                BaseAdaptableFragmentPagerAdapter topicAdapter = this.mAdapter;
                if (topicAdapter != null) {
                    topicAdapter.addTempFragment(topicTabItem);
                }
            }

            TopicFragment topicFragment = this.mTopicFragment;
            if (topicFragment != null) {
                topicFragment.setCanRefresh(this.mCanRefresh);
            }

            SeriesView2 seriesView = seriesDetail != null ? seriesDetail.getSeriesView() : null;
            String topicTitle = topicTabItem.getTitle();
            // The count badge is keyed by the tab's title, and the empty string is used when the
            // item has no title.
            this.showTopicTabRightTopInfo(seriesView, topicTitle != null ? topicTitle : emptyTitle);
        }

        this.adjustTabPadding();
        // Only a page request of 2 that also meets the topic conditions opens the topic tab. In
        // every other case, including a request of 2 when no topic tab exists, the info tab stays
        // selected and the info count event is logged.
        if (this.mPage == 2 && this.mHasTopic && !AppInitializer.isEmpty(sid) && !VipUtils.isTopicHidden()) {
            TopicFragment topicFragment = this.mTopicFragment;
            if (topicFragment != null) {
                HackyViewPager pager = this.mViewPager;
                if (pager != null) {
                    BaseAdaptableFragmentPagerAdapter pagerAdapter = this.mAdapter;
                    pager.setCurrentItem(pagerAdapter != null ? pagerAdapter.getItemPosition(topicFragment) : 0);
                }
            }
        } else {
            EventTracker.onEvent(this.getContext(), "series_detail_series_count");
        }
    }

    /**
     * The series view's count field is parsed as JSON into SvrTopicCount. A badge appears only
     * when that parse gives a topic count above zero and ImageSizer.shouldHideCount is false. The
     * count is formatted with NumberFormatter.getPlayCountString and passed in a one-entry map
     * keyed by the tab title.
     */
    private final void showTopicTabRightTopInfo(SeriesView2 seriesView, String tabTitle) {
        if (seriesView != null && !TextUtils.isEmpty(tabTitle)) {
            HashMap<String, String> countInfo = new HashMap<>();
            SvrTopicCount svrTopicCount = JsonUtils.fromJson(seriesView.getCount(), SvrTopicCount.class);
            if (svrTopicCount != null && svrTopicCount.getTopic() > 0 && !ImageSizer.shouldHideCount()) {
                String topicCount = NumberFormatter.getPlayCountString(svrTopicCount.getTopic());
                countInfo.put(tabTitle, topicCount);
                SlidingTabLayout tabLayout = this.mTabLayout;
                if (tabLayout != null) {
                    tabLayout.setRightTopInfo(countInfo);
                }
            }
        }

    }

    /**
     * The local flag and the visible controls change before DanmakuSettings is told. So if the new
     * state comes back through the state LiveData, the observer in initViewModel sees no
     * difference and does not redraw. The preference write comes last so that
     * saveDanmakuEnableAndOffCount reads the new value.
     */
    private final void switchDanmakuEnable() {
        this.mDanmakuEnable = (this.mDanmakuEnable ^ true);
        this.setDanmakuDisplayStatus(this.mDanmakuEnable);
        DanmakuSettings.Companion.setDanmakuEnable(this.mDanmakuEnable, true);
        this.saveDanmakuEnableAndOffCount();
    }

    public final boolean getMCanRefresh() {
        return this.mCanRefresh;
    }

    public final OperateDanmakuListener getMOperateDanmakuListener() {
        return this.mOperateDanmakuListener;
    }

    public final SeriesDetailFragment.DetailBehaviourCallback getMSeriesCallback() {
        return this.mSeriesCallback;
    }

    /**
     * The info fragment gets the first chance to handle the press. The topic fragment is asked
     * only if the info fragment did not consume it, and the result is false when neither fragment
     * exists.
     */
    public final boolean handleBackPressed() {
        SeriesInfoFragment seriesInfoFragment = this.mSeriesInfoFragment;
        if (seriesInfoFragment != null && seriesInfoFragment.handleBackPressed()) {
            return true;
        }

        TopicFragment topicFragment = this.mTopicFragment;
        return topicFragment != null && topicFragment.handleBackPressed();
    }

    /**
     * Compares the pager's current index with the topic fragment's position in the adapter. A null
     * pager gives a null index, which never equals the position, so the result is false; a null
     * adapter compares against 0. Without a topic fragment the result is false.
     */
    public final boolean isCurrentForumTab() {
        TopicFragment topicFragment = this.mTopicFragment;
        if (topicFragment != null) {
            ViewPager viewPager = this.mViewPager;
            Integer currentItem = viewPager != null ? Integer.valueOf(viewPager.getCurrentItem()) : null;
            BaseAdaptableFragmentPagerAdapter adapter = this.mAdapter;
            return Intrinsics.areEqual(currentItem,
                    adapter != null ? Integer.valueOf(adapter.getItemPosition(topicFragment)) : Integer.valueOf(0));
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so initViewModel can use the view lifecycle owner. When
        // the device mode is unsupported, mDeviceState stays 0 and the topic tab is always added
        // as a normal tab.
        super.onActivityCreated(savedInstanceState);
        if (ContextUtils.DeviceMode.isSupported(this.getActivity())) {
            this.mDeviceState = ContextUtils.DeviceMode.getDeviceState(this.getActivity());
        }

        this.initViewModel();
    }

    // Moving from device state 0 to 1 removes the topic tab, moving back restores it;
    // the selected tab is shifted so the same page stays selected.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing runs until setViews has created an adapter. Until then the stored device state
        // is not updated either, so setViews still uses the state read in onActivityCreated.
        if (ContextUtils.DeviceMode.isSupported(this.getActivity()) && this.mAdapter != null) {
            int curDeviceState = ContextUtils.DeviceMode.getDeviceState(this.getActivity());
            if (this.mDeviceState == 0 && curDeviceState == 1) {
                SlidingTabLayout tabLayout = this.mTabLayout;
                int curItem;
                if (tabLayout != null) {
                    curItem = tabLayout.getCurrentTab();
                } else {
                    curItem = 0;
                }

                // The selection moves to tab 0 before the adapter changes, so it never rests on a
                // position that is being removed or shifted.
                tabLayout = this.mTabLayout;
                if (tabLayout != null) {
                    tabLayout.setCurrentTab(0);
                }

                BaseAdaptableFragmentPagerAdapter adapter = this.mAdapter;
                int oldCount = adapter != null ? adapter.getCount() : 0;
                adapter = this.mAdapter;
                if (adapter != null) {
                    adapter.removeTopicFragment();
                }

                adapter = this.mAdapter;
                int newCount = adapter != null ? adapter.getCount() : 0;
                // Trace with an info tab and a selected topic tab: curItem 1, oldCount 2 and
                // newCount 1 select tab 0, because the topic page itself is gone. When the count
                // did not change, the old index is restored; tab 0 needs no restore.
                if (curItem != 0) {
                    if (oldCount != newCount) {
                        tabLayout = this.mTabLayout;
                        if (tabLayout != null) {
                            tabLayout.setCurrentTab(curItem - 1);
                        }
                    } else {
                        tabLayout = this.mTabLayout;
                        if (tabLayout != null) {
                            tabLayout.setCurrentTab(curItem);
                        }
                    }
                }
            } else if (this.mDeviceState == 1 && curDeviceState == 0) {
                SlidingTabLayout tabLayout = this.mTabLayout;
                int curItem;
                if (tabLayout != null) {
                    curItem = tabLayout.getCurrentTab();
                } else {
                    curItem = 0;
                }

                tabLayout = this.mTabLayout;
                if (tabLayout != null) {
                    tabLayout.setCurrentTab(0);
                }

                BaseAdaptableFragmentPagerAdapter adapter = this.mAdapter;
                int oldCount = adapter != null ? adapter.getCount() : 0;
                adapter = this.mAdapter;
                if (adapter != null) {
                    adapter.recoverTopicFragment();
                }

                adapter = this.mAdapter;
                int newCount = adapter != null ? adapter.getCount() : 0;
                // Trace: curItem 1 with the count growing from 2 to 3 selects tab 2. An unchanged
                // count restores the old index.
                if (curItem != 0) {
                    if (oldCount != newCount) {
                        tabLayout = this.mTabLayout;
                        if (tabLayout != null) {
                            tabLayout.setCurrentTab(curItem + 1);
                        }
                    } else {
                        tabLayout = this.mTabLayout;
                        if (tabLayout != null) {
                            tabLayout.setCurrentTab(curItem);
                        }
                    }
                }
            }

            // Padding is recomputed because the tab count may have crossed the three-tab
            // threshold. The new device state is stored only after these adjustments, so the
            // comparisons above use the previous state.
            this.adjustTabPadding();
            SlidingTabLayout tabLayout = this.mTabLayout;
            if (tabLayout != null) {
                tabLayout.notifyDataSetChanged();
            }

            this.mDeviceState = ContextUtils.DeviceMode.getDeviceState(this.getActivity());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Missing arguments or a missing "page" key give page 0, which leaves the info tab
        // selected.
        this.mPage = arguments != null ? arguments.getInt("page", 0) : 0;
        // Both helpers are tied to this fragment and created once here, before initListener can
        // attach the send button that uses them.
        this.mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        this.mCenter = new DialogFragmentCenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here. Apart from retry, their listeners are attached later in
        // initListener, once data has arrived.
        View view = inflater.inflate(R.layout.fragment_series_detail, container, false);
        this.mLoadingSkeletonLL = view.findViewById(R.id.ll_series_detail_skeleton);
        this.mViewPager = view.findViewById(R.id.vp_series_detail);
        this.mTabLayout = view.findViewById(R.id.tab_series_detail);
        this.mDanmakuOpenLL = view.findViewById(R.id.ll_danmaku_open);
        this.mSendDanmakuTV = view.findViewById(R.id.tv_send_danmaku);
        this.mDanmakuOpenFL = view.findViewById(R.id.fl_danmaku_open);
        this.mDanmakuCloseFL = view.findViewById(R.id.fl_danmaku_close);
        this.mLoadErrorRL = view.findViewById(R.id.rl_series_detail_load_error);
        this.mRetryBtnTV = view.findViewById(R.id.tv_series_detail_retry);
        TextView retryBtnTV = this.mRetryBtnTV;
        if (retryBtnTV != null) {
            // Retry puts the skeleton back and hides the error layout, then leaves the actual
            // reload to the callback owner. Without a callback only the views change.
            retryBtnTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    LinearLayout loadingSkeletonLL = SeriesDetailFragment.this.mLoadingSkeletonLL;
                    if (loadingSkeletonLL != null) {
                        loadingSkeletonLL.setVisibility(View.VISIBLE);
                    }

                    RelativeLayout loadErrorRL = SeriesDetailFragment.this.mLoadErrorRL;
                    if (loadErrorRL != null) {
                        loadErrorRL.setVisibility(View.GONE);
                    }

                    SeriesDetailFragment.DetailBehaviourCallback callback = SeriesDetailFragment.this.getMSeriesCallback();
                    if (callback != null) {
                        callback.onRetry();
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        this.mUpgradeInfoView = view.findViewById(R.id.upgrade_info_series_detail);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These lifecycle overrides only forward to the Sensors analytics helper after the
        // superclass call.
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
     * Stores the flag and pushes it to whichever child fragments already exist. Children created
     * later read it in setViews.
     */
    public final void setMCanRefresh(boolean value) {
        this.mCanRefresh = value;
        SeriesInfoFragment seriesInfoFragment = this.mSeriesInfoFragment;
        if (seriesInfoFragment != null) {
            seriesInfoFragment.setMCanRefresh(value);
        }

        TopicFragment topicFragment = this.mTopicFragment;
        if (topicFragment != null) {
            topicFragment.setCanRefresh(value);
        }

    }

    /**
     * Read when a login for sending danmaku succeeds, not when the send button is tapped.
     */
    public final void setMOperateDanmakuListener(OperateDanmakuListener listener) {
        this.mOperateDanmakuListener = listener;
    }

    /**
     * setMSeriesCallback and setSeriesCallback both store the same field, so either one may be
     * used.
     */
    public final void setMSeriesCallback(SeriesDetailFragment.DetailBehaviourCallback callback) {
        this.mSeriesCallback = callback;
    }

    public final void setSeriesCallback(SeriesDetailFragment.DetailBehaviourCallback callback) {
        this.mSeriesCallback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * onCreate reads the page value back; 2 asks for the topic tab once the series loads.
         */
        public final SeriesDetailFragment newInstance(int page) {
            SeriesDetailFragment seriesDetailFragment = new SeriesDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            seriesDetailFragment.setArguments(bundle);
            return seriesDetailFragment;
        }
    }

    /**
     * Called when the user taps retry on the error layout, after the skeleton has been shown
     * again.
     */
    public interface DetailBehaviourCallback {
        void onRetry();
    }
}
