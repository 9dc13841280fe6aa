package com.brirenix.hanju.tv_library.media;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a player text that stands for a link: a tap hands the link to the
 * listener. Drawn underlined in the text's link colour.
 */
public class LinkClickSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(View view, String link);
    }

    private final String link;
    private final OnLinkClickListener listener;

    public LinkClickSpan(String link, OnLinkClickListener listener) {
        this.link = link;
        this.listener = listener;
    }

    public String getLink() {
        return link;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(widget, link);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
