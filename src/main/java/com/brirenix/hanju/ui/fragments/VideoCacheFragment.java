/*
 * Lists cached video downloads, with an edit mode for selecting all and deleting. Loading starts
 * in onActivityCreated through LoadCacheTask, which runs after the click listeners are bound.
 * Handlers marked @Subscribe on the main thread forward download progress to the adapter, and
 * start DeleteCacheTask or AddCacheTask on item delete or add events. Every handler does nothing
 * while the adapter is null. refreshEditState toggles the adapter's edit state and shows the
 * bottom menu to match. updateEmptyView shows a placeholder image when nothing is cached.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.VideoCacheAdapter2;
import com.brirenix.hanju.ui.fragments.listener.CacheTabListener;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCacheFragment extends Fragment implements View.OnClickListener {

    Activity activity;

    /**
     * 缓存数据源适配器
     */
    VideoCacheAdapter2 adapter;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 缓存列表
     */
    RecyclerView recyclerView;

    /**
     * 更多操作菜单布局
     */
    private RelativeLayout menuLayout;

    /**
     * 全选按钮
     */
    private TextView selectAllView;

    /**
     * 删除
     */
    private TextView deleteView;

    /**
     * 没有缓存时显示
     */
    private ImageView emptyIcon;

    /**
     * Tab callback supplied from outside through setListener.
     */
    CacheTabListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_cache, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        loadCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        menuLayout = view.findViewById(R.id.menu_rl);
        selectAllView = view.findViewById(R.id.select_all_tv);
        deleteView = view.findViewById(R.id.delete_tv);
        emptyIcon = view.findViewById(R.id.no_series_iv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindListeners() {
        // Only select-all and delete get this fragment as their click listener here.
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                activity.finish();
                break;
            case R.id.select_all_tv:
                adapter.selectAll();
                break;
            case R.id.delete_tv:
                // Asks for confirmation first; the deletion is left to DeleteCacheConfirmListener,
                // which holds this fragment.
                ConfirmDialog.create(
                        activity, "删除缓存",
                        "删除后，恢复数据需要重新缓存，是否删除？",
                        "以后再说", "果断删了", null, new DeleteCacheConfirmListener(this), false).show();
                break;
            case R.id.edit_tv:
                refreshEditState();
                break;
        }
    }

    /**
     * Toggles edit mode and keeps the bottom menu in step with it: state 0 hides the menu and any
     * other state shows it. Does nothing when there is no adapter.
     */
    public void refreshEditState() {
        if (adapter != null) {
            adapter.toggleEditMode();
            int editState = adapter
                    .getEditState();
            menuLayout.setVisibility(editState == 0
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Edit mode is on when the adapter's state equals 1.
     */
    public boolean isEditing() {
        return adapter
                .getEditState() == 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDownEvent event) {
        if (adapter != null) {
            // Passes the download event to the adapter so the matching item can update its
            // progress.
            adapter.refresh(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemDeleteEvent event) {
        if (adapter != null) {
            // A deletion elsewhere triggers a background task holding this fragment rather than an
            // in-place adapter change.
            new DeleteCacheTask(this).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemAddEvent event) {
        if (adapter != null) {
            new AddCacheTask(this).start();
        }
    }

    private void loadCache() {
        new LoadCacheTask(this).start();
    }

    /**
     * Groups entries by sid, ordering groups by first appearance and keeping input order inside
     * each group. Example: sids [A, B, A] give [[A1, A2], [B1]]. A null list gives an empty list.
     */
    private List<List<DownloadCacheView>> groupBySeries(List<DownloadCacheView> list) {
        List<List<DownloadCacheView>> dataSource = new ArrayList<List<DownloadCacheView>>();
        
        Map<Object, List<DownloadCacheView>> groupMap = new HashMap<Object, List<DownloadCacheView>>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DownloadCacheView cacheView = list.get(i);
                // The map only finds a sid's group; dataSource holds the same list objects in
                // insertion order.
                if (groupMap.containsKey(cacheView.getSid())) {
                    groupMap.get(cacheView.getSid()).add(cacheView);
                } else {
                    List<DownloadCacheView> group = new ArrayList<DownloadCacheView>();
                    group.add(cacheView);
                    dataSource.add(group);
                    groupMap.put(cacheView.getSid(), group);
                }
            }
        }
        return dataSource;
    }

    final void updateEmptyView() {
        // The empty icon shows when there is no adapter yet or when adapter.getItemCount() is zero or less.
        if (adapter == null || adapter.getItemCount() <= 0) {
            emptyIcon.setVisibility(View.VISIBLE);
            // Glide's load is tied to this fragment's lifecycle, so it is skipped while the
            // fragment has no host activity.
            if (getActivity() != null) {
                Glide.with(this)
                        .load(R.mipmap.no_series)
                        .into(emptyIcon);
            }
        } else {
            emptyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Rechecks the placeholder every time the fragment resumes, before the superclass call.
        updateEmptyView();
        super.onResume();
    }

    public void setListener(CacheTabListener listener) {
        this.listener = listener;
    }

}
