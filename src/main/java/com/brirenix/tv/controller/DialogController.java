/*
 * Builds its views in code rather than from a layout: a dimmed overlay filling the controller,
 * with a centred box holding a message and two buttons. Either button first hides the overlay and
 * then, when a callback is set, sends its action code with an empty Bundle. The dialog is
 * therefore already gone by the time the player handles the action.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's prompt over the picture: a message with "go on" and "leave" buttons. The player
 * shows it before playing over a mobile network (action 24 goes on, 25 leaves). Built in code.
 */
public class DialogController extends BaseController {

    /** The user goes on playing. */
    public static final int ACTION_CONFIRM = 24;
    /** The user leaves the player. */
    public static final int ACTION_CANCEL = 25;

    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    public DialogController(Context context) {
        super(context);
        // Only the code-built constructor binds views here. The attribute constructors get them
        // from onFinishInflate after inflation, and ensureViews runs only once either way.
        ensureViews();
    }

    public DialogController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        // Returning 0 makes ensureViews skip inflation and go straight to initViews.
        return 0;
    }

    @Override
    protected void initViews() {
        setBackgroundColor(0xCC000000);
        // Being clickable, the overlay takes taps on the dimmed area so they do not reach the
        // controls beneath it.
        setClickable(true);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        box.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(getContext());
        cancelButton.setText("退出播放");
        confirmButton = new Button(getContext());
        confirmButton.setText("继续播放");
        // cancelButton is added before confirmButton, so it sits to the left in the horizontal
        // row.
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        box.addView(buttons);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(box, lp);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideControls();
                if (callback != null) {
                    callback.onActionEvent(ACTION_CONFIRM, new Bundle());
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideControls();
                if (callback != null) {
                    callback.onActionEvent(ACTION_CANCEL, new Bundle());
                }
            }
        });
    }

    public void setMessage(String message) {
        // messageView is set in initViews, so that must have run before this is called.
        messageView.setText(message);
    }

    public Button getConfirmButton() {
        // Gives the player the confirm button itself, for example to change its text. Its listener
        // stays the one set in initViews unless the caller replaces it.
        return confirmButton;
    }
}
