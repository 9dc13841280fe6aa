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

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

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
        View view = layoutInflater.inflate(R.layout.dialog_fragment_video_paragraph, viewGroup, false);
        View foundView = view.findViewById(R.id.gesture_view);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.gesture_view)");
        this.mGestureView = (SlidingGestureMoveView) foundView;
        foundView = view.findViewById(R.id.paragraph_rv);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.paragraph_rv)");
        this.mRecyclerView = (RecyclerView) foundView;
        return view;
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
