package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.brirenix.hanju.ui.activity.LoginActivity;

/**
 * The login bar of the offline tab page (CacheFragment): opens the login screen with request 1000;
 * a login that succeeds answers 1 and the page then syncs the watch history.
 */
class LoginClickListener implements View.OnClickListener {

    private final CacheFragment fragment;

    LoginClickListener(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), LoginActivity.class);
        intent.putExtra("from", "离线");
        fragment.startActivityForResult(intent, 1000);
    }
}
