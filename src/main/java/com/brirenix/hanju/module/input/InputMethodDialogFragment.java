package com.brirenix.hanju.module.input;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.module.input.view.bl.AbsSoftInputView;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * A dialog that is only an input bar at the bottom of the screen with the soft keyboard open.
 * Subclasses make the bar (createInputView); what the user sends arrives in onSendResult, which
 * keeps the text as the dialog's result. closeInputAndFinish hides the keyboard and closes.
 */
public abstract class InputMethodDialogFragment extends BaseDialogFragment
        implements AbsSoftInputView.InputResultCallback {

    private AbsSoftInputView mInputView;

    protected abstract AbsSoftInputView createInputView(View parent);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mInputView = createInputView(root);
        if (mInputView != null) {
            mInputView.setInputResultCallback(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            root.addView(mInputView, lp);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInputView != null) {
            mInputView.showKeyboard();
        }
    }

    /** The extras the input bar sent with its text. */
    private Bundle mSendExtras;

    @Override
    public void onSendResult(String text, Bundle extras) {
        mResultFromFrag = text;
        mSendExtras = extras;
    }

    /**
     * Adds what was sent to a result bundle for the caller: the text under "result_arg_extra_text"
     * and the extras the input bar sent with it.
     */
    protected void addExtraToResultBundle(Bundle result) {
        if (result == null) {
            return;
        }
        if (mResultFromFrag instanceof String) {
            result.putString("result_arg_extra_text", (String) mResultFromFrag);
        }
        if (mSendExtras != null) {
            result.putAll(mSendExtras);
        }
    }

    public AbsSoftInputView getInputView() {
        return mInputView;
    }

    /** Hides the keyboard and closes the dialog. */
    public void closeInputAndFinish() {
        if (mInputView != null) {
            mInputView.hideKeyboard();
        }
        safeDismiss();
    }
}
