/*
 * Opens the topic menu dialog when a moderator long-presses a row, unless the press only closes an
 * open delete area. The bundle carries the moderator, refine (prime), announcement and pinned
 * flags, and MenuResultCallback receives the choice.
 */
package com.brirenix.hanju.ui.adapters;

import android.os.Bundle;
import android.view.View;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.ui.fragments.TopicMenuFragment;

class LongClickListener implements View.OnLongClickListener {

    final BbsTopicViewHolder.ItemPosition itemPosition;
    final BbsTopicViewHolder holder;
    final TopicInfo info;

    LongClickListener(BbsTopicViewHolder holder, TopicInfo info,
                      BbsTopicViewHolder.ItemPosition itemPosition) {
        this.holder = holder;
        this.info = info;
        this.itemPosition = itemPosition;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.isShowDeleteBtn()) {
            return false;
        }
        Bundle data = new Bundle();
        data.putBoolean("moderator", holder.mAdapterCallback.getBoard().getModerator() >= 1);
        data.putInt("refine", info.getPrime());
        data.putBoolean("isAnnouncement", false);
        data.putBoolean("isTop", holder.mIsTop);
        holder.mAdapterCallback.getDialogManager().showDialog(TopicMenuFragment.class, new MenuResultCallback
                (this),
                data);
        // Returning false leaves the long press unconsumed, even when the menu was shown.
        return false;
    }
}
