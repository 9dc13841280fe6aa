/*
 * Hosts two child fragments, play history and downloads, in one layout and switches between them
 * by show and hide rather than replace. One edit button serves both: its label follows the visible
 * child's edit state, and each child calls updateEditButton through CacheTabListener after a
 * change. A title or a tab bar is shown depending on AppState. A result with request 1000 and
 * result code 1 starts a history sync.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.AppState;
import com.brirenix.hanju.ui.fragments.listener.CacheTabListener;

/**
 * 韩剧_离线_tab
 */
public class CacheFragment extends Fragment implements CacheTabListener {

    /**
     * Reads "编辑" (edit) or "取消" (cancel) for the visible tab.
     */
    TextView editText;
    /**
     * 0 is history and 1 is downloads; it starts at 0 to match the first transaction in
     * onActivityCreated.
     */
    int tabIndex = 0;
    private RelativeLayout loginLayout;
    private RelativeLayout tabLayout;
    private TextView cacheTab;
    private TextView historyTab;
    private TextView titleText;

    private int pendingTab;

    HanjuPlayRecordFragment historyFragment;
    VideoCacheFragment downloadFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cache_fragment, container, false);
        loginLayout = view.findViewById(R.id.cache_login_rl);
        titleText = view.findViewById(R.id.cache_title_tv);

        tabLayout = view.findViewById(R.id.cache_tab_rl);
        editText = view.findViewById(R.id.cache_edit_tv);
        historyTab = view.findViewById(R.id.history_tv);
        cacheTab = view.findViewById(R.id.cache_tv);

        // Both children are declared in the inflated layout and are looked up here so this
        // fragment can register as their listener.
        historyFragment = (HanjuPlayRecordFragment) getChildFragmentManager().findFragmentById(R.id.cache_history_fragment);
        downloadFragment = (VideoCacheFragment)  getChildFragmentManager().findFragmentById(R.id.cache_download_fragment);
        // 注册编辑状态回调
        historyFragment.setCacheListener(this);
        downloadFragment.setListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only one of the title and the tab bar is visible.
        if (AppState.shouldShowTitle()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // History is shown first. State loss is allowed, so the commit does not throw once the
        // state is saved.
        getChildFragmentManager().beginTransaction().hide(downloadFragment).show(historyFragment).commitAllowingStateLoss();
        pendingTab = 0;
        historyTab.setOnClickListener(new HistoryTabClickListener(this));

        cacheTab.setOnClickListener(new CacheTabClickListener(this));

        editText.setOnClickListener(new EditClickListener(this));

        loginLayout.setOnClickListener(new LoginClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair starts a sync; all others are ignored.
        if (requestCode == 1000 && resultCode == 1) {
            historyFragment.startSync();
        }

    }

    /**
     * The label checks differ: history counts as editing when its edit state is 1, downloads ask
     * isEditing.
     */
    private void switchTabContent(int index) {
        switch (index) {
            case 0:
                editText.setText(historyFragment.isAllSelected() ? "取消" : "编辑");
                getChildFragmentManager().beginTransaction().show(historyFragment).hide(downloadFragment).commitAllowingStateLoss();
                break;
            case 1:
                editText.setText(downloadFragment.isEditing() ? "取消" : "编辑");
                getChildFragmentManager().beginTransaction().hide(historyFragment).show(downloadFragment).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Hands deletion of the checked history records to the history child.
     */
    public void exitEditMode() {
        historyFragment.deleteSelected();
    }

    public void selectTab(int index) {
        // Picking the current tab does nothing, and an index other than 0 or 1 changes nothing.
        if (tabIndex == index) {
            return;
        }
        switch (index) {
            case 0:
                tabIndex = 0;
                switchTabContent(0);
                historyTab.setTextColor(getResources().getColor(R.color.selected_theme_color));
                historyTab.setBackgroundResource(R.drawable.tab_selected_shape_left);
                cacheTab.setTextColor(getResources().getColor(R.color.white));
                cacheTab.setBackgroundResource(R.drawable.tab_unselected_shape_right);
                break;
            case 1:
                tabIndex = 1;
                switchTabContent(1);
                historyTab.setTextColor(getResources().getColor(R.color.white));
                historyTab.setBackgroundResource(R.drawable.tab_unselected_shape_left);
                cacheTab.setTextColor(getResources().getColor(R.color.selected_theme_color));
                cacheTab.setBackgroundResource(R.drawable.tab_selected_shape_right);
                break;
        }
    }

    @Override
    public void updateEditButton() {
        if (tabIndex == 0 ) {
            editText.setText(historyFragment.isAllSelected() ? "取消" : "编辑");
        } else if (tabIndex == 1) {
            editText.setText(downloadFragment.isEditing() ? "取消" : "编辑");
        }
    }
}
