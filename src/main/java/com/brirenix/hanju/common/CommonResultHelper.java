package com.brirenix.hanju.common;

import android.text.TextUtils;

import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * Reading the rescode of server answers: 0 is success, anything else an error whose message the
 * server usually sends along.
 */
public final class CommonResultHelper {

    public static final CommonResultHelper INSTANCE = new CommonResultHelper();

    private CommonResultHelper() {
    }

    /** True when the code is an error that is not in the excluded codes. */
    public boolean isError(int rescode, List<Integer> excluded) {
        return rescode != 0 && !ErrorMessageHelper.isExcluded(rescode, excluded);
    }

    /** isError with the excluded codes left out (mask bit 2) or given. */
    public static boolean isError(CommonResultHelper helper, int rescode, List<Integer> excluded, int mask, Object unused) {
        return (helper != null ? helper : INSTANCE).isError(rescode, (mask & 2) != 0 ? null : excluded);
    }

    /** Shows the message of a failed answer. */
    public static final class ErrorMessageHelper {

        private ErrorMessageHelper() {
        }

        /** True when the code is one of the codes the caller handles itself. */
        public static boolean isExcluded(int rescode, List<Integer> excluded) {
            return excluded != null && excluded.contains(rescode);
        }

        /** Toasts the server's message, or the fallback string when it sent none. */
        public static void showError(SvrBaseBean data, int fallbackResId) {
            String message = data != null ? data.getMessage() : null;
            if (!TextUtils.isEmpty(message)) {
                ToastUtils2.show(message);
            } else {
                ToastUtils2.show(ResUtil.getString(fallbackResId));
            }
        }

        /** Same as showError. */
        public static void showErrorMessage(SvrBaseBean data, int fallbackResId) {
            showError(data, fallbackResId);
        }
    }
}
