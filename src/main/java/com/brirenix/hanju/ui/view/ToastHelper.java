package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.widget.Toast;

import com.brirenix.hanju.app.AppConfig;

/**
 * Shows short toasts; a new one replaces the one still showing.
 */
public class ToastHelper {
    public static final ToastHelper INSTANCE = new ToastHelper();

    private Toast mToast;

    /** Shows the string resource as a short toast. */
    public void show(int resId) {
        Context context = AppConfig.getInstance().getContext();
        show(context.getString(resId));
    }

    public void show(CharSequence text) {
        Context context = AppConfig.getInstance().getContext();
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

}
