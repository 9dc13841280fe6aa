package com.brirenix.hanju.model.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.ui.activity.CutPhotoActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Picks a picture from the device's gallery and crops it (CutPhotoActivity) to a given shape: a
 * square avatar, or a video cover of the video's aspect. The gallery answers request code
 * PICK_REQUEST_CODE; handleResult then opens the cropper, which answers CROP_REQUEST_CODE with
 * result code 1 and the cropped file's path under "path".
 */
public final class AvatarPicker {

    public static final int PICK_REQUEST_CODE = 21;
    public static final int CROP_REQUEST_CODE = 22;

    private static final int CROP_BASE = 1000;

    /**
     * Where the last cropped avatar was written; before any crop, a path in the photo folder that
     * holds no file yet, so a check of the file finds none.
     */
    public static String avatarFilePath = new File(AccountManager.PHOTO_DIR, "avatar.jpg").getAbsolutePath();

    private static float sRatio = 1f;
    private static boolean sAvatar;
    private static String sTitle = "";
    private static WeakReference<Fragment> sFragment = new WeakReference<>(null);

    private AvatarPicker() {
    }

    /** Picks a cover whose height is ratio times its width. */
    public static void pick(Activity activity, float ratio) {
        sRatio = ratio > 0 ? ratio : 1f;
        sAvatar = false;
        sTitle = "裁剪封面";
        sFragment = new WeakReference<>(null);
        activity.startActivityForResult(pickIntent(), PICK_REQUEST_CODE);
    }

    /** Picks a square avatar; the results go to the fragment. */
    public static void pickAvatar(Fragment fragment) {
        sRatio = 1f;
        sAvatar = true;
        sTitle = "裁剪头像";
        sFragment = new WeakReference<>(fragment);
        fragment.startActivityForResult(pickIntent(), PICK_REQUEST_CODE);
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The gallery's answer opens the cropper with the picked picture; the cropper's answer
     * records the avatar's path. Other request codes are left alone.
     */
    public static void handleResult(Activity activity, int requestCode, Intent data) {
        if (activity == null || data == null) {
            return;
        }
        if (requestCode == PICK_REQUEST_CODE) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            Intent crop = new Intent(activity, CutPhotoActivity.class);
            crop.putExtra("uri", uri);
            Fragment fragment = sFragment.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(crop, CROP_REQUEST_CODE);
            } else {
                activity.startActivityForResult(crop, CROP_REQUEST_CODE);
            }
        } else if (requestCode == CROP_REQUEST_CODE && sAvatar) {
            String path = data.getStringExtra("path");
            if (path != null) {
                avatarFilePath = path;
            }
        }
    }

    /** The crop frame's shape: {width, height}. */
    public static int[] getCropSize() {
        return new int[]{CROP_BASE, Math.round(CROP_BASE * sRatio)};
    }

    /** The cropper's title for what is picked now. */
    public static String getTitle() {
        return sTitle;
    }

    /** A new file path for the cropped picture. */
    public static String createFilePath() {
        File dir = new File(AccountManager.PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, (sAvatar ? "avatar_" : "cover_") + System.currentTimeMillis() + ".jpg")
                .getAbsolutePath();
    }
}
