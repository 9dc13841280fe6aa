/*
 * Shows VIP privilege details as swipeable pages, with a horizontal strip of title tabs kept in
 * step with them. onCreate wires the views and registers the observers, and each onResume asks the
 * VipViewModel to load privileges. A successful response with rescode 0 is converted into
 * PrivilegeDetailForAdapter items, and setFragmentData rebuilds one fragment page per item.
 * mCurrentIndex is the shared selection: the "current_bid" extra, page swipes and tab clicks all
 * write it, and both the pager position and the focused tab are set from it. The renew button
 * opens VipPayActivity and closes this screen.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.bean.FragmentWithTitle;
import com.brirenix.hanju.model2.data.parse.Groups;
import com.brirenix.hanju.model2.data.parse.PrivilegeDetailConverter;
import com.brirenix.hanju.model2.data.parse.SvrPrivilegesBean;
import com.brirenix.hanju.model2.data.parse.PrivilegeDetailForAdapter;
import com.brirenix.hanju.model2.lifecycle.VipViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.util.ImmerseHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.adapters.VipServiceTitleTabAdapter;
import com.brirenix.hanju.ui.fragments.VipServiceDetailFragment;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public final class VipPrivilegesDetailActivity extends BaseHJFragmentActivity {

    private RelativeLayout mBackBtn;

    private HackyViewPager mHackyViewPager;

    private VipServiceTitleTabAdapter mTabAdapter;

    private LinearLayoutManager mTabLayoutManager;

    private RecyclerView mTabRecyclerView;

    private BaseAdaptableFragmentPagerAdapter mPageAdapter;

    private List<PrivilegeDetailForAdapter> mDataList;

    private VipViewModel mPrivilegeViewModel;

    private TextView mRenewButton;

    /**
     * Bid read from the "current_bid" extra, or 0 when absent. It is matched against item bids on
     * every rebuild to choose the starting page.
     */
    private int mCurrentBid;

    /**
     * Selected page position. It survives rebuilds, so it is the fallback when no item carries
     * mCurrentBid.
     */
    private int mCurrentIndex;

    /**
     * Holds one entry per page in pager order, so an index here equals a pager position; the tab
     * click handler relies on that.
     */
    private List<FragmentWithTitle> mFragmentTitleList = new ArrayList<>();
    /**
     * Holds distinct titles only, so the tab strip can be shorter than the page list when items
     * share a title.
     */
    private List<String>     mTitleList         = new ArrayList<>();

    private void initRenewButton() {
        this.mRenewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // Finishing right after starting the payment screen means that going back from
                // payment does not return here.
                Intent intent = new Intent(VipPrivilegesDetailActivity.this, VipPayActivity.class);
                intent.putExtra("origin_from", "V享服务详情");
                VipPrivilegesDetailActivity.this.startActivity(intent);
                VipPrivilegesDetailActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Vip type 0 gets the open-now label and any other type gets the renew label. The label is
        // set once in onCreate and is not refreshed on resume.
        if (UserSession.getVipType() == 0) {
            this.mRenewButton.setText(ResUtil.getString(R.string.vip_privileges_open_now));
        } else {
            this.mRenewButton.setText(ResUtil.getString(R.string.vip_privileges_renew_now));
        }
    }

    private final void initTabRecycler() {
        this.mTabRecyclerView = findViewById(R.id.tab_recycler);
        this.mTabAdapter = new VipServiceTitleTabAdapter();
        // 0 is RecyclerView.HORIZONTAL; false keeps the tabs in normal, unreversed order.
        this.mTabLayoutManager = new LinearLayoutManager(this, 0, false);
        this.mTabRecyclerView.setLayoutManager(this.mTabLayoutManager);
        this.mTabRecyclerView.setAdapter(this.mTabAdapter);
    }

    private final void initViewPager() {
        this.mHackyViewPager = findViewById(R.id.view_pager);
        this.mPageAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        this.mHackyViewPager.setAdapter(this.mPageAdapter);
        // Gap between adjacent pages, taken from the grid gap dimension.
        this.mHackyViewPager.setPageMargin((int)ResUtil.getDimension(R.dimen.series_grid_gap));
    }

    private final void setFragmentData(List<PrivilegeDetailForAdapter> list) {
        Boolean isEmpty;
        if (list != null) {
            isEmpty = Boolean.valueOf(list.isEmpty());
        } else {
            isEmpty = null;
        }
        // a missing list is treated as an error, an empty one is ignored
        if (isEmpty == null) {
            throw new NullPointerException();
        } else if (!isEmpty.booleanValue()) {
            // This runs after every successful load, which happens on every onResume. Clearing
            // both lists and the adapter first keeps pages and titles from piling up.
            this.mFragmentTitleList.clear();
            this.mTitleList.clear();
            BaseAdaptableFragmentPagerAdapter baseAdaptableFragmentPagerAdapter = this.mPageAdapter;
            if (baseAdaptableFragmentPagerAdapter != null) {
                baseAdaptableFragmentPagerAdapter.removeAll();
            }
            int i = 0;
            for (PrivilegeDetailForAdapter item : list) {
                VipServiceDetailFragment newInstance = VipServiceDetailFragment.Companion.newInstance(item);
                FragmentWithTitle fragmentWithTitle = new FragmentWithTitle(newInstance, item.getTitle());
                this.mFragmentTitleList.add(fragmentWithTitle);
                BaseAdaptableFragmentPagerAdapter pageAdapter = this.mPageAdapter;
                if (pageAdapter != null) {
                    pageAdapter.addFragment(fragmentWithTitle);
                }
                // Items sharing a title become separate pages but one tab. For titles A, B, A the
                // pager has 3 pages and the strip has 2 tabs.
                if (!this.mTitleList.contains(item.getTitle())) {
                    this.mTitleList.add(item.getTitle());
                }
                // If several items carry the requested bid, the last one wins. If none does,
                // mCurrentIndex keeps its earlier value, either 0 or the last selected page,
                // limited below to the last page of this list.
                if (item.getBid() == this.mCurrentBid) {
                    this.mCurrentIndex = i;
                }
                i++;
            }
            // Here i is the page count. If an earlier list left mCurrentIndex at 4 and the new
            // list has 3 items with no bid match, the index becomes 2.
            if (this.mCurrentIndex >= i) {
                this.mCurrentIndex = i - 1;
            }
            HackyViewPager hackyViewPager = this.mHackyViewPager;
            // false moves to the page without a scroll animation, so the screen opens directly on
            // the chosen privilege.
            hackyViewPager.setCurrentItem(this.mCurrentIndex, false);
            VipServiceTitleTabAdapter vipServiceTitleTabAdapter = this.mTabAdapter;
            if (vipServiceTitleTabAdapter != null) {
                vipServiceTitleTabAdapter.setTitleListData(this.mTitleList);
            }
            // Reads mDataList rather than the parameter. From onSuccess they are the same list,
            // and the clamp above keeps mCurrentIndex inside it.
            List<PrivilegeDetailForAdapter> dataList = this.mDataList;
            if (dataList != null) {
                PrivilegeDetailForAdapter privilegeDetailForAdapter = dataList.get(this.mCurrentIndex);
                if (privilegeDetailForAdapter != null) {
                    String title = privilegeDetailForAdapter.getTitle();
                    if (title != null) {
                        VipServiceTitleTabAdapter tabAdapter = this.mTabAdapter;
                        if (tabAdapter != null) {
                            tabAdapter.setFocusIndex(title);
                        }
                    }
                }
            }
        }
    }

    private final void initEvent() {
        VipViewModel vipViewModel = this.mPrivilegeViewModel;
        // Observing with the activity as lifecycle owner means results are delivered only while it
        // is started, and the observer is removed when the activity is destroyed.
        vipViewModel.getPrivilegesLiveData().observe(this, new DataObserver<SvrPrivilegesBean>() {

            @Override
            public void onError(SvrPrivilegesBean svrPrivilegesBean) {
                // Errors only show a toast; the existing pages stay as they were.
                ToastUtils2.show(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(SvrPrivilegesBean svrPrivilegesBean) {
                // A response with a non-zero rescode is dropped silently, leaving the current
                // pages and selection in place.
                if (svrPrivilegesBean.getRescode() == 0) {
                    VipPrivilegesDetailActivity vipPrivilegesDetailActivity = VipPrivilegesDetailActivity.this;
                    List<Groups> groups = svrPrivilegesBean.getGroups();
                    vipPrivilegesDetailActivity.mDataList = PrivilegeDetailConverter.INSTANCE.convert(groups);
                    VipPrivilegesDetailActivity detailActivity = VipPrivilegesDetailActivity.this;
                    detailActivity.setFragmentData(detailActivity.mDataList);
                }
            }
        });
        this.mHackyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Recording swipes means the next onResume reload keeps this page, unless an
                // item's bid matches mCurrentBid or the new list is shorter.
                VipPrivilegesDetailActivity.this.mCurrentIndex = position;
                BaseAdaptableFragmentPagerAdapter pageAdapter = VipPrivilegesDetailActivity.this.mPageAdapter;
                // The page title is looked up by position and passed to the tab adapter, which
                // focuses its tab by title.
                String title = String.valueOf(pageAdapter != null ? pageAdapter.getPageTitle(position) : null);
                VipServiceTitleTabAdapter tabAdapter = VipPrivilegesDetailActivity.this.mTabAdapter;
                if (tabAdapter != null) {
                    tabAdapter.setFocusIndex(title);
                }
            }
        });
        VipServiceTitleTabAdapter vipServiceTitleTabAdapter = this.mTabAdapter;
        if (vipServiceTitleTabAdapter != null) {
            vipServiceTitleTabAdapter.setTabClickListener(new VipServiceTitleTabAdapter.OnTabClickListener() {

                @Override
                public void onTabClick(String title) {
                    // Finds the first page whose title matches. Because tab titles are
                    // deduplicated, a tab shared by several pages always leads to the first of
                    // them. If nothing matches, mCurrentIndex is unchanged and the pager stays
                    // put.
                    int i = 0;
                    for (FragmentWithTitle item : VipPrivilegesDetailActivity.this.mFragmentTitleList) {
                        if (StringUtils.equals(item.getTitle(), title)) {
                            VipPrivilegesDetailActivity.this.mCurrentIndex = i;
                            break;
                        }
                        i++;
                    }
                    // This call animates, unlike the jump made after a rebuild; the resulting
                    // onPageSelected then refocuses the tab.
                    VipPrivilegesDetailActivity.this.mHackyViewPager.setCurrentItem(VipPrivilegesDetailActivity.this.mCurrentIndex);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vip_privileges_detail);
        ImmerseHelper.INSTANCE.setStatusBarBackground(this, R.drawable.status_bar_white_bg);
        ViewModel viewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        this.mPrivilegeViewModel = (VipViewModel) viewModel;
        // The bid only sets the starting page; with the default 0, the selection falls back to
        // mCurrentIndex unless some item has bid 0.
        this.mCurrentBid = getIntent().getIntExtra("current_bid", 0);
        this.mBackBtn = findViewById(R.id.back_rl);
        this.mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                VipPrivilegesDetailActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.mRenewButton = findViewById(R.id.renew_button);
        // The setup order matters: initEvent attaches listeners to the pager and the tab adapter,
        // so both must already exist.
        initRenewButton();
        initTabRecycler();
        initViewPager();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen refreshes the pages and re-applies
        // the bid selection.
        this.mPrivilegeViewModel.loadPrivilegesData();
    }
}
