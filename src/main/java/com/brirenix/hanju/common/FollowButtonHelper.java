package com.brirenix.hanju.common;

import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;

/**
 * The follow button of a user row: its text and look by the relation to the user
 * (as the app's code reads it: 1 not following, 2 following, 3 both ways; anything else is
 * shown as not following).
 */
public final class FollowButtonHelper {

    private FollowButtonHelper() {
    }

    public static void setFollowState(TextView button, int relation) {
        if (button == null) {
            return;
        }
        switch (relation) {
            case 2:
                show(button, ResUtil.getString(R.string.follow_state_followed), false);
                break;
            case 3:
                show(button, ResUtil.getString(R.string.attention_each_other), false);
                break;
            default:
                show(button, ResUtil.getString(R.string.attenton), true);
                break;
        }
    }

    public static void setFollowState(TextView button, boolean followed) {
        setFollowState(button, followed ? 2 : 1);
    }

    public static void setState(TextView button, int relation) {
        setFollowState(button, relation);
    }

    /** A call to follow is drawn in the accent colour; a done follow is greyed. */
    private static void show(TextView button, String text, boolean callToFollow) {
        button.setText(text);
        button.setSelected(!callToFollow);
        button.setBackgroundResource(callToFollow ? R.drawable.bg_follow_button : R.drawable.bg_followed_button);
        button.setTextColor(callToFollow ? 0xFFFFFFFF : 0xFF999999);
    }
}
