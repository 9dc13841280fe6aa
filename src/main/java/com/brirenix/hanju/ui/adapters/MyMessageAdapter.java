package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.parse.MsgDialoguePreview;
import com.brirenix.hanju.model2.data.parse.MsgUnread;
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@Metadata(d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\r\u001a\u00020\u000eJ\u000e\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\u0010\u001a\u00020\u0011R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\f\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0012"}, d2 = {"Lcom/brirenix/hanju/ui/adapters/MyMessageAdapter;", "Lcom/alibaba/android/vlayout/DelegateAdapter;", "layoutManager", "Lcom/alibaba/android/vlayout/VirtualLayoutManager;", "(Lcom/alibaba/android/vlayout/VirtualLayoutManager;)V", "hasInit", "", "mCommentAdapter", "Lcom/brirenix/hanju/ui/adapters/NoPreviewMessageAdapter;", "mLikeAdapter", "mPreviewAdapter", "Lcom/brirenix/hanju/ui/adapters/PreviewMessageAdapter;", "mSystemAdapter", "initChildAdapter", "", "setPreviewData", "previewData", "Lcom/brirenix/hanju/model2/data/parse/SvrMessagePreviews;", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class MyMessageAdapter extends DelegateAdapter {
    private NoPreviewMessageAdapter mCommentAdapter = new NoPreviewMessageAdapter(1, "comment_notify_number_style");
    private NoPreviewMessageAdapter mLikeAdapter = new NoPreviewMessageAdapter(2, "like_notify_number_style");
    private NoPreviewMessageAdapter mSystemAdapter = new NoPreviewMessageAdapter(3, "system_notify_number_style");
    private PreviewMessageAdapter mPreviewAdapter = new PreviewMessageAdapter();
    private boolean hasInit;
    
    public MyMessageAdapter(@org.jetbrains.annotations.Nullable()
    VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }
    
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
