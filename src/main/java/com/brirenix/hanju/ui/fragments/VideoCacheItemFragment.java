/*
 * Lists the cached episodes of one series, taken from the seriesId and seriesName arguments. The
 * list supports left-swipe menus, an edit mode, re-download and local playback. onCreate reads the
 * arguments and creates the helpers and the view model. onCreateView binds the views, and
 * onActivityCreated builds the adapter from all of these, so that order is required. Playback
 * intents from the adapter wait for storage permission. A re-download first needs a successful
 * login and then goes to the view model. Each cache-action result reloads the list for this series
 * and shows a network tip. Stats include both the series name and the series id.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.RecyclerViewUtils;
import com.brirenix.hanju.data.query.DbQueryHelper;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model2.data.bean.CacheActionResult;
import com.brirenix.hanju.model2.lifecycle.VideoCacheViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.s.StorageHelper;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.VideoCacheItemAdapter2;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.LeftSlideRecyclerView;

import java.util.Objects;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class VideoCacheItemFragment extends EditableFragment implements EditableAdapter.OnSelectDeleteListener, VideoCacheItemAdapter2.CacheActionListener {
    private String mSid;
    private String mSeriesName;
    private LeftSlideRecyclerView mRecyclerView;
    private VideoCacheItemAdapter2 mAdapter;
    private TextView mSpaceText;
    /**
     * Passed to showNetworkTip before being set, so the first cache result gets false and every
     * later one gets true.
     */
    private boolean mHasShowNetWorkTip = false;

    /**
     * Handed to the adapter once, in onActivityCreated, so setUnCacheCountCallback must be called
     * before then to take effect.
     */
    private PlayHistoryFragment.HistoryCountCallback mUnCacheItemCallback;
    /**
     * Created in onCreate, passed to the adapter, and cleared in onDestroy.
     */
    private CompositeDisposable mCompxDisposableOfFrgm;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mDialogFragmentCenter;

    private VideoCacheViewModel mVideoCacheViewModel;

    @Override
    public void cancelSelectAll() {
        mAdapter.cancelAll();
    }

    @Override
    public void delete() {
        // The deletion work runs only from the dialog's 确认 button.
        ConfirmDialog.create(getContext(), "确认删除",
                "将从您的缓存列表中移除，不可恢复，确认删除吗？",
                "取消", "确认", null, new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            VideoStatReporter.INSTANCE.report("编辑_删除", mSeriesName, mSid);
                            mAdapter.delete();
                            // After deleting, the adapter is asked to update its own empty state,
                            // since this fragment has no empty view of its own.
                            mAdapter.handleNoSeries();
                        }
                        // Mode 1 is the one in which onModeChanged allows sliding again.
                        switchMode(1);
                        if (mEditListener != null) {
                            mEditListener.onDeleteFinish();
                        }
                    }
                }, false).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerViewUtils.initRecyclerView(mRecyclerView);

        mAdapter = new VideoCacheItemAdapter2(this, mCompxDisposableOfFrgm, mSid);
        mAdapter.setListener(this);
        mAdapter.setCacheListener(this);
        // Tapping an item closes any open swipe menu.
        mAdapter.setClickListener(v -> {
            if (mRecyclerView != null) {
                mRecyclerView.closeMenu();
            }
        });
        // The adapter builds the playback intent, and this callback starts it only if storage
        // permission is granted; a refusal shows a toast and nothing starts.
        mAdapter.setCallbackToTriggerPlaybackIntent((final Intent intent) -> {
            mDynamicPermissionsScopeCoroutines.requestStoragePermissions4PlayLocalVideo(mDialogFragmentCenter, getActivity(), isOk -> {
                if (!isOk) {
                    ToastUtils2.show(R.string.please_open_storage_permission);
                    return;
                }
                getActivity().startActivity(intent);
            });
        });
        // Only the callback's value at this moment is passed to the adapter; later setter calls do
        // not reach it.
        mAdapter.setUnCacheCountCallback(mUnCacheItemCallback);
        mRecyclerView.setAdapter(mAdapter);

        MyApplication.getRoomDatabase().cacheVideoDao().queryAll().observe(getViewLifecycleOwner(), cacheVideoViEntities -> {
            String spaceText = "已缓存" + StorageHelper.instance
                    .getCacheSize(cacheVideoViEntities) + " 剩余" + StorageHelper.instance
                    .getAvailableSpace() + "可用";
            mSpaceText.setText(spaceText);
        });
        // Bound to the view lifecycle, so results are delivered only while the view exists. Each
        // result reloads this series from mSid.
        mVideoCacheViewModel.getCacheActionResultData().observe(getViewLifecycleOwner(), new ValueObserver<CacheActionResult>() {
            @Override
            public void onValueChanged(@NonNull CacheActionResult cacheActionResult) {
                if (mAdapter != null) {
                    mAdapter.resetData(mSid);
                }
                ActivityResumeTracker.showNetworkTip(getContext(), mHasShowNetWorkTip);
                mHasShowNetWorkTip = true;
            }
        });
    }

    @Override
    public void onCacheAgain(final DownloadCacheView cacheVideo) {
        // Re-download requires a successful login first; a false result stops before any database
        // query or cache request.
        mLoginScopeCoroutines.loginWithAli(Objects.requireNonNull(getContext()), "已缓存", mDialogFragmentCenter, true, aBoolean -> {
            if (!aBoolean) {
                return;
            }
            // 按集数和剧集 id 找到播放项后重新缓存
            PlayItemView item = DbQueryHelper.queryFirst(DataSupport.where("serialNo = ? and sid = ?",
                    cacheVideo.getSerialNo() + "", mSid), PlayItemView.class);
            // The episode is cached again with the serial number and level of the old cache
            // record.
            mVideoCacheViewModel.cache(item, cacheVideo.getSerialNo(), cacheVideo.getLevel());
            VideoStatReporter.INSTANCE.report("重新下载", mSeriesName, mSid);
        });
    }

    @Override
    public void onCacheItemClick(DownloadCacheView cacheVideo, String action) {
        // Only reports the adapter's action name with the series name and id.
        VideoStatReporter.INSTANCE.report(action, mSeriesName, mSid);
    }

    @Override
    public void onCacheSingleDelete(DownloadCacheView cacheVideo, String action) {
        // The adapter does the deletion itself; this callback only reports it.
        VideoStatReporter.INSTANCE.report(action, mSeriesName, mSid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mDialogFragmentCenter = new DialogFragmentCenter(getActivity());
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        mCompxDisposableOfFrgm = new CompositeDisposable();

        // Scoped to this fragment, so the view model and its result LiveData live for the
        // fragment's lifetime.
        mVideoCacheViewModel = ViewModelProviders.of(this).get(VideoCacheViewModel.class);
        // Needs arguments to be set; if a key is missing, the id or name is null.
        mSid = getArguments().getString("seriesId");
        mSeriesName = getArguments().getString("seriesName");
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_item_video_cache, container, false);
        mRecyclerView = fragView.findViewById(R.id.rv_item_video_cache);
        mSpaceText = fragView.findViewById(R.id.tv_rest_space);
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCompxDisposableOfFrgm != null) {
            mCompxDisposableOfFrgm.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemAddEvent event) {
        // Only add events for this fragment's series trigger a reload.
        if (StringUtils.isEqual(event.getSeriesId(), mSid)) {
            if (mAdapter != null) {
                mAdapter.resetData(mSid);
            }
        }
    }

    @Override
    protected void onModeChanged(int mode) {
        mAdapter.setMode(mode);
        // The open swipe menu is closed before each mode change. Mode 1 allows sliding, and any
        // other mode disables it and reports 编辑.
        mRecyclerView.closeMenu();
        if (mode == 1) {
            mRecyclerView.allowSlide(true);
        } else {
            mRecyclerView.allowSlide(false);
            VideoStatReporter.INSTANCE.report("编辑", mSeriesName, mSid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // The list is reloaded from the database for this series on every resume.
            mAdapter.resetData(mSid);
        }
    }

    /**
     * @param isSelectedAll 是否全选
     */
    @Override
    public void onSelectDelete(int count, boolean isSelectedAll) {
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(count, isSelectedAll);
        }
    }

    @Override
    public void selectAll() {
        mAdapter.selectAll();
        // Unlike the series list, the report carries only the series name and id, not the selected
        // items.
        VideoStatReporter.INSTANCE.report("编辑_全选", mSeriesName, mSid);
    }

    public void setUnCacheCountCallback(PlayHistoryFragment.HistoryCountCallback cacheCountCallback) {
        mUnCacheItemCallback = cacheCountCallback;
    }

}
