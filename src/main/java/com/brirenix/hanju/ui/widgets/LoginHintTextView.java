/*
 * A TextView that, from each of its three constructors, shows a fixed two-colour HTML label and
 * attaches a HintClickListener that is given this view.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoginHintTextView extends TextView {

    public LoginHintTextView(Context context) {
        super(context);
        setupHintText();
    }

    public LoginHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHintText();
    }

    public LoginHintTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHintText();
    }

    /**
     * Html.fromHtml turns the font tags into coloured spans, so the label keeps two colours
     * without extra layout.
     */
    private void setupHintText() {
        setText(Html.fromHtml(
                "<font color=\"#6fb6f6\">登录</font><font color=\"#999999\">自动同步追剧记录</font>"));
        setOnClickListener(new HintClickListener(this));
    }
}
