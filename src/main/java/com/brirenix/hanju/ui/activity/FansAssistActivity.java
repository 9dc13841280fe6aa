/*
 * Shows a list of recommended stars and lets the user follow or unfollow them, with a search entry
 * and a back button. Star data is requested on every onResume, and rows come from the
 * FansAssistViewModel LiveData. Follow taps come back from StarDelegateAdapter. If there is no
 * user token, they first go through a login flow, then call StarFollowViewModel.follow; results
 * are passed to FollowHelper. Any change to the Room star-follow table triggers a full redraw, so
 * rows show the current follow state.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.data.bean.helper.FollowHelper;
import com.brirenix.hanju.model2.data.parse.SvrRecommendStar;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.lifecycle.FansAssistViewModel;
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.adapters.StarDelegateAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FansAssistActivity extends BaseHJFragmentActivity implements View.OnClickListener, StarDelegateAdapter.FollowCallback {
    /**
     * Key handed to StarFollowViewModel.Factory when the follow view model is built.
     */
    private static final String NAME = "FansAssistActivity";

    private RelativeLayout mBackRl;
    private VirtualLayoutManager mVirtualLayoutMgr;
    private RecyclerView mRecommendStarRecyclerView;
    private StarDelegateAdapter mStarAdapter;
    private RelativeLayout mSearchRl;

    private FansAssistViewModel mStarViewModel;
    private StarFollowViewModel mFollowViewModel;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mDialogcenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_assist);
        setImmerseLayout(findViewById(R.id.rl_container));
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDialogcenter = new DialogFragmentCenter(this);
        mStarViewModel = ViewModelProviders.of(this).get(FansAssistViewModel.class);
        // The view models are created before findView because findView observes their LiveData.
        mFollowViewModel = ViewModelProviders.of(this, new StarFollowViewModel.Factory(NAME)).get(StarFollowViewModel.class);

        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStarViewModel != null) {
            // Also runs right after onCreate, so the first load happens here. Coming back to the
            // screen requests the list again.
            mStarViewModel.loadData();
        }
    }

    private void findView() {
        mSearchRl = findViewById(R.id.search_rl);
        mSearchRl.setOnClickListener(this);

        mRecommendStarRecyclerView = findViewById(R.id.rv_recommend_stars_list);
        mVirtualLayoutMgr = new VirtualLayoutManager(this);
        mStarAdapter = new StarDelegateAdapter(mVirtualLayoutMgr);
        mStarAdapter.setCallback(this);
        mRecommendStarRecyclerView.setLayoutManager(mVirtualLayoutMgr);
        mRecommendStarRecyclerView.setAdapter(mStarAdapter);

        mBackRl = findViewById(R.id.go_back_rl);
        mBackRl.setOnClickListener(this);

        // A nonzero result code shows the follow error through UserSession. The result still goes
        // to FollowHelper.handleResult whether the code is zero or not.
        mFollowViewModel.getFollow().observe(this, new DataObserver<FollowResult>() {
            @Override
            public void onSuccess(@NonNull FollowResult followResult) {
                if (followResult.getResultCode() != 0) {
                    UserSession.showFollowError(followResult.getResultCode(), FansAssistActivity.this);
                }
                FollowHelper.handleResult(followResult);
            }

            // Follow request errors are silently ignored.
            @Override
            public void onError(@Nullable FollowResult data) {
            }
        });

        mStarViewModel.getLiveData().observe(this, new DataObserver<SvrRecommendStar>() {
            @Override
            public void onSuccess(@NonNull SvrRecommendStar svrRecommendStar) {
                // Only rescode 0 replaces the rows; any other code leaves the list as it was.
                if (svrRecommendStar.getRescode() == 0) {
                    mStarAdapter.setData(svrRecommendStar.getStars());
                }
            }

            @Override
            public void onError(@Nullable SvrRecommendStar data) {
            }
        });

        // The emitted list is not used. Any change to the follow table redraws every row so the
        // adapter can show the current follow state.
        MyApplication.getRoomDatabase().getStarFollowDao().getAllLiveData().observe(this,lst->{
            if(null!=mStarAdapter) {
                mStarAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void followClickCallback(SvrStar star, boolean isFollow) {
        loginFollowStar(star, isFollow);
    }

    /**
     * Analytics fires only when following (followed is true), not when unfollowing.
     */
    private void followStar(SvrStar star, boolean followed) {
        mFollowViewModel.follow(star.getSid(), followed);
        if (followed) {
            EventTracker.trackEvent(this, "star_join_party_count", "hot_stars");
        }
    }

    /**
     * With an empty user token, the login flow runs first. The follow continues only if its
     * callback reports true, so a cancelled or failed login drops the tap. With a token, it
     * follows at once.
     */
    public void loginFollowStar(SvrStar s,boolean followed) {
        if (StringUtils.isEmpty(UserSession.getUserToken())) {
            mLoginScopeCoroutines.loginWithAli(this,
                    PageSourceHelper.getLoginPageSource("推荐明星","加入应援会"), mDialogcenter, false, it -> {
                if(!it){return;}
                followStar(s,followed);
            });
        } else {
            followStar(s, followed);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_rl:
                finish();
                break;
            case R.id.search_rl:
                // Opens star search with "from" naming this page, and records the tap in two
                // analytics events.
                Intent intent = new Intent(this, SearchStarActivity.class);
                intent.putExtra("from", "推荐明星");
                startActivity(intent);
                EventTracker.trackEvent(this, "search_btn_clicked", "明星推荐");
                EventBuilder searchBuilder = EventBuilder.create("search_btn_click");
                searchBuilder.put("source", "推荐明星");
                searchBuilder.report();
                break;
            default:
                break;
        }
        // Every click is tracked, including unhandled view ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
