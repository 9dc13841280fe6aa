/*
 * Full-screen dialog for entering a phone number and area code to bind an account, built on
 * BasePhoneNumberDialogFragment. onCreateView hands the input, confirm, policy, checkbox and clear
 * views to the base class through its setters. conditionOkAndGoNext asks the AccountViewModel for
 * a verification code. The reply arrives through the observer registered in onActivityCreated,
 * which either shows an error toast or stores the login parameters and closes with a result code.
 * Fragment arguments choose the title and whether the switch option is shown.
 */
package com.brirenix.hanju.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrPhoneVerify;
import com.brirenix.hanju.model2.lifecycle.AccountViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class FullScreenBindFragment extends BasePhoneNumberDialogFragment {

    /**
     * Created in onCreate and scoped to this fragment, so it outlives configuration changes and is
     * shared by conditionOkAndGoNext and the phone-verify observer.
     */
    private AccountViewModel mAccountViewModel;
    private ImageView mBack;
    private TextView mTitle;
    private TextView mSwitchAli;

    @Override
    public void conditionOkAndGoNext() {
        // Only starts the request; success or failure is handled later by the phone-verify
        // observer set up in onActivityCreated.
        mAccountViewModel.requestVerificationCode(getMPhoneNumberStr(), getMAreaCodeStr());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialogStyle);
        mAccountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_full_screen_bind, container, false);

        mBack = rootView.findViewById(R.id.back_im);
        mTitle = rootView.findViewById(R.id.title);
        mSwitchAli = rootView.findViewById(R.id.switch_ali);

        // These views are handed to the base class through its setters instead of being kept in
        // this class's own fields.
        setMConfirmButton(rootView.findViewById(R.id.btn_confirm));
        setMPhoneNumberEdit(rootView.findViewById(R.id.edit_phone_number));
        setMAreaCodeEdit(rootView.findViewById(R.id.edit_area_code));
        setMPolicyContainer(rootView.findViewById(R.id.policy_container));
        setMHookBox(rootView.findViewById(R.id.img_isgreed));
        setMClearBtn(rootView.findViewById(R.id.img_clear_phone));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.DialogThemeHelper.applyWindowBackground(this, R.color.dialog_status_bar_color);
        StatusBarUtils.setStatusBarColor(getDialog() != null ? getDialog().getWindow() : null, R.color.dialog_status_bar_color);

        // Both missing arguments and a missing isCanAli key hide the switch option.
        boolean isCanAli = getArguments() != null && getArguments().getBoolean("isCanAli", false);
        mSwitchAli.setVisibility(isCanAli ? View.VISIBLE : View.GONE);

        // The title falls back in steps. No arguments or a null value become an empty string, and
        // an empty string is replaced by the bind_now resource, so a caller passing "" also gets
        // the default.
        String title = getArguments() != null ? getArguments().getString("title") : "";
        title = title != null ? title : "";
        if (StringUtils.isEmpty(title)){
            title = ResUtil.getStringValue(R.string.bind_now);
        }
        mTitle.setText(title);
        // result codes for the caller: 0 back, 1 switch, 2 verification code sent
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Set before safeDismiss so the value is already in place when the dialog closes.
                mResultFromFrag = 0;
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mSwitchAli.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mResultFromFrag = 1;
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed and is not called afterwards.
        mAccountViewModel.getPhoneVerifyData().observe(getViewLifecycleOwner(), new DataObserver<SvrPhoneVerify>(){

            @Override
            public void onFailure(SvrPhoneVerify data) {
                // A failed request only shows a toast; the dialog stays open so the user can try
                // again.
                ToastUtils2.show(R.string.phone_code_request_failed);
            }

            @Override
            public void onSuccess(@NonNull SvrPhoneVerify data) {
                // Rescodes -2 and 10005 each show their own toast and return. Any rescode other
                // than these and 0 does nothing, leaving the dialog open.
                if (data.getRescode() == -2) {
                    ToastUtils2.show(R.string.phone_code_bad_mobile);
                    return;
                }
                if (data.getRescode() == 10005) {
                    ToastUtils2.show(R.string.operate_too_often);
                    return;
                }
                if (data.getRescode() == 0) {
                    ToastUtils2.show(R.string.phone_code_sent);
                    // Area code and number are read again from the inputs at reply time, not when
                    // the request was sent. Editing a field while waiting therefore changes what
                    // is stored for the caller.
                    setParams(new BaseDialogFragment.LoginParams(getMAreaCodeStr(), getMPhoneNumberStr()));
                    mResultFromFrag = 2;
                    safeDismiss();
                }
            }
        });

    }


}
