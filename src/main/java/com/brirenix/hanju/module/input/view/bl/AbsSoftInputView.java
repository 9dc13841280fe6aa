/*
 * Base for input views that own a soft keyboard. Subclasses implement showKeyboard and
 * hideKeyboard and hand submitted text to the stored InputResultCallback. That callback is null
 * until setInputResultCallback is called, so subclasses must check it before use.
 */
package com.brirenix.hanju.module.input.view.bl;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class AbsSoftInputView extends LinearLayout {
    public interface InputResultCallback {
        /**
         * The bundle may be null; CommentView always passes null.
         */
        void onSendResult(String content, Bundle bundle);
    }

    public AbsSoftInputView(Context context) {
        super(context);
    }

    public AbsSoftInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSoftInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void hideKeyboard();
    public abstract void showKeyboard();

    protected InputResultCallback inputResultCallback;

    public void setInputResultCallback(InputResultCallback inputResultCallback) {
        this.inputResultCallback = inputResultCallback;
    }

}
