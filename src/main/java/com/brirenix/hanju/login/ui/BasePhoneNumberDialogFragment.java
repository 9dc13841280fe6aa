package com.brirenix.hanju.login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * A dialog asking for a phone number: the area code (86 unless another is entered), the number,
 * a button that clears it, and the box agreeing to the user agreement and privacy policy. The
 * confirm button is enabled once a number is entered; a tap checks the number (11 digits from 1
 * for 86, 5 to 15 digits elsewhere) and the agreement, then runs conditionOkAndGoNext. The
 * subclass hands over its views (setM...) in onCreateView; they are wired in onActivityCreated.
 */
public abstract class BasePhoneNumberDialogFragment extends BaseDialogFragment {

    private View mConfirmButton;
    private EditText mPhoneNumberEdit;
    private TextView mAreaCodeEdit;
    private View mPolicyContainer;
    private ImageView mHookBox;
    private View mClearBtn;
    private boolean mAgreed;

    /** Runs when the number and the agreement are fine. */
    public abstract void conditionOkAndGoNext();

    public void setMConfirmButton(View confirmButton) {
        mConfirmButton = confirmButton;
    }

    public void setMPhoneNumberEdit(EditText phoneNumberEdit) {
        mPhoneNumberEdit = phoneNumberEdit;
    }

    public void setMAreaCodeEdit(TextView areaCodeEdit) {
        mAreaCodeEdit = areaCodeEdit;
    }

    public void setMPolicyContainer(View policyContainer) {
        mPolicyContainer = policyContainer;
    }

    public void setMHookBox(ImageView hookBox) {
        mHookBox = hookBox;
    }

    public void setMClearBtn(View clearBtn) {
        mClearBtn = clearBtn;
    }

    /** The area code without "+", 86 when none is entered. */
    public String getMAreaCodeStr() {
        String code = mAreaCodeEdit == null ? "" : mAreaCodeEdit.getText().toString().trim().replace("+", "");
        return TextUtils.isEmpty(code) ? "86" : code;
    }

    public String getMPhoneNumberStr() {
        return mPhoneNumberEdit == null ? "" : mPhoneNumberEdit.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPhoneNumberEdit != null) {
            mPhoneNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateViews();
                }
            });
        }
        if (mClearBtn != null) {
            mClearBtn.setOnClickListener(v -> {
                if (mPhoneNumberEdit != null) {
                    mPhoneNumberEdit.setText("");
                }
            });
        }
        View.OnClickListener agree = v -> {
            mAgreed = !mAgreed;
            updateViews();
        };
        if (mHookBox != null) {
            mHookBox.setOnClickListener(agree);
        }
        if (mPolicyContainer != null) {
            mPolicyContainer.setOnClickListener(agree);
        }
        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(v -> {
                if (!isPhoneNumber(getMAreaCodeStr(), getMPhoneNumberStr())) {
                    ToastUtils2.show(R.string.phone_number_wrong);
                    return;
                }
                if (!mAgreed) {
                    ToastUtils2.show(R.string.phone_number_agree_first);
                    return;
                }
                conditionOkAndGoNext();
            });
        }
        updateViews();
    }

    private void updateViews() {
        boolean hasNumber = !TextUtils.isEmpty(getMPhoneNumberStr());
        if (mClearBtn != null) {
            mClearBtn.setVisibility(hasNumber ? View.VISIBLE : View.GONE);
        }
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(hasNumber);
        }
        if (mHookBox != null) {
            mHookBox.setImageResource(mAgreed ? R.drawable.ic_check1 : R.drawable.ic_check0);
        }
    }

    private static boolean isPhoneNumber(String areaCode, String number) {
        if (!number.matches("[0-9]+")) {
            return false;
        }
        if ("86".equals(areaCode)) {
            return number.length() == 11 && number.startsWith("1");
        }
        return number.length() >= 5 && number.length() <= 15;
    }
}
