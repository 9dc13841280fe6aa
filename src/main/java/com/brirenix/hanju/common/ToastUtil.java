package com.brirenix.hanju.common;

/**
 * Short toasts (the older spelling of ToastUtils2).
 */
public class ToastUtil {

    private static android.widget.Toast sLastToast;

    private ToastUtil() {
    }

    /**
     * Shows a short toast with the text; the caller dismisses it (dismiss) when its time, in
     * milliseconds, is up.
     */
    public static void show(android.content.Context context, CharSequence text, int durationMs) {
        dismiss();
        android.widget.Toast toast = android.widget.Toast.makeText(context.getApplicationContext(), text,
                durationMs > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
        sLastToast = toast;
        toast.show();
    }

    /** Hides the toast shown last by show(context, text, duration), if it is still showing. */
    public static void dismiss() {
        android.widget.Toast toast = sLastToast;
        sLastToast = null;
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(CharSequence text) {
        ToastUtils2.show(text);
    }

    public static void showToast(int resId) {
        ToastUtils2.show(resId);
    }

    /** As showToast(resId). */
    public static void show(int resId) {
        showToast(resId);
    }
}
