package com.brirenix.hanju.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;

/**
 * The label of a hit button that has gifts to send: "打榜" followed by the number of gifts, the
 * number drawn a little larger than the label's text.
 */
public final class RankingHitFormatter {

    public static final RankingHitFormatter INSTANCE = new RankingHitFormatter();
    public static final RankingHitFormatter formatter = INSTANCE;

    private RankingHitFormatter() {
    }

    public SpannableStringBuilder getRankingHitText(TextView textView, int gift) {
        SpannableStringBuilder builder = new SpannableStringBuilder(ResUtil.getString(R.string.star_hit_with_gift));
        builder.append(' ');
        int start = builder.length();
        builder.append("×").append(String.valueOf(gift));
        int size = (int) (textView.getTextSize() * 1.2f);
        builder.setSpan(new AbsoluteSizeSpan(size), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** The same label (the other name of getRankingHitText). */
    public SpannableStringBuilder formatHit(TextView textView, int gift) {
        return getRankingHitText(textView, gift);
    }
}
