/*
 * Shows a comment-style input with the portrait danmaku hint but sends no request of its own.
 * onSendResult hands the text to the base class, clears the field and closes the dialog at once.
 */
package com.brirenix.hanju.module.input.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.brirenix.hanju.R;
import com.brirenix.hanju.module.input.InputMethodDialogFragment;
import com.brirenix.hanju.module.input.view.bl.AbsSoftInputView;
import com.brirenix.hanju.module.input.view.bl.CommentView;
import com.brirenix.hanju.common.util.ResUtil;

/**
 * 输入弹幕页面
 */
public class InputDanmakuPFragment extends InputMethodDialogFragment {

    private CommentView mCommentView;

    @Override
    protected AbsSoftInputView createInputView(View parent) {
        // setInputType is not called here, so the view keeps its own default type.
        mCommentView = new CommentView(getContext());
        mCommentView.setHintContent(ResUtil.getString(R.string.danmaku_portrait_input_hint));
        return mCommentView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the input.
        closeInputAndFinish();
    }

    @Override
    public void onSendResult(String text, Bundle extras) {
        super.onSendResult(text, extras);
        // The field is cleared after the base class has received the text, then the dialog closes.
        mCommentView.clearInput();
        closeInputAndFinish();
    }
}
