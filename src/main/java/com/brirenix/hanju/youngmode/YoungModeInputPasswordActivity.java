/*
 * Runs a small state machine over one four-digit field. Each time the field reaches four
 * characters, onPasswordEntered checks or stores the entry, moves mStep on, clears the field and
 * redraws the tip. The change and close flows begin by checking the stored password, and the open
 * and reset flows begin at taking the new one. Every flow that sets a password needs it typed
 * twice the same way, then saves it through YoungModeHelper and returns to the settings screen
 * through done.
 */
package com.brirenix.hanju.youngmode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;

/**
 * The young mode password screen. "input_password_type" picks the flow: 1 turn the mode on (set a
 * password and enter it again), 2 set a new password after forgetting it, 3 change the password
 * (the old one first), 4 turn the mode off (enter the password). Four digits each time.
 */
public class YoungModeInputPasswordActivity extends BaseHJFragmentActivity {
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_RESET = 2;
    public static final int TYPE_CHANGE = 3;
    public static final int TYPE_CLOSE = 4;
    public static final int PASSWORD_LENGTH = 4;

    /**
     * Steps of the flow: check the old password, take a new one, confirm it.
     */
    private static final int STEP_OLD = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private int mType;
    private int mStep;
    /**
     * The first entry of the new password, held until the confirm step compares the second entry
     * against it.
     */
    private String mNewPassword;

    private TextView mTitleTV;
    private TextView mTipTV;
    private EditText mPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young_mode_input_password);
        setImmerseLayout(findViewById(R.id.young_mode_password_title_rl));
        // A missing extra falls back to the open flow.
        mType = getIntent().getIntExtra("input_password_type", TYPE_OPEN);
        mTitleTV = findViewById(R.id.young_mode_password_title_tv);
        mTipTV = findViewById(R.id.young_mode_password_tip_tv);
        mPasswordET = findViewById(R.id.young_mode_password_et);
        findViewById(R.id.young_mode_password_back_rl).setOnClickListener(v -> finish());
        mPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the fourth character arrives. Clearing the field from the handler
                // comes back here with length 0 and does nothing.
                if (s.length() == PASSWORD_LENGTH) {
                    onPasswordEntered(s.toString());
                }
            }
        });
        mStep = (mType == TYPE_CHANGE || mType == TYPE_CLOSE) ? STEP_OLD : STEP_NEW;
        // The reset flow has no title of its own and shares the change-password title.
        mTitleTV.setText(mType == TYPE_OPEN ? R.string.young_mode_open_title
                : mType == TYPE_CLOSE ? R.string.young_mode_close_title : R.string.young_mode_change_password_title);
        showStep();
    }

    private void showStep() {
        if (mStep == STEP_OLD) {
            mTipTV.setText(R.string.young_mode_input_password);
        } else if (mStep == STEP_NEW) {
            mTipTV.setText(R.string.young_mode_set_password);
        } else {
            mTipTV.setText(R.string.young_mode_confirm_password);
        }
    }

    /** Moves the flow on with the four digits just typed; the field is cleared for the next step. */
    void onPasswordEntered(String password) {
        switch (mStep) {
            case STEP_OLD:
                if (!YoungModeHelper.checkPassword(password)) {
                    ToastUtils2.show(R.string.young_mode_password_wrong);
                    // The step stays the same, so the user retries under the same tip.
                    mPasswordET.setText("");
                    return;
                }
                if (mType == TYPE_CLOSE) {
                    YoungModeHelper.setYoungMode(false);
                    ToastUtils2.show(R.string.young_mode_closed);
                    done();
                    return;
                }
                mStep = STEP_NEW;
                break;
            case STEP_NEW:
                mNewPassword = password;
                mStep = STEP_CONFIRM;
                break;
            default:
                // A mismatch sends the flow back to taking a new password, so both entries must be
                // typed again; e.g. 1234 then 1243 asks for a fresh pair.
                if (!password.equals(mNewPassword)) {
                    ToastUtils2.show(R.string.young_mode_password_not_same);
                    mStep = STEP_NEW;
                    break;
                }
                // The open, reset and change flows all reach this point. E.g. for change: old 1111
                // checked, 2222 taken, 2222 confirmed, then saved, the toast shown and done
                // called.
                YoungModeHelper.setPassword(password);
                if (mType == TYPE_OPEN) {
                    YoungModeHelper.setYoungMode(true);
                    ToastUtils2.show(R.string.young_mode_opened);
                } else {
                    ToastUtils2.show(R.string.young_mode_password_changed);
                }
                done();
                return;
        }
        mPasswordET.setText("");
        showStep();
    }

    /** Back to the settings screen, built again so it shows the new state. */
    private void done() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.brirenix.hanju.youngmode.YoungModeSettingActivity");
        // CLEAR_TOP removes any screens stacked above an existing settings screen instead of
        // opening a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
