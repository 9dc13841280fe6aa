/*
 * Builds a second layout for the slide-hide pager's chat content: a message list that fills the
 * container, and a prompt box drawn over its bottom-left. The box shows a centred hint text and is
 * exposed as the send view. initSlideContent creates both views; until it runs, or in edit mode,
 * or with a null container, getChatMessageView and getChatSendView return null.
 */
package com.brirenix.hanju.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.chat.common.SlideHideViewPager;
import com.brirenix.hanju.common.util.ResUtil;
import com.bytedance.applog.R;

public class ChatHideViewPager2 extends SlideHideViewPager implements ChatPresenter {

    private RecyclerView mRecyclerView;
    /**
     * Returned as the send view, so the whole background box, and not just its text, is what
     * callers receive as the send target.
     */
    private RelativeLayout mChatRL;

    public ChatHideViewPager2(Context context) {
        super(context);
    }

    public ChatHideViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RecyclerView getChatMessageView() {
        return mRecyclerView;
    }

    @Override
    public View getChatSendView() {
        return mChatRL;
    }

    @Override
    protected void initSlideContent(RelativeLayout container) {
        if (isInEditMode() || container == null) {
            return;
        }
        // The list has no rule tying it to the prompt box, so it fills the container and the box
        // covers its bottom part. RelativeLayout draws children in the order they are added, so
        // the box, added later, is drawn on top.
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        recyclerParams.leftMargin = (int) ResUtil.getDimension(R.dimen.series_grid_row_gap);
        container.addView(mRecyclerView, recyclerParams);

        mChatRL = new RelativeLayout(getContext());
        // The box takes its width from chat_send_box_width and its height from
        // dlna_column_height_idle. It is pinned to the parent's bottom and indented on the left by
        // the same gap as the list.
        RelativeLayout.LayoutParams menuViewParams = new RelativeLayout.LayoutParams((int) ResUtil.getDimension(R.dimen.chat_send_box_width),
                (int) ResUtil.getDimension(R.dimen.dlna_column_height_idle));
        menuViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menuViewParams.bottomMargin = (int) ResUtil.getDimension(R.dimen.series_grid_gap);
        menuViewParams.leftMargin = (int) ResUtil.getDimension(R.dimen.series_grid_row_gap);
        mChatRL.setBackgroundResource(R.mipmap.chat_send_box_bg);
        container.addView(mChatRL, menuViewParams);

        TextView sendTV = new TextView(getContext());
        sendTV.setTextColor(getResources().getColor(R.color.white));
        // COMPLEX_UNIT_DIP sets the size in density-independent pixels, so the hint ignores the
        // user's font-scale setting.
        sendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        sendTV.setText(R.string.chat_say_something);
        sendTV.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams sendViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sendViewParams.leftMargin = (int) ResUtil.getDimension(R.dimen.dlna_pieces_margin_small);
        // The text is wrap-content and centred vertically inside the box, and the left margin
        // keeps it off the box's left edge.
        sendViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mChatRL.addView(sendTV, sendViewParams);
    }
}
