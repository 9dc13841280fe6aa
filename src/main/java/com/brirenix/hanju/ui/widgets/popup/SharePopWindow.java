/*
 * Builds, entirely in code, a full-screen focusable popup whose dimmed backdrop holds a bottom
 * panel: one equally wide button per channel in ShareChannelHelper.CHANNELS, then a cancel row.
 * Tapping the backdrop or cancel only closes the popup, while tapping a channel closes it and then
 * reports the channel. Every dismissal reaches the listener's onClose through the dismiss
 * listener, so after a pick onClose arrives before onShare and onChannelSelected.
 */
package com.brirenix.hanju.ui.widgets.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirenix.hanju.media.share.ShareChannelHelper;

/**
 * A bottom panel of share channels (ShareChannelHelper's channels) and a cancel button. Picking a
 * channel closes the panel and tells the listener which one.
 */
public class SharePopWindow extends PopupWindow {

    private SharePopListener mListener;

    public SharePopWindow(Context context) {
        // The content view is a new full-screen column, and the last argument makes the popup
        // focusable.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // Taps on the dim area around the panel land on the root and close the popup.
        root.setOnClickListener(v -> safeDismiss());
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        // The panel is clickable, so taps on its own padding are consumed here and do not fall
        // through to the root's closing listener.
        panel.setClickable(true);
        LinearLayout channels = new LinearLayout(context);
        channels.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        channels.setPadding(0, pad, 0, pad);
        for (int channel : ShareChannelHelper.CHANNELS) {
            TextView item = new TextView(context);
            item.setText(ShareChannelHelper.getChannelName(channel));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xFF333333);
            item.setOnClickListener(v -> select(channel));
            // Width 0 with weight 1 splits the row evenly, e.g. four channels get a quarter of the
            // width each.
            channels.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(channels);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xFF333333);
        cancel.setPadding(0, pad, 0, pad);
        cancel.setBackgroundColor(0xFFF5F5F5);
        cancel.setOnClickListener(v -> safeDismiss());
        panel.addView(cancel);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onClose();
            }
        });
    }

    private void select(int channel) {
        safeDismiss();
        if (mListener != null) {
            mListener.onShare(channel);
            mListener.onChannelSelected(channel);
        }
    }

    public void setShareListener(SharePopListener listener) {
        mListener = listener;
    }

    public void setListener(SharePopListener listener) {
        setShareListener(listener);
    }

    /** Closes the panel if it is showing and its window is still there. */
    public void safeDismiss() {
        // dismiss can throw IllegalArgumentException when the window is no longer attached; that
        // throw is swallowed, so callers can close the popup at any time.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the window went away with its screen
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
