/*
 * Shows the user's cached series in a RecyclerView with an edit mode for selecting and deleting
 * items, and a label for cache size and free space. onCreate registers for EventBus and creates
 * the disposable container. onActivityCreated then builds the adapter around that container, so
 * onCreate must run first. An observer on the adapter updates the empty view and the count
 * callback after each full data change. Lists are reloaded on resume and on add, delete and
 * refresh events. Edit actions go to the adapter and are reported through VideoStatReporter.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.event.VideoRoomRefreshEvent;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.s.StorageHelper;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.VideoCacheAdapter2;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCacheFragment2 extends EditableFragment implements EditableAdapter.OnSelectDeleteListener, ItemClickListener<CacheItem> {
    private RecyclerView mRecyclerView;

    private TextView mSpaceText;

    private VideoCacheAdapter2 mCacheAdapter;

    /**
     * Optional, so null is allowed; handleNoSeries passes it 1 through either handleView or
     * handleEmptyView.
     */
    private PlayHistoryFragment.HistoryCountCallback mCacheCountCallback;

    private View mNoSeriesView;
    /**
     * Created in onCreate, handed to the adapter, and cleared in onDestroy, so it lives for the
     * whole fragment rather than only the view.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * A count of 0 shows the empty layout and calls handleEmptyView; any positive count hides it
     * and calls handleView. It runs only from the adapter's onChanged, so item-range notifications
     * do not update the empty view.
     */
    private void handleNoSeries() {
        int count = mCacheAdapter.getItemCount();
        if (count > 0) {
            mNoSeriesView.setVisibility(View.GONE);
            if (mCacheCountCallback != null) {
                mCacheCountCallback.handleView(1);
            }
        } else {
            mNoSeriesView.setVisibility(View.VISIBLE);
            if (mCacheCountCallback != null) {
                mCacheCountCallback.handleEmptyView(1);
            }
        }
    }

    private void isVipChangeStyle() {
        // All three checks must pass: user type 1, VIP level 1 and VipUtils.isVip(). If any one
        // fails, the adapter is set back to non-VIP. It runs on every resume.
        if (UserSession.getUserType() == 1 && UserSession.getVipLevel() == 1 && VipUtils.isVip()) {
            mCacheAdapter.setVip(true);
        } else {
            mCacheAdapter.setVip(false);
        }
    }

    private void reloadData() {
        // The null check matters because events can arrive after onCreate registers for EventBus
        // but before onActivityCreated builds the adapter.
        if (mCacheAdapter != null) {
            mCacheAdapter.reloadData();
        }
    }

    /**
     * Returns a boxed Boolean, and it needs the adapter to exist already.
     */
    public Boolean adapterCacheEmpty() {
        if (mCacheAdapter.getItemCount() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public void cancelSelectAll() {
        mCacheAdapter.cancelAll();
    }

    @Override
    public void delete() {
        // The deletion work runs only from the dialog's 删除 button; 取消 leaves the selection and the
        // mode as they are.
        ConfirmDialog.create(getContext(), "确认删除",
                "将从您的缓存列表中移除，不可恢复，确认删除吗？",
                "取消", "删除", null, () -> {
            if (mCacheAdapter != null) {
                // The report runs before delete(), while the selected items are still available
                // from the adapter.
                VideoStatReporter.INSTANCE.report("编辑_删除", mCacheAdapter.getSelectData());
                mCacheAdapter.delete();
            }
            // Switches to mode 1, leaving mode 0, which onModeChanged reports as 编辑. The edit
            // listener is told the delete finished even when the adapter was null.
            switchMode(1);
            if (mEditListener != null) {
                mEditListener.onDeleteFinish();
            }
        }, false).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mCompositeDisposable already exists at this point because onCreate runs before
        // onActivityCreated.
        mCacheAdapter = new VideoCacheAdapter2(mCompositeDisposable);
        mCacheAdapter.setListener(this);
        mCacheAdapter.setItemClickListener(this);

        // Only onChanged is overridden, so handleNoSeries runs only after a full data-set
        // notification.
        mCacheAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                handleNoSeries();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mCacheAdapter);
        mRecyclerView.setItemAnimator(null);

        // Owned by the view, so the label updates while it is started and stops at onDestroyView.
        // With cache size A and free space B, the text reads 已缓存A 剩余B可用.
        MyApplication.getRoomDatabase().cacheVideoDao().queryAll().observe(getViewLifecycleOwner(), cacheVideoViEntities -> {
            String spaceText = "已缓存" + StorageHelper.instance
                    .getCacheSize(cacheVideoViEntities) + " 剩余" + StorageHelper.instance
                    .getAvailableSpace() + "可用";
            mSpaceText.setText(spaceText);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's lifetime rather than the view's, so events can arrive
        // while no view exists.
        EventBus.getDefault().register(this);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_video_cache, container, false);
        mRecyclerView = fragView.findViewById(R.id.rv_video_cache);
        mNoSeriesView = fragView.findViewById(R.id.lay_no_series);
        mSpaceText = fragView.findViewById(R.id.tv_rest_space);
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate; the disposables are cleared
        // after it.
        EventBus.getDefault().unregister(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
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
    public void onEventMainThread(VideoDownEvent event) {
        if (mCacheAdapter != null) {
            // Download progress goes to the adapter's refresh instead of a full reload.
            mCacheAdapter.refresh(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoRoomRefreshEvent event) {
        reloadData();
    }

    @Override
    public void onItemClicked(CacheItem item) {
        // The report call takes a list, so the single clicked item is wrapped in a one-element
        // list.
        List<CacheItem> items = new ArrayList<>();
        items.add(item);
        VideoStatReporter.INSTANCE.report("点击进入", items);
    }

    @Override
    protected void onModeChanged(int mode) {
        // This uses the adapter without a null check, so the mode must not change before
        // onActivityCreated.
        mCacheAdapter.setMode(mode);
        if (mode == 0) {
            // Only mode 0 is reported; going back to any other mode sends nothing.
            VideoStatReporter.INSTANCE.report("编辑", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up cache changes made while another screen was showing.
        reloadData();
        isVipChangeStyle();
    }

    /**
     * @param isSelectedAll 是否全选
     */
    @Override
    public void onSelectDelete(int count, boolean isSelectedAll) {
        if (mEditListener != null) {
            // Passes the adapter's selected count and all-selected flag straight on to the edit
            // listener.
            mEditListener.onSelectItemCountChanged(count, isSelectedAll);
        }
    }

    @Override
    public void selectAll() {
        mCacheAdapter.selectAll();
        // The report runs after selectAll, so it sends the full selection.
        VideoStatReporter.INSTANCE.report("编辑_全选", mCacheAdapter.getSelectData());
    }

    public void setCacheCountCallback(PlayHistoryFragment.HistoryCountCallback countCallback) {
        mCacheCountCallback = countCallback;
    }

}
