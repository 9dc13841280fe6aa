package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.widget.Toast;

import com.brirenix.hanju.app.AppConfig;

/**
 * Shows short toasts; a new one replaces the one still showing.
 */
public class ToastHelper {
    public static final ToastHelper a = new ToastHelper();
    public static final ToastHelper INSTANCE = a;

    private Toast mToast;

    /** Shows the string resource as a short toast. */
    public void a(int resId) {
        Context context = AppConfig.getInstance().getContext();
        a(context.getString(resId));
    }

    public void a(CharSequence text) {
        Context context = AppConfig.getInstance().getContext();
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void show(int resId) {
        a(resId);
    }
}
