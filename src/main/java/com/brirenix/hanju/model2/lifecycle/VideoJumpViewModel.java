package com.brirenix.hanju.model2.lifecycle;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralmeza.common.network.a.ApiResponse;

/**
 * Where a play request leads: the intent of the screen to open, handed to the screen that
 * observes getJumpIntent(), which then starts it.
 */
public class VideoJumpViewModel extends ViewModel {

    private final MutableLiveData<ApiResponse<Intent>> mJumpIntent = new MutableLiveData<>();

    public MutableLiveData<ApiResponse<Intent>> getJumpIntent() {
        return mJumpIntent;
    }

    /** Hands the observers the screen to open. */
    public void postJumpIntent(Intent intent) {
        mJumpIntent.setValue(ApiResponse.success(intent));
    }

    /** Tells the observers that no screen can be opened, with the reason. */
    public void postJumpError(String message) {
        mJumpIntent.setValue(ApiResponse.error(message, null));
    }
}
