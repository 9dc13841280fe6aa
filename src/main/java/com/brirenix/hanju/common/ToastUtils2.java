package com.brirenix.hanju.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirenix.hanju.app.AppConfig;

/**
 * Short toasts from anywhere: shown on the main thread with the application context. The other
 * spellings the callers use delegate to show.
 */
public class ToastUtils2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        show(AppConfig.getInstance().getContext().getString(resId));
    }

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppConfig.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> show(text));
        }
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1); shown as a short toast. */
    public static void show(CharSequence text, int duration) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

}
