package com.brirenix.hanju.media2.controller;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The danmaku text field: the send button looks dimmed while there is no text other than blanks
 * (a tap then shows the panel's empty-text message).
 */
class DanmakuTextWatcher implements TextWatcher {

    private final SendDanmakuController controller;

    DanmakuTextWatcher(SendDanmakuController controller) {
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (controller.sendButton != null) {
            controller.sendButton.setAlpha(s.toString().trim().length() > 0 ? 1f : 0.5f);
        }
    }
}
