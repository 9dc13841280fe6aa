package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.bean.FollowResult;

/**
 * Tells the user how joining or leaving a star's fan club went, once the screen has shown any
 * error of its own: a success is confirmed with a toast, a failure is left to the screen.
 */
public final class FollowHelper {

    private FollowHelper() {
    }

    public static void handleResult(FollowResult result) {
        if (result == null || result.getCode() != 0) {
            return;
        }
        ToastUtils2.show(result.isFollow() ? R.string.star_join_success : R.string.star_exit_success);
    }
}
