package com.brirenix.hanju.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.config.AppConstants;
import com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity;
import com.brirenix.hanju.event.BusEventReminder;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.event.VideoRoomRefreshEvent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.provider.FavoriteSyncManager;
import com.brirenix.hanju.model2.data.bean.PersonGridItem;
import com.brirenix.hanju.model2.data.bean.helper.ParamsHelper;
import com.brirenix.hanju.model2.data.entity.dao.SvrFuncEntrance;
import com.brirenix.hanju.model2.data.parse.MsgUnread;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;
import com.brirenix.hanju.model2.data.parse.SvrZwwUrl;
import com.brirenix.hanju.model2.lifecycle.FuncEntranceViewModel;
import com.brirenix.hanju.model2.lifecycle.HistoryDataViewModel;
import com.brirenix.hanju.model2.lifecycle.MessageViewModel;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.message.reminder.MessageReadHelper;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.api.ZwwApi;
import com.brirenix.hanju.network.request.HttpRequestUtils;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.point.TaskActivity;
import com.brirenix.hanju.point.model.CheckInfoViewModel;
import com.brirenix.hanju.point.model.PointInfoViewModel;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.brirenix.hanju.question.QuestionActivity;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.MyChaseDramaActivity;
import com.brirenix.hanju.ui.activity.MyCollectionActivity;
import com.brirenix.hanju.ui.activity.MyMessageV2Activity;
import com.brirenix.hanju.ui.activity.MySettingActivity;
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.brirenix.hanju.ui.activity.ScanQRcodeActivity;
import com.brirenix.hanju.ui.activity.VideoDraftManagerActivity2;
import com.brirenix.hanju.ui.activity.browser.BrowserActivity;
import com.brirenix.hanju.ui.activity.browser.PtMallBrowserActivity;
import com.brirenix.hanju.ui.adapters.HistoryHorizontalAdapter;
import com.brirenix.hanju.ui.adapters.PersonDelegateAdapter;
import com.brirenix.hanju.ui.adapters.PersonVipEntryAdapter;
import com.brirenix.hanju.ui.adapters.PersonalCacheTitleAdapter;
import com.brirenix.hanju.ui.adapters.PersonalHorizontalCacheAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.advertisement.bridge.AdBridge;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.g.JsonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonCenterFragment extends Fragment {

    private RecyclerView mPersonRecyclerView;
    private VirtualLayoutManager mLayoutManager;
    private Activity mActivity;
    private PersonDelegateAdapter mPersonAdapter;

    private DialogFragmentCenter mCenter;
    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private PersonalHorizontalCacheAdapter mCacheAdapter;
    private PersonVipEntryAdapter mEntryAdapter;
    private HistoryHorizontalAdapter mHistoryAdapter;

    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private UserInfoViewModel mUserInfoViewModel;
    private FuncEntranceViewModel mEntranceViewModel;
    private PointInfoViewModel mPointInfoViewModel;
    private HistoryDataViewModel mHistoryViewModel;
    private MessageViewModel mMessageViewModel;

    private RelativeLayout mSettingRL;
    private RelativeLayout mScanCodeRL;
    private RelativeLayout mSignRl;

    private CheckInfoViewModel mCheckInfoViewModel;
    private ImageView mSignIcon;
    private SvrCheckInfo mTaskInfo;

    /**
     * Although the name says seconds, the value is in milliseconds as postDelayed expects: 1 ×
     * 1000 = 1000 ms, which is one second.
     */
    private final long SIGN_ANIMATION_INTERVAL_TIME_SECOND = 1 * 1000;

    private AnimatorSet mAnimatorSet = null;
    private boolean mCancelSignAnimation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View personView = inflater.inflate(R.layout.fragment_person_center, container, false);
        mRefreshLayout = personView.findViewById(R.id.refresh_layout);
        mPersonRecyclerView = personView.findViewById(R.id.person_center_recycler_view);
        mSettingRL = personView.findViewById(R.id.setting_rl);
        mScanCodeRL = personView.findViewById(R.id.scan_code_rl);
        mSignRl = personView.findViewById(R.id.sign_rl);
        mSignIcon=personView.findViewById(R.id.sign_icon);
        mCenter = new DialogFragmentCenter(this);
        // The view model is scoped to the fragment, so a recreated view gets the same instance and
        // its cached check info.
        mCheckInfoViewModel=ViewModelProviders.of(this).get(CheckInfoViewModel.class);
        return personView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutManager = new VirtualLayoutManager(mActivity);
        mPersonRecyclerView.setLayoutManager(mLayoutManager);
        mPersonAdapter = new PersonDelegateAdapter(mLayoutManager, mCompositeDisposable);
        mPersonRecyclerView.setAdapter(mPersonAdapter);
        mPersonRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its top. The
                // background is switched between the top and scrolled states.
                if (!recyclerView.canScrollVertically(-1)) {
                    mPersonRecyclerView.setBackgroundResource(R.drawable.person_center_list_top_bg);
                } else {
                    mPersonRecyclerView.setBackgroundResource(R.drawable.person_center_list_scrolled_bg);
                }
            }
        });

        mCacheAdapter = mPersonAdapter.getHorizontalCacheAdapter();
        mHistoryAdapter=mPersonAdapter.getHorizontalFollowAdapter();
        mEntryAdapter = mPersonAdapter.getEntryAdapter();
        PersonalCacheTitleAdapter cacheTitleAdapter = mPersonAdapter.getCacheTitleAdapter();
        if (cacheTitleAdapter != null) {
            // The cache title adapter may be absent, and then no click handler is attached.
            cacheTitleAdapter.setOnClickListener(v -> {
                onClickCacheTitle();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        setEvent();
        // Must run before onResume, because updateSignButton calls start and cancel on
        // mAnimatorSet. It also needs mSignIcon, which onCreateView has already found.
        initSignAnimation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, not just while the view exists.
        EventBus.getDefault().register(this);
        // Set here because onActivityCreated uses mActivity for the layout manager, and it later
        // runs before that.
        mActivity = getActivity();
        // Created before onActivityCreated, which passes it to PersonDelegateAdapter.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        mUserInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        mEntranceViewModel = ViewModelProviders.of(this).get(FuncEntranceViewModel.class);
        mPointInfoViewModel = ViewModelProviders.of(this).get(PointInfoViewModel.class);
        mHistoryViewModel = new ViewModelProvider(this).get(HistoryDataViewModel.class);
        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        mCompositeDisposable.dispose();
        mHistoryViewModel.releaseCoroutine();
        // Stops the wobble loop and removes the delayed restart, so the runnable does not fire on
        // the icon after the fragment is gone.
        cancelSignAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEventReminder reminderEvent) {
        int messageCount = reminderEvent.getMc();
        if (mPersonAdapter.getGridAdapter() != null) {
            mPersonAdapter.getGridAdapter().setMessageCount(messageCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemAddEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemDeleteEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoRoomRefreshEvent event) {
        reloadData();
    }

    /**
     * The event subscription starts in onCreate, before onActivityCreated sets mCacheAdapter, so
     * the adapter may still be null here.
     */
    private void reloadData() {
        if (mCacheAdapter != null) {
            mCacheAdapter.reloadData();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        updateSignButton();
        controlVipEntry();
        updateData(false);
        MessageReadHelper.setNeedRefresh(true);
        loadMessageCount();
        long lastTimeSM=PrefsUtils.getLong("last_sync_history_time",0L);
        // Refresh automatically once the history has not been synced for a day
        if(UserSession.isLoggedIn()&&(System.currentTimeMillis()-lastTimeSM)>3600*24*1000){
            mRefreshLayout.autoRefresh();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * While 我的 shows signed in and the count is to be asked again, the messages page's unread
     * counts are asked once; their sum comes back as BusEventReminder.
     */
    private void loadMessageCount() {
        if (!isHidden() && UserSession.isLoggedIn() && MessageReadHelper.isNeedRefresh()) {
            MessageReadHelper.setNeedRefresh(false);
            mMessageViewModel.loadUnReadPreviewMessage();
        }
    }

    /**
     * The entry is shown exactly when VipUtils reports VIP as enabled. This is re-checked after
     * each user-info result.
     */
    private void controlVipEntry() {
        if (VipUtils.isVipEnabled()) {
            mEntryAdapter.setEntryShow(true);
        } else {
            mEntryAdapter.setEntryShow(false);
        }
    }

    /**
     * forceServ goes only to the function-entrance load. onResume passes false, while
     * pull-to-refresh and login pass true. When logged out, the VIP info is set to null so the
     * entry shows no user data.
     */
    private void updateData(boolean forceServ) {
        if (UserSession.isLoggedIn()) {
            mCheckInfoViewModel.requestCheckInfo();
        }
        mCacheAdapter.reloadData();
        mEntranceViewModel.loadFuncEntrance(forceServ);
        if (UserSession.isLoggedIn()) {
            mUserInfoViewModel.getUserInfo();
        } else {
            mEntryAdapter.updateVipInfo(null);
        }
        mHistoryViewModel.getSeriesDataFromDB(0);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mHistoryViewModel.getSeriesDataFromDB(0);
            loadMessageCount();
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    private void setEvent() {
        controlVipEntry();
        mPersonAdapter.getGridAdapter().setGridClick(personGridItem -> {
            clickToJump(personGridItem);
        });
        mPersonAdapter.getHeadInfoAdapter().setLoginClickListener(() -> {
            startLogin(null, "我的");
            EventTracker.onEvent(mActivity, "myinfo_item_click","登录按钮");
        });
        mSettingRL.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, MySettingActivity.class);
            mActivity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mScanCodeRL.setOnClickListener(v -> {
            enterScanCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The item of type 11 is handed to isLogin so that, after a successful login, startLogin
        // replays it through clickToJump, whose case 11 clicks this button again and opens the
        // task page.
        mSignRl.setOnClickListener(v -> {
            PersonGridItem item=new PersonGridItem();
            item.setType(11);
            if (isLogin(item,"我的")){
                    startActivity(new Intent(getContext(), TaskActivity.class));
                EventTracker.onEvent(mActivity, "myinfo_item_click", "任务中心");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Reloads with forceServ true and syncs favorites when logged in. completeRefresh is
        // called right away, without waiting for those requests to finish.
        mRefreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                updateData(true);
                if (UserSession.isLoggedIn()) {
                    FavoriteSyncManager.getInstance().sync(false);
                }
                mRefreshLayout.completeRefresh(true);
            }
        });
        // The result is stored first, because updateSignButton reads mTaskInfo.
        mCheckInfoViewModel.getCheckInfo().observe(this,new ValueObserver<SvrCheckInfo>(){

            @Override
            public void onValue(@NonNull SvrCheckInfo svrCheckInfo) {
                mTaskInfo=svrCheckInfo;
                updateSignButton();
                mPersonAdapter.getHeadInfoAdapter().setCheckInfo(mTaskInfo);
            }
        });

        // Bound to the view lifecycle, so history updates stop when the view is destroyed and a
        // recreated view gets a fresh observer.
        mHistoryViewModel.getSeriesLiveData().observe(getViewLifecycleOwner(),list->{
            if(mHistoryAdapter!=null){
                mHistoryAdapter.setHistorySeriesData(list);
            }
        });
        mMessageViewModel.getMUnReadPreviewMessage().observe(this, previews -> {
            if (previews != null && previews.getRescode() == 0 && previews.getUnread() != null) {
                MsgUnread unread = previews.getUnread();
                EventBus.getDefault().post(new BusEventReminder(
                        unread.getComment() + unread.getLike() + unread.getSystem()));
            }
        });
        mUserInfoViewModel.getUserInfoResult().observe(this, new DataObserver<SvrUserInfoResult>() {
            @Override
            public void onSuccess(@NonNull SvrUserInfoResult data) {
                // Rescode 0 updates the header and VIP entry. Rescode 10001 clears the VIP info.
                // Any other rescode changes nothing.
                if (data.getRescode() == 0) {
                    // The VIP icon is shown only when vnjoy is present, both at and as are 1, and
                    // VIP is enabled. Otherwise the empty URL clears it.
                    if (data.getVnjoy()!=null&&data.getVnjoy().getAt() == 1 && data.getVnjoy().getAs() == 1 && VipUtils.isVipEnabled()) {
                        mPersonAdapter.getHeadInfoAdapter().setVipIconUrl(data.getVnjoy().getGrade().getIcon());
                    } else {
                        mPersonAdapter.getHeadInfoAdapter().setVipIconUrl("");
                    }
                    mPersonAdapter.getHeadInfoAdapter().setUserInfo(data.getUser());
                    mPersonAdapter.getHeadInfoAdapter().notifyDataSetChanged();
                    mEntryAdapter.updateVipInfo(data.getVnjoy());
                    controlVipEntry();
                } else if (data.getRescode() == 10001) {
                    mEntryAdapter.updateVipInfo(null);
                    controlVipEntry();
                }
            }

            @Override
            public void onError(@Nullable SvrUserInfoResult data) {
                ToastUtils2.show(getString(R.string.network_error_retry));
            }
        });

        mEntranceViewModel.getEntranceLiveDate().observe(this, new DataObserver<SvrFuncEntrance>() {
            @Override
            public void onSuccess(@NonNull SvrFuncEntrance data) {
                if (data.getRescode() == 0) {
                    mPersonAdapter.getGridAdapter().setDataFromNetOrDb(data.getItems());
                }
            }

            @Override
            public void onError(@Nullable SvrFuncEntrance data) {
                ToastUtils2.show(R.string.network_error_retry);
            }
        });

        if (!mPointInfoViewModel.getPointStore().hasObservers()) {
        mPointInfoViewModel.getPointStore().observe(this, new DataObserver<SvrPointStoreUrl>() {
            @Override
            public void onSuccess(@NonNull SvrPointStoreUrl data) {
                if (!TextUtils.isEmpty(data.getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PtMallBrowserActivity.class);
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("title", getString(R.string.points_mall_title));
                    intent.putExtra("need_show_goto", false);
                    startActivity(intent);
                } else {
                    ToastUtils2.show(R.string.network_error_retry);
                }
            }

            @Override
            public void onError(@Nullable SvrPointStoreUrl data) {
                ToastUtils2.show(R.string.network_error_retry);
            }
        });
        }
    }

    /**
     * Types 0 and 12 open without login. Types 1, 2, 3, 5 and 6 need login, and type 4 also needs
     * a bound account. Types 7, 8, 10, 11 and 13 start their own flow instead of setting
     * jumpIntent. Unlisted types, such as 9, fall to default and do nothing.
     */
    private void clickToJump(PersonGridItem personGridItem) {
        Intent jumpIntent = null;
        int type = personGridItem.getType();
        switch (type) {
            case 0:
                jumpIntent = new Intent(mActivity, PlayHistoryActivity2.class);
                EventTracker.onEvent(mActivity, "myinfo_item_click","历史记录");
                break;
            case 1:
                if (isLogin(personGridItem, "我的")) {
                    jumpIntent = new Intent(mActivity, HanjuHomeActivity.class);
                    jumpIntent.putExtra("tab", "hot");
                    jumpIntent.putExtra("hot_tab_type", 1);
                    EventTracker.onEvent(mActivity, "myinfo_item_click","我的关注");
                }
                break;
            case 2:
                if (isLogin(personGridItem, "我的")) {
                    jumpIntent = new Intent(mActivity, MyMessageV2Activity.class);
                    EventTracker.onEvent(mActivity, "myinfo_item_click","我的消息");
                }
                break;
            case 3:
                if (isLogin(personGridItem, "我的")) {
                    jumpIntent = new Intent(mActivity, MyCollectionActivity.class);
                    EventTracker.onEvent(mActivity, "myinfo_item_click","我的收藏");
                }
                break;
            case 4:
                // Tracked before the login check, so it is counted even when the user still has to
                // log in and bind.
                EventTracker.onEvent(mActivity, "draft_click", "person_center");
                if (isLoginAndBind(personGridItem)) {
                    jumpIntent = new Intent(mActivity, VideoDraftSelectActivity.class);
                    jumpIntent.putExtra("from", "我的");
                    EventTracker.onEvent(mActivity, "myinfo_item_click","视频投稿");
                }
                break;
            case 5:
                if (isLogin(personGridItem, "我的")) {
                    jumpIntent = new Intent(mActivity, VideoDraftManagerActivity2.class);
                    EventTracker.onEvent(mActivity, "myinfo_item_click","投稿管理");
                }
                break;
            case 6:
                if (isLogin(personGridItem, "我的")) {
                    jumpIntent = new Intent(mActivity, QuestionActivity.class);
                    EventTracker.onEvent(mActivity, "myinfo_item_click","答题");
                }
                break;
            case 7:
                // This only requests the store URL. The getPointStore observer opens the page, or
                // shows a toast when the URL is empty.
                if (mPointInfoViewModel != null) {
                    mPointInfoViewModel.requestPointStore(null);
                }
                EventTracker.onEvent(mActivity, "myinfo_item_click","积分商城");
                break;
            case 8:
                EventTracker.onEvent(mActivity, "myinfo_item_click","游戏广场");
                Map<String, String> paramsMap = ParamsHelper.toMap(personGridItem.getExtra());
                Consumer<SvrZwwUrl> observer = new Consumer<SvrZwwUrl>() {
                    @Override
                    public void accept(SvrZwwUrl zwwUrl) throws Exception {
                        if (zwwUrl != null && zwwUrl.getRescode() == 0) {
                            Intent gameSquareGotoIntent = new Intent(mActivity, BrowserActivity.class);
                            gameSquareGotoIntent.putExtra("url", zwwUrl.getUrl());
                            gameSquareGotoIntent.putExtra("title", personGridItem.getTitle());
                            gameSquareGotoIntent.putExtra("need_show_goto", false);
                            gameSquareGotoIntent.putExtra("fullscreen", Boolean.valueOf(TextUtils.equals(AppConstants.FULLSCREEN_MODE, personGridItem.getOpenMode())));
                            mActivity.startActivity(gameSquareGotoIntent);
                        } else {
                            // Rescode 10001 deliberately shows no toast. Other failures show the
                            // server message, or a fixed string when there is none.
                            if (zwwUrl != null && zwwUrl.getRescode() == 10001) {
                            } else {
                                if (zwwUrl != null && !TextUtils.isEmpty(zwwUrl.getMessage())) {
                                    ToastUtils2.show(zwwUrl.getMessage());
                                } else {
                                    ToastUtils2.show(R.string.load_failed_try_later);
                                }
                            }
                        }
                    }
                };
                HttpRequestUtils.request(ServiceFactory.create(ZwwApi.class)
                        .getZwwUrl(paramsMap), observer);
                break;

            case 10:
                // The extra is parsed as a JSON string. An empty result skips the action, but the
                // click is still tracked.
                String sid = JsonUtils.fromJson(personGridItem.getExtra(), String.class);
                if (!TextUtils.isEmpty(sid)) {
                    AdBridge.handleAction(getActivity(), sid, null);
                }
                EventTracker.onEvent(mActivity, "myinfo_item_click","乐花卡");
                break;
            case 11:
                if (mSignRl!=null){
                    mSignRl.performClick();
                }
                break;
            case 12:
                jumpIntent=new Intent(mActivity, MyChaseDramaActivity.class);
                EventTracker.onEvent(mActivity, "myinfo_item_click","追剧");
                break;
            case 13:
                AdBridge.handleAction(mActivity, personGridItem.getAction(), null);
                EventTracker.onEvent(mActivity, "myinfo_item_click",personGridItem.getTitle());
                break;
            default:
                break;
        }
        if (jumpIntent != null) {
            mActivity.startActivity(jumpIntent);
        }
    }

    private void enterScanCode() {
        Intent intent = new Intent(mActivity, ScanQRcodeActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Returns false and starts login when logged out. The item is passed along so its click can
     * run again after login.
     */
    private boolean isLogin(PersonGridItem personGridItem, String pageTitle) {
        if (UserSession.isLoggedIn()) {
            return true;
        } else {
            startLogin(personGridItem, pageTitle);
            return false;
        }
    }

    private boolean isLoginAndBind(PersonGridItem personGridItem) {

        if (UserSession.isLoggedIn() && UserSession.isBound()) {
            return true;
        } else {

            startLoginAndBind(personGridItem);

            return false;
        }
    }

    /**
     * On success, reloads everything from the server and replays the grid click that needed login.
     * A null item, as with the header login button, just logs in.
     */
    private void startLogin(PersonGridItem personGridItem, String pageTitle) {
        mLoginScopeCoroutines.loginWithAli(mActivity, pageTitle, mCenter, true, isSuccess -> {
            if (!isSuccess) {
                return;
            }
            updateData(true);
            MessageReadHelper.setNeedRefresh(true);
            loadMessageCount();
            FragmentActivity activity = getActivity();
            if (activity instanceof HanjuHomeActivity) {
                ((HanjuHomeActivity) activity).loadStarIndex();
            }
            if (personGridItem != null) {
                clickToJump(personGridItem);
            }
        });
    }

    /**
     * The bind step starts only after login succeeds. The click is replayed only if binding also
     * succeeds. The data refresh and star-index reload run as soon as login succeeds, without
     * waiting for the bind result.
     */
    private void startLoginAndBind(PersonGridItem personGridItem) {
        Bundle bundle=new Bundle();
        bundle.putString("title", ResUtil.getString(R.string.bind_phone_for_contribute));
        bundle.putString("bindEntry", "投稿");
        mLoginScopeCoroutines.loginWithAli(mActivity, PageSourceHelper.build("我的", "投稿"),mCenter, true, isSuccess -> {
            if (!isSuccess) {
                return;
            }
            mLoginScopeCoroutines.bindWithAli(mActivity,bundle,mCenter,isBindSuccess->{
                if (!isBindSuccess){
                    return;
                }
                // The item can be null, and then only the login and binding happen.
                if (personGridItem != null) {
                    clickToJump(personGridItem);
                }
            });
                updateData(true);
                FragmentActivity activity = getActivity();
                if (activity instanceof HanjuHomeActivity) {
                    ((HanjuHomeActivity) activity).loadStarIndex();
                }
        });
    }

    private void onClickCacheTitle() {
        // Opening the offline cache page needs storage permission. If it is denied, a toast is
        // shown and nothing opens.
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveVideo(mCenter, (FragmentActivity) mActivity, granted -> {
            if (!granted) {
                ToastUtils2.show(R.string.storage_permission_denied);
                return;
            }

            Intent jumpIntent = new Intent(mActivity, OfflineCacheActivity.class);
            mActivity.startActivity(jumpIntent);
            EventTracker.onEvent(mActivity, "myinfo_item_click","缓存标题");
        });

    }
    private void initSignAnimation(){
        ObjectAnimator scaleZoomOut = ObjectAnimator.ofFloat(mSignIcon, "rotation",  0,-10,10);
        // Swings the icon from 0 to -10 to 10 degrees over 150 ms. The next animator swings it
        // back from 10 through -10 to 0.
        scaleZoomOut.setDuration(150);
        scaleZoomOut.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleZoomIn = ObjectAnimator.ofFloat(mSignIcon, "rotation",  10,-10,0);
        scaleZoomIn.setDuration(150);
        scaleZoomIn.setRepeatMode(ValueAnimator.REVERSE);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(scaleZoomOut, scaleZoomIn);
        // Loops the wobble: each pass lasts 2 × 150 = 300 ms, then pauses 1000 ms, so it repeats
        // about every 1.3 s until the cancel flag is set.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(mCancelSignAnimation){
                    mSignIcon.removeCallbacks(mSignAnimationRunnable);
                    mSignIcon.setRotation(0);
                }else{
                    mSignIcon.postDelayed(mSignAnimationRunnable,SIGN_ANIMATION_INTERVAL_TIME_SECOND);
                }
            }
        });
    }

    /**
     * The flag is set before cancel() because cancel() fires onAnimationEnd; with the flag already
     * true, that listener removes the pending restart instead of posting a new one.
     */
    private void cancelSignAnimation(){
        mCancelSignAnimation = true;
        mAnimatorSet.cancel();
        // Resets the angle so a wobble cut off midway does not leave the icon tilted.
        mSignIcon.setRotation(0);
        mSignIcon.removeCallbacks(mSignAnimationRunnable);
    }

    /**
     * Logged out: the button is hidden and the wobble stopped. Before check info arrives, the
     * button is shown with its icon unchanged. Already checked in: a static icon. Otherwise the
     * icon wobbles to prompt a check-in.
     */
    private void updateSignButton(){
        if (!UserSession.isLoggedIn()) {
            mSignRl.setVisibility(View.GONE);
            cancelSignAnimation();
            return;
        }
        mSignRl.setVisibility(View.VISIBLE);
        if (mTaskInfo==null){
            return;
        }
        if (mTaskInfo.isHasCheckin()){
            mSignIcon.setImageResource(R.mipmap.person_center_sign_checked);
            cancelSignAnimation();
        }else{
            mSignIcon.setImageResource(R.mipmap.person_center_sign_unchecked);
            startSignAnimation();
        }
    }

    /**
     * The isRunning check stops repeated calls from onResume and the check-info observer from
     * restarting a wobble midway. During the 1000 ms pause the set is not running, so any pending
     * restart is removed first so that only one start happens.
     */
    private void startSignAnimation(){
        if (mAnimatorSet.isRunning()){
            return;
        }
        mCancelSignAnimation = false;
        mSignIcon.removeCallbacks(mSignAnimationRunnable);
        mAnimatorSet.start();
    }

    private Runnable mSignAnimationRunnable =()->{
      mAnimatorSet.start();
    };

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
