package com.brirenix.hanju.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirenix.hanju.ui.view.CenteredImageSpan;

/**
 * Builds the styled text of titles and comments: coloured runs (reply nicks) and small icons set
 * in front of a line (hot, restricted, author badges), sized to the text.
 */
public class EmojiSpanFactory {

    private EmojiSpanFactory() {
    }

    /** Appends text in the colour. */
    public static SpannableStringBuilder appendColorText(SpannableStringBuilder builder, String text, int color) {
        if (text == null || text.isEmpty()) {
            return builder;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder appendColoredText(SpannableStringBuilder builder, String text, int color) {
        return appendColorText(builder, text, color);
    }

    /** An icon span as tall as the text of the view, or null when the drawable does not exist. */
    public static CenteredImageSpan createImageSpan(Context context, TextView textView, int drawableRes) {
        Drawable drawable = drawableRes == 0 ? null : ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        int height = (int) textView.getTextSize();
        int width = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight()
                : height;
        drawable.setBounds(0, 0, width > 0 ? width : height, height);
        return new CenteredImageSpan(drawable);
    }

    /** Shows the text with the icon in front of it. */
    public static void setTextWithIcon(Context context, TextView textView, String text, int drawableRes) {
        CenteredImageSpan span = createImageSpan(context, textView, drawableRes);
        if (span == null) {
            textView.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("  ");
        builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            builder.append(text);
        }
        textView.setText(builder);
    }

    /** Shows the text led by the icon (used for notices). */
    public static void setEmojiText(Context context, TextView textView, String text, int drawableRes) {
        setTextWithIcon(context, textView, text, drawableRes);
    }
}
