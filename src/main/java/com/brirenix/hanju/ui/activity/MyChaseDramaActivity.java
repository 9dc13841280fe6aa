/*
 * Hosts a VideoPlayRecordFragment that shows the user's play records and drives its edit mode from
 * a title-bar text button. The activity registers itself as the fragment's count callback and edit
 * listener. The callbacks hide the edit button when there are no records and show it when there
 * are. Taps on the button flip the inherited mCurrentMode between 1 and 0, pass it to the
 * fragment, and then update the button label.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.VideoPlayRecordFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 我的追剧播放记录
 */
public final class MyChaseDramaActivity extends BaseHJEditableActivity implements View.OnClickListener, PlayHistoryFragment.HistoryCountCallback {

    private RelativeLayout mBackRL;
    private VideoPlayRecordFragment mPlayRecordFragment;
    private TextView mEditTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chase_drama_layout);
        setImmerseLayout(findViewById(R.id.my_chase_root_layout), R.color.status_bar_color);

        // The callbacks are set before the fragment is added, so the count callback is in place
        // when the fragment is attached.
        mPlayRecordFragment = new VideoPlayRecordFragment();
        mPlayRecordFragment.setRecordCountCallback(this);
        mPlayRecordFragment.setEditListener(this);
        getSupportFragmentManager().beginTransaction().
        replace(R.id.chase_drama_fg_container, mPlayRecordFragment).commitAllowingStateLoss();
        // Stored in the inherited mFragment so onClick can switch modes through it.
        mFragment = mPlayRecordFragment;

        initEditView();

        mBackRL = findViewById(R.id.back_rl);
        mEditTV = findViewById(R.id.edit_tv);

        mBackRL.setOnClickListener(this);
        mEditTV.setOnClickListener(this);
    }


    @Override
    protected void setEditStateViews(int mode) {
        // Mode 1 labels the button "编辑" (edit) and mode 0 labels it "取消" (cancel). Any other value
        // leaves the text as it was before the superclass call.
        if(mode == 1) {
            mEditTV.setText("编辑");
        } else if(mode == 0) {
            mEditTV.setText("取消");
        }
        super.setEditStateViews(mode);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.edit_tv:
                // Any value other than 1, including the starting one if it isn't 1, becomes 1.
                if(mCurrentMode == 1) {
                    mCurrentMode = 0;
                } else {
                    mCurrentMode = 1;
                }
                // The fragment is switched before the label changes, so the list and the button
                // move to the same new mode.
                mFragment.switchMode(mCurrentMode);
                setEditStateViews(mCurrentMode);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void handleEmptyView(Integer Focus) {
        // The Focus argument is ignored. An empty record list only hides the edit button, which is
        // why it stays hidden until handleView runs.
        mEditTV.setVisibility(View.GONE);
    }

    @Override
    public void handleView(Integer Focus) {
        mEditTV.setVisibility(View.VISIBLE);
    }

}
