package com.brirenix.hanju.permission2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks the user for runtime permissions through an activity: a small fragment without a view
 * makes the request and receives the answer.
 */
public class PermissionRequestHelper {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * Calls back with whether every permission is granted: at once when they already are, else
     * after the user answers the request.
     */
    public static void request(FragmentActivity activity, String[] permissions, int requestCode,
                               PermissionCallback callback) {
        if (allGranted(activity, permissions)) {
            callback.onResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = permissions;
        fragment.mRequestCode = requestCode;
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request_" + requestCode)
                .commitNowAllowingStateLoss();
    }

    static boolean allGranted(FragmentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {

        String[] mPermissions;
        int mRequestCode;
        PermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Re-created after the process or the activity went away: no one waits any more.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, mRequestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != mRequestCode || mCallback == null) {
                return;
            }
            boolean granted = grantResults.length == mPermissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PermissionCallback callback = mCallback;
            mCallback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(granted);
        }
    }
}
