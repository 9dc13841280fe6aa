/*
 * Shows paragraph titles in a two-column vlayout grid and colors the title at mCurIndex as
 * selected and every other title as normal. setParagraphs replaces the held list, and it and
 * setCurIndex both redraw all rows. Clicking an unselected title reports its position to the
 * listener, then moves the highlight there locally without waiting for the caller.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public final class VideoParagraphDialogParagraphAdapter extends DelegateAdapter.Adapter<VideoParagraphDialogParagraphAdapter.ParagraphViewHolder> {
   /**
    * Holds its own copy of the paragraphs and is never null, so a null or empty input gives zero
    * rows.
    */
   private ArrayList<VideoParagraph> mParagraphs = new ArrayList<>();
   private VideoIntroParagraphAdapter.ParagraphClickListener mClickListener;
   /**
    * Starts at 0 and is never range-checked, so an index outside 0 to size minus 1 leaves every
    * title in the normal color.
    */
   private int mCurIndex;

   @Override
   public int getItemCount() {
      return this.mParagraphs.size();
   }

   @Override
   public void onBindViewHolder(ParagraphViewHolder holder, int position) {
      VideoParagraph paragraph = this.mParagraphs.get(position);
      holder.setView(paragraph, position);
   }

   @Override
   public GridLayoutHelper onCreateLayoutHelper() {
      GridLayoutHelper helper = new GridLayoutHelper(2);
      // With auto-expand off, a lone item in the last row keeps half width; for example, five
      // paragraphs leave the fifth in the left column of row three.
      helper.setAutoExpand(false);
      return helper;
   }

   @Override
   public ParagraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(parent.getContext(), R.layout.item_video_paragraph_dialog_paragraph, null);
      return new ParagraphViewHolder(view);
   }

   public final void setClickListener(VideoIntroParagraphAdapter.ParagraphClickListener l) {
      this.mClickListener = l;
   }

   public final void setCurIndex(int curIndex) {
      this.mCurIndex = curIndex;
      // A full redraw is needed because both the previously and the newly highlighted rows change
      // color.
      this.notifyDataSetChanged();
   }

   public final void setParagraphs(List<? extends VideoParagraph> paragraphs) {
      this.mParagraphs.clear();
      if(paragraphs != null && !paragraphs.isEmpty()) {
         this.mParagraphs.addAll(paragraphs);
      }

      this.notifyDataSetChanged();
   }

   public final class ParagraphViewHolder extends RecyclerView.ViewHolder {
      private final TextView mTitleTV;

      public ParagraphViewHolder(View itemView) {
         super(itemView);
         this.mTitleTV = itemView.findViewById(R.id.video_paragraph_title_tv);
      }

      public final void setView(VideoParagraph paragraph, int position) {
         this.mTitleTV.setText(paragraph.getTitle());
         // Color is chosen at bind time, so a changed mCurIndex shows only after the rows are
         // rebound.
         if(position == VideoParagraphDialogParagraphAdapter.this.mCurIndex) {
            this.mTitleTV.setTextColor(ColorUtils.getColor(R.color.video_paragraph_title_selected));
         } else {
            this.mTitleTV.setTextColor(ColorUtils.getColor(R.color.video_paragraph_title_normal));
         }

         // A new listener is set on each bind and captures the bind-time position, which every
         // rebind refreshes.
         this.mTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
               // Clicking the paragraph that is already selected does nothing but track the click
               if(VideoParagraphDialogParagraphAdapter.this.mCurIndex == position) {
                  SensorsDataAutoTrackHelper.trackViewOnClick(it);
               } else {
                  VideoIntroParagraphAdapter.ParagraphClickListener listener = VideoParagraphDialogParagraphAdapter.this.mClickListener;
                  if(listener != null) {
                     // The listener runs before mCurIndex moves, so during the callback mCurIndex
                     // still holds the old selection.
                     listener.onParagraphClick(position);
                  }

                  VideoParagraphDialogParagraphAdapter.this.mCurIndex = position;
                  // Recolors the old and new rows and refreshes each captured position.
                  VideoParagraphDialogParagraphAdapter.this.notifyDataSetChanged();
                  SensorsDataAutoTrackHelper.trackViewOnClick(it);
               }
            }
         });
      }
   }
}
