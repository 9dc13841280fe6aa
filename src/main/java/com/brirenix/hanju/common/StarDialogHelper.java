package com.brirenix.hanju.common;

import android.os.Bundle;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrStarTaskResult;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.StarJoinLevelDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.StarMoreDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.StarTaskDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.StarUpgradeDialogFragment;

/**
 * Opens the dialogs of a star's page through the page's DialogFragmentCenter: the more menu,
 * the join result, the check-in result and the task list.
 */
public final class StarDialogHelper {

    private StarDialogHelper() {
    }

    /** Nothing opens before the star is loaded. */
    public static void showStarMoreDialog(SvrStar star, DialogFragmentCenter dialogCenter) {
        if (star == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("star", star);
        dialogCenter.show(StarMoreDialogFragment.class, null, args);
    }

    /** The fan level gained on joining, or a plain message when the answer carries none. */
    public static void showJoinSuccess(String starName, SvrStarFan joinInfo, DialogFragmentCenter dialogCenter) {
        if (joinInfo == null) {
            ToastUtils2.show(R.string.star_join_success);
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("fan", joinInfo);
        args.putString("star_name", starName);
        dialogCenter.show(StarJoinLevelDialogFragment.class, null, args);
    }

    /** An upgrade opens the upgrade dialog; otherwise the experience gained is shown. */
    public static void showSignResult(SvrStarTaskResult result, DialogFragmentCenter dialogCenter) {
        if (result != null && result.getUpgrade() != null) {
            Bundle args = new Bundle();
            args.putSerializable("upgrade", result.getUpgrade());
            dialogCenter.show(StarUpgradeDialogFragment.class, null, args);
            return;
        }
        int exp = result == null ? 0 : result.getExp();
        ToastUtils2.show(String.format(ResUtil.getStringValue(R.string.star_sign_success_exp), exp));
    }

    /** dialogType 2 is the user's own task list. */
    public static void showTaskDialog(SvrStarDetail detail, int dialogType, DialogFragmentCenter dialogCenter) {
        if (detail == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("dialog_type", dialogType);
        args.putSerializable("star_detail", detail);
        dialogCenter.show(StarTaskDialogFragment.class, null, args);
    }
}
