package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.ui.adapters.VideoIntroParagraphAdapter;
import com.brirenix.hanju.ui.adapters.VideoParagraphDialogAdapter;
import com.brirenix.hanju.ui.adapters.VideoParagraphDialogTopAdapter;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@Metadata(d1 = {"\0T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0010\u001a\u00020\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J&\u0010\u0014\u001a\u0004\u0018\u00010\u00152\u0006\u0010\u0016\u001a\u00020\u00172\b\u0010\u0018\u001a\u0004\u0018\u00010\u00192\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J\u000e\u0010\u001a\u001a\u00020\u00112\u0006\u0010\u001b\u001a\u00020\u0006J&\u0010\u001c\u001a\u00020\u00112\u000e\u0010\u001d\u001a\n\u0012\u0004\u0012\u00020\r\u0018\u00010\f2\u0006\u0010\u001b\u001a\u00020\u00062\u0006\u0010\u001e\u001a\u00020\u0004R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082.\u00a2\u0006\u0002\n\0R\u0016\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020\r\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f"}, d2 = {"Lcom/brirenix/hanju/ui/fragments/dialog/style/VideoParagraphDialogFragment;", "Lcom/brirenix/hanju/ui/fragments/dialog/style/BaseDialogFragment;", "()V", "mClickListener", "Lcom/brirenix/hanju/ui/adapters/VideoIntroParagraphAdapter$ParagraphClickListener;", "mCurIndex", "", "mDialogAdapter", "Lcom/brirenix/hanju/ui/adapters/VideoParagraphDialogAdapter;", "mGestureView", "Lcom/brirenix/hanju/ui/view/SlidingGestureMoveView;", "mParagraphs", "", "Lcom/brirenix/hanju/model/bean/shortvideo/VideoParagraph;", "mRecyclerView", "Landroidx/recyclerview/widget/RecyclerView;", "onActivityCreated", "", "savedInstanceState", "Landroid/os/Bundle;", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "setCurIndex", "curIndex", "setParagraphs", "paragraphs", "l", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class VideoParagraphDialogFragment extends BaseDialogFragment {
    private VideoIntroParagraphAdapter.ParagraphClickListener mClickListener;
    private int mCurIndex;
    private VideoParagraphDialogAdapter mDialogAdapter;
    private SlidingGestureMoveView mGestureView;
    private List<? extends VideoParagraph> mParagraphs;
    private RecyclerView mRecyclerView;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        boolean sDebuggable = VirtualLayoutManager.sDebuggable;
        RecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        Context context = recyclerView.getContext();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        this.mDialogAdapter = new VideoParagraphDialogAdapter(virtualLayoutManager);
        recyclerView = this.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        recyclerView.setLayoutManager(virtualLayoutManager);
        recyclerView = this.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        VideoParagraphDialogAdapter videoParagraphDialogAdapter = this.mDialogAdapter;
        if (videoParagraphDialogAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialogAdapter");
        }
        recyclerView.setAdapter(videoParagraphDialogAdapter);
        videoParagraphDialogAdapter = this.mDialogAdapter;
        if (videoParagraphDialogAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialogAdapter");
        }
        videoParagraphDialogAdapter.setParagraphs(this.mParagraphs, this.mCurIndex, this.mClickListener, new VideoParagraphDialogTopAdapter.CloseDialogListener() {
            @Override
            public void onClose() {
                VideoParagraphDialogFragment.this.safeDismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.dialog_fragment_video_paragraph, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.gesture_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.gesture_view)");
        this.mGestureView = (SlidingGestureMoveView) findViewById;
        findViewById = inflate.findViewById(R.id.paragraph_rv);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.paragraph_rv)");
        this.mRecyclerView = (RecyclerView) findViewById;
        return inflate;
    }

    public final void setCurIndex(int curIndex) {
        this.mCurIndex = curIndex;
        VideoParagraphDialogAdapter videoParagraphDialogAdapter = this.mDialogAdapter;
        if (videoParagraphDialogAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialogAdapter");
        }
        videoParagraphDialogAdapter.setCurIndex(curIndex);
    }

    public final void setParagraphs(List<? extends VideoParagraph> list, int curIndex, VideoIntroParagraphAdapter.ParagraphClickListener paragraphClickListener) {
        Intrinsics.checkParameterIsNotNull(paragraphClickListener, "l");
        this.mParagraphs = list;
        this.mCurIndex = curIndex;
        this.mClickListener = paragraphClickListener;
    }
}
