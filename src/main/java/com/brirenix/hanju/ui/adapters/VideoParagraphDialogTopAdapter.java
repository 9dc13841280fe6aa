/*
 * Supplies the one header row above the paragraph grid, with a count label and a close button.
 * getItemCount always returns 1, and SingleLayoutHelper lays that row out by itself.
 * setCloseListener only stores its values and triggers no redraw. The label and click handler read
 * those values when the row is bound or clicked, so a count set after binding appears only once
 * the row is rebound.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class VideoParagraphDialogTopAdapter extends DelegateAdapter.Adapter<VideoParagraphDialogTopAdapter.TopViewHolder> {
   private VideoParagraphDialogTopAdapter.CloseDialogListener mCloseListener;
   /**
    * Defaults to 0 until a non-null count arrives.
    */
   private int mParagraphCount;

   @Override
   public int getItemCount() {
      return 1;
   }

   @Override
   public void onBindViewHolder(VideoParagraphDialogTopAdapter.TopViewHolder holder, int position) {
      holder.setView();
   }

   @Override
   public SingleLayoutHelper onCreateLayoutHelper() {
      return new SingleLayoutHelper();
   }

   @Override
   public VideoParagraphDialogTopAdapter.TopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(parent.getContext(), R.layout.item_video_paragraph_dialog_top, null);
      return new VideoParagraphDialogTopAdapter.TopViewHolder(view);
   }

   public final void setCloseListener(VideoParagraphDialogTopAdapter.CloseDialogListener listener, Integer paragraphCount) {
      this.mCloseListener = listener;
      // A null count keeps the earlier value, so a first call with null leaves the label showing
      // 0.
      if(paragraphCount != null) {
         this.mParagraphCount = paragraphCount.intValue();
      }

   }

   public final class TopViewHolder extends RecyclerView.ViewHolder {
      private final TextView mParagraphCountTV;

      public TopViewHolder(View itemView) {
         super(itemView);
         this.mParagraphCountTV = itemView.findViewById(R.id.video_paragraph_count_tv);
      }

      public final void setView() {
         TextView countView = this.mParagraphCountTV;
         // Builds the label as the count between fixed prefix and suffix text; a count of 12 puts
         // "12" between them.
         StringBuilder builder = new StringBuilder();
         builder.append("全");
         builder.append(VideoParagraphDialogTopAdapter.this.mParagraphCount);
         builder.append("分集");
         countView.setText(builder.toString());
         ((RelativeLayout) this.itemView.findViewById(R.id.video_paragraph_close_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
               // The listener is read at click time, so one replaced after binding is still the
               // one called.
               VideoParagraphDialogTopAdapter.CloseDialogListener listener = VideoParagraphDialogTopAdapter.this.mCloseListener;
               if(listener != null) {
                  listener.onClose();
               }

               // The click is tracked whether or not a listener was set.
               SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
         });
      }
   }

   public interface CloseDialogListener {
      void onClose();
   }
}
