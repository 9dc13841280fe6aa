package com.brirenix.hanju.common;

import android.text.Layout;
import android.widget.TextView;

/**
 * Checks on how a TextView's text fits its lines.
 */
public class TextEllipsisHelper {

    public static class Ellipsis {

        /**
         * Whether the laid-out text of the view is cut: some line carries an ellipsis, or the text
         * runs past the last line shown. False before the view has a layout.
         */
        public static boolean isEllipsized(TextView textView) {
            if (textView == null) {
                return false;
            }
            Layout layout = textView.getLayout();
            if (layout == null) {
                return false;
            }
            int lines = layout.getLineCount();
            if (lines <= 0) {
                return false;
            }
            for (int i = 0; i < lines; i++) {
                if (layout.getEllipsisCount(i) > 0) {
                    return true;
                }
            }
            CharSequence text = textView.getText();
            return text != null && layout.getLineEnd(lines - 1) < text.length();
        }
    }
}
