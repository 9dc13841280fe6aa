/*
 * Lists a series' episodes in a grid so the user can pick ones to cache offline at a chosen
 * quality level, and reports each outcome with toasts, a cached-count badge and a number that
 * flies along an arc to that badge. Nothing loads until storage permission is granted; only then
 * does initData build the adapter, view models and quality list and start loading, either play
 * items directly or series detail first when hide_one_menu is set. Single-episode and cache-all
 * taps both require login, then go through VideoCacheViewModel, whose result LiveData drives list
 * refresh, analytics and the badge count read from Room on an IO thread. The quality popup sets
 * mLevel through switchToLevel, and every later cache request sends that level.
 */
package com.brirenix.hanju.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.SvrScopeQuality;
import com.brirenix.hanju.model2.data.bean.CacheActionResult;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoCacheViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.s.NetworkTypeUtil;
import com.brirenix.hanju.s.StorageHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.VideoCacheMoreAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.g.JsonUtils;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheMoreActivity extends BaseHJFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key for the page that opened this screen; its value is passed to every
     * cache-action analytics report.
     */
    public static final String SOURCE_PAGE = "source_page";
    private RecyclerView mRecyclerView;
    private VideoCacheMoreAdapter mCacheAdapter;
    private RelativeLayout mTitleRL;
    private RelativeLayout mContentRL;
    private TextView mCountTV;
    private RelativeLayout mShowCacheRL;
    private ImageView mArrowView;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private View mAnimationTarget;
    /**
     * Window coordinates of mContentRL, refreshed at the start of each add animation so
     * moveViewByLayout can turn window positions into margins inside that layout.
     */
    private int mParentLeft;
    private int mParentTop;
    /**
     * Serial number of the last episode tapped for caching; it is the text of the number that
     * flies to the badge.
     */
    private int mClickedSeriesNo;
    private String mSid;
    private VideoCacheViewModel mVideoCacheViewModel;
    private HanjuDetailViewModel mDetailViewModel;
    private TextView mLevelTV;
    /**
     * Quality value sent with cache requests; 1, 2, 3 and 10 are the values the popup and
     * switchToLevel handle, and it starts at 2 until initData calls switchToLevel.
     */
    private int mLevel = 2;
    private String mLevelName;
    /**
     * True only when the session's VIP level and VIP status are both 1, recomputed in each
     * onStart; it gates the value-10 option's click and picks the VIP tip text.
     */
    private Boolean mVip = false;
    private TextView mVipTipsTV;
    /**
     * Set from the cached count: true once at least one cache task exists for this series, and
     * read by setVipTips.
     */
    private Boolean mDownloadTask = false;
    private TextView mAvailableSpaceTV;
    private String mAvailableSpace;
    /**
     * Cleared before each count query so an older, slower query cannot overwrite the badge with a
     * stale count.
     */
    private CompositeDisposable mRxUpdateCacheCountCompxDisposable;
    private DialogFragmentCenter mDialogFragmentCenter;
    private String mSourcePage;
    private List<SvrScopeQuality> mVideoQualities = new ArrayList<>();
    private String mSeriesName;
    /**
     * 标记是否隐藏查看缓存的入口
     */
    private boolean mHideOneMenu = false;

    /**
     * Episode position handed to the adapter for long series; -1 when the intent carries none.
     */
    private int mCurrentPlayPos = -1;

    /**
     * 标记是否展示过wifi提示
     */
    private boolean mHasShowNetWorkTip = false;
    /**
     * Becomes true only after the permission callback has run initData and the first load, so
     * onResume does not try to load before the view models and mSid exist.
     */
    private boolean mAlreadyTriggeredLoadDataInOnCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);

        mRxUpdateCacheCountCompxDisposable = new CompositeDisposable();
        // Nested in the activity's composite, so disposing that parent also disposes any pending
        // count query.
        mCompositeDisposableOfAct.add(mRxUpdateCacheCountCompxDisposable);

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        setContentView(R.layout.activity_video_cache_more);
        setImmerseLayout(findViewById(R.id.activity_title_ll), R.color.bar_bg);
        getViews();
        setListeners();

        // When permission is denied the screen closes without ever reading seriesId or creating
        // the view models; everything that depends on them sits inside this callback.
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveVideo(mDialogFragmentCenter, this, hasStoragePermission -> {
            if (!hasStoragePermission) {
                finish();
                return;
            }
            initData();
            _loadPlayItemsOrDetail();
            mAlreadyTriggeredLoadDataInOnCreate = true;
        });
    }

    /**
     * With the cache entry hidden, series detail is loaded first and the detail observer in
     * initData loads play items only after a successful response; otherwise play items load
     * directly. The null checks cover calls made before initData has run.
     */
    private void _loadPlayItemsOrDetail() {
        if (mHideOneMenu) {
            if (mDetailViewModel != null) {
                mDetailViewModel.loadDetail(mSid, new DetailRequest(""));
            }
        } else if (mVideoCacheViewModel != null) {
            mVideoCacheViewModel.loadPlayItems(mSid);
        }
    }

    private void getViews() {
        // Reads every intent extra except seriesId, which initData reads, so mSid stays null until
        // storage permission is granted.
        mSeriesName = getIntent().getStringExtra("seriesName");
        mSourcePage = getIntent().getStringExtra(SOURCE_PAGE);
        mHideOneMenu = getIntent().getBooleanExtra("hide_one_menu", false);
        mCurrentPlayPos = getIntent().getIntExtra("currentPlayPos", -1);

        mRecyclerView = findViewById(R.id.recycle_view);
        mLevelTV = findViewById(R.id.video_level_tv);
        mCountTV = findViewById(R.id.cache_count_tv);
        mShowCacheRL = findViewById(R.id.cache_count_rl);
        // The badge that opens the offline cache list is hidden when hide_one_menu is true; it is
        // also the landing point of the add animation.
        if (mHideOneMenu) {
            mShowCacheRL.setVisibility(View.GONE);
        } else {
            mShowCacheRL.setVisibility(View.VISIBLE);
        }

        mArrowView = findViewById(R.id.close_iv);
        mContentRL = findViewById(R.id.content_rl);
        mTitleRL = findViewById(R.id.cache_more_title_rl);

        mAvailableSpaceTV = findViewById(R.id.available_space_tv);
        mVipTipsTV = findViewById(R.id.vip_tips_tv);
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.all_download_btn).setOnClickListener(this);
        findViewById(R.id.menu_rl).setOnClickListener(this);
        mShowCacheRL.setOnClickListener(this);
    }

    private void initData() {
        mSid = getIntent().getStringExtra("seriesId");
        // Short series get a 2-column grid and no current-play marker; other series get 4 columns
        // and have the current play position highlighted from the intent.
        boolean short_series = MediaUtils.isShortSeries(mSid);

        int spanCount =  short_series ? 2 : 4;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mCacheAdapter = new VideoCacheMoreAdapter(mCompositeDisposableOfAct);
        // Each episode tap asks for login first; only on success is the episode cached at the
        // current mLevel, and the tapped cell and its serial number are kept as the animation
        // start for the cache result.
        mCacheAdapter.setCacheItemListener((view, position, playItemView) -> {
            mLoginScopeCoroutines.loginWithAli(this, "创建缓存任务", mDialogFragmentCenter, true, loginSuccess -> {
                if (!loginSuccess) {
                    return;
                }
                mVideoCacheViewModel.cache(playItemView, position, mLevel);
                mAnimationTarget = view;
                mClickedSeriesNo = playItemView.getSerialNo();
            });
        });
        if (!MediaUtils.isShortSeries(mSid)) {
            mCacheAdapter.setCurrentPlayPos(mCurrentPlayPos);
        }

        mRecyclerView.setAdapter(mCacheAdapter);
        mVideoCacheViewModel = ViewModelProviders.of(this).get(VideoCacheViewModel.class);
        mVideoCacheViewModel.getPlayItemViewData().observe(this, new ValueObserver<List<PlayItemView>>() {

            @Override
            public void onValueChanged(@NonNull List<PlayItemView> playItemViews) {
                // Each new play item list also refreshes the cached-count badge and the free-space
                // line.
                mCacheAdapter.setData(playItemViews);
                updateCacheCount();
                setAvailableSpace();
            }
        });
        mDetailViewModel = ViewModelProviders.of(this).get(HanjuDetailViewModel.class);
        mDetailViewModel.getDetailData().observe(this, new Observer<ApiResponse<SeriesDetail>>() {
            @Override
            public void onChanged(ApiResponse<SeriesDetail> seriesDetailApiResponse) {
                // Detail responses that are null, carry no data or are not SUCCESS are ignored, so
                // play items load only after a successful detail fetch.
                if (seriesDetailApiResponse == null || seriesDetailApiResponse.data == null
                        || seriesDetailApiResponse.status != LoadStatus.SUCCESS) {
                    return;
                }
                mVideoCacheViewModel.loadPlayItems(mSid);
            }
        });
        mVideoCacheViewModel.getCacheActionResultData().observe(this, new ValueObserver<CacheActionResult>() {

            @Override
            public void onValueChanged(@NonNull CacheActionResult cacheActionResult) {
                // Results that are neither success nor error get a generic failure toast; success
                // or error results that were not added are dropped with no toast or refresh.
                if (cacheActionResult.isSuccess() || cacheActionResult.hasError()) {
                    if (!cacheActionResult.isAdded()) {
                        return;
                    }
                    // 1 表示 Wi-Fi 网络
                    if (NetworkTypeUtil.getNetworkType(getApplicationContext()) != 1
                            && !ActivityResumeTracker.isAppResumed()) {
                        ToastUtils2.showToast("已加入，仅在Wi-Fi下缓存");
                    } else {
                        ToastUtils2.showToast(cacheActionResult.isSuccess() ? R.string.cache_video_added : R.string.cache_video_failed);
                    }
                    EventBus.getDefault().post(new VideoCacheItemAddEvent(mSid));
                    // The flag is passed before it is set, so the first added result in this
                    // screen passes false and every later one passes true.
                    ActivityResumeTracker.setShowNetworkTip(VideoCacheMoreActivity.this, mHasShowNetWorkTip);
                    mHasShowNetWorkTip = true;

                    // A non-negative position refreshes just that cell and is reported as a single
                    // cache; a negative position refreshes the whole grid and is reported with the
                    // cache-all flag set to true.
                    if (cacheActionResult.getPosition() >= 0) {
                        mCacheAdapter.notifyItemChanged(cacheActionResult.getPosition());
                        VideoStatReporter.instance.reportCacheAction(mSeriesName, mSid, mLevelName, mSourcePage, false);
                    } else {
                        mCacheAdapter.notifyDataSetChanged();
                        VideoStatReporter.instance.reportCacheAction(mSeriesName, mSid, mLevelName, mSourcePage, true);
                    }
                    updateCacheCount();
                    // The flying number plays only for a success and only once a cell has been
                    // tapped; mAnimationTarget keeps the last tapped cell.
                    if (!cacheActionResult.isSuccess() || mAnimationTarget == null) {
                        return;
                    }
                    // 添加到缓存的动效
                    showAddToDownloadAnimation(mAnimationTarget, mClickedSeriesNo);
                } else {
                    ToastUtils2.showToast(R.string.cache_action_failed);
                }
            }
        });
        mVideoQualities.clear();

        // Quality options come from the series record's JSON; when the series is missing or the
        // string is empty, two defaults with values 1 and 2 are used, so the standard and high
        // options always exist in that case.
        SeriesView2 seriesView = SeriesDao.getSeriesById(mSid);
        String qualitiesStr = seriesView != null ? seriesView.getScopeQualities() : "";
        if (!TextUtils.isEmpty(qualitiesStr)) {
            mVideoQualities = JsonUtils.fromJsonList(qualitiesStr, SvrScopeQuality.class);
        } else {

            mVideoQualities.add(new SvrScopeQuality("标清", "480p", 1, 0));
            mVideoQualities.add(new SvrScopeQuality("高清", "720p", 2, 0));
        }
        // Sets the label and mLevelName for the starting level 2 from whatever quality list was
        // just built.
        switchToLevel(mLevel);
    }

    /**
     * 移动view到新的位置
     */
    private void moveViewByLayout(TextView targetView, int left, int top,
                                  int width, int height) {
        targetView.setWidth(width);
        targetView.setHeight(height);
        // Centers the view on the given window point: subtract the parent's window origin, then
        // half the new size. Example: point (200, 400), parent at (0, 150), size 80x60 gives
        // leftMargin 160 and topMargin 220.
        left = left - mParentLeft - width / 2;
        top = top - mParentTop - height / 2;
        // The cast holds because createItemTV adds the view to mContentRL with RelativeLayout
        // params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        targetView.setLayoutParams(params);
    }

    /**
     * 创建显示集数的view
     */
    private TextView createItemTV(int seriesNo) {
        // The view is added hidden to mContentRL and shown only when the animator starts, so it
        // never flashes at its default top-left position.
        TextView targetView = new TextView(this);
        targetView.setText(String.valueOf(seriesNo));
        targetView.setTextColor(ColorUtils.getColor(R.color.black_85));
        targetView.setGravity(Gravity.CENTER);
        targetView.setBackgroundResource(R.drawable.bg_cell_download);
        targetView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentRL.addView(targetView, params);
        targetView.setVisibility(View.GONE);
        return targetView;
    }

    /**
     * 添加到下载列表的动画
     */
    private void showAddToDownloadAnimation(View startView, int seriesNo) {
        // Start point is the center of the tapped cell and end point the center of the count
        // badge, both in window coordinates, so they share one frame with mContentRL's origin.
        int width = startView.getWidth();
        int height = startView.getHeight();
        int[] location = new int[2];
        startView.getLocationInWindow(location);
        // 得到起点坐标
        int startX = location[0] + width/2;
        int startY = location[1] + height/2;
        int[] endLocation = new int[2];
        mShowCacheRL.getLocationInWindow(endLocation);
        // 得到需要添加到的终点坐标
        int endX = endLocation[0] + mShowCacheRL.getWidth()/2;
        int endY = endLocation[1] + mShowCacheRL.getHeight()/2;

        int[] contentLocation = new int[2];
        mContentRL.getLocationInWindow(contentLocation);
        // 得到父布局的坐标
        mParentLeft = contentLocation[0];
        mParentTop = contentLocation[1];
        // 控制点y坐标
        float controlY = startY - 100;

        // a is a negative ratio that puts the end point on the far side of the vertex: endX -
        // controlX equals a times (startX - controlX). Since startY - controlY is 100, a is minus
        // the square root of |endY - controlY| / 100.
        float a = (float) -Math.sqrt(Math.abs((endY - controlY) / (startY - controlY)));
        // 控制点x坐标
        float controlX = (endX - a*startX)*1.0f/(1-a);
        // 抛物线函数 y=A*(x-controlX)^2+C (A、C为系数)
        float C = controlY;
        float B = startX - controlX;
        // A is chosen so the curve passes through the start point: A*B*B equals 100 = startY - C.
        // In the example B = -100 and A = 0.01, so y is 500 at x 100 and 300 and 400 at the vertex
        // x 200.
        float A = 100 * 1.0f / (B * B);
        TextView targetView = createItemTV(seriesNo);
        //开始动画
        final ValueAnimator animator = ValueAnimator.ofFloat(startX, endX);
        // Over one second x runs linearly from startX to endX and y follows the parabola from x.
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                float y = A * (x-controlX) * (x-controlX) + C;
                // scale goes from 1 at the start to 0 at the end, so the number shrinks as it
                // flies; text size is 16dp times scale, cut to a whole number, so it drops in 1dp
                // steps.
                float scale = (endX - x) * 1.0f / (endX - startX);
                int newW = (int) (width * scale);
                int newH = (int) (height * scale);
                targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(16f * scale));
                // 移动 View
                moveViewByLayout(targetView, (int)x, (int)y, newW, newH);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animation) {
                // Removing the view at the end keeps a new TextView from piling up in mContentRL
                // for every added episode.
                mContentRL.removeView(targetView);
            }

            /**
             * 动画开始，目标View显示
             */
            @Override
            public void onAnimationStart(Animator animation) {
                targetView.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * 显示清晰度选择
     */
    private void showLevelSelectPopup() {
        // Turns the arrow to its open position; the dismiss listener turns it back, so the arrow
        // follows the popup however it closes.
        startRotateAnimation(false);

        final View contentView = View.inflate(this, R.layout.pop_real_level_select, null);
        RelativeLayout layout_sk = contentView.findViewById(R.id.layout_blue_light);
        final TextView tvStandard = contentView.findViewById(R.id.tv_standard);
        final TextView tvHeight = contentView.findViewById(R.id.tv_height);
        final TextView tvSuper = contentView.findViewById(R.id.tv_super);
        final TextView tvBlueLight = contentView.findViewById(R.id.tv_blue_light);
        // All four options start hidden and only the values in mVideoQualities are shown, each
        // labelled name plus resolution when a resolution exists; value 10 is shown only when
        // VipUtils.isVip() is true.
        tvStandard.setVisibility(View.GONE);
        tvHeight.setVisibility(View.GONE);
        tvSuper.setVisibility(View.GONE);
        layout_sk.setVisibility(View.GONE);
        for (SvrScopeQuality svrScopeQuality : mVideoQualities) {
            String info = TextUtils.isEmpty(svrScopeQuality.getResolution()) ?
                    svrScopeQuality.getName() : svrScopeQuality.getName() + svrScopeQuality.getResolution();
            switch (svrScopeQuality.getValue()) {
                case 1:
                    tvStandard.setVisibility(View.VISIBLE);
                    tvStandard.setText(info);
                    break;
                case 2:
                    tvHeight.setVisibility(View.VISIBLE);
                    tvHeight.setText(info);
                    break;
                case 3:
                    tvSuper.setVisibility(View.VISIBLE);
                    tvSuper.setText(info);
                    break;
                case 10:
                    if (VipUtils.isVip()) {
                        layout_sk.setVisibility(View.VISIBLE);
                        tvBlueLight.setText(info);
                    } else {
                        layout_sk.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        // The current mLevel option is drawn in red and the other three in the dark level color.
        switch (mLevel) {
            case 1:
                tvStandard.setTextColor(getResources().getColor(R.color.base_red));
                tvHeight.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvSuper.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvBlueLight.setTextColor(getResources().getColor(R.color.level_text_dark));
                break;
            case 2:
                tvHeight.setTextColor(getResources().getColor(R.color.base_red));
                tvSuper.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvStandard.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvBlueLight.setTextColor(getResources().getColor(R.color.level_text_dark));
                break;
            case 3:
                tvSuper.setTextColor(getResources().getColor(R.color.base_red));
                tvHeight.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvStandard.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvBlueLight.setTextColor(getResources().getColor(R.color.level_text_dark));
                break;
            case 10:
                tvBlueLight.setTextColor(getResources().getColor(R.color.base_red));
                tvHeight.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvStandard.setTextColor(getResources().getColor(R.color.level_text_dark));
                tvSuper.setTextColor(getResources().getColor(R.color.level_text_dark));
                break;
        }
        // Focusable, full-size popup with a translucent dark background; tapping outside it
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(0x4c000000);
        popupWindow.setBackgroundDrawable(cd);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                startRotateAnimation(true);
            }
        });

        View cancelTV = contentView.findViewById(R.id.cancel_tv);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchToLevel(2);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvSuper.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchToLevel(3);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchToLevel(1);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout_sk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Value 10 needs mVip: without it the tap opens the VIP purchase page and the
                // popup stays open with the level unchanged.
                if (!mVip) {
                    Intent intent = new Intent(VideoCacheMoreActivity.this, VipPayActivity.class);
                    intent.putExtra("origin_from", "缓存切换清晰度");
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                switchToLevel(10);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        popupWindow.showAsDropDown(mTitleRL);
    }

    /**
     * 切换清晰度
     */
    private void switchToLevel(int level) {
        // mLevel changes even when no quality with that value exists; in that case the label falls
        // back to a fixed name per level.
        mLevel = level;
        SvrScopeQuality levelQuality = null;
        for (SvrScopeQuality quality : mVideoQualities) {
            if (quality.getValue() == level) {
                levelQuality = quality;
                break;
            }
        }

        String levelStr = "";
        if (levelQuality != null) {
            // Label is name plus resolution, for example a quality named 高清 with resolution 720p
            // shows as 高清720p, while mLevelName keeps only the name for analytics.
            levelStr = TextUtils.isEmpty(levelQuality.getResolution()) ?
                    levelQuality.getName() : levelQuality.getName() + levelQuality.getResolution();
        }
        // Only values 1, 2, 3 and 10 update the label and mLevelName; any other value changes
        // mLevel but leaves both as they were.
        if (mLevel == 2) {
            mLevelTV.setText(TextUtils.isEmpty(levelStr) ? "高清" : levelStr);
            mLevelName = levelQuality != null ? levelQuality.getName() : "高清";;
        } else if (mLevel == 3) {
            mLevelTV.setText(TextUtils.isEmpty(levelStr) ? "超清" : levelStr);
            mLevelName = levelQuality != null ? levelQuality.getName() : "超清";;
        } else if (mLevel == 1) {
            mLevelTV.setText(TextUtils.isEmpty(levelStr) ? "标清" : levelStr);
            mLevelName = levelQuality != null ? levelQuality.getName() : "标清";
        } else if (mLevel == 10) {
            mLevelTV.setText(TextUtils.isEmpty(levelStr) ? "蓝光" : levelStr);
            mLevelName = levelQuality != null ? levelQuality.getName() : "蓝光";
        }
    }

    /**
     * 更新缓存数量
     */
    private void updateCacheCount() {
        mRxUpdateCacheCountCompxDisposable.clear();
        // The count query runs on an IO thread and its result is applied on the main thread, where
        // it sets mDownloadTask before setVipTips reads it.
        Disposable disposable = Observable.fromCallable(() -> MyApplication.getRoomDatabase().cacheVideoDao().countBySid(mSid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    mDownloadTask = count > 0;
                    mCountTV.setText(String.valueOf(count));
                    // A zero count hides the badge number instead of showing 0.
                    mCountTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

                    setVipTips();
                });
        mRxUpdateCacheCountCompxDisposable.add(disposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, but only once the permission
        // callback has run initData.
        if (mAlreadyTriggeredLoadDataInOnCreate) {
            _loadPlayItemsOrDetail();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes mVip on every start so returning from the purchase page changes both the
        // value-10 gate and the tip text.
        if (UserSession.getVipLevel() == 1 && UserSession.getVipStatus() == 1) {
            mVip = true;
        } else {
            mVip = false;
        }
        if (mVideoCacheViewModel != null) {
            mVideoCacheViewModel.loadPlayItems(mSid);
        }
        setAvailableSpace();
    }

    /**
     * 设置可用空间
     */
    private void setAvailableSpace() {
        // Read again on each start and each play item update, so the figure tracks the free space
        // as caching proceeds.
        mAvailableSpace = StorageHelper.INSTANCE.getAvailableSpace();
        SpannableString string;
        // When VipUtils.isVip() is true a trailing comma is added so the VIP tip line reads on
        // from this sentence.
        if (VipUtils.isVip()) {
            string = new SpannableString("剩余" + mAvailableSpace + "空间，");
        } else {
            string = new SpannableString("剩余" + mAvailableSpace + "空间");
        }

        // The colored span skips the two-character prefix and covers only the space figure; for a
        // figure of 12.3G it covers indices 2 to 7.
        string.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.day_sign_oranger_color)), 2, mAvailableSpace.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAvailableSpaceTV.setText(string);
    }

    /**
     * 设置提示数据
     */
    private void setVipTips() {
        // When VipUtils.isVip() is false nothing is set here, so the tip view keeps its layout
        // text and click behavior.
        if (!VipUtils.isVip()) {
            return;
        }
        // VIP users get text that depends on whether this series has cache tasks, and taps are
        // only tracked; non-VIP users get text whose tap opens the VIP purchase page.
        if (mVip) {
            if (mDownloadTask) {
                mVipTipsTV.setText(ResUtil.getString(R.string.vip_cache_tips_vip_has_task));
                mVipTipsTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                mVipTipsTV.setText(ResUtil.getString(R.string.vip_cache_tips_vip_no_task));
                mVipTipsTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        } else {
            mVipTipsTV.setText(ResUtil.getString(R.string.vip_cache_tips_no_vip));
            mVipTipsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(VideoCacheMoreActivity.this, VipPayActivity.class);
                    intent.putExtra("origin_from", "缓存更多底部");
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.all_download_btn:
                // Cache-all also requires login and uses the current mLevel; its result comes back
                // through the same cache-result observer in initData.
                mLoginScopeCoroutines.loginWithAli(this, "创建缓存任务", mDialogFragmentCenter, true, loginSuccess -> {
                    if (loginSuccess) {
                        mVideoCacheViewModel.cacheAll(mLevel);
                    }
                });
                break;
            case R.id.cache_count_rl:
                startActivity(new Intent(this, OfflineCacheActivity.class));
                break;
            case R.id.menu_rl:
                showLevelSelectPopup();
                break;
        }
        // Click tracking runs for every view routed here, including cache-all taps made while
        // login is still pending.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 开始箭头旋转动画
     */
    private void startRotateAnimation(boolean close) {
        // Opening turns the arrow 0 to 180 degrees and closing 180 to 360, which looks the same as
        // 0; fillAfter keeps the arrow at the end angle, so each next turn starts where the last
        // one stopped.
        RotateAnimation animation = new RotateAnimation(close ? 180:0, close ? 360:180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        mArrowView.startAnimation(animation);
    }
}
