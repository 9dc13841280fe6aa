package com.brirenix.hanju.common;

import android.content.Context;

import com.brirenix.hanju.model2.data.parse.SvrAction;

/**
 * Opens what a recommend block's action leads to (see SvrAction), through the referral
 * navigator; the source names the page and the block position where the tap happened.
 */
public final class ActionNavigator {

    public static final ActionNavigator INSTANCE = new ActionNavigator();

    private ActionNavigator() {
    }

    /** Returns whether a screen was opened; an action of type 0 opens nothing. */
    public boolean handleAction(Context context, SvrAction action, Integer blocksPos, String source) {
        if (context == null || action == null || action.getType() == 0) {
            return false;
        }
        String from = blocksPos == null ? "block" : "block_" + blocksPos;
        return ReferralNavigator.navigate(context, action.getType(), action.getData(), source, from);
    }

    public boolean navigate(Context context, SvrAction action, Integer blocksPos, String source) {
        return handleAction(context, action, blocksPos, source);
    }
}
