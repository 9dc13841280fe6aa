/*
 * Lets the user write a comment in a soft-input dialog, sends it through VerifyPostViewModel and
 * reacts to the result code the server returns. onCreate reads the target ids from the arguments
 * and builds the captcha dialog, handler and dialog center. onActivityCreated subscribes to the
 * submit result, so onSendResult and onSlideUp only start requests and the observer handles every
 * reply. The typed text is kept in mContent so a solved captcha in onSlideUp can resend the same
 * comment with the captcha id and slide time. Most result paths end in closeCaptchaDialogAndInput,
 * while the captcha codes return early and keep the input open.
 */
package com.brirenix.hanju.module.input.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.CommonResultHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.bean.helper.AccountHelper;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.module.input.InputDialogCallback;
import com.brirenix.hanju.module.input.InputMethodDialogFragment;
import com.brirenix.hanju.module.input.view.bl.AbsSoftInputView;
import com.brirenix.hanju.module.input.view.bl.CommentView;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.post.model.lifecycle.VerifyPostViewModel;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.view.captcha.CaptchaDialog;

/**
 * 输入评论页面
 */
public class InputCommentFragment extends InputMethodDialogFragment
        implements CaptchaDialog.CaptchaCallback {

    /**
     * Scoped to this fragment: writeComment starts a request and getSubmitResult delivers its
     * outcome to the observer registered in onActivityCreated.
     */
    private VerifyPostViewModel mViewModel;


    private CommentView mCommentView;

    // args
    private int mTid;
    private String mGvid;
    private int mPostType;
    private int mVideoType;
    private DialogFragmentCenter mCenter;
    private CaptchaDialog mCaptchaDialog;
    /**
     * Last text sent, reused by onSlideUp so a captcha retry posts the same comment.
     */
    private String mContent;
    /**
     * Created on the thread running onCreate and used for the 500 ms delays around captcha state
     * changes.
     */
    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(VerifyPostViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the ints at 0 and mGvid null, because Bundle getters return
            // defaults, and these values go unchanged into every writeComment call.
            mTid = bundle.getInt("input_facade_comment_extra_reply_tid");
            mGvid = bundle.getString("input_facade_comment_extra_reply_gvid");
            mPostType = bundle.getInt("input_facade_comment_extra_reply_post_type");
            mVideoType = bundle.getInt("input_facade_comment_extra_reply_video_type");
        }
        // Built once per fragment; a solved slide comes back through onSlideUp.
        mCaptchaDialog = new CaptchaDialog(getContext());
        mCaptchaDialog.setCallback(this);
        mHandler = new Handler();
        mCenter = new DialogFragmentCenter(getActivity());
    }

    @Override
    protected AbsSoftInputView createInputView(View parent) {
        mCommentView = new CommentView(getContext());
        mCommentView.setInputType(1);
        mCommentView.setHintContent(ResUtil.getString(R.string.write_comment_hint));
        return mCommentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.DialogThemeHelper.applyTheme(this, R.color.dialog_shade_color);
        mViewModel.getSubmitResult().observe(this, new DataObserver<SvrSubmitPostResult>(){

            @Override
            public void onFailure(@Nullable SvrSubmitPostResult result) {
                // On a failed request an open captcha dialog is set to state 5 and left open, and
                // the caller gets an empty Bundle, so it can tell there is no result.
                if (mCaptchaDialog.isShowing()) {
                    mCaptchaDialog.setState(5);
                }
                ToastUtils2.show(R.string.network_error_retry);
                if (mDialogCallback instanceof InputDialogCallback) {
                    ((InputDialogCallback) mDialogCallback).onResult(new Bundle());
                }
            }

            @Override
            public void onSuccess(@NonNull SvrSubmitPostResult result) {
                // The callback receives this Bundle before the code is checked; on code 0,
                // addExtraToResultBundle later adds to the same Bundle.
                Bundle extra = new Bundle();
                extra.putSerializable("result_arg_extra_submit", result);
                if (mDialogCallback instanceof InputDialogCallback) {
                    ((InputDialogCallback) mDialogCallback).onResult(extra);
                }
                int resCode = result.getRescode();
                // Code 30201 runs the login-required flow and closes. With no context this branch
                // is skipped, and the code falls through to the generic error message at the end.
                if (resCode == 30201 && getContext() != null) {
                    AccountHelper.instance.handleLoginRequired(getContext(), mCenter);
                    closeCaptchaDialogAndInput();
                    return;
                }

                // the server asks for a captcha before accepting the comment
                if (resCode == 10009) {
                    // Returning here leaves the input open, so the answer in onSlideUp can resend
                    // mContent.
                    mCaptchaDialog.setCaptcha(result.getCaptcha());
                    mCaptchaDialog.show();
                    return;
                } else if (resCode == 10010) {
                    // captcha was rejected: show the error, then load the new one
                    if (mCaptchaDialog.isShowing()) {
                        mCaptchaDialog.setState(4);
                        // The delay keeps state 4 visible for 500 ms before refreshCaptcha swaps
                        // in the new captcha.
                        mHandler.postDelayed(() -> {
                            mCaptchaDialog.refreshCaptcha(result.getCaptcha());
                        }, 500);
                    } else {
                        // If the dialog was already closed, a rejection simply opens it with the
                        // new captcha.
                        mCaptchaDialog.setCaptcha(result.getCaptcha());
                        mCaptchaDialog.show();
                    }
                    return;
                }

                if (result.getRescode() == 10100) {
                    ToastUtils2.show(R.string.operate_too_often);
                } else if (resCode == 40009) {
                    ToastUtils2.show(R.string.comment_banned);
                } else if (resCode == 40005) {
                    // The server message is shown only when it is non-empty; otherwise the dialog
                    // closes without a toast.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils2.show(result.getMessage());
                    }
                } else if (resCode == 70002 || resCode == 40103) {
                    ToastUtils2.show(R.string.comment_content_rejected);
                } else if (resCode == 40104) {
                    ToastUtils2.show(R.string.comment_not_allowed);
                } else if (resCode == 40002) {
                    ToastUtils2.show(R.string.comment_failed);
                } else if (resCode == 10001) {
                    UserSession.handleErrorCode(resCode, getContext());
                } else if (resCode == 0) {
                    // Only code 0 adds the extra and clears the typed text.
                    addExtraToResultBundle(extra);
                    mCommentView.clearInput();
                } else {
                    // Any code not matched above goes to the shared helper, with comment_failed as
                    // the fallback text.
                    CommonResultHelper.ErrorMessageHelper.showErrorMessage(result, R.string.comment_failed);
                }
                // Every code that reaches this point, success included, closes the captcha dialog
                // and the input.
                closeCaptchaDialogAndInput();
            }
        });
    }

    /**
     * An open captcha dialog is set to state 3 and dismissed 500 ms later together with the input.
     * If the activity is gone or finishing by then, the delayed step does nothing.
     */
    private void closeCaptchaDialogAndInput() {
        if (mCaptchaDialog.isShowing()) {
            mCaptchaDialog.setState(3);
            mHandler.postDelayed(() -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mCaptchaDialog.dismiss();
                    closeInputAndFinish();
                }
            }, 500);
        } else {
            closeInputAndFinish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the dialog rather than keeping it
        // across the change.
        closeCaptchaDialogAndInput();
    }

    @Override
    public void onSendResult(String text, Bundle extras) {
        // The text is stored before the request so onSlideUp can reuse it, and the first attempt
        // sends a null captcha id and time.
        mContent = text;
        super.onSendResult(mContent, extras);
        mViewModel.writeComment(mPostType, mTid, mGvid, mVideoType, mContent, null, null);
    }

    @Override
    public void onSlideUp(SvrCaptcha captcha, int time) {
        // A null captcha sends nothing. Otherwise the slide time is sent as a decimal string, so
        // 1234 becomes "1234".
        if (captcha == null) {
            return;
        }
        mViewModel.writeComment(mPostType, mTid, mGvid, mVideoType, mContent, captcha.getCapId(), String.valueOf(time));
    }
}
