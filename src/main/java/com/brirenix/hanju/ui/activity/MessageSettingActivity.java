/*
 * Lets the user turn message notifications on or off and pick a number or dot style for comment,
 * like, system and official messages, with every choice kept in PrefsUtils booleans. The master
 * switch uses the key "message_notify_number_style". Each category row shows a tip text read from
 * its own key. onCreate must find the views in initView before initListener attaches handlers to
 * them. Tapping a row opens a style dialog for that row's key. When the dialog closes,
 * setItemNotifyStyle re-reads all four keys, so the tips show whatever the dialog stored.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.MessageStyleSettingDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 消息通知设置
 * 评论，点赞，系统，官方等消息
 * 每类消息可选择数字样式或红点样式，总开关关闭时不通知
 */
public final class MessageSettingActivity extends BaseHJFragmentActivity {

    private RelativeLayout mBackRL;
    private ImageView mSwitch;
    private RelativeLayout mCommentRL;
    private RelativeLayout mLikeRL;
    private RelativeLayout mSystemRL;
    private RelativeLayout mOfficialRL;

    private TextView mCommentTipTV;
    private TextView mLikeTipTV;
    private TextView mSystemTipTV;
    private TextView mOfficeTipTV;
    private TextView mNonNotifyTipTV;

    /**
     * Created in initView and reused by every openDialog call, so opening a dialog before initView
     * would hit a null field.
     */
    private DialogFragmentCenter mDialogCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        setImmerseLayout(findViewById(R.id.root_message_setting), R.color.status_bar_color);

        // Runs first because initListener dereferences the views that initView looks up.
        initView();

        initListener();
    }

    
    private void initView() {
        mDialogCenter = new DialogFragmentCenter(this);

        mBackRL = findViewById(R.id.message_setting_back_rl);
        mSwitch = findViewById(R.id.message_setting_cache_switch);

        mCommentRL = findViewById(R.id.message_setting_comment_rl);
        mCommentTipTV = findViewById(R.id.message_setting_comment_tips);

        mLikeRL = findViewById(R.id.message_setting_like_rl);
        mLikeTipTV = findViewById(R.id.message_setting_like_tips);

        mSystemRL = findViewById(R.id.message_setting_system_rl);
        mSystemTipTV = findViewById(R.id.message_setting_system_tips);

        mOfficialRL = findViewById(R.id.message_setting_official_rl);
        mOfficeTipTV = findViewById(R.id.message_setting_official_tips);

        // Visible only while the master switch is off; setNotifyStyle shows it as the alternative
        // to the four rows.
        mNonNotifyTipTV = findViewById(R.id.no_notify_tip);

        // 初始化设置按钮样式
        setItemNotifyStyle();

        // 初始化开关的状态
        boolean isNumberStyle = PrefsUtils.getBoolean("message_notify_number_style", true);
        // A missing key defaults to true, so on first launch the switch shows on and all four rows
        // are visible.
        setNotifyStyle(isNumberStyle);
    }
    
    private void initListener() {
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 开关切换
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reads the stored value again on each tap instead of keeping a field, so the
                // preference stays the only source of the switch state.
                boolean isNumberStyle = PrefsUtils.getBoolean("message_notify_number_style", true);

                // Updates the screen before saving. For example, a stored true hides the rows and
                // shows the no-notify tip, then false is written.
                setNotifyStyle(!isNumberStyle);
                PrefsUtils.putBoolean("message_notify_number_style", !isNumberStyle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mCommentRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openDialog("comment_notify_number_style"); // 打开评论样式对话框
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mLikeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openDialog("like_notify_number_style");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSystemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openDialog("system_notify_number_style");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mOfficialRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openDialog("official_notify_number_style");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    // 打开消息样式设置对话框
    private void openDialog(String key) {
        // The dialog gets the preference key as "style_key", so one dialog class serves all four
        // categories.
        Bundle bundle = new Bundle();
        bundle.putString("style_key", key);
        mDialogCenter.show(MessageStyleSettingDialogFragment.class, new BaseDialogFragment.DialogCallback() {

            @Override
            public void onShown(BaseDialogFragment fragment) {

            }

            @Override
            public void onDismissed(BaseDialogFragment fragment) {
                // Refreshes all four tips, not just the one that was edited, because the callback
                // does not say which key changed.
                setItemNotifyStyle();
            }
        }, bundle);
    }

    // 根据存储的对应状态 分别设置不同的消息按钮样式
    private void setItemNotifyStyle() {
        {
            // 评论
            boolean isNumberStyle = PrefsUtils.getBoolean("comment_notify_number_style", true);
            // Absent keys count as true, so a category never set shows the number-style text. A
            // stored false for "like_notify_number_style" makes the like tip show the dot text
            // instead.
            if (isNumberStyle) {
                mCommentTipTV.setText(R.string.notify_limit_style_number);
            } else {
                mCommentTipTV.setText(R.string.notify_limit_style_dot);
            }
        }

        {
            // 点赞
            boolean isNumberStyle = PrefsUtils.getBoolean("like_notify_number_style", true);
            if (isNumberStyle) {
                mLikeTipTV.setText(R.string.notify_limit_style_number);
            } else {
                mLikeTipTV.setText(R.string.notify_limit_style_dot);
            }
        }

        {
            // 系统
            boolean isNumberStyle = PrefsUtils.getBoolean("system_notify_number_style", true);
            if (isNumberStyle) {
                mSystemTipTV.setText(R.string.notify_limit_style_number);
            } else {
                mSystemTipTV.setText(R.string.notify_limit_style_dot);
            }
        }

        {
            // 官方
            boolean isNumberStyle = PrefsUtils.getBoolean("official_notify_number_style", true);
            if (isNumberStyle) {
                mOfficeTipTV.setText(R.string.notify_limit_style_number);
            } else {
                mOfficeTipTV.setText(R.string.notify_limit_style_dot);
            }
        }
    }

    // 消息通知开关
    private void setNotifyStyle(boolean isNumberStyle) {
        // True shows the on image and the four category rows. False shows the off image, hides the
        // rows and shows the no-notify tip, so the rows can't be tapped while notifications are
        // off.
        if (isNumberStyle) {
            mSwitch.setImageResource(R.drawable.btn_device_on);

            mCommentRL.setVisibility(View.VISIBLE);
            mLikeRL.setVisibility(View.VISIBLE);
            mSystemRL.setVisibility(View.VISIBLE);
            mOfficialRL.setVisibility(View.VISIBLE);
            mNonNotifyTipTV.setVisibility(View.GONE);
        } else {
            mSwitch.setImageResource(R.drawable.btn_device_off);

            mCommentRL.setVisibility(View.GONE);
            mLikeRL.setVisibility(View.GONE);
            mSystemRL.setVisibility(View.GONE);
            mOfficialRL.setVisibility(View.GONE);
            mNonNotifyTipTV.setVisibility(View.VISIBLE);
        }
    }
}
