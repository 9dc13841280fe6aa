/*
 * Shows whether young mode is on and routes the user to password flows. onCreate sets the layout,
 * then initView binds views and reads the mode once from YoungModeHelper into mYoungModeOpened,
 * then initListener attaches click handlers, one of which branches on that flag. Each password
 * action launches YoungModeInputPasswordActivity with an integer input_password_type extra;
 * forgetting the password is delegated to YoungModeHelper.
 */
package com.brirenix.hanju.youngmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class YoungModeSettingActivity extends BaseHJFragmentActivity {
    private View mBackView;
    private TextView mYoungModeStateTV;
    private TextView mChangeModeTV;
    private TextView mChangePasswordTV;
    private TextView mForgetPassWordTV;
    private View mLine;
    private TextView mPasswordTipTV;
    /**
     * Assigned only in initView, which runs from onCreate, so the labels and the change-mode
     * action reflect the state read when this activity was created.
     */
    private boolean mYoungModeOpened;

    private final void initView() {
        View view = this.findViewById(R.id.young_mode_back_view);
        this.mBackView = view;
        view = this.findViewById(R.id.young_mode_state_tv);
        this.mYoungModeStateTV = (TextView) view;
        view = this.findViewById(R.id.young_mode_change_mode_tv);
        this.mChangeModeTV = (TextView) view;
        view = this.findViewById(R.id.young_mode_change_password_tv);
        this.mChangePasswordTV = (TextView) view;
        view = this.findViewById(R.id.young_mode_forget_password_tv);
        this.mForgetPassWordTV = (TextView) view;
        view = this.findViewById(R.id.young_mode_password_line);
        this.mLine = view;
        view = this.findViewById(R.id.young_mode_password_tip_tv);
        this.mPasswordTipTV = (TextView) view;
        this.mYoungModeOpened = YoungModeHelper.isYoungModeOpened();
        TextView textView;
        // Opened state shows the close action and both password controls with their divider and
        // hides the tip; closed state inverts each of these visibilities and offers the open
        // action.
        if (this.mYoungModeOpened) {
            textView = this.mYoungModeStateTV;
            textView.setText(R.string.young_mode_state_opened);
            textView = this.mChangeModeTV;
            textView.setText(R.string.young_mode_close_action);
            textView = this.mChangePasswordTV;
            textView.setVisibility(View.VISIBLE);
            textView = this.mForgetPassWordTV;
            textView.setVisibility(View.VISIBLE);
            this.mLine.setVisibility(View.VISIBLE);
            this.mPasswordTipTV.setVisibility(View.GONE);
        } else {
            textView = this.mYoungModeStateTV;
            textView.setText(R.string.young_mode_state_closed);
            textView = this.mChangeModeTV;
            textView.setText(R.string.young_mode_open_action);
            textView = this.mChangePasswordTV;
            textView.setVisibility(View.GONE);
            textView = this.mForgetPassWordTV;
            textView.setVisibility(View.GONE);
            this.mLine.setVisibility(View.GONE);
            textView = this.mPasswordTipTV;
            textView.setVisibility(View.VISIBLE);
        }

    }

    private final void initListener() {
        View clickView = this.mBackView;
        // The tracking call still runs after finish, because finish only schedules the activity to
        // close and does not stop this handler.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                YoungModeSettingActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });
        clickView = this.mChangeModeTV;
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                Intent intent;
                // Type 1 is sent when the mode is off and type 4 when it is on; the receiving
                // activity decides what each number means.
                if (!YoungModeSettingActivity.this.mYoungModeOpened) {
                    intent = new Intent(YoungModeSettingActivity.this, YoungModeInputPasswordActivity.class);
                    intent.putExtra("input_password_type", 1);
                    YoungModeSettingActivity.this.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                } else {
                    intent = new Intent(YoungModeSettingActivity.this, YoungModeInputPasswordActivity.class);
                    intent.putExtra("input_password_type", 4);
                    YoungModeSettingActivity.this.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }

            }
        });
        clickView = this.mChangePasswordTV;
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                Intent intent = new Intent(YoungModeSettingActivity.this, YoungModeInputPasswordActivity.class);
                // Type 3 belongs to the change-password action, which is visible only while the
                // mode is open.
                intent.putExtra("input_password_type", 3);
                YoungModeSettingActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });
        clickView = this.mForgetPassWordTV;
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                // Reachable only when the mode is open, since initView hides this button
                // otherwise.
                YoungModeHelper.forgetPassword(YoungModeSettingActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView so findViewById finds the views, and initView
        // must precede initListener because the listeners are set on fields it assigns and the
        // change-mode handler reads the flag it stores.
        this.setContentView(R.layout.activity_young_mode_setting);
        this.setImmerseLayout(this.findViewById(R.id.immerse_title_layout));
        this.initView();
        this.initListener();
    }
}
