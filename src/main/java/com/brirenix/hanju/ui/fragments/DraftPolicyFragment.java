/*
 * Shows a frameless dialog with a notice whose two trailing titles are tappable links, each
 * opening SimpleWebViewActivity with a different web_type extra (8 for the first title, 1 for the
 * second), plus a confirm view that just dismisses it. onCreate sets the style, onCreateView
 * inflates the layout and caches both TextViews, and onActivityCreated wires the listeners and
 * builds the text, so it relies on onCreateView having filled mSureTv and mContentTv first. Clicks
 * are reported to the Sensors analytics helper after the action has run.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.mobile.auth.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Dialog asking the user to read the submission notes and the submission agreement
 * before uploading a video.
 */
public final class DraftPolicyFragment extends BaseDialogFragment {

    private TextView mSureTv;
    private TextView mContentTv;

    /**
     * Builds the notice text and attaches both spans; it dereferences mContentTv, so it is called
     * from onActivityCreated rather than earlier.
     */
    private void setSpannableContent() {
        SpannableString spannableString = new SpannableString("为了确保良好的创作生态和观看体验，请您在投递视频稿件之前务必审慎阅读《投稿须知》和《投稿协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
                @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), SimpleWebViewActivity.class);
                intent.putExtra("web_type", 8);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            // Drops the default link underline and uses the selected-title colour, so the titles
            // stand out from the rest of the text only by colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.getColor(R.color.video_paragraph_title_selected));
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
                @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), SimpleWebViewActivity.class);
                intent.putExtra("web_type", 1);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.getColor(R.color.video_paragraph_title_selected));
            }
        };

        // The two titles at the end of the text: notes (13..7 from the end) and agreement (last 6 chars)
        spannableString.setSpan(clickableSpan, spannableString.length() - 13, spannableString.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets are counted from the end, so any edit to the literal must keep 《投稿须知》 at 6
        // chars, 和 at 1 and 《投稿协议》 at 6, or the spans land on the wrong characters.
        spannableString.setSpan(clickableSpan1, spannableString.length() - 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContentTv.setText(spannableString);
        // A transparent highlight stops the TextView painting a background over a title while it
        // is pressed.
        mContentTv.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans, so
        // the titles would not respond.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.INSTANCE.applyTheme(this, R.color.dialog_shade_color);
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public final void onClick(View it) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });

        setSpannableContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog's own frame and title, leaving the DraftPolicyDialog
        // theme and layout to draw everything; it must run in onCreate, before the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DraftPolicyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_draft_policy, container, false);
        mSureTv = view.findViewById(R.id.tv_policy_sure);
        mContentTv = view.findViewById(R.id.content);

        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
        // outside-tap setting is applied only when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }

        return view;
    }
}
