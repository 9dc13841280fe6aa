/*
 * Shows a star's dynamic feed, which is a program list plus a paged video list sorted by the key
 * "t" or "h", with moderator actions on the videos. onCreate reads the star id and builds the view
 * model and a shared OperateVideoBean. onActivityCreated then wires the adapter, the page agent,
 * the LiveData observers and the click listeners in that order, because the page agent needs the
 * adapter and the observers need the page agent. Loads go out through StarDetailViewModel and come
 * back through observers that feed the adapters, the page agent and the refresh layout. A video
 * action takes two calls: the adapter first reports the position and gvid, then the action, and
 * the result observers apply changes at that stored position.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.CommonResultHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.HotVideosResult;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.model2.data.bean.DynamicVideoPage;
import com.brirenix.hanju.model2.data.bean.OperateVideoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.ui.adapters.StarDynamicDelegateAdapter;
import com.brirenix.hanju.ui.adapters.StarDynamicVideoAdapter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import zhangphil.iosdialog.widget.AlertDialog;

/**
 * Implements the video adapter's operate listener and item click listener, so the adapter reports
 * moderator actions and taps back here; initView registers this fragment on the video adapter for
 * both.
 */
public class StarDynamicFragment extends Fragment implements StarDynamicVideoAdapter.VideoOperateListener,
        ItemClickListener<Object> {

    /**
     * Star id read from the arguments; it is also set once as the star id of mOperateVideoBean and
     * passed with every program and dynamic load.
     */
    private int sid = 0;

    private HJRefreshLayout refreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private TextView mNewTV;
    private TextView mHotTV;
    private ImageView mVideoSubmitIV;
    private StarDynamicDelegateAdapter mAdapter;
    private PageRequestAgent<HotVideoItem> mPageAgent;
    /**
     * Sort key sent with each dynamic load and stamped on push-top, cancel-push-top and delete
     * requests; "t" pairs with mNewTV and "h" with mHotTV, and it starts at "t".
     */
    private String currentSort = "t";

    private StarDetailViewModel mDetailViewModel;
    private LoginScopeCoroutines mCoroutine;
    private DialogFragmentCenter mDialogCenter;

    /**
     * One bean reused for every video action: the star id is set once in onCreate, the gvid is
     * overwritten by videoOperateInfo, and the sort is set again just before push-top,
     * cancel-push-top and delete requests.
     */
    private OperateVideoBean mOperateVideoBean;
    /**
     * Adapter position of the video last reported by videoOperateInfo; the refine, sticky and
     * delete result observers apply their change at whatever value it holds when the response
     * arrives.
     */
    private int mVideoPosition;

    /**
     * Gate for pull-to-refresh, false until a caller passes true to setCanRefresh;
     * checkCanDoRefresh needs it as well as the library's pull-down check.
     */
    private boolean mCanRefresh;

    /**
     * Packs the star id under "sid", which onCreate reads back from the arguments, so this is how
     * the fragment gets its star.
     */
    public static StarDynamicFragment newInstance(int sid) {
        StarDynamicFragment fragment = new StarDynamicFragment();
        Bundle argument = new Bundle();
        argument.putInt("sid", sid);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_star_dynamic, container, false);
        mRecyclerView = rootView.findViewById(R.id.rv_venues_dynamic);
        mNewTV = rootView.findViewById(R.id.tv_venues_dynamic_latest);
        mHotTV = rootView.findViewById(R.id.tv_venues_dynamic_hot);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        mVideoSubmitIV = rootView.findViewById(R.id.iv_sbumit_video);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initPageAgent();
        initViewModel();
        setListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sid = getArguments().getInt("sid");
        // View model scoped to this fragment, so its LiveData and loads are separate from the
        // activity-scoped instance StarWorksFragment takes.
        mDetailViewModel = ViewModelProviders.of(this).get(StarDetailViewModel.class);
        // Login helper bound to this fragment, used by the submit button before the draft picker
        // opens.
        mCoroutine = new LoginScopeCoroutines(this);
        mOperateVideoBean = new OperateVideoBean();
        mOperateVideoBean.setStarId(sid);
        mDialogCenter = new DialogFragmentCenter(this);
    }


    private void initView() {
        // One VirtualLayoutManager is shared by the delegate adapter and the RecyclerView; the
        // delegate adapter holds both the program adapter and the video adapter used further down.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mAdapter = new StarDynamicDelegateAdapter(layoutManager);
        mAdapter.setDialogFragmentCenter(mDialogCenter);
        mAdapter.getStarDynamicVideoAdapter().setVideoOperateListener(this);
        mAdapter.getStarDynamicVideoAdapter().setItemClickListener(this);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initPageAgent() {
        // Maps page-agent requests onto the view model: a refresh always asks for page 1,
        // otherwise the agent's nextIndex is passed through, in both cases with the current sort.
        // The answer arrives through the getStarDynamic observer, not as a return value.
        mPageAgent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void loadData(int type, int nextIndex, boolean isRefresh) {
                if (isRefresh) {
                    mDetailViewModel.loadDynamicData(sid, currentSort, 1);
                } else {
                    mDetailViewModel.loadDynamicData(sid, currentSort, nextIndex);
                }
            }
        };
        mPageAgent.setRecyclerView(mRecyclerView);
        mPageAgent.setRefreshLayout(refreshLayout);
        mPageAgent.setAdapter(mAdapter.getStarDynamicVideoAdapter());
        mPageAgent.setPageSize(4);
    }


    private void initViewModel() {
        // On failure the refresh header closes as failed and the agent is told the load failed. On
        // success it closes as succeeded, the moderator info is bound, and for a refresh page the
        // old items are cleared and the sticky videos set before the page reaches the agent.
        mDetailViewModel.getStarDynamic().observe(getViewLifecycleOwner(), new DataObserver<DynamicVideoPage>() {
            @Override
            public void onError(@Nullable DynamicVideoPage dataBean) {
                refreshLayout.completeRefresh(false);

                mPageAgent.onLoadError();
            }

            @Override
            public void onSuccess(@NonNull DynamicVideoPage dataBean) {
                refreshLayout.completeRefresh(true);

                HotVideosResult result = dataBean.getResult();
                mAdapter.getStarDynamicVideoAdapter().bindManager(result.getModerator());
                if (dataBean.isRefresh()) {
                    mAdapter.getStarDynamicVideoAdapter().clearWhenRefresh();
                    mAdapter.getStarDynamicVideoAdapter().setStickVideos(result.getStickyVideos());
                }
                mPageAgent.onDataLoaded(dataBean);
            }
        });

        // This observer also closes the refresh header, so a pull-to-refresh, which loads programs
        // and videos together, gets completeRefresh from both responses. A null program list
        // leaves the current programs in place.
        mDetailViewModel.getStarPrograms().observe(getViewLifecycleOwner(), new DataObserver<ProgramResult>() {
            @Override
            public void onError(@Nullable ProgramResult dataBean) {
                refreshLayout.completeRefresh(false);
            }

            @Override
            public void onSuccess(@NonNull ProgramResult dataBean) {
                refreshLayout.completeRefresh(true);
                if (dataBean.getPrograms() != null) {
                    mAdapter.getStarProgramAdapter().setData(dataBean.getPrograms());
                }
            }
        });


        // Initial load, issued once the two result observers above are in place: programs
        // directly, and page 1 of the current sort through the agent's refresh.
        mDetailViewModel.loadProgramsData(sid);
        mPageAgent.refresh();

        // Each action-result observer from here on acts on mVideoPosition: a rescode of 0 applies
        // the change to the adapter and shows a success toast, and a failed request shows the
        // retry toast.
        mDetailViewModel.getRefineResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean dataBean) {
                ToastUtils2.showToast(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean dataBean) {
                if (dataBean.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().refineVideo(mVideoPosition, true);
                    ToastUtils2.showToast(R.string.video_refine_success);
                }
            }
        });

        mDetailViewModel.getUnRefineResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean dataBean) {
                ToastUtils2.showToast(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean dataBean) {
                if (dataBean.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().refineVideo(mVideoPosition, false);
                    ToastUtils2.showToast(R.string.video_cancel_refine_success);
                }
            }
        });

        mDetailViewModel.getStickyVideoResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean dataBean) {
                ToastUtils2.showToast(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean dataBean) {
                if (dataBean.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().stickVideo(mVideoPosition, true);
                    ToastUtils2.showToast(R.string.video_stick_success);
                } else {
                    CommonResultHelper.ErrorMessageHelper.showErrorMessage(dataBean, R.string.video_stick_failed);
                }
            }
        });

        mDetailViewModel.getCancelStickyVideoResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean dataBean) {
                ToastUtils2.showToast(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean dataBean) {
                if (dataBean.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().stickVideo(mVideoPosition, false);
                    ToastUtils2.showToast(R.string.video_cancel_stick_success);
                }
            }
        });

        mDetailViewModel.getDeleteResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean dataBean) {
                ToastUtils2.showToast(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean dataBean) {
                if (dataBean.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().deleteVideo(mVideoPosition);
                    ToastUtils2.showToast(R.string.delete_success);
                }
            }
        });
    }

    private void setListeners() {

        // Pull-to-refresh reloads programs and page 1 of the videos straight through the view
        // model rather than through the page agent; the dynamic observer then handles the response
        // like any other result.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mDetailViewModel.loadProgramsData(sid);
                mDetailViewModel.loadDynamicData(sid, currentSort, 1);
            }
        });

        // Acts only when the sort actually changes, and tapping the active button just records the
        // click. currentSort must be assigned before mPageAgent.refresh, because loadData reads it
        // when building the request.
        mNewTV.setOnClickListener(view -> {
            if (!"t".equals(currentSort)) {
                updateSortBtnState(mNewTV, mHotTV);
                mRecyclerView.scrollToPosition(0);
                currentSort = "t";
                mPageAgent.refresh();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Same as the mNewTV handler with "h" and the two buttons' roles swapped.
        mHotTV.setOnClickListener(view -> {
            if (!"h".equals(currentSort)) {
                updateSortBtnState(mHotTV, mNewTV);
                mRecyclerView.scrollToPosition(0);
                currentSort = "h";
                mPageAgent.refresh();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Records the draft click, then runs login with phone binding, passing the source page,
        // title and bind entry in the bundle. When the callback reports success it routes to this
        // star, opens VideoDraftSelectActivity with the same page name as "from", and reloads
        // programs and page 1 of videos; a false result does nothing more.
        mVideoSubmitIV.setOnClickListener(view -> {
            EventTracker.trackEvent(view.getContext(), "draft_click", "star_dynamic");
            Bundle bundle = new Bundle();
            String pageName = "明星详情_动态";
            bundle.putString("from",
                    PageSourceHelper.buildSource(pageName, "投稿"));
            bundle.putString("title", ResUtil.getString(R.string.bind_phone_for_contribute));
            bundle.putString("bindEntry", "投稿");

            mCoroutine.loginWithAliAndBindPhone2(getActivity(), mDialogCenter, bundle, true, result -> {
                if (result) {
                    ActionRouter.Companion.getInstance().openStar(sid);

                    Intent intent = new Intent();
                    intent.setClass(mVideoSubmitIV.getContext(), VideoDraftSelectActivity.class);
                    intent.putExtra("from", pageName);
                    startActivity(intent);

                    mDetailViewModel.loadProgramsData(sid);
                    mDetailViewModel.loadDynamicData(sid, currentSort, 1);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Styles the first view as the selected sort and the second as unselected, so callers pass the
     * tapped button first.
     */
    private void updateSortBtnState(TextView on, TextView off) {
        on.setTextColor(ColorUtils.getColor(R.color.operate_btn_enabled_text));
        on.setBackgroundResource(R.drawable.star_dynamic_sort_selected_bg);
        off.setTextColor(ColorUtils.getColor(R.color.pon_text_03));
        off.setBackgroundResource(R.drawable.star_dynamic_sort_unselected_bg);
    }

    public void scrollToTop() {
        // The null check covers calls made before onCreateView has set the list.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    /**
     * Video taps only record three analytics events in this method.
     */
    @Override
    public void onItemClicked(Object data) {
        EventTracker.trackEvent(getContext(), "short_video_click_count", "明星详情");
        EventTracker.trackEvent(getContext(), "detail_dynamic_click");
        EventTracker.trackEvent(getContext(), "star_detail_video_click");
    }

    /**
     * First of the two calls for a video action: the adapter reports which item it is for, storing
     * the position for the result observers and the gvid in the shared bean. videoOperateCallback
     * then sends the request for that item, so the two must come in this order.
     */
    @Override
    public void videoOperateInfo(int position, @Nullable String gvid) {
        mVideoPosition = position;
        mOperateVideoBean.setGvid(gvid);
    }

    /**
     * Dispatches by action string, and a null or unknown action matches no branch and does
     * nothing. Delete goes through a confirmation dialog first. Refine and cancel_refine send the
     * bean as it is, while push_top, cancel_push_top and delete stamp the current sort on it
     * first.
     */
    @Override
    public void videoOperateCallback(@Nullable String action, HotVideoItem hotVideo) {
        if (TextUtils.equals("delete", action)) {
            showDeleteVideoDialog();
        } else if (TextUtils.equals("refine", action)) {
            if (mDetailViewModel != null) {
                mDetailViewModel.refine(mOperateVideoBean);
            }
        } else if (TextUtils.equals("cancel_refine", action)) {
            if (mDetailViewModel != null) {
                mDetailViewModel.unRefine(mOperateVideoBean);
            }
        } else if (TextUtils.equals("push_top", action)) {
            if (mDetailViewModel != null) {
                // 是否到达最大置顶视频数限制
                if (mAdapter.getStarDynamicVideoAdapter().isMaxStickVideos()) {
                    // At the limit the request is not sent straight away; the dialog asks first,
                    // and confirming it still sends pushTop with the current sort.
                    showPushTopDialog();
                    return;
                }
                mOperateVideoBean.setSort(currentSort);
                mDetailViewModel.pushTop(mOperateVideoBean);
            }
        } else if (TextUtils.equals("cancel_push_top", action)) {
            if (mDetailViewModel != null) {
                mOperateVideoBean.setSort(currentSort);
                mDetailViewModel.cancelPushTop(mOperateVideoBean);
            }
        }
    }

    /**
     * Only the positive button sets the sort and sends deleteVideo; the negative button only
     * records the click.
     */
    private void showDeleteVideoDialog() {
        AlertDialog builder = new AlertDialog(getContext());
        builder.builder();
        builder.setTitle(getString(R.string.delete_video_dialog_title));
        builder.setMsg(getString(R.string.delete_video_dialog_msg));
        builder.setPositiveButton(getString(R.string.confirm), view -> {
            mOperateVideoBean.setSort(currentSort);
            mDetailViewModel.deleteVideo(mOperateVideoBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        builder.setNegativeButton(getString(R.string.cancel), view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
        builder.show();
    }

    /**
     * Shown when the sticky limit is reached; confirming sends the same pushTop request as the
     * direct path.
     */
    private void showPushTopDialog() {
        AlertDialog builder = new AlertDialog(getContext());
        builder.builder();
        builder.setTitle(getString(R.string.stick_limit_dialog_title));
        builder.setMsg(getString(R.string.stick_limit_dialog_msg));
        builder.setPositiveButton(getString(R.string.stick_limit_dialog_confirm), view -> {
            mOperateVideoBean.setSort(currentSort);
            mDetailViewModel.pushTop(mOperateVideoBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        builder.setNegativeButton(getString(R.string.cancel), view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
        builder.show();
    }


    /**
     * These four overrides call super and then forward the lifecycle or visibility change to
     * Sensors Data auto-tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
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
}
