/*
 * Keyword tag built entirely in code: a horizontal LinearLayout holding a text label and a delete
 * icon, spaced by the series_grid_gap dimension. The owner sets the text with setContent and
 * registers a TagDeleteCallback. Tapping the icon hands the callback the label's current text and
 * this tag; the tag itself removes nothing.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DanmakuKeywordTagView extends LinearLayout {

    private TagDeleteCallback deleteCallback;

    private TextView contentView;

    public DanmakuKeywordTagView(Context context) {
        this(context, null);
    }

    public DanmakuKeywordTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuKeywordTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        // Tag content view
        setOrientation(HORIZONTAL);
        // One gap value is reused for the tag's outer margins (no top margin), the label's margins
        // on all four sides and the icon's right margin.
        int globalMargin = (int) ResUtil.getDimension(R.dimen.series_grid_gap);
        MarginLayoutParams rootParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        rootParams.bottomMargin = globalMargin;
        rootParams.leftMargin = globalMargin;
        rootParams.rightMargin = globalMargin;
        setLayoutParams(rootParams);
        setBackgroundResource(R.drawable.danmaku_keyword_tag_bg);

        contentView = new TextView(getContext());
        contentView.setTextColor(getResources().getColor(R.color.danmaku_keyword_tag_text));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.danmaku_keyword_tag_text_size));

        LayoutParams textParams = new LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;

        textParams.leftMargin = globalMargin;
        textParams.rightMargin = globalMargin;
        textParams.topMargin = globalMargin;
        textParams.bottomMargin = globalMargin;
        addView(contentView, textParams);

        // Delete icon view
        ImageView deleteView = new ImageView(getContext());
        deleteView.setImageResource(R.mipmap.danmaku_keyword_delete);
        // The icon is square, with both sides taken from the series_grid_row_gap dimension.
        int iconWidth = (int) ResUtil.getDimension(R.dimen.series_grid_row_gap);
        LayoutParams iconParams = new LayoutParams(iconWidth, iconWidth);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.rightMargin = globalMargin;
        addView(deleteView, iconParams);

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a registered callback, the tap is only tracked. The keyword is read from
                // the label at tap time, so it matches the last setContent.
                if (deleteCallback != null) {
                    deleteCallback.onDelete(contentView.getText().toString(), DanmakuKeywordTagView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setTagDeleteCallback(TagDeleteCallback callback) {
        this.deleteCallback = callback;
    }

    public interface TagDeleteCallback {
        void onDelete(String keyword, DanmakuKeywordTagView view);
    }
}
