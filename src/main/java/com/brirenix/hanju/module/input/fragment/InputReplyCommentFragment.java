/*
 * Lets the user reply to a comment: it reads the target post, comment and nickname from the
 * arguments, shows a "回复 @nick" hint and sends the reply through VerifyPostViewModel.replyComment.
 * The reply result is observed from onActivityCreated and handled the same way as a new comment.
 * Captcha codes keep the input open for a slide answer, which onSlideUp resends with the saved
 * text in mContent, while the other codes show a message and close. closeCaptchaDialogAndInput is
 * the shared exit, and it lets an open captcha dialog show its final state for 500 ms before
 * everything closes.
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
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.lifecycle.VerifyPostViewModel;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.view.captcha.CaptchaDialog;

/**
 * 输入回复评论页面
 */
public class InputReplyCommentFragment extends InputMethodDialogFragment
        implements CaptchaDialog.CaptchaCallback {
    private CommentView mCommentView;
    /**
     * Scoped to this fragment: replyComment starts a request and getReplyCommentsResult delivers
     * its outcome to the observer registered in onActivityCreated.
     */
    private VerifyPostViewModel mViewModel;
    private int mTid;
    private String mGvid;
    private int mPostType;
    private long mPid;
    /**
     * Target comment id, -1 when absent, and any value not above 0 is sent as null.
     */
    private long mCid;
    private String mReplyUserNick;
    private DialogFragmentCenter mCenter;
    private CaptchaDialog mCaptchaDialog;
    /**
     * Last text sent, reused by onSlideUp so the captcha retry posts the same reply.
     */
    private String mContent;
    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTid = bundle.getInt("input_facade_comment_extra_reply_tid");
            mGvid = bundle.getString("input_facade_comment_extra_reply_gvid");
            mPostType = bundle.getInt("input_facade_comment_extra_reply_post_type");
            mPid = bundle.getLong("input_facade_comment_extra_reply_pid");
            // The explicit default of -1 marks a missing cid; other missing ints and longs read as
            // 0 and missing strings as null.
            mCid = bundle.getLong("input_facade_comment_extra_reply_cid", -1);
            mReplyUserNick = bundle.getString("input_facade_comment_extra_reply_usernick");
        }
        mViewModel = ViewModelProviders.of(this).get(VerifyPostViewModel.class);
        mCaptchaDialog = new CaptchaDialog(getContext());
        mCaptchaDialog.setCallback(this);
        mHandler = new Handler();
        mCenter = new DialogFragmentCenter(getActivity());
    }

    @Override
    protected AbsSoftInputView createInputView(View parent) {
        mCommentView = new CommentView(getContext());
        mCommentView.setInputType(3);
        // If the nickname key was missing, mReplyUserNick is null and string concatenation
        // produces the hint "回复 @null".
        mCommentView.setHintContent("回复 @" + mReplyUserNick);
        return mCommentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.DialogThemeHelper.applyTheme(this, R.color.dialog_shade_color);

        mViewModel.getReplyCommentsResult().observe(this, new DataObserver<SvrReplyCommentsResult>(){

            @Override
            public void onFailure(@Nullable SvrReplyCommentsResult result) {
                // On a failed request an open captcha dialog is set to state 5 and left open, and
                // the caller gets an empty Bundle with no result in it.
                if (mCaptchaDialog.isShowing()) {
                    mCaptchaDialog.setState(5);
                }
                ToastUtils2.show(R.string.network_error_retry);
                if (mDialogCallback instanceof InputDialogCallback) {
                    ((InputDialogCallback) mDialogCallback).onResult(new Bundle());
                }
            }

            @Override
            public void onLoading(@Nullable SvrReplyCommentsResult result) {
                super.onLoading(result);
            }

            @Override
            public void onEmpty(@Nullable SvrReplyCommentsResult result) {
                super.onEmpty(result);
            }

            @Override
            public void onSuccess(@NonNull SvrReplyCommentsResult result) {
                Bundle extra = new Bundle();
                // The result is stored under the reply key, and the callback receives it before
                // the code is checked.
                extra.putSerializable("result_arg_extra_reply", result);
                if (mDialogCallback instanceof InputDialogCallback) {
                    ((InputDialogCallback) mDialogCallback).onResult(extra);
                }
                int resCode = result.getRescode();
                // Code 30201 runs the login-required flow and closes. With no context the code
                // falls through to the generic error message instead.
                if (resCode == 30201 && getContext() != null) {
                    AccountHelper.instance.handleLoginRequired(getContext(), mCenter);
                    closeCaptchaDialogAndInput();
                    return;
                }

                // the server asks for a captcha before accepting the reply
                if (resCode == 10009) {
                    // Returning here leaves the input open, so onSlideUp can resend mContent with
                    // the captcha answer.
                    mCaptchaDialog.setCaptcha(result.getCaptcha());
                    mCaptchaDialog.show();
                    return;
                } else if (resCode == 10010) {
                    // captcha was rejected: show the error, then load the new one
                    if (mCaptchaDialog.isShowing()) {
                        mCaptchaDialog.setState(4);
                        // The delay keeps state 4 visible for 500 ms before refreshCaptcha loads
                        // the new captcha.
                        mHandler.postDelayed(() -> {
                            mCaptchaDialog.refreshCaptcha(result.getCaptcha());
                        }, 500);
                    } else {
                        // If the dialog was already closed, a rejection opens it with the new
                        // captcha.
                        mCaptchaDialog.setCaptcha(result.getCaptcha());
                        mCaptchaDialog.show();
                    }
                    return;
                }
                if (result.getRescode() == 10100) {
                    ToastUtils2.show(R.string.operate_too_often);
                } else if (resCode == 40005) {
                    // The server message is shown only when it is non-empty.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils2.show(result.getMessage());
                    }
                } else if (resCode == 40009) {
                    ToastUtils2.show(R.string.comment_banned);
                } else if (resCode == 70002 || resCode == 40103) {
                    ToastUtils2.show(R.string.comment_content_rejected);
                } else if (resCode == 40104) {
                    ToastUtils2.show(R.string.comment_not_allowed);
                } else if (resCode == 40002) {
                    ToastUtils2.show(R.string.comment_failed);
                } else if (resCode == 10001) {
                    UserSession.handleErrorCode(resCode, getContext());
                } else if (resCode == 0) {
                    // Only code 0 adds the extra to the result and clears the typed text.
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

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the captcha dialog and the input instead of keeping them.
        closeCaptchaDialogAndInput();
    }

    /**
     * An open captcha dialog is set to state 3 and dismissed 500 ms later along with the input. If
     * the activity is gone or finishing by then, neither step runs.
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
    public void onSendResult(String text, Bundle extras) {
        mContent = text;
        super.onSendResult(mContent, extras);
        // For example, a cid of 57 is sent as 57, while 0 or the default -1 is sent as null. The
        // first attempt carries no captcha id or time.
        mViewModel.replyComment(mPostType, mTid, mGvid, mPid, mCid > 0 ? mCid : null, mContent, null, null);
    }

    @Override
    public void onSlideUp(SvrCaptcha captcha, int time) {
        // A null captcha sends nothing.
        if (captcha == null) {
            return;
        }
        // Resends the saved text with the captcha id, and the slide time as a decimal string, so
        // 850 becomes "850".
        mViewModel.replyComment(mPostType, mTid, mGvid, mPid, mCid > 0 ? mCid : null,
                mContent, captcha.getCapId(), String.valueOf(time));
    }
}
