/*
 * Builds the chat content of a slide-hide pager: a square send icon pinned bottom-left, and above
 * it a message list whose height is capped by an invisible anchor view. initSlideContent fills the
 * container it is handed, and the two ChatPresenter getters then expose the list and the send
 * icon. Until that method has run, or in the layout editor, or with a null container, both getters
 * return null. RelativeLayout rules can only point at views with ids, so the send icon and the
 * anchor each get an id from IdGenerator before other views refer to them.
 */
package com.brirenix.hanju.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.chat.common.SlideHideViewPager;
import com.brirenix.hanju.media.IdGenerator;
import com.brirenix.hanju.common.util.ResUtil;

public class ChatHideViewPager extends SlideHideViewPager implements ChatPresenter {

    /**
     * Null until initSlideContent has built the slide content.
     */
    private RecyclerView mRecyclerView;
    private ImageView    mSendView;

    public ChatHideViewPager(Context context) {
        super(context);
    }

    public ChatHideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RecyclerView getChatMessageView() {
        return mRecyclerView;
    }

    @Override
    public View getChatSendView() {
        return mSendView;
    }

    @Override
    protected void initSlideContent(RelativeLayout container) {
        if (isInEditMode() || container == null) {
            return;
        }
        // The icon is a square, with both sides set from the same dimension, and its margins keep
        // it off the bottom-left corner.
        mSendView = new ImageView(getContext());
        mSendView.setImageResource(R.mipmap.chat_send_icon);
        mSendView.setId(IdGenerator.generateId());
        RelativeLayout.LayoutParams sendViewParams = new RelativeLayout.LayoutParams((int) ResUtil.getDimension(R.dimen.dlna_column_height_idle),
                (int) ResUtil.getDimension(R.dimen.dlna_column_height_idle));
        sendViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sendViewParams.leftMargin = (int) ResUtil.getDimension(R.dimen.series_grid_gap);
        sendViewParams.bottomMargin = (int) ResUtil.getDimension(R.dimen.share_image_bottom_bottom_margin);
        container.addView(mSendView, sendViewParams);

        // This view is one pixel wide and has no content. It only gives the list a fixed height:
        // it sits directly above the send icon and is chat_message_list_height tall.
        View menuView = new View(getContext());
        menuView.setId(IdGenerator.generateId());
        RelativeLayout.LayoutParams menuViewParams = new RelativeLayout.LayoutParams(1, (int) ResUtil.getDimension(R.dimen.chat_message_list_height));
        menuViewParams.addRule(RelativeLayout.ABOVE, mSendView.getId());
        container.addView(menuView, menuViewParams);

        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // With ALIGN_TOP on the anchor and ABOVE the send icon, MATCH_PARENT is clipped to the
        // anchor's span. The list's bottom edge then sits the bottom margin above the icon, so the
        // list is at most the anchor's height.
        recyclerParams.addRule(RelativeLayout.ALIGN_TOP, menuView.getId());
        recyclerParams.addRule(RelativeLayout.ABOVE, mSendView.getId());
        recyclerParams.bottomMargin = (int) ResUtil.getDimension(R.dimen.series_grid_row_gap);
        recyclerParams.leftMargin = (int) ResUtil.getDimension(R.dimen.series_grid_gap);
        recyclerParams.rightMargin = (int) ResUtil.getDimension(R.dimen.series_grid_gap);
        container.addView(mRecyclerView, recyclerParams);
    }
}
