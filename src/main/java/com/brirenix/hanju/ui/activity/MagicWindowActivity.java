/*
 * Hosts the discovery screen: it starts category and board loading on a CategoryViewModel, places
 * a new CategoryFragment in magic_fragment and logs a goto_discovery event, and on each resume
 * asks the model to reload boards if follows changed. finish() is overridden so that it never
 * destroys the activity; a first call shows a toast and records the time, and a second call soon
 * after exits through the stack helper and moves the task to the back.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.lifecycle.CategoryViewModel;
import com.brirenix.hanju.ui.fragments.CategoryFragment;
import com.brirenix.hanju.ui.view.ToastHelper;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * 魔窗
 *
 */
public final class MagicWindowActivity extends BaseHJFragmentActivity {

    private long mBackClickFirstTime;
    private CategoryViewModel mViewModel;

    @Override
    public void finish() {
        // A second back press within two seconds sends the task to the background
        long interval = System.currentTimeMillis() - mBackClickFirstTime;
        // With the field still at zero, the first call gives an interval equal to the current
        // epoch time, far over 2000, so it toasts; a call 1500 ms after a recorded press exits
        // instead.
        if (1 <= interval && interval < 2000) {
            com.brirenix.hanju.m.a.ActivityStackHelper.onExit();
            this.moveTaskToBack(true);
        } else {
            ToastHelper.INSTANCE.show(R.string.msg_back_top_page);
            mBackClickFirstTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_window);
        setImmerseLayout(findViewById(R.id.magic_titlebar));

        mViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        mViewModel.loadCates();
        mViewModel.loadBoards();

        mBBSFragment = new CategoryFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.magic_fragment, mBBSFragment).commitAllowingStateLoss();
        EventTracker.trackEvent(this, "goto_discovery");
    }

    private CategoryFragment mBBSFragment;

    @Override
    protected void onResume() {
        super.onResume();

        // mViewModel is assigned in onCreate, which always runs before onResume.
        mViewModel.loadBoardsWhenFollowChanged();
    }

}
