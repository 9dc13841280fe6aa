/*
 * Builds a comment box with a text field, a count or tip label and a send button. afterTextChanged
 * runs on every edit and recomputes the label and whether send is enabled. A send click checks the
 * limit again and hands the untrimmed text to the callback. The 500-character limit on trimmed
 * text applies only when inputType is 1 or 3, and tapping the field brings up the keyboard.
 */
package com.brirenix.hanju.module.input.view.bl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommentView extends AbsSoftInputView implements View.OnClickListener, TextWatcher {
    private InputMethodManager inputMethodManager;

    private EditText inputEditText;
    private TextView countTextView;
    private RelativeLayout sendButton;
    /**
     * -1 until setInputType is called; only values 1 and 3 turn on the 500-character limit.
     */
    private int inputType = -1; // 评论框类型

    public CommentView(Context context) {
        super(context);
        initView();
    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void configureEditText() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        // Every finger-up asks for the keyboard again; returning false keeps the field's own touch
        // handling.
        inputEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showKeyboard();
            }
            return false;
        });
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_begin_view, this);
        countTextView = findViewById(R.id.comment_word_count_tv);
        sendButton = findViewById(R.id.comment_begin_view_submit);
        // Send starts disabled and is enabled only by afterTextChanged once non-blank text exists.
        sendButton.setEnabled(false);
        inputEditText = findViewById(R.id.comment_begin_view_et);
        inputEditText.addTextChangedListener(this);
        configureEditText();
        findViewById(R.id.comment_begin_view_submit).setOnClickListener(this);
        // Both keyboard methods use this without a null check, relying on initView having run in
        // every constructor.
        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        // Counts trimmed length past 500. Type 1 with 520 characters gives 20: the label reads
        // "-20" and send is disabled. Type 2 with 520 is not an overflow, so send is enabled.
        // Whitespace only gives -500; adding 500 back yields 0, so send is disabled and the label
        // is greyed with b4.
        int currentLen = s.toString().trim().length() - 500;
        boolean inputOverflow =
                currentLen > 0 && (inputType == 1 || inputType == 3);
        if (inputOverflow) {
            countTextView.setText("-" + currentLen);
            sendButton.setEnabled(false);
            countTextView.setTextColor(ColorUtils.getColor(R.color.b3));
        } else {
            countTextView.setText(ResUtil.getString(R.string.comment_tip));
            if (currentLen + 500 > 0) {
                sendButton.setEnabled(true);
                countTextView.setTextColor(ColorUtils.getColor(R.color.b3));
            } else {
                sendButton.setEnabled(false);
                countTextView.setTextColor(ColorUtils.getColor(R.color.b4));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void clearInput() {
        inputEditText.setText("");
    }

    @Override
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.comment_begin_view_submit) {
            String userInputData = inputEditText.getText().toString();
            // Same rule as afterTextChanged, checked again at send time.
            int currentLen = userInputData.trim().length() - 500;
            if (currentLen > 0 && (inputType == 1 || inputType == 3)) {
                // 评论字数超 500 之后不让发布
                ToastUtils2.show(R.string.reach_comment_text_limit_tip);
                // Tracked here too, so a blocked send is still reported exactly once before
                // returning.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (inputResultCallback != null) {
                // Sends the raw text, untrimmed, with no bundle.
                inputResultCallback.onSendResult(userInputData, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping focus on detach keeps the field from holding input focus after removal.
        inputEditText.clearFocus();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Always consumes the touch, so taps on the box's background do not pass up to the parent.
        return true;
    }

    public void setHintContent(String content) {
        // Null or empty keeps the existing hint.
        if (!TextUtils.isEmpty(content)) {
            inputEditText.setHint(content);
        }
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public void showKeyboard() {
        // Focus first, so the implicit show request targets the focused field.
        inputEditText.requestFocus();
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
