package com.brirenix.hanju.common;

/**
 * Short toasts (the older spelling of ToastUtils2).
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(CharSequence text) {
        ToastUtils2.show(text);
    }

    public static void showToast(int resId) {
        ToastUtils2.show(resId);
    }
}
