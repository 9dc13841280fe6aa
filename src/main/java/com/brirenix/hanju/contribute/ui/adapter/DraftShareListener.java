/*
 * Keeps the row's holder, draft and share content from construction. When a channel is picked, it
 * looks up the row's context at that moment. Only if that context is an Activity does it pass the
 * draft's gvid, the content and the channel to ShareChannelHelper.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.media.share.ShareChannelHelper;
import com.brirenix.hanju.ui.widgets.popup.SharePopListener;
import com.ralmeza.common.share.ShareUtils;
import com.ralmeza.common.share.bean.ShareContent;

/**
 * Shares a published draft's video on the channel picked in the share popup, from the screen of
 * the row it was opened from.
 */
public class DraftShareListener implements SharePopListener {

    private final RecyclerView.ViewHolder mHolder;
    private final SvrVideoDraft mDraft;
    private final ShareContent mContent;

    public DraftShareListener(RecyclerView.ViewHolder holder, SvrVideoDraft draft, ShareContent content) {
        mHolder = holder;
        mDraft = draft;
        mContent = content;
    }

    @Override
    public void onChannelSelected(int channel) {
        Context context = mHolder.itemView.getContext();
        // When the view's context is not an Activity, nothing is shared and nothing is reported.
        if (context instanceof Activity) {
            ShareChannelHelper.getInstance().share(ShareUtils.from((Activity) context),
                    mDraft.getGvid(), 0, mContent, channel);
        }
    }
}
