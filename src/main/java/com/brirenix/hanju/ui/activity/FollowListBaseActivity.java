/*
 * Runs the paging of a user list for subclasses, which only say how to request a page and where
 * pages arrive. load asks for page 1 with no cursor on a refresh, or for mNextPage with the
 * previous page's time and id. onPage stores the next cursor. mLoading lets only one request run
 * at a time, and mHasMore stops scroll loads after the last page. Follow taps go through a login
 * first, and the view model's follow result updates the rows.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model2.data.parse.SvrFollowUserList;
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.ui.adapters.FollowOrFansUserAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of users related to the user of the "uid" extra (whose follows, or whose fans), loaded page
 * by page with the cursor of the previous page; the signed-in user's own list when the uid is
 * theirs. A row's follow button follows or unfollows after a login.
 */
public abstract class FollowListBaseActivity extends BaseHJFragmentActivity {

    /**
     * Stays -1 when the intent has no "uid" extra.
     */
    protected int mUid = -1;
    protected FollowUserViewModel mViewModel;
    private FollowOrFansUserAdapter mAdapter;
    private TextView mEmptyTV;
    private DialogFragmentCenter mCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * This cursor is taken from the last page received. A refresh ignores it and starts again from
     * page 1.
     */
    private int mNextPage = 1;
    private Long mPrevTime;
    private Long mPrevId;
    private boolean mHasMore = true;
    private boolean mLoading;

    /** The screen's title. */
    protected abstract int getTitleRes();

    /** Asks the view model for one page; the answer arrives through observePages. */
    protected abstract void requestPage(boolean self, int page, boolean isRefresh, Long prevTime, Long prevId);

    /** Hands each page the view model posts to onPage. */
    protected abstract void observePages();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        mUid = getIntent().getIntExtra("uid", -1);
        mCenter = new DialogFragmentCenter(this);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);

        ((TextView) findViewById(R.id.follow_list_title_tv)).setText(getTitleRes());
        findViewById(R.id.follow_list_back_fl).setOnClickListener(v -> finish());
        mEmptyTV = findViewById(R.id.follow_list_empty_tv);

        RecyclerView recyclerView = findViewById(R.id.follow_list_rv);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        mAdapter = new FollowOrFansUserAdapter();
        delegateAdapter.addAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only a downward scroll that shows the last row asks for more; load drops the
                // call while a page is loading or when none remain.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    load(false);
                }
            }
        });
        mAdapter.setFollowClickListener((uid, isFollow) -> {
            String pageSource = PageSourceHelper.getLoginPageSource("关注列表", "关注用户");
            // The follow change is sent only when the login callback reports true.
            mLoginScopeCoroutines.loginWithAli(this, pageSource, mCenter, true, isLogin -> {
                if (isLogin) {
                    mViewModel.followOrUnfollowUser(uid, isFollow);
                }
            });
        });

        mViewModel = new ViewModelProvider(this).get(FollowUserViewModel.class);
        mViewModel.getMFollowUserLiveData().observe(this, result -> {
            if (result != null) {
                mAdapter.updateFollowState(result);
            }
        });
        // Subclasses register their page observer before the first request is made.
        observePages();
        load(true);
    }

    private void load(boolean refresh) {
        // mHasMore does not block a refresh, so a refresh can restart a list that reached its end.
        // A refresh is still dropped while another load is running.
        if (mLoading || (!refresh && !mHasMore)) {
            return;
        }
        mLoading = true;
        if (refresh) {
            // isSelf compares the uid, as a string, with the signed-in user to choose the own-list
            // request.
            requestPage(UserSession.isSelf(String.valueOf(mUid)), 1, true, null, null);
        } else {
            requestPage(UserSession.isSelf(String.valueOf(mUid)), mNextPage, false, mPrevTime, mPrevId);
        }
    }

    /** One page arrived (data null when the load failed). */
    protected void onPage(@Nullable SvrFollowUserList data, boolean isRefresh, int page) {
        // Cleared first, also on failure, so the next scroll or refresh can load again. A failed
        // page leaves the cursor and the rows as they were.
        mLoading = false;
        if (data == null) {
            return;
        }
        // A page with null users is treated as an empty page, so on a refresh it clears the rows.
        List<SvrFollowUser> users = data.getUsers() != null ? data.getUsers() : new ArrayList<>();
        if (isRefresh) {
            mAdapter.setPageItems(users);
        } else {
            mAdapter.appendPageItems(users);
        }
        // Example: after page 2 arrives, the next scroll load asks for page 3 with this page's
        // prevTime and prevId.
        mNextPage = page + 1;
        mPrevTime = data.getPrevTime();
        mPrevId = data.getPrevId();
        // A false value stops scroll loads until the next refresh.
        mHasMore = data.isMore();
        // Checked after the rows change, so the hint shows only when the whole list is empty.
        mEmptyTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
