/*
 * Styles itself as centred white 10sp text on a red rounded background, then switches between a
 * count bubble and a bare dot. setTextNum and setRedDot each reset the text, padding, minimum
 * width and layout size for their mode. Only setRedDot changes visibility, so a view hidden by
 * setRedDot(0) stays hidden after setTextNum.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The unread mark of an entrance: either a red bubble with the count (99+ above 99) or a plain
 * red dot.
 */
public class MsgNumBubbleAndDotView extends AppCompatTextView {

    private static final int DOT_SIZE_DP = 8;

    public MsgNumBubbleAndDotView(Context context) {
        this(context, null);
    }

    public MsgNumBubbleAndDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgNumBubbleAndDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF3B30);
        // 9dp is more than half of both the 16dp bubble height and the 8dp dot, so both draw with
        // fully round ends.
        background.setCornerRadius(dp(9));
        setBackground(background);
    }

    /** Shows the count in a bubble. */
    public void setTextNum(int count) {
        // For example, 5 shows "5" and 120 shows "99+"; zero and negative counts are shown as they
        // are.
        setText(count > 99 ? "99+" : String.valueOf(count));
        int padding = (int) dp(4);
        setPadding(padding, 0, padding, 0);
        // A minimum width equal to the 16dp height keeps a single digit round instead of narrow.
        setMinWidth((int) dp(16));
        setSize(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dp(16));
    }

    /** Shows a dot without the number when there is anything unread. */
    public void setRedDot(int count) {
        setText("");
        setPadding(0, 0, 0, 0);
        setMinWidth(0);
        setSize((int) dp(DOT_SIZE_DP), (int) dp(DOT_SIZE_DP));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view has layout params, the size is left unchanged and only the text and
        // padding switch.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    private float dp(float value) {
        // Converts dp to pixels with the display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
