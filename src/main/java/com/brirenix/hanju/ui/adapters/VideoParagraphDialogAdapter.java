/*
 * Stacks one header row and a two-column grid of paragraph titles into a single vlayout
 * DelegateAdapter. setParagraphs gives the grid adapter the list, the selected index and the click
 * listener. It gives the header the close listener and the list size. A null list sends a null
 * count, so the header keeps whatever count it already had.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;

import java.util.List;

public final class VideoParagraphDialogAdapter extends DelegateAdapter {
   private final VideoParagraphDialogTopAdapter mTopAdapter;
   private final VideoParagraphDialogParagraphAdapter mParagraphAdapter;

   public VideoParagraphDialogAdapter(VirtualLayoutManager layoutManager) {
      super(layoutManager);
      this.mTopAdapter = new VideoParagraphDialogTopAdapter();
      this.mParagraphAdapter = new VideoParagraphDialogParagraphAdapter();
      // Adapters render in the order they are added, so the header stays above the grid.
      this.addAdapter(this.mTopAdapter);
      this.addAdapter(this.mParagraphAdapter);
   }

   public final void setCurIndex(int index) {
      this.mParagraphAdapter.setCurIndex(index);
   }

   public final void setParagraphs(List<? extends VideoParagraph> paragraphs, int curIndex, VideoIntroParagraphAdapter.ParagraphClickListener l, VideoParagraphDialogTopAdapter.CloseDialogListener closeListener) {
      this.mParagraphAdapter.setParagraphs(paragraphs);
      this.mParagraphAdapter.setCurIndex(curIndex);
      this.mParagraphAdapter.setClickListener(l);
      this.mTopAdapter.setCloseListener(closeListener, paragraphs != null?Integer.valueOf(paragraphs.size()):null);
   }
}
