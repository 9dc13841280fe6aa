/*
 * The constructor turns both places into TextViews and applies the current orientation at once, so
 * nothing shows until showNotice sets mShown. showNotice writes the text into both views and
 * schedules a hide after the notice's duration. The hide runnable and update share mShown as the
 * one state behind visibility, and update picks which view shows from the orientation passed in.
 * The owner must call onOrientationChanged on rotation, as nothing here listens for configuration
 * changes.
 */
package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.data.parse.SvrNotice;

/**
 * Shows a live screen's notice for its duration: in the portrait place while the screen is upright,
 * in the full-screen place in landscape. A place is a TextView that shows the text itself, or a
 * layout the helper puts a text at the bottom of. A new notice replaces the one shown.
 */
public class VideoLiveNoticeHelper {

    private final Activity mActivity;
    private final TextView mPortraitText;
    private final TextView mFullText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The notice text on show, or null when none; a place is visible only while this is non-null.
     */
    private CharSequence mShown;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mShown = null;
            // Reads the orientation at hide time, since the screen may have rotated after the
            // notice was posted.
            update(mActivity.getResources().getConfiguration().orientation);
        }
    };

    public VideoLiveNoticeHelper(Activity activity, View portraitPlace, View fullPlace) {
        mActivity = activity;
        mPortraitText = textIn(portraitPlace);
        mFullText = textIn(fullPlace);
        update(activity.getResources().getConfiguration().orientation);
    }

    /**
     * Null or a TextView comes back as is (casting null gives null); any other place must be a
     * ViewGroup, because the new text is added to it.
     */
    private TextView textIn(View place) {
        if (place == null || place instanceof TextView) {
            return (TextView) place;
        }
        TextView text = new TextView(mActivity);
        text.setTextColor(0xFFFFFFFF);
        text.setBackgroundColor(0x99000000);
        // 8dp of horizontal and 4dp of vertical padding; at density 2.0 that is 16px by 8px.
        int padding = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        ViewGroup.LayoutParams lp;
        if (place instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp = rlp;
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        }
        ((ViewGroup) place).addView(text, lp);
        return text;
    }

    public void showNotice(SvrLiveNoticeInfo info) {
        SvrNotice notice = info == null ? null : info.getNotice();
        // Cancels any pending hide first, so an earlier notice's timer can't hide the new one
        // early.
        mHandler.removeCallbacks(mHideRunnable);
        if (notice == null || TextUtils.isEmpty(notice.getContent())) {
            mShown = null;
        } else {
            mShown = notice.getContent();
            for (TextView text : new TextView[]{mPortraitText, mFullText}) {
                if (text != null) {
                    EmojiSpanFactory.setEmojiText(mActivity, text, notice.getContent(), R.mipmap.emoji_empty);
                }
            }
            // Duration is in seconds, at least one: 0 or a negative value hides after 1000 ms, 5
            // after 5000 ms.
            mHandler.postDelayed(mHideRunnable, Math.max(1, notice.getDuration()) * 1000L);
        }
        update(mActivity.getResources().getConfiguration().orientation);
    }

    public void onOrientationChanged(int orientation) {
        update(orientation);
    }

    private void update(int orientation) {
        // Any orientation other than landscape, undefined included, counts as portrait.
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        show(mPortraitText, mShown != null && !landscape);
        show(mFullText, mShown != null && landscape);
    }

    private static void show(TextView text, boolean visible) {
        if (text != null) {
            text.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
