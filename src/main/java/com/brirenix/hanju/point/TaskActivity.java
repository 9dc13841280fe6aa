/*
 * Drives the points task screen, where the user checks in, collects points, redeems products for
 * points and opens the float-button benefit. Pull-to-refresh and onResume ask PointInfoViewModel
 * for point info, and the task adapter is rebuilt from each successful reply. The adapter calls
 * back through PointActionCallback, and those calls start ViewModel requests whose LiveData
 * results are handled by the observers registered in initData. Redeeming a product shares activity
 * fields across its steps: the confirm dialog stores the product fields, the exchange reply stores
 * the order, and a polling loop on mRequestHandler queries that order until it gets a result.
 */
package com.brirenix.hanju.point;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.carp.alibenifit.AliTaskData;
import com.brirenix.hanju.carp.alibenifit.BenefitData;
import com.brirenix.hanju.carp.alibenifit.BenefitUnit;
import com.brirenix.hanju.carp.reward.RewardCoroutines;
import com.brirenix.hanju.carp.reward.RewardSlots;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.feedback.PointFeedback;
import com.brirenix.hanju.gate.AliBenefitGate;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.parse.SvrExchangeResultInfo;
import com.brirenix.hanju.model2.data.parse.SvrPickupPoint;
import com.brirenix.hanju.model2.data.parse.SvrProductBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderResultBean;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.point.model.CheckInViewModel;
import com.brirenix.hanju.point.model.PointActionCallback;
import com.brirenix.hanju.point.model.PointInfoViewModel;
import com.brirenix.hanju.point.model.PointTaskStore;
import com.brirenix.hanju.point.model.bean.SvrCheckinResult;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.bean.SvrTaskData;
import com.brirenix.hanju.point.model.bean.TaskItem;
import com.brirenix.hanju.point.ui.adapter.TaskDelegateAdapter;
import com.brirenix.hanju.point.ui.view.PointGainDialog;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs;
import com.brirenix.hanju.ui.activity.EditMyDataActivity;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.browser.PtMallBrowserActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.ExchangeVipDialogFragment;
import com.ralmeza.common.advertisement.bridge.AdBridge;
import com.ralmeza.common.advertisement.report.AdUrlReporter;
import com.ralmeza.common.base.analytics.EventTracker;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.litepal.LitePalApplication;

public class TaskActivity extends BaseHJFragmentActivity implements PointActionCallback {

    /**
     * Number of extra order-result queries the polling loop may send after the first query returns
     * code 50005.
     */
    private static final int REQUEST_REMAIN_TIME = 4;
    /**
     * Serves two purposes: the delay in milliseconds between order-result polls, and the
     * ClickThrottle window for the video-ad task.
     */
    private static final int TIME_INTERVAL = 1000;

    private HJRefreshLayout mRefreshLayout;
    private RecyclerView mTaskRecyclerView;
    private TaskDelegateAdapter mTaskAdapter;

    private PointInfoViewModel mPointInfoViewModel;
    /**
     * Order number and channel code from the most recent exchange reply with ptype 1, read by the
     * polling runnable.
     */
    private Integer mProductChannelCode;
    private String mProductId;
    private CheckInViewModel mCheckInViewModel;

    private LoginScopeCoroutines mLoginScopeCoroutines;
    private RewardCoroutines mRewardCoroutines;

    /**
     * Posts the delayed polling runnable on the main thread; onDestroy clears it.
     */
    private Handler mRequestHandler = new Handler();
    /**
     * Built lazily on the first 50005 reply and reused after that, so every poll runs the same
     * instance.
     */
    private Runnable mRequestRunnable;
    private String mProductOrder;

    private DialogFragmentCenter mDialogFragmentCenter;

    private Dialog mProgressDialog;

    /**
     * Name and highlight words of the product the user last confirmed, stored before the exchange
     * request so the result observers can build the success dialog.
     */
    private String mProductName;

