package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. A dialog puts its answer in mResultFromFrag before it
 * closes itself with safeDismiss; the caller's DialogCallback hears when the dialog is shown and
 * when it is dismissed, and reads the answer with getResultFromFrag.
 */
public class BaseDialogFragment extends DialogFragment {

    /** The dialog's answer to its caller; null when it closed without one. */
    protected Object mResultFromFrag;
    protected DialogCallback mDialogCallback;
    private boolean mShownReported;

    public void setCallback(DialogCallback callback) {
        mDialogCallback = callback;
    }

    public DialogCallback getCallback() {
        return mDialogCallback;
    }

    public Object getResultFromFrag() {
        return mResultFromFrag;
    }

    public void clearResult() {
        mResultFromFrag = null;
    }

    /** Closes the dialog, also after the screen saved its state; does nothing when not shown. */
    public void safeDismiss() {
        if (isAdded() && getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mShownReported) {
            mShownReported = true;
            if (mDialogCallback != null) {
                mDialogCallback.onShown(this);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogCallback != null) {
            mDialogCallback.onDismissed(this);
        }
    }

    /** Told when the dialog is first shown and when it is dismissed. */
    /** What a dialog hands back besides its result (such as the phone number it asked for). */
    protected Object mParams;

    public void setParams(Object params) {
        mParams = params;
    }

    public Object getParams() {
        return mParams;
    }

    /** The phone number a dialog asked for: its area code (without "+") and the number. */
    public static class LoginParams {
        private final String areaCode;
        private final String phoneNumber;

        public LoginParams(String areaCode, String phoneNumber) {
            this.areaCode = areaCode;
            this.phoneNumber = phoneNumber;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    public interface DialogCallback {
        void onShown(BaseDialogFragment fragment);

        void onDismissed(BaseDialogFragment fragment);
    }

    /**
     * Told when the dialog closes: onResult first (read getResultFromFrag there), then onDismiss.
     */
    public interface DialogListener {
        void onResult(BaseDialogFragment fragment);

        void onDismiss(BaseDialogFragment fragment);
    }

    /** A DialogCallback whose methods do nothing, to override only what is needed. */
    public static abstract class DialogCallbackAdapter implements DialogCallback {
        @Override
        public void onShown(BaseDialogFragment fragment) {
        }

        @Override
        public void onDismissed(BaseDialogFragment fragment) {
        }
    }
}
