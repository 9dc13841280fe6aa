package com.brirenix.hanju.tools.other;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns a player screen with the device: once enabled, holding the device sideways turns the
 * screen to landscape and upright back to portrait, unless the user chose an orientation with
 * toggleOrientation, which holds until the device reaches that orientation itself.
 */
public class OrientationDetector extends OrientationEventListener {

    private final Activity mActivity;
    /** The orientation the user asked for, kept until the device is held that way; -1 none. */
    private int mUserChoice = -1;

    public OrientationDetector(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /** Turns the screen of the fragment's activity. */
    public OrientationDetector(androidx.fragment.app.Fragment fragment) {
        this(fragment.requireActivity());
    }

    /** As enable: starts following the device. */
    public void start() {
        enable();
    }

    /** Switches between portrait and landscape, as the full-screen button asks. */
    public void toggleOrientation() {
        boolean portrait = mActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        mUserChoice = portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mActivity.setRequestedOrientation(mUserChoice);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int wanted;
        if (degrees > 340 || degrees < 20) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees > 70 && degrees < 110) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 250 && degrees < 290) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        boolean wantedLandscape = wanted != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mUserChoice != -1) {
            boolean choiceLandscape = mUserChoice != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (choiceLandscape != wantedLandscape) {
                return;
            }
            mUserChoice = -1;
        }
        if (mActivity.getRequestedOrientation() != wanted) {
            mActivity.setRequestedOrientation(wanted);
        }
    }
}
