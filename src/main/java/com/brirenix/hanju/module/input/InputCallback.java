package com.brirenix.hanju.module.input;

import android.os.Bundle;

/**
 * Hears the danmaku input (InputDialogHelper): what the user sent, or that the input was
 * cancelled.
 */
public abstract class InputCallback {

    /** An action of the dialog (its type). */
    public void onAction(int action) {
    }

    /** type: the dialog's type; text: what was typed; canceled: closed without sending. */
    public void onInputResult(int type, String text, boolean canceled, Bundle extras) {
    }
}