    // 请求次数
    private int mRemainTimes = REQUEST_REMAIN_TIME;
    private ImageView mAliFloatButton;
    /**
     * Most recent benefit data from a successful query, and the float button opens the first unit
     * in it; stays null until such a query succeeds.
     */
    private BenefitData mAliBenefit;
    private String mProductLightWords;
    /**
     * Set by playVideoAD so the return from the ad screen does not trigger a refresh in onResume;
     * the reward callback refreshes instead, and only when the ad completes.
     */
    private boolean mSkipRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getViews looks up views, and setViews needs those views,
        // so the three calls must stay in this order.
        setContentView(R.layout.activity_point_task);
        View rootView = findViewById(R.id.point_task_root_view);
        setImmerseLayout(rootView);
        getViews();
        setViews();
        // Registers the observers and creates both ViewModels; onResume depends on
        // mCheckInViewModel, so this has to finish in onCreate.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh once after a reward ad, then clears the flag so the next resume
        // refreshes as usual.
        if (!mSkipRefresh) {
            mRefreshLayout.autoRefresh();
        }
        mSkipRefresh = false;
        // Hides any loading dialog left by polling that was still running when the user left the
        // screen.
        showLoadingDialog(false);
        // Sends the daily-launch request only when PointTaskManager does not yet record one; the
        // result observer marks it done.
        if (!PointTaskManager.instance().isDailyLaunched()) {
            mCheckInViewModel.dailyLaunch();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending polling runnable, which would otherwise run against a destroyed
        // activity after the delay.
        mRequestHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getViews() {
        mTaskRecyclerView = findViewById(R.id.point_task_recycler_view);
        mRefreshLayout = findViewById(R.id.point_task_refresh_layout);
        mAliFloatButton = findViewById(R.id.ali_float_button);
    }

    private void setViews() {
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mTaskAdapter = new TaskDelegateAdapter(layoutManager);
        mTaskAdapter.setTaskCallback(this);
        // The adapter gets its own VirtualLayoutManager, while the RecyclerView lays out with a
        // plain LinearLayoutManager.
        mTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTaskRecyclerView.setAdapter(mTaskAdapter);
        findViewById(R.id.title_left_view).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.bill_list_view).setOnClickListener(v -> {
            startActivity(new Intent(this, PointBillsActivity.class));
        });

        mAliFloatButton.setOnClickListener(v -> {
            // Does nothing unless a benefit with at least one unit has been loaded; only the first
            // unit is used.
            if (mAliBenefit != null && mAliBenefit.getBenefits() != null && !mAliBenefit.getBenefits().isEmpty()) {
                BenefitUnit benefitUnit = mAliBenefit.getBenefits().get(0);
                if (benefitUnit != null && benefitUnit.getExtra() != null) {
                    // Tries to open the click URL with a VIEW intent first; if that throws, for
                    // example because no app can handle the URI, it opens the H5 URL through
                    // AdBridge instead. The browse report and finish event are sent only when the
                    // first path succeeds.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(benefitUnit.getExtra().getClickUrl()));
                        intent.setAction("android.intent.action.VIEW");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mPointInfoViewModel.reportAliBrowse();
                        EventTracker.track(this, "task_ali_benefit_finish");
                    } catch (Exception e) {
                        AdBridge.open(this, benefitUnit.getExtra().getClickH5Url(), null);
                    }
                    // Hidden after both the success and the fallback path, so one visit per query
                    // result; the next point-info refresh decides again.
                    mAliFloatButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(benefitUnit.getClkUrl())) {
                        AdUrlReporter.report(benefitUnit.getClkUrl());
                    }
                    EventTracker.track(this, "task_ali_benefit_click");
                }
            }
        });
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Every pull-to-refresh and every autoRefresh call comes through here, so all list
                // reloads go through requestPointInfo.
                requestPointInfo();
            }
        });
        mProgressDialog = new LoadingDialogs.LoadingDialogBuilder(this).build();
        // The loading dialog shown while polling cannot be dismissed by tapping outside, so it
        // stays up until the observers hide it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mRewardCoroutines = new RewardCoroutines(this);
    }

    private void initData() {
        mPointInfoViewModel = ViewModelProviders.of(this).get(PointInfoViewModel.class);
        mPointInfoViewModel.getPointInfo().observe(this, new DataObserver<SvrPointInfo>() {
            @Override
            public void onError(@Nullable SvrPointInfo data) {
                // The boolean passed to completeRefresh tells the refresh layout whether the load
                // succeeded.
                mRefreshLayout.completeRefresh(false);
            }

            @Override
            public void onSuccess(@NonNull SvrPointInfo data) {
                mRefreshLayout.completeRefresh(true);
                handlePointInfo(data);
                mTaskAdapter.setData(data);
                // Check-in is sent automatically after each successful load while the check-in
                // task is not completed; a successful check-in then reloads the points.
                if (!TaskItem.CHECKIN.isCompleted()) {
                    // 未完成签到，自动提交一次
                    mCheckInViewModel.checkIn();
                }
                handleCarpTask(data);
            }
        });

        mPointInfoViewModel.getPointStore().observe(this, new DataObserver<SvrPointStoreUrl>() {
            @Override
            public void onError(@Nullable SvrPointStoreUrl data) {
                ToastUtils2.show(R.string.exchange_failed);
            }

            @Override
            public void onSuccess(@NonNull SvrPointStoreUrl data) {
                // An empty URL counts as a failure, the same as an error reply.
                if (!TextUtils.isEmpty(data.getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(TaskActivity.this, PtMallBrowserActivity.class);
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("title", getString(R.string.point_store));
                    // The point store is opened in PtMallBrowserActivity with the URL and a fixed
                    // title; need_show_goto is set to false.
                    intent.putExtra("need_show_goto", false);
                    startActivity(intent);
                } else {
                    ToastUtils2.show(R.string.exchange_failed);
                }
            }
        });

        mPointInfoViewModel.getPickupPointResult().observe(this, new DataObserver<SvrPickupPoint>() {
            @Override
            public void onError(@Nullable SvrPickupPoint data) {
                ToastUtils2.show(R.string.exchange_failed);
            }

            @Override
            public void onSuccess(@NonNull SvrPickupPoint data) {
                // Both a zero result code and the success flag are needed before the points are
                // reloaded and the gain dialog and feedback play.
                if (data.getRescode() == 0 && data.isSuccess()) {
                    requestPointInfo();
                    PointGainDialog pointGainDialog = new PointGainDialog("已领取", String.valueOf(data.getPointCount()), "积分");
                    pointGainDialog.show();
                    PointFeedback.instance().play();
                } else {
                    ToastUtils2.show(R.string.exchange_failed);
                }
            }
        });

        mPointInfoViewModel.getExchangeVipResult().observe(this, new DataObserver<SvrProductOrderBean>() {
            @Override
            public void onError(@Nullable SvrProductOrderBean data) {
                ToastUtils2.show(R.string.exchange_failed);
            }

            @Override
            public void onSuccess(@NonNull SvrProductOrderBean data) {
                // Three outcomes. With code 0 and ptype 1, the order has to be confirmed by
                // polling. With code 0 and another ptype, the success dialog is shown at once. Any
                // other result, or code 0 with no stored product name, falls through to a refresh
                // and a failure toast.
                if (data.getRescode() == 0) {
                    EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_success");
                    if (data.getPtype() != null && data.getPtype() == 1) {
                        mProductOrder = data.getOrderNo();
                        mProductChannelCode = data.getChannelCode();
                        // If the order number or channel code is missing, no result query is sent
                        // and the method returns without a toast or refresh.
                        if (mProductOrder != null && mProductChannelCode != null) {
                            mPointInfoViewModel.exchangeProductOrderResult(mProductOrder, mProductChannelCode);
                        }
                        return;
                    }  else {
                        if (!TextUtils.isEmpty(mProductName)) {
                            createExVipSuccessDialog(mProductName, mProductLightWords, "");
                            mRefreshLayout.autoRefresh();
                            return;
                        }
                    }
                }
                mRefreshLayout.autoRefresh();
                ToastUtils2.show("兑换失败");
            }
        });

        mPointInfoViewModel.getExchangeVipOrderResult().observe(this, new DataObserver<SvrProductOrderResultBean>() {
            @Override
            public void onError(@Nullable SvrProductOrderResultBean data) {
                // On an error the user is told to check the point details, and the poll counter is
                // reset to its full count for the next redemption.
                showLoadingDialog(false);
                mRefreshLayout.autoRefresh();
                ToastUtils2.show("请到积分详情查看权益");
                mRemainTimes = REQUEST_REMAIN_TIME;
            }

            @Override
            public void onSuccess(@NonNull SvrProductOrderResultBean data) {
                // Code 0 counts as success only when the redeem info has an expiry and a product
                // name is stored; otherwise it drops to the common cleanup at the end.
                if (data.getRescode() == 0) {
                    SvrExchangeResultInfo redeem = data.getRedeem();
                    if (redeem != null) {
                        Long expectExpire = redeem.getExpectExpire();
                        if (expectExpire != null && !TextUtils.isEmpty(mProductName)) {
                            // The expiry is formatted with NumberFormatter and passed as the desc
                            // line under the product name in the success dialog.
                            String desc = "到期时间" + NumberFormatter.formatDate(expectExpire);
                            createExVipSuccessDialog(mProductName, mProductLightWords, desc);
                            mRemainTimes = REQUEST_REMAIN_TIME;
                            showLoadingDialog(false);
                            mRefreshLayout.autoRefresh();
                            return;
                        }
                    }
                } else if (data.getRescode() == 50005) {
                    // 轮询接口没有结果情况
                    if (mRequestRunnable == null) {
                        mRequestRunnable = () -> {
                            if (mProductOrder != null && mProductChannelCode != null) {
                                // Once the polls are used up, the loading dialog is hidden and the
                                // list refreshed with no toast.
                                if (mRemainTimes <= 0) {
                                    showLoadingDialog(false);
                                    mRefreshLayout.autoRefresh();
                                    return;
                                }
                                mRemainTimes = requestDateResult(mProductOrder, mProductChannelCode, mRemainTimes);
                            }
                        };
                    }

                    mRequestHandler.postDelayed(mRequestRunnable, TIME_INTERVAL);
                    // Shown on every 50005 reply and hidden by whichever path ends the polling.
                    showLoadingDialog(true);
                    return;
                }
                // Any other code, or code 0 without usable redeem info, ends the polling and
                // resets the counter.
                showLoadingDialog(false);
                mRefreshLayout.autoRefresh();
                mRemainTimes = REQUEST_REMAIN_TIME;
            }
        });

        mCheckInViewModel = ViewModelProviders.of(this).get(CheckInViewModel.class);
        mCheckInViewModel.getCheckInResult().observe(this, new DataObserver<SvrCheckinResult>() {
            @Override
            public void onError(@Nullable SvrCheckinResult data) {

            }

            @Override
            public void onSuccess(@NonNull SvrCheckinResult data) {
                // Only a successful check-in marks the task store as changed, reloads the points
                // and shows the gain dialog; a failed check-in shows nothing.
                if (data.isSuccess()) {
                    PointTaskStore.getInstance().markChanged();
                    requestPointInfo();
                    PointGainDialog pointGainDialog = new PointGainDialog("哇～签到获得", String.valueOf(data.getPointCount()), "积分，明天继续哦！");
                    pointGainDialog.show();
                    PointFeedback.instance().play();
                }
            }
        });

        mCheckInViewModel.getDLaunchResult().observe(this, new DataObserver<SvrCheckinResult>() {
            @Override
            public void onError(@Nullable SvrCheckinResult data) {

            }

            @Override
            public void onSuccess(@NonNull SvrCheckinResult data) {
                // Marked before the success check, so any reply that reaches onSuccess stops
                // onResume from sending the request again, even when the reply is not successful.
                PointTaskManager.instance().markDailyLaunched();
                if (data.isSuccess()) {
                    requestPointInfo();
                    PointGainDialog pointGainDialog = new PointGainDialog("哇～每日启动获得", String.valueOf(data.getPointCount()), "积分，明天继续哦！");
                    pointGainDialog.show();
                    PointFeedback.instance().play();
                }
            }
        });

        mPointInfoViewModel.getAliBenefitQueryResult().observe(this, new DataObserver<AliTaskData>() {
            @Override
            public void onError(@Nullable AliTaskData data) {
                Log.e("TaskActivity", "ali benefit onError:" + data);
            }

            @Override
            public void onSuccess(@NonNull AliTaskData data) {
                // Status 0 with at least one benefit shows the float button and reports the first
                // unit's impression URL; any other reply leaves the button as it was.
                if (data.getStatus() == 0) {
                    if (data.getData() != null && data.getData().getBenefits() != null && !data.getData().getBenefits().isEmpty()) {
                        mAliBenefit = data.getData();
                        mAliFloatButton.setVisibility(View.VISIBLE);
                        BenefitUnit benefit = mAliBenefit.getBenefits().get(0);
                        if (benefit != null && !TextUtils.isEmpty(benefit.getImpUrl())) {
                            AdUrlReporter.report(benefit.getImpUrl());
                        }
                        EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_show");
                    }
                }
            }
        });
    }

    private void handlePointInfo(SvrPointInfo pointInfo) {
        PointTaskManager.instance().update(pointInfo);
    }

    // 阿里浏览任务未完成时查询权益，否则隐藏浮标
    private void handleCarpTask(SvrPointInfo pointInfo) {
        boolean showButton = false;
        SvrTaskData task = null;
        if (pointInfo.getCarpTasks() != null && !pointInfo.getCarpTasks().isEmpty()) {
            for (SvrTask svrTask : pointInfo.getCarpTasks()) {
                if (TextUtils.equals(svrTask.getType(), TaskItem.ALIBROWSE.getTypeName())) {
                    EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_pass");
                    // 任务没有完成
                    if (svrTask.getCpCount() < svrTask.getCpLimit()) {
                        showButton = true;
                        task = svrTask.getData();
                    }
                    break;
                }
            }
        }
        if (showButton && task != null && AliBenefitGate.instance.isOpen()) {
            mPointInfoViewModel.queryAliBenefit(task.getAcode(), task.getPid());
            EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_request");
        } else {
            mAliFloatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one more result query and returns the counter minus one; the caller stores it as the
     * new remaining count.
     */
    private int requestDateResult(String productOrder, int productChannelCode, int remainTimes) {
        mPointInfoViewModel.exchangeProductOrderResult(productOrder, productChannelCode);
        return --remainTimes;
    }

    private void createExVipSuccessDialog(String productName, @Nullable String lightWords, @Nullable String desc) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", R.layout.dialog_exchange_vip_result);
        bundle.putString("title", "兑换成功");
        // The desc goes on a second line under the product name, so an empty desc leaves just the
        // name line.
        String content = "你已经开通" + productName + "\n" + desc;
        bundle.putString("content", content);
        // Colors the part of the content where the light words appear in the product name. The
        // offset adds the five-character prefix length to the index in the name: with name "Month
        // VIP" and light words "VIP", the index is 6, so the range is 11 to 14.
        if (lightWords != null && productName.contains(lightWords)) {
            int contentColorStart = "你已经开通".length() + productName.indexOf(lightWords);
            int contentColorEnd = contentColorStart + lightWords.length();
            bundle.putInt("contentColorStart", contentColorStart);
            bundle.putInt("contentColorEnd", contentColorEnd);
        }
        bundle.putString("confirm", "开启V享之旅");
        DialogFragmentCenter fragmentCenter = mDialogFragmentCenter;
        if (fragmentCenter != null) {
            fragmentCenter.show(ExchangeVipDialogFragment.class, new BaseDialogFragment.DialogCallback() {
                @Override
                public void onShown(BaseDialogFragment fragment) {
                }

                @Override
                public void onDismissed(BaseDialogFragment fragment) {
                    // When the dialog closes, the list is refreshed and any loading dialog hidden;
                    // if the dialog result is true, the user goes to the home recommend tab and
                    // this screen finishes.
                    mRefreshLayout.autoRefresh();
                    showLoadingDialog(false);
                    Object data = fragment.getResultFromFrag();
                    boolean toVIP = data != null ? (boolean) data : false;
                    if (toVIP) {
                        Intent intent = new Intent(TaskActivity.this, HanjuHomeActivity.class);
                        intent.putExtra("tab", "recommend");
                        intent.putExtra("subTab", "hanju");
                        startActivity(intent);
                        finish();
                    }

                    // The stored result is cleared so it cannot be read again the next time the
                    // fragment is shown.
                    fragment.clearResult();
                }
            }, bundle);
        }
    }

    private void showLoadingDialog(boolean isShow) {
        if (mProgressDialog != null) {
            // Calls may repeat because each state is checked first, so showing while shown or
            // hiding while hidden does nothing.
            if (isShow && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            } else if (!isShow && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void requestPointInfo() {
        mPointInfoViewModel.requestPointInfo();
        // Every point-info request, from pulls, autoRefresh or callbacks, logs the init event.
        EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_init");
    }

    @Override
    public void bindMobile() {
        Bundle bundle = new Bundle();
        bundle.putString("title", ResUtil.getString(R.string.app_sys_task_usebind_title));
        bundle.putString("bindEntry", "新手任务");
        // The callback reloads point info only when binding succeeded, so the bind task's status
        // updates.
        mLoginScopeCoroutines.bindWithAli(this, bundle, mDialogFragmentCenter, b -> {
            if (b) {
                requestPointInfo();
            }
        });
    }

    @Override
    public void modifyConsummate() {
        startActi(EditMyDataActivity.class);
    }

    @Override
    public void pickUpPoints(String pid, int pointCount) {
        if (mPointInfoViewModel != null) {
            mPointInfoViewModel.pickUpPoint(pid, pointCount);
        }
    }

    @Override
    public void openPtMall() {
        if (mPointInfoViewModel != null) {
           // Requests the store URL; the getPointStore observer opens it or shows a failure toast.
           mPointInfoViewModel.requestPointStore(null);
        }
    }

    @Override
    public void checkIn() {
        mCheckInViewModel.checkIn();
    }

    @Override
    public void dailyLaunch() {
        mCheckInViewModel.dailyLaunch();
    }

    @Override
    public void playShortVideo() {
        Intent intent = new Intent(this, HanjuHomeActivity.class);
        intent.putExtra("tab", "hot");
        // Opens the home screen on the hot tab, with hot_tab_type set to 2.
        intent.putExtra("hot_tab_type", 2);
        startActivity(intent);
    }

    @Override
    public void exchangeProduct(SvrProductBean product) {
        if (product == null) {
            return;
        }
        EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_button_clicked");
        DialogFragmentCenter fragmentCenter = mDialogFragmentCenter;
        Bundle bundle = new Bundle();
        // Without a product name the dialog gets no content text, but it is still shown.
        if (!TextUtils.isEmpty(product.getName())) {
            bundle.putString("content", "你将花费" + product.getPrice() + "积分兑换" + product.getName());
        }

        BaseDialogFragment.DialogCallback dialogCallback;

        // A requirement of null or 0 means the product can be exchanged at once after the user
        // confirms; any other value means the user must finish a reward ad first.
        if (product.getRequirement() == null || product.getRequirement() == 0) {
            bundle.putInt("layout", R.layout.dialog_exchange_vip_no_ad);
            bundle.putString("confirm", ResUtil.getString(R.string.app_str_exchange_immediate));
            dialogCallback = new BaseDialogFragment.DialogCallback() {
                @Override
                public void onShown(BaseDialogFragment fragment) {
                }

                @Override
                public void onDismissed(BaseDialogFragment fragment) {
                    Object data = fragment.getResultFromFrag();
                    boolean exchange = data != null ? (boolean) data : false;
                    if (exchange) {
                        // The product fields are stored before the request because the exchange
                        // and order-result observers read them later to build the success dialog.
                        mProductId = product.getPid();
                        mProductName = product.getName();
                        mProductLightWords = product.getLightWords();
                        if (mProductId != null) {
                            mPointInfoViewModel.exchangeProduct(mProductId);
                        }
                    }

                    fragment.clearResult();
                }
            };
        } else {
            bundle.putInt("layout", R.layout.dialog_exchange_vip);
            bundle.putString("confirm", ResUtil.getString(R.string.app_str_goto_exchange));
            dialogCallback = new BaseDialogFragment.DialogCallback() {
                @Override
                public void onShown(BaseDialogFragment fragment) {

                }

                @Override
                public void onDismissed(BaseDialogFragment fragment) {
                    Object data = fragment.getResultFromFrag();
                    boolean exchange = data != null ? (boolean) data : false;
                    if (exchange) {
                        mProductId = product.getPid();
                        mProductName = product.getName();
                        mProductLightWords = product.getLightWords();
                        if (mRewardCoroutines != null) {
                            // The exchange request goes out only when the reward callback reports
                            // the ad as complete; skipping or failing the ad sends nothing.
                            mRewardCoroutines.showReward(RewardSlots.slots.exchangeSlot(), fragment.getContext(), null, (isComplete, s, i) -> {
                                if (isComplete) {
                                    if (mProductId != null) {
                                        mPointInfoViewModel.exchangeProduct(mProductId);
                                    }
                                }
                            });
                            EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_reward_clicked");
                        }
                    }

                    fragment.clearResult();
                }
            };
        }

        if (fragmentCenter != null) {
            fragmentCenter.show(ExchangeVipDialogFragment.class, dialogCallback, bundle);
        }
    }

    @Override
    public void playVideoAD() {
        // Returns at once when ClickThrottle does not allow the doPlayVideoADTask key within the
        // one-second window.
        if (!ClickThrottle.getInstance().allow("doPlayVideoADTask", TIME_INTERVAL)) {
            return;
        }

        RewardCoroutines rewardCoroutines = mRewardCoroutines;
        if (rewardCoroutines == null) {
            return;
        }
        // Set before the ad starts so the onResume that follows the ad screen does not reload the
        // list; the completion callback reloads it instead.
        mSkipRefresh = true;
        rewardCoroutines.showReward(RewardSlots.slots.videoSlot(), TaskActivity.this, null, (
                isComplete, s, i) -> {
            if (isComplete) {
               mRefreshLayout.autoRefresh();
                EventTracker.track(LitePalApplication.getContext(), "task_rewardad_finished");
            }
        });
        EventTracker.track(LitePalApplication.getContext(), "task_rewardad_do_clicked");
    }
}
