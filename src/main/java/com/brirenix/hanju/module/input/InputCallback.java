package com.brirenix.hanju.module.input;

import android.os.Bundle;

/**
 * Hears a text input dialog (InputDialogHelper): what the user typed, or that the dialog was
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
