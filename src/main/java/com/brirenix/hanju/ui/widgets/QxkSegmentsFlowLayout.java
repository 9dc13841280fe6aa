/*
 * Fills a flow layout with one underlined TextView per segment. The view is red when the segment's
 * fragment number matches currentFragNo and uses the other colour otherwise. Clicks go to the
 * registered OnSegmentClickListener and then to the analytics click tracker. Each bindSegments
 * call rebuilds every child.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class QxkSegmentsFlowLayout extends FlowLayout {

    private OnSegmentClickListener listener;

    public QxkSegmentsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SpannableString buildUnderlinedText(String text) {
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole text; an empty title gets a zero-length span.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void bindSegments(List<SvrQxkSegment> segments, int currentFragNo) {
        // Old views are removed before the null check, so a null or empty list leaves the layout
        // empty.
        removeAllViews();
        if (segments == null || segments.isEmpty()) {
            return;
        }
        Context context = getContext();
        for (SvrQxkSegment segment : segments) {
            TextView segmentBtn = new TextView(context);
            // getDimension already returns pixels, so the size is applied in px units to avoid
            // scaling it twice.
            segmentBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.segments_txt_size));
            if (segment.getFragNo() == currentFragNo) {
                segmentBtn.setTextColor(ColorUtils.getColor(R.color.main_red));
            } else {
                segmentBtn.setTextColor(ColorUtils.getColor(R.color.txt_black_adult2));
            }
            segmentBtn.setText(buildUnderlinedText(segment.getTitle()));
            segmentBtn.setGravity(Gravity.CENTER);
            ViewGroup.MarginLayoutParams segmentBtnLp =
                    new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // The wrap-content height is replaced by a fixed dimension, and the equal left and
            // right margins space the segments apart.
            segmentBtnLp.height = (int) context.getResources().getDimension(R.dimen.bt_view_height_37px);
            segmentBtnLp.leftMargin = (int) context.getResources().getDimension(R.dimen.margin_12);
            segmentBtnLp.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_12);
            segmentBtn.setLayoutParams(segmentBtnLp);
            // The listener is read when the click happens, so calling setSegmentListener after
            // binding still takes effect.
            segmentBtn.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSegmentClick(segment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            addView(segmentBtn);
        }
    }

    public void setSegmentListener(OnSegmentClickListener listener) {
        this.listener = listener;
    }

    public interface OnSegmentClickListener {
        void onSegmentClick(SvrQxkSegment segment);
    }
}
