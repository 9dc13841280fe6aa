package com.brirenix.hanju.ui.fragments.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * Shows a screen's dialog fragments: one per screen (activity or fragment), holding the fragment
 * manager the dialogs go to.
 */
public class DialogFragmentCenter {

    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public DialogFragmentCenter(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public DialogFragmentCenter(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    public FragmentActivity getActivity() {
        return mActivity != null ? mActivity : mFragment.getActivity();
    }

    public FragmentManager getFragmentManager() {
        return mActivity != null ? mActivity.getSupportFragmentManager() : mFragment.getChildFragmentManager();
    }

    /**
     * Creates the dialog fragment of the class with the arguments, hands it the callback and shows
     * it (tagged with its class name); null when the screen is gone or the class can't be made.
     */
    public <T extends BaseDialogFragment> T show(Class<T> cls, BaseDialogFragment.DialogCallback callback, Bundle args) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        T fragment;
        try {
            fragment = cls.newInstance();
        } catch (Exception e) {
            return null;
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        fragment.setCallback(callback);
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isStateSaved()) {
            return null;
        }
        fragment.show(fm, cls.getName());
        return fragment;
    }

    public <T extends BaseDialogFragment> T showDialog(Class<T> cls, BaseDialogFragment.DialogCallback callback, Bundle args) {
        return show(cls, callback, args);
    }

    /** Shows the dialog and tells the listener its result and its dismissal when it closes. */
    public <T extends BaseDialogFragment> T showDialog(Class<T> cls, final BaseDialogFragment.DialogListener listener, Bundle args) {
        return show(cls, listener == null ? null : new BaseDialogFragment.DialogCallback() {
            @Override
            public void onShown(BaseDialogFragment fragment) {
            }

            @Override
            public void onDismissed(BaseDialogFragment fragment) {
                listener.onResult(fragment);
                listener.onDismiss(fragment);
            }
        }, args);
    }

    /** As showDialog. */
    public <T extends BaseDialogFragment> T showFragment(Class<T> cls, BaseDialogFragment.DialogCallback callback, Bundle args) {
        return showDialog(cls, callback, args);
    }

    public <T extends BaseDialogFragment> T show(Class<T> cls) {
        return show(cls, null, null);
    }
}
