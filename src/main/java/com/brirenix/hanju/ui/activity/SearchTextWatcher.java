/*
 * Toggles the visibility of the activity's clearLayout on every edit of the watched text: gone
 * when the text is empty, visible otherwise.
 */
package com.brirenix.hanju.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the more-boards search box only while it holds text.
 */
class SearchTextWatcher implements TextWatcher {

    private final MoreCommunityActivity activity;

    SearchTextWatcher(MoreCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each change, including a clear to empty, so the button hides again once the
        // text is deleted.
        activity.clearLayout.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
