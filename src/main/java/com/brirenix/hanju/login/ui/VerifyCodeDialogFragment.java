package com.brirenix.hanju.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo;
import com.brirenix.hanju.model2.lifecycle.AccountViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * The code step after FullScreenBindFragment: the six digits of the text code sent to the number,
 * typed into a VerifyCodeEditText. With all six it signs in with the number (AccountViewModel.login)
 * or, with "bind", binds the number to the signed-in user (bindMobile). It reports true in
 * mResultFromFrag and closes when the server answers rescode 0; another answer shows the server's
 * message and the dialog stays for another try. Back closes it with false.
 */
public final class VerifyCodeDialogFragment extends BaseDialogFragment {

    private AccountViewModel mAccountViewModel;
    private VerifyCodeEditText mCodeEdit;
    private String mPhoneNumber;
    private boolean mBind;

    /** The arguments: the number the code went to and whether it is bound (else signed in with). */
    public static Bundle args(LoginParams params, boolean bind) {
        Bundle args = new Bundle();
        args.putString("areaCode", params.getAreaCode());
        args.putString("phoneNumber", params.getPhoneNumber());
        args.putBoolean("bind", bind);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialogStyle);
        mAccountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mResultFromFrag = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_verify_code, container, false);
        Bundle args = requireArguments();
        mPhoneNumber = args.getString("phoneNumber", "");
        mBind = args.getBoolean("bind", false);
        rootView.findViewById(R.id.back_im).setOnClickListener(v -> {
            mResultFromFrag = false;
            safeDismiss();
        });
        ((TextView) rootView.findViewById(R.id.verify_code_tip)).setText(
                getString(R.string.verify_code_sent_to, args.getString("areaCode", "86"), mPhoneNumber));
        mCodeEdit = rootView.findViewById(R.id.verify_code_edit);
        mCodeEdit.setCallback(new VerifyCodeEditText.InputCallback() {
            @Override
            public void onDelete() {
            }

            @Override
            public void onComplete(@NonNull String code) {
                if (mBind) {
                    mAccountViewModel.bindMobile(code, mPhoneNumber, null);
                } else {
                    mAccountViewModel.login(mPhoneNumber, code, null);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAccountViewModel.getLoginResultData().observe(getViewLifecycleOwner(), new AnswerObserver<LoginResult>());
        mAccountViewModel.getBindMobileData().observe(getViewLifecycleOwner(), new AnswerObserver<SvrChangePhoneInfo>());
        mCodeEdit.showSoftKeyboard();
    }

    @Override
    public void onDestroyView() {
        mCodeEdit.release();
        super.onDestroyView();
    }

    /** Closes with true on rescode 0; otherwise shows why and shakes the code for another try. */
    private class AnswerObserver<T extends SvrBaseBean> extends DataObserver<T> {
        @Override
        public void onSuccess(@NonNull T data) {
            if (data.getRescode() == 0) {
                mResultFromFrag = true;
                safeDismiss();
                return;
            }
            ToastUtils2.show(data.getMessage());
            mCodeEdit.translateAnimator();
        }

        @Override
        public void onFailure(T data) {
            ToastUtils2.show(R.string.net_broken);
        }
    }
}
