/*
 * Builds the "my messages" screen as one vlayout DelegateAdapter stacked from child adapters.
 * Three count rows for comments, likes and system notices come first, then a MessageLineAdapter
 * section, then dialogue previews. initChildAdapter attaches the children once. setPreviewData
 * pushes unread counts and previews from a server response into them, then refreshes everything.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.parse.MsgDialoguePreview;
import com.brirenix.hanju.model2.data.parse.MsgUnread;
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MyMessageAdapter extends DelegateAdapter {
    /**
     * Children exist from construction, so setPreviewData can fill them even before
     * initChildAdapter attaches them.
     */
    private NoPreviewMessageAdapter mCommentAdapter = new NoPreviewMessageAdapter(1, "comment_notify_number_style");
    private NoPreviewMessageAdapter mLikeAdapter = new NoPreviewMessageAdapter(2, "like_notify_number_style");
    private NoPreviewMessageAdapter mSystemAdapter = new NoPreviewMessageAdapter(3, "system_notify_number_style");
    private PreviewMessageAdapter mPreviewAdapter = new PreviewMessageAdapter();
    private boolean hasInit;
    
    public MyMessageAdapter(@org.jetbrains.annotations.Nullable()
    VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }
    
    /**
     * Child order here is display order; the flag stops a second call from adding every section
     * again.
     */
    public final void initChildAdapter() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        addAdapter(mCommentAdapter);
        addAdapter(mLikeAdapter);
        addAdapter(mSystemAdapter);
        addAdapter(new MessageLineAdapter());
        addAdapter(mPreviewAdapter);
    }
    
    public final void setPreviewData(@org.jetbrains.annotations.NotNull()
    SvrMessagePreviews previewData) {
        Intrinsics.checkParameterIsNotNull(previewData, "previewData");
        MsgUnread unread = previewData.getUnread();
        // A missing unread block, or a missing dialogue list, keeps what the children already hold
        // rather than clearing them.
        if (unread != null) {
            mCommentAdapter.setMessageCount(unread.getComment());
            mLikeAdapter.setMessageCount(unread.getLike());
            mSystemAdapter.setMessageCount(unread.getSystem());
        }
        List<MsgDialoguePreview> dialogues = previewData.getDialogues();
        if (dialogues != null) {
            mPreviewAdapter.setData(dialogues);
        }
        notifyDataSetChanged();
    }
}
