/*
 * Shows a paged list of popular stars and lets a logged-in user follow or unfollow them. List
 * pages come from StarDataManager, and follow changes go through StarFollowApi. Both results
 * arrive as EventBus events on the main thread. The activity is registered for them in onCreate
 * and unregistered in onDestroy. Paging is guarded by the loading and noMoreData flags. After each
 * follow result a toast is shown, and FollowToastDismissTask is scheduled a second later.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.Star;
import com.brirenix.hanju.model.net.StarFollowApi;
import com.brirenix.hanju.model.net.bean.FollowStarResult;
import com.brirenix.hanju.model.net.bean.HotStarsResult;
import com.brirenix.hanju.model.provider.StarDataManager;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.common.ToastUtil;
import com.brirenix.hanju.ui.adapter.StarListAdapter;
import com.ralmeza.common.stat.StatisticsUtil;
import com.ralmeza.common.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.Timer;

/**
 * 热门明星界面
 */
public class HotStarsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView starList;
    StarListAdapter adapter;
    /**
     * Set once a page comes back empty. After that, loadNextPage sends no more requests.
     */
    private boolean noMoreData = false;

    /**
     * Set when a follow request is sent. While it is true, further follow taps are ignored.
     */
    boolean followPending = false;

    private Timer followTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_stars);
        bindViews();
        setupList();
        EventBus.getDefault().register(this);
        loadFirstPage();
        StatisticsUtil.onEventValue(this,"star_rank_type", getIntent().getStringExtra("click_type"));
    }

    private void bindViews() {
        starList = findViewById(R.id.hot_stars_rv);
    }

    private void setupList() {
        starList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        adapter = new StarListAdapter(this);
        starList.setAdapter(adapter);
        setScrollListener();
        setImmerseLayout(findViewById(R.id.hot_stars_title_fl));
        findViewById(R.id.back_rl).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (followTimer != null) {
            followTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
    }

    /**
     * Set by loadNextPage and cleared by any list result. It stops a second request from going out
     * while one is in flight.
     */
    private boolean loading = false;

    private void setScrollListener() {
        starList.setOnScrollListener(new StarScrollListener(this));
    }

    private final int pageSize = 30;
    private int nextOffset = 0;

    public void loadNextPage() {
        if (noMoreData || loading) {
            return;
        }
        loading = true;
        StarDataManager.getInstance().requestHotStars(this, nextOffset, pageSize);
    }

    private void loadFirstPage() {
        // The first page is requested at offset 0, so its result replaces the list rather than
        // extending it.
        StarDataManager.getInstance().requestHotStars(this, 0, pageSize);
    }

    public void onEventMainThread(HotStarsResult hotStarsResult) {
        if (null != hotStarsResult && null != hotStarsResult.getHotStars()) {
            // Offset 0 replaces the list, and any other offset appends to it.
            if (hotStarsResult.getOffset() == 0) {
                adapter.setStars(hotStarsResult.getHotStars());
            } else {
                adapter.appendStars(hotStarsResult.getHotStars());
            }
            // The next offset is taken from the result, not from the request. A page returned at
            // offset 30 sets the next request to offset 60.
            nextOffset = hotStarsResult.getOffset() + pageSize;
        }
        // A missing or empty page marks the end of the data.
        if (hotStarsResult.getHotStars() == null || hotStarsResult.getHotStars().size() <= 0) {
            noMoreData = true;
        }
        loading = false;
    }

    public void followStar(Star star, boolean state) {
        // Without a login token, the login screen opens and no request is sent.
        if (StringUtils.isEmpty(UserSession.getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (followPending) {
            return;
        }
        followPending = true;
        StarFollowApi.followStar(star, state);
    }

    public void onEventMainThread(FollowStarResult result) {
        if (null != result) {
            String stateText = "关注";
            // The wording follows the result's follow flag. True gives "关注" and false gives
            // "取消关注", followed by "成功" or "失败".
            if (!result.getIsFollow()) {
                stateText = "取消关注";
            }
            String text;
            if (result.getRescode() == 0) {
                // The star's sid is parsed as an integer to find the row. The adapter changes only
                // when rescode is 0.
                adapter.updateFollowState(Integer.valueOf(result.getSid()), result.getIsFollow());
                text = stateText + "成功";
                adapter.refresh();
            } else {
                text = stateText + "失败";
                // Failure codes are passed on to UserSession.handleError along with the toast.
                UserSession.handleError(result.getRescode(), this);
            }
            ToastUtil.show(this, text, 800);
            // One Timer is created on first use and reused. onDestroy cancels it.
            if (followTimer == null) {
                followTimer = new Timer();
            }
            followTimer.schedule(new FollowToastDismissTask(this), 1000);
        }
    }
}
