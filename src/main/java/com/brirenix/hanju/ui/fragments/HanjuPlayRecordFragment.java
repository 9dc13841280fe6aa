/*
 * Lists the user's play history, with an edit mode for selecting and deleting records and
 * pull-to-refresh for syncing with the server. It listens to PlayHistoryProvider from
 * onActivityCreated to onDestroyView and to EventBus from onCreate to onDestroy, and reloads or
 * refreshes the adapter on those events. On each resume it refreshes the empty state. For a
 * logged-in user it also starts an automatic sync when the last one is more than a day old.
 * CacheFragment drives it through startSync, deleteSelected and isAllSelected.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.UpdataDetailEvent;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.brirenix.hanju.model.net.HistorySyncApi;
import com.brirenix.hanju.model.net.bean.HistoryUpdateResult;
import com.brirenix.hanju.model.provider.PlayHistoryProvider;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.adapter.PlayRecordAdapter;
import com.brirenix.hanju.ui.fragments.listener.CacheTabListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 韩剧_离线_历史观剧Fragment
 */
public class HanjuPlayRecordFragment extends Fragment implements PlayRecordAdapter.OnSelectionChangedListener {

    private RecyclerView recordList;

    private RelativeLayout editLayout;
    private TextView selectAllButton;
    PlayRecordAdapter recordAdapter;
    private TextView deleteButton;
    private LinearLayout emptyLayout;
    private TextView loginHintText;

    /**
     * Kept from onAttach to build the list's layout manager.
     */
    private Activity activity;
    PtrClassicFrameLayout refreshLayout;

    CacheTabListener cacheListener;

    /**
     * startSync sets this to true and the daily auto-refresh sets it to false before refreshing.
     */
    boolean syncing = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_record_activity, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with removeListener in onDestroyView.
        PlayHistoryProvider.getInstance().addListener(historyListener);
        setupRecordList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Relies on recordAdapter, which onActivityCreated creates before the first onResume.
        updateEmptyState();

        recordAdapter.resetSelection();

        long lastSyncTime = PrefsUtils.getLong("last_sync_history_time", 0L);
        // The limit is 86,400,000 ms. A last sync 25 hours ago, or never (0), starts a refresh;
        // saving the time blocks another one within the next 24 hours.
        if (UserSession.isLoggedIn() && System.currentTimeMillis() - lastSyncTime > 24 * 3600 * 1000L) {
            syncing = false;
            refreshLayout.autoRefresh();
            PrefsUtils.putLong("last_sync_history_time", System.currentTimeMillis());
        }
    }

    private void bindViews(View view) {
        recordList = view.findViewById(R.id.record_rv);
        editLayout = view.findViewById(R.id.edit_rl);
        selectAllButton = view.findViewById(R.id.all_select_btn);
        deleteButton = view.findViewById(R.id.delete_btn);
        emptyLayout = view.findViewById(R.id.no_series_iv);

        refreshLayout = view.findViewById(R.id.play_record_ptr_layout);
        loginHintText = view.findViewById(R.id.play_record_login_tv);
    }

    private void setupRecordList() {
        recordList.setLayoutManager(new LinearLayoutManager(activity));
        recordList.setAdapter(recordAdapter = new PlayRecordAdapter());
        recordAdapter.setOnSelectionChangedListener(this);

        selectAllButton.setOnClickListener(new SelectAllClickListener(this));

        deleteButton.setOnClickListener(new DeleteClickListener(this));

        refreshLayout.setPtrHandler(new RecordPtrHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Removed before super so the provider stops calling into a fragment whose views are going
        // away.
        PlayHistoryProvider.getInstance().removeListener(historyListener);
        super.onDestroyView();
    }

    /**
     * Built when the fragment is created, so the same object is later added and removed.
     */
    private PlayHistoryProvider.OnHistoryChangeListener historyListener = new HistoryChangeListener(this);

    public void onEventMainThread(UpdataDetailEvent event) {
        if (recordAdapter != null) {
            recordAdapter.refreshDetails();
        }
    }
    public void onEventMainThread(HistoryUpdateResult event) {
        if (recordAdapter != null) {
            recordAdapter.reloadRecords();
        }
    }

    /**
     * Toggles first and then reads the new state. State 0 hides the edit bar and rechecks
     * emptiness; any other state shows it with the selection cleared and delete disabled.
     */
    public void updateEditMode() {
        recordAdapter.toggleEditMode();
        if (recordAdapter.getEditState() == 0) {
            editLayout.setVisibility(View.GONE);
            updateEmptyState();
        } else {
            editLayout.setVisibility(View.VISIBLE);
            recordAdapter.resetSelection();
            deleteButton.setText("删除");
            deleteButton.setTextColor(getResources().getColor(R.color.no_delete));
            deleteButton.setEnabled(false);
        }
    }

    /**
     * The login hint is shown only when the list is empty and no user is logged in.
     */
    final void updateEmptyState() {
        if (recordAdapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            if (UserSession.isLoggedIn()) {
                loginHintText.setVisibility(View.GONE);
            } else {
                loginHintText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSelectionChanged(int selectCount) {
        if (selectCount > 0) {
            deleteButton.setText("删除(" + selectCount + ")");
            deleteButton.setTextColor(getResources().getColor(R.color.selected_theme_color));
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setText("删除");
            deleteButton.setTextColor(getResources().getColor(R.color.no_delete));
            deleteButton.setEnabled(false);
        }
    }

    public void onEventMainThread(SvrSeriesDetail detail) {
        // 确保剧集信息不为空的时候再刷新Adapter，避免Null错误的发生。
        if (recordAdapter != null && detail != null && detail.getSeries() != null
                && detail.getPlayItems() != null && detail.getPlayItems().size() > 0) {
            recordAdapter.refreshDetails();
        }
    }

    /**
     * The server is told only when the adapter returns selected ids. The local delete in the
     * provider runs in every case.
     */
    public void deleteSelected() {
        if (recordAdapter != null) {
            String sIds = recordAdapter.getSelectedIds();
            if (!StringUtils.isEmpty(sIds)) {
                HistorySyncApi.delete(sIds);
            }
        }
        PlayHistoryProvider.getInstance().deleteSelectedRecords();
    }

    /**
     * Saves the sync time, so the next onResume within 24 hours skips its own auto-refresh.
     */
    public void startSync() {
        syncing = true;
        PrefsUtils.putLong("last_sync_history_time", System.currentTimeMillis());
        refreshLayout.autoRefresh();
    }

    /**
     * True only when the adapter's edit state is 1, which is what CacheFragment uses to label its
     * edit button.
     */
    public boolean isAllSelected() {
        return recordAdapter.getEditState() == 1;
    }

    public void setCacheListener(CacheTabListener listener) {
        this.cacheListener = listener;
    }
}
