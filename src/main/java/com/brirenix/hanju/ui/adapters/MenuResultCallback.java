/*
 * Passes the topic menu's choice to the host when the dialog closes. A non-empty result, which is
 * cast to String, becomes the tag for onLongClick along with the stored topic, position and the
 * board's moderator level.
 */
package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

class MenuResultCallback implements BaseDialogFragment.DialogCallback {

    final LongClickListener longClickListener;

    MenuResultCallback(LongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void onShown(BaseDialogFragment dialog) {
    }

    @Override
    public void onDismissed(BaseDialogFragment dialog) {
        Object result = dialog.getResultFromFrag();
        String res = (result != null) ? (String) result : "";
        if (!StringUtils.isEmpty(res) && longClickListener.holder.mAdapterCallback != null) {
            longClickListener.holder.mAdapterCallback.onLongClick(res, longClickListener.info, longClickListener.itemPosition, longClickListener.holder.mAdapterCallback.getBoard().getModerator());
        }
        // The result is cleared after every dismissal, whether or not it was forwarded.
        dialog.clearResult();
    }
}
