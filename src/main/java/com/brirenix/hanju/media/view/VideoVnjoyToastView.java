package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's toast for the vnjoy (interaction) events: a plain toast, a hint (with the lottery
 * box when one opened) or a message, with a "go" button when asked.
 */
public class VideoVnjoyToastView extends LinearLayout {

    private final TextView messageText;
    private final TextView actionButton;

    public VideoVnjoyToastView(Context context) {
        this(context, null);
    }

    public VideoVnjoyToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        addView(messageText);
        actionButton = new TextView(context);
        actionButton.setText("去看看");
        actionButton.setTextColor(0xFFE6A23C);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        actionButton.setPadding(pad, 0, 0, 0);
        actionButton.setVisibility(GONE);
        addView(actionButton);
        setVisibility(GONE);
    }

    /** The plain toast: the interaction has news. */
    public void showToast() {
        messageText.setText("互动有新消息啦");
        actionButton.setVisibility(GONE);
    }

    /** A hint; an opened lottery box shows the button to it. */
    public void showHint(boolean openLotteryBox, String content) {
        messageText.setText(content);
        actionButton.setVisibility(openLotteryBox ? VISIBLE : GONE);
    }

    public void showMessage(boolean showButton, String msg) {
        messageText.setText(msg);
        actionButton.setVisibility(showButton ? VISIBLE : GONE);
    }

    public CharSequence getMessage() {
        return messageText.getText();
    }
}
