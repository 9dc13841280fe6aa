/*
 * Provides a text-entry bar with a send button and a tap-to-dismiss overlay, and keeps the bar
 * above the soft keyboard. On construction it inflates its children, wires the click handlers and
 * starts a keyboard helper bound to the edit text. Keyboard changes then either hide the bar or
 * raise it by setting its bottom margin. Send and cancel are reported to a PostInputCallback that
 * the owner sets, and hide() both removes the bar and closes the keyboard. The context must be an
 * Activity and the parent must use RelativeLayout params, since both are cast.
 */
package com.brirenix.hanju.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tools.other.KeyboardHelper;
import com.brirenix.hanju.common.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PostInputView extends RelativeLayout {

    /**
     * Null until setPostInputCallback is called; both click handlers skip the callback in that
     * case.
     */
    private PostInputCallback callback;

    private RelativeLayout overlay;
    private RelativeLayout sendButton;
    private EditText editText;

    private KeyboardHelper keyboardHelper;

    public PostInputView(Context context) {
        super(context);
        init(context);
    }

    public PostInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating into this makes the layout's views children of this RelativeLayout, so
        // findViews can look them up next.
        LayoutInflater.from(context).inflate(R.layout.layout_post_input_view, this);
        findViews();
        bindListeners();

        KeyboardHelper keyboardHelper = KeyboardHelper.create((Activity) context);
        keyboardHelper.bindEditText(editText);
        keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
            }
            @Override
            public void onKeyboardChange(int height, boolean visible) {
                // When visible is false the bar hides. Otherwise height becomes the bottom margin, reduced by
                // any space already below this view.
                if (!visible) {
                    hide();
                } else {
                    int[] location = new int[2];
                    PostInputView.this.getLocationOnScreen(location);
                    int y = location[1];
                    int screenHeight = ScreenUtils.getScreenHeight(PostInputView.this.getContext());
                    // only lift the view when it sits in the lower half of the screen
                    if (y > screenHeight / 2) {
                        // Example: screen 2000, y 1500, height 200 gives 500 below, 300 of it
                        // spare. With height 800 the margin becomes 500.
                        int beloweY = screenHeight - y;
                        // Only the space below the bar beyond its own height is subtracted, so a
                        // bar already flush with the bottom gets the full keyboard height as its
                        // margin.
                        if (beloweY > PostInputView.this.getHeight()) {
                            height -= beloweY - getHeight();
                        }
                        ViewGroup.LayoutParams layoutParams = PostInputView.this.getLayoutParams();
                        // The cast needs the parent to be a RelativeLayout, whose params carry
                        // bottomMargin.
                        RelativeLayout.LayoutParams layoutParams1 = (LayoutParams) layoutParams;
                        layoutParams1.bottomMargin = height;
                        PostInputView.this.setLayoutParams(layoutParams1);
                    }
                }
            }
            @Override
            public void onKeyboardHide() {
            }
        });
        // The helper is stored only after it is started; hide() uses this field, so it depends on
        // init having finished.
        keyboardHelper.start();
        this.keyboardHelper = keyboardHelper;
    }

    private void findViews() {
        this.overlay = findViewById(R.id.overlay);
        this.sendButton = findViewById(R.id.send_btn);
        this.editText = findViewById(R.id.edit_text);
        TextView defaultText = findViewById(R.id.default_text);
    }

    private void bindListeners() {
        // Even with a null listener this marks the bar clickable, so taps on the bar are consumed
        // instead of reaching views behind it.
        this.setOnClickListener(null);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String editText = PostInputView.this.editText.getText().toString();
                // Blank means empty after trimming, but the untrimmed text is what gets sent; a
                // blank entry only shows a toast and never reaches the callback.
                if (TextUtils.isEmpty(editText.trim())) {
                    ToastUtils2.show(R.string.tip_blank_content);
                    // The click is tracked on both the early-return path and the normal path.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (callback != null) {
                    callback.onSend(editText);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tap on the overlay only reports a cancel; closing the bar is left to the callback.
        this.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void hide() {
        // Also reached from the keyboard listener when the keyboard reports it is no longer
        // visible.
        this.setVisibility(View.GONE);
        keyboardHelper.hideKeyboard();
    }

    public String getEditTextString() {
        return this.editText.getText().toString();
    }

    public void setEditText(String text) {
        this.editText.setText(text);
    }

    public void setPostInputCallback(PostInputCallback callback) {
        this.callback = callback;
    }

    public interface PostInputCallback {
        void onSend(String content);
        void onCancel();
    }
}
