/*
 * Overrides the texts and buttons of the connectivity prompt: one choice allows mobile data and
 * restarts the upload through ContributeManager, and the other disallows it. Both choices finish
 * the activity and then call onNetTipClosed.
 */
package com.brirenix.hanju.contribute.ui;

import com.brirenix.hanju.contribute.model.ContributeManager;
import com.brirenix.hanju.ui.activity.NetConnectivityTipActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/*
*  视频草稿上传的时候，若用的非wifi，需要提示用户
* */
public class DraftNetConnectionTipActivity extends NetConnectivityTipActivity {

    @Override
    protected void setTitleAndButtons() {
        mContentTV.setText("当前为非wifi环境，上传视频可能会占用您手机本身的流量，是否继续？");
        // The cancel view carries the continue action and the sure view carries the stop action.
        mCancelTV.setText("继续上传");
        mSureTV.setText("停止上传");
        mCancelTV.setOnClickListener(v -> {
            ContributeManager.getInstance().setAllowMobileNetwork(true);
            // Mobile data is allowed before startUpload is called, so the restarted upload sees
            // the new setting.
            ContributeManager.getInstance().startUpload(this, false, -1);
            finish();
            // Called on both branches after finish.
            ContributeManager.getInstance().onNetTipClosed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mSureTV.setOnClickListener(v -> {
            ContributeManager.getInstance().setAllowMobileNetwork(false);
            finish();
            ContributeManager.getInstance().onNetTipClosed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
