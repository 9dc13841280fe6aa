/*
 * Shows the home screen's tabbed pager. It builds the list of category tabs from VipUtils
 * settings, creates a fragment for each tab through FragmentProvider, and keeps mCurrentTabType in
 * step with the selected page so that search clicks and analytics can report which tab they came
 * from. Other code can switch tabs through switchTab or by posting a BusEventSwitchTab on
 * EventBus, which the fragment listens for between onCreate and onDestroy. Above the pager it
 * shows a continue-watching strip for the latest play history, which hides itself after five
 * seconds, and an update banner that is checked on every resume. The collapse state of the app bar
 * goes into the static mIsExpand, which RecommendStarFragment reads before it allows
 * pull-to-refresh.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.config.AppVersionManager;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.event.BusEventSwitchTab;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.provider.FragmentProvider;
import com.brirenix.hanju.model2.data.bean.helper.SeriesIdHelper;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.brirenix.hanju.i.b0.AppVersionHelper;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePalApplication;

public class RecommendFragment extends Fragment {

    /**
     * This is full opacity for a Drawable alpha, and the search button becomes clickable only when
     * its background reaches this value.
     */
    private static final int UN_TRANSPARENT_CODE = 255;
    private SlidingTabLayout mTabLayout;
    private HackyViewPager mViewPager;
    private BaseAdaptableFragmentPagerAdapter mPageAdapter;

    /**
     * This is kept so getVisibleSeriesNameList can delegate to the hanju page, and it stays null
     * until a RecommendHanjuFragment2 page is created.
     */
    private RecommendHanjuFragment2 mHjFragment;

    private RelativeLayout historyCancel;
    private TextView historyInfo;
    private RelativeLayout historyRL;
    /**
     * The handler is created in onCreateView and is used only to hide the history strip after a
     * delay.
     */
    private Handler handler;

    private LinearLayout updateBannerLL;
    private TextView updateBannerTV;

    private TextView mHanjuTV;

    private VideoJumpViewModel mJumpViewModel;

    private RelativeLayout mSearchBtnRl;
    private ImageView mSearchBtnIgm;
    private AppBarLayout mAppBar;
    private LinearLayout mSearchLl;

    // 当前选中的分类Tab，在切换页面时更新
    private String mCurrentTabType = "";

    /**
     * The field is static so RecommendStarFragment can read it. The offset listener sets it true
     * only when the app bar offset is 0, and it starts out true.
     */
    public static boolean mIsExpand = true;

    /**构建分类Tabs
     * @param cates 需要构建的分类
     */
    private void addTabsAndFragments(List<Cates> cates) {

        // Only categories that produced a fragment are kept, so the titles, the adapter pages and
        // the page limit stay aligned index for index.
        List<Cates> catesList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        for (Cates cates1 : cates) {
            Fragment fragment = FragmentProvider.createFragment(cates1);
            if (fragment == null) {
                continue;
            }
            catesList.add(cates1);
            titleList.add(cates1.getName());
            // The tab type, not the display name, goes into the adapter. switchTab and getTabType
            // compare getPageTitle against type strings such as "recommend", so they rely on the
            // adapter's titles matching these types.
            mPageAdapter.addFragment(new FragmentTabItem(fragment, cates1.getType()));

            if (fragment instanceof RecommendHanjuFragment2) {
                mHjFragment = (RecommendHanjuFragment2)fragment;
            }
        }

        // A limit one above the page count keeps every tab's fragment alive while swiping; four
        // categories, for example, give a limit of five.
        mViewPager.setOffscreenPageLimit(catesList.size() + 1);

        mTabLayout.setTitles(titleList);
    }

    // 选取展示给用户的tabs
    private void setTabFragments() {
        // Earlier pages are cleared first, so a second call rebuilds the tabs instead of appending
        // to them.
        mPageAdapter.removeAll();
        ArrayList<Cates> catesArrayList = new ArrayList<>();
        // In hanju-only mode a single hanju page is added directly, the tab strip is hidden and a
        // text label takes its place, and no tab switch is made.
        if (VipUtils.isHanjuOnlyMode()) {
            RecommendHanjuFragment2 fragment = new RecommendHanjuFragment2();
            mPageAdapter.addFragment(new FragmentTabItem(fragment, "hanju"));
            mHjFragment = fragment;
            mTabLayout.setVisibility(View.GONE);
            mHanjuTV.setVisibility(View.VISIBLE);
        } else {
            // The order is fixed: star, then recommend, then hanju if it is enabled, then any
            // extra categories from VipUtils, where a null or empty extra list adds nothing.
            catesArrayList.add(FragmentProvider.createCates("star"));
            catesArrayList.add(FragmentProvider.createCates("recommend"));
            if (VipUtils.isHanjuTabEnabled()) {
                catesArrayList.add(FragmentProvider.createCates("hanju"));
            }
            List<Cates> catesList = VipUtils.getExtraCates();
            if (catesList != null && !catesList.isEmpty()) {
                catesArrayList.addAll(catesList);
            }
            addTabsAndFragments(catesArrayList);
            mTabLayout.setVisibility(View.VISIBLE);
            mHanjuTV.setVisibility(View.GONE);
            // This runs after the pages exist, because switchTab only finds tabs that are already
            // in the adapter.
            switchToLastViewTab();
        }
    }

    /**保存最后浏览页的tab
     * @param index 需要保存的tab的下标。
     */
    private void saveLastViewTab(int index) {
        // It is called from onPageSelected with each newly selected position.
        PrefsUtils.putInt("last_view_index_tab", index);
    }

    /**切换到默认的推荐tab
     */
    private void switchToLastViewTab() {
        // This lands on the recommend tab when one exists, and switchTab does nothing if no page
        // carries that type.
        switchTab("recommend");
    }

    public String getCurrentTabType() {
        return mCurrentTabType;
    }

    private String getTabType(int position) {
        // An out-of-range position yields an empty type, which getSsdPageSource treats like the
        // recommend tab.
        if (position < 0 || position > mPageAdapter.getCount()) {
            return "";
        }
        return (String) mPageAdapter.getPageTitle(position);
    }

    /**
     * A show-count event is recorded only for the three built-in tab types, so extra categories
     * are not tracked here.
     */
    private void handleSwitchToTab(String targetTabType, String srcTabType) {
        if (TextUtils.equals(targetTabType, "star")) {
            EventTracker.track(getActivity(), "index_star_home_show_count");
        } else if (TextUtils.equals(targetTabType, "hanju")) {
            EventTracker.track(getActivity(), "index_series_home_show_count");
        } else if (TextUtils.equals(targetTabType, "recommend")) {
            EventTracker.track(getActivity(), "index_recommend_show_count");
        }

    }

    /**
     * The method returns quietly before onCreateView has built the adapter and pager. Otherwise it
     * selects the first page whose title equals the type, and when the page actually changes,
     * onPageSelected updates mCurrentTabType.
     */
    public void switchTab(String type) {
        if (mPageAdapter == null || mViewPager == null) {
            return;
        }
        for (int i = 0; i < mPageAdapter.getCount(); i++) {
            if (TextUtils.equals(mPageAdapter.getPageTitle(i), type)) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs here because the history views are looked up in onCreateView, which finishes
        // before onActivityCreated.
        setHistory();

        historyCancel.setOnClickListener(v -> {
            historyRL.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The search field and the separate search button both open SearchActivity with the same
        // source label; only the EventTracker label differs between them.
        mSearchLl.setOnClickListener((View.OnClickListener) v -> {
            jumpSearchPage(getSsdPageSource());
            EventTracker.track(getContext(), "search_btn_clicked", "首页搜索框");
            EventBuilder eb = EventBuilder.create("search_btn_click");
            eb.put("source", getSsdPageSource());
            eb.track();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mSearchBtnRl.setOnClickListener((View.OnClickListener) v -> {
            jumpSearchPage(getSsdPageSource());
            EventTracker.track(getContext(), "search_btn_clicked", "首页搜索按钮");
            EventBuilder eb = EventBuilder.create("search_btn_click");
            eb.put("source", getSsdPageSource());
            eb.track();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // verticalOffset is 0 when the bar is expanded and grows negative while it collapses. With
        // a total scroll range of 200, an offset of -100 gives an alpha of 100*255/200 = 127, so
        // the button is half visible and still disabled; at -200 the alpha is 255.
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int absOffset = Math.abs(verticalOffset);
            updateSearchButtonAlpha(absOffset * 255 / appBarLayout.getTotalScrollRange());
            mIsExpand = absOffset == 0;
        });
    }

    /**
     * The button is enabled only at exactly full opacity, so it cannot be tapped while it is
     * faded. mutate() gives this drawable its own state, so the alpha change does not spread to
     * other users of the same resource drawable.
     */
    private void updateSearchButtonAlpha(int alpha) {
        mSearchBtnRl.setEnabled(alpha == UN_TRANSPARENT_CODE);
        Drawable drawable = mSearchBtnIgm.getBackground();
        drawable.mutate().setAlpha(alpha);
    }

    private String getSsdPageSource() {
        // Any tab type other than hanju or star, including the initial empty string, falls back to
        // the recommend label.
        return TextUtils.equals(mCurrentTabType, "hanju")? "韩剧首页" :
                TextUtils.equals(mCurrentTabType, "star")? "明星首页" : "推荐首页";
    }

    private void jumpSearchPage(String from) {
        // When the fragment is detached, getContext() is null and the click does nothing.
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("from", from);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers here and unregisters in onDestroy, so events can arrive while its
        // view does not exist; switchTab guards against that case.
        EventBus.getDefault().register(this);
        // The view model is scoped to the activity, so the same VideoJumpViewModel is shared
        // across that activity and passed on to SeriesNavigator.
        mJumpViewModel = ViewModelProviders.of(getActivity()).get(VideoJumpViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_recommend_v2, container, false);
        mTabLayout = rootView.findViewById(R.id.stl_tab);
        mViewPager = rootView.findViewById(R.id.pager);

        historyCancel = rootView.findViewById(R.id.rl_history_cancel);
        historyInfo = rootView.findViewById(R.id.tv_history_info);
        historyRL = rootView.findViewById(R.id.rl_history_info);

        updateBannerLL = rootView.findViewById(R.id.ll_update_banner);
        updateBannerTV = rootView.findViewById(R.id.tv_update_banner);

        mHanjuTV = rootView.findViewById(R.id.tv_hanju_tips);
        mSearchBtnRl = rootView.findViewById(R.id.rl_search_btn);
        mSearchBtnIgm = rootView.findViewById(R.id.igm_search_btn);
        mSearchLl = rootView.findViewById(R.id.ll_search_btn);
        mAppBar = rootView.findViewById(R.id.app_bar);

        mPageAdapter = new BaseAdaptableFragmentPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mTabLayout.setViewPager(mViewPager);

        // The listener is added before setTabFragments, so the selection made by
        // switchToLastViewTab already updates mCurrentTabType and fires the tracking.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String previousTabType = mCurrentTabType;
                mCurrentTabType = getTabType(position);
                handleSwitchToTab(mCurrentTabType, previousTabType);
                saveLastViewTab(position);
            }
        });
        setTabFragments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread because switchTab changes the ViewPager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEventSwitchTab event) {
        switchTab(event.type);
    }

    private void setHistory() {
        // Only the latest history entry is shown, and when there is none the strip stays hidden.
        VideoPlayHistoryView history = MyApplication.getInstance().getVideoPlayHistoryDao().getLatestHistory();
        if (history != null) {
            historyRL.setVisibility(View.VISIBLE);
            // Single videos show only the name. Series also show the episode watched last.
            if (MediaUtils.isSingleVideo(history.getSid())) {
                historyInfo.setText(String.format("继续观看《%s》", history.getName()));
            } else {
                historyInfo.setText(String.format("继续观看《%s》第%s集",  history.getName(), history.getSeriesItemId()));
            }
            historyRL.setOnClickListener((View.OnClickListener) v -> {
                // A tap opens the last-played series at its recorded item and then hides the
                // strip.
                SeriesNavigator.navigate(history.getSid(), history.getName(), history.getSeriesItemId(), "last_play", "", "", getContext(), mJumpViewModel, true, "推荐首页_上次播放");
                historyRL.setVisibility(View.GONE);
                EventTracker.track(LitePalApplication.getContext(),"index_play_history_tips_clicked");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The strip hides itself 5000 ms later whether or not it was tapped.
            handler.postDelayed(() -> {
                if (historyRL != null) {
                    historyRL.setVisibility(View.GONE);
                }
            }, 5000);
        } else {
            historyRL.setVisibility(View.GONE);
        }
    }

    /**
     * When no hanju page exists, an empty list is returned instead of null.
     */
    public List<String> getVisibleSeriesNameList() {
        if (mHjFragment != null) {
            return mHjFragment.getVisibleSeriesNameList();
        }
        return new ArrayList<>();
    }

    /**
     * The banner appears only when its text is non-empty and the published version code is newer.
     * For example, latest 120 against current 118 shows it, while 118 against 118 hides it.
     */
    public void showUpdateBanner() {
        if (StringUtils.isEmpty(VipUtils.getUpdateBannerText())
                || AppVersionManager.getLatestVersionCode() <= AppVersionHelper.getCurrentVersionCode()) {
            updateBannerLL.setVisibility(View.GONE);
        } else {
            updateBannerTV.setText(VipUtils.getUpdateBannerText());
            updateBannerLL.setVisibility(View.VISIBLE);
            updateBannerLL.setOnClickListener((View.OnClickListener) v -> {
                // An exception thrown while starting the update is only logged, and the click
                // tracking still runs.
                try {
                    ApkUpdateResult updateResult = new ApkUpdateResult();
                    updateResult.setCurrentVersion(AppVersionManager.getLatestVersionName());
                    updateResult.setDownloadUrl(AppVersionManager.getDownloadUrl());
                    AppVersionHelper.startUpdate(updateResult);
                } catch (Exception e) {
                    Log.e("zxf", "update", e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Each lifecycle override from here on calls super first and then reports the same event to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The banner is rechecked every time the fragment resumes.
        showUpdateBanner();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
