package com.brirenix.hanju.ui.fragments.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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
}
