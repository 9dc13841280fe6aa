/*
 * Shows one vlayout cell with an HTML intro text; setIntro stores the string and rebinds the
 * single holder.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.s.l.DeeplinkConfig;
import com.brirenix.hanju.tv_library.b.StringUtils;

public class SeriesSynopsisAdapter extends DelegateAdapter.Adapter<SeriesSynopsisAdapter.SynopsisViewHolder> {

    /**
     * Read only at bind time, so setIntro must be followed by its rebind to show the new text.
     */
    private String mIntro;

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull SynopsisViewHolder holder, int position) {
        holder.setViews(mIntro);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public SynopsisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SynopsisViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_play_synopsis_layout, parent, false));
    }

    public void setIntro(String intro) {
        mIntro = intro;
        notifyDataSetChanged();
    }

    public class SynopsisViewHolder extends RecyclerView.ViewHolder {

        private TextView mIntroTV;

        public SynopsisViewHolder(View itemView) {
            super(itemView);
            mIntroTV = itemView.findViewById(R.id.intro_tv);
        }

        private void setViews(String intro) {
            // A null or empty intro clears the text from the previous bind.
            if (!TextUtils.isEmpty(intro)) {
                // DeeplinkConfig.processHtml runs on the raw string before parsing, and fixLinks
                // then changes the parsed spans in place. Both depend on Html.fromHtml returning a
                // Spannable.
                Spanned text = Html.fromHtml(DeeplinkConfig.processHtml(intro));
                DeeplinkConfig.fixLinks((Spannable) text);
                Spannable spannable = (Spannable) text;
                int trailingLen = StringUtils.getTrailingLength(spannable.toString());
                // The value from StringUtils.getTrailingLength is taken off the length to get the
                // cut point; with a length of 120 and a value of 3, characters 0 to 116 are kept.
                trailingLen = spannable.length() - trailingLen;
                text = (Spannable) spannable.subSequence(0, trailingLen);
                mIntroTV.setText(text);
                // Links are made clickable only for non-VIP users; for VIP users the movement
                // method is not set here.
                if (!VipUtils.isVip()) {
                    mIntroTV.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                mIntroTV.setText(null);
            }
        }
    }
}
