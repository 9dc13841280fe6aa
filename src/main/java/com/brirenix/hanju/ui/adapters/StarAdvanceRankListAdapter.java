/*
 * Shows one vertical ranking made from two server lists: advance stars first, then potential
 * stars. setData stores both lists and their sizes, and those sizes drive getItemCount and how
 * RankingViewHolder.setViews splits positions. Every row inflates the same layout. setViews
 * decides which blocks of that layout are visible (a top-three card, a compact advance row, or a
 * potential row with a section title), fills them, and loads head images with Glide. Tapping a row
 * opens StarDetailActivity for the star bound to it.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.ui.widgets.CornerBorderTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.List;

public final class StarAdvanceRankListAdapter extends DelegateAdapter.Adapter<StarAdvanceRankListAdapter.RankingViewHolder> {
   /**
    * Both counts start at -1, meaning no data yet. setData replaces each with its list's size, or
    * 0 when the list is null.
    */
   private int mAdvanceStarNum = -1;
   private int mPotentialStarNum = -1;
   /**
    * Both lists are held by reference, not copied. If a caller changes a list without calling
    * setData again, the stored counts fall out of step with it.
    */
   private List<SvrStarRankInfo> mAdvanceList;
   private List<SvrStarRankInfo> mPotentialList;

   @Override
   public int getItemCount() {
      int advanceStarNum = this.mAdvanceStarNum;
      int potentialStarNum = this.mPotentialStarNum;
      // The row count is the sum of both counts. Before setData it is -1 + -1 = -2, which is
      // clamped to 0, so nothing is shown. For example, 5 advance and 3 potential stars give 8
      // rows.
      return advanceStarNum + potentialStarNum < 0?0:advanceStarNum + potentialStarNum;
   }

   @Override
   public void onBindViewHolder(StarAdvanceRankListAdapter.RankingViewHolder holder, int position) {
      // All binding happens in the holder, because it is an inner class that reads this adapter's
      // counts and lists directly.
      holder.setViews(position);
   }

   @Override
   public LayoutHelper onCreateLayoutHelper() {
      // One LinearLayoutHelper stacks every row of this delegate in a single vertical section.
      return new LinearLayoutHelper();
   }

   @Override
   public StarAdvanceRankListAdapter.RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      // attachToRoot is false because the RecyclerView attaches the returned view itself.
      View view = LayoutInflater.from(context).inflate(R.layout.item_star_advance_rank, parent, false);
      return new StarAdvanceRankListAdapter.RankingViewHolder(view);
   }

   /**
    * A null list counts as 0 rows, so either half can be missing. Both counts are recomputed on
    * every call.
    */
   public final void setData(List<SvrStarRankInfo> advanceList, List<SvrStarRankInfo> potentialList) {
      this.mAdvanceList = advanceList;
      this.mPotentialList = potentialList;
      List<SvrStarRankInfo> list = this.mAdvanceList;
      int count;
      if(list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      this.mAdvanceStarNum = count;
      list = this.mPotentialList;
      if(list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      this.mPotentialStarNum = count;
      // A full refresh is needed because the number of advance rows shifts where every potential
      // row starts.
      this.notifyDataSetChanged();
   }

   /**
    * Each holder has every view of both row styles and toggles their visibility on each bind. A
    * recycled row must therefore have every relevant block shown or hidden again.
    */
   public final class RankingViewHolder extends RecyclerView.ViewHolder {
      private final RelativeLayout mTopRankListRL;
      private final RelativeLayout mTopRankRL;
      private final TextView mTopNumTV;
      private final ImageView mHeadTopFrame;
      private final ImageView mHeadTopIV;
      private final TextView mTopNameTV;
      private final TextView mTopPopularRankTV;
      private final TextView mTopHitTV;
      private final RelativeLayout mTopNoneStarRL;
      private final RelativeLayout mPotentialTitle;
      private final RelativeLayout mPotentialRL;
      private final LinearLayout mUnderThreeLL;
      private final TextView mUnderThreeTV;
      private final ImageView mPotentialHeadIV;
      private final TextView mPotentialNameTV;
      private final TextView mPotentialPopularTV;
      private final TextView mPotentialTV;
      private final TextView mTopHitTV2;

      /**
       * Each lookup is cast to a fixed widget type, so the ids in item_star_advance_rank must
       * exist and match these types.
       */
      public RankingViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.advance_rank_list_top);
         this.mTopRankListRL = (RelativeLayout)view;
         view = itemView.findViewById(R.id.advance_rank_list_top_rl);
         this.mTopRankRL = (RelativeLayout)view;
         view = itemView.findViewById(R.id.advance_rank_list_top_tv);
         this.mTopNumTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_head_top_frame);
         this.mHeadTopFrame = (ImageView)view;
         view = itemView.findViewById(R.id.advance_rank_list_head_top_iv);
         this.mHeadTopIV = (ImageView)view;
         view = itemView.findViewById(R.id.advance_rank_list_top_name_tv);
         this.mTopNameTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_top_rank_num_tv);
         this.mTopPopularRankTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_top_hit_tv);
         this.mTopHitTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_none_star);
         this.mTopNoneStarRL = (RelativeLayout)view;
         view = itemView.findViewById(R.id.advance_rank_list_potential_title);
         this.mPotentialTitle = (RelativeLayout)view;
         view = itemView.findViewById(R.id.advance_rank_list_potential_rl);
         this.mPotentialRL = (RelativeLayout)view;
         view = itemView.findViewById(R.id.advance_rank_list_under_ll);
         this.mUnderThreeLL = (LinearLayout)view;
         view = itemView.findViewById(R.id.advance_rank_list_under_tv);
         this.mUnderThreeTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_potential_head_iv);
         this.mPotentialHeadIV = (ImageView)view;
         view = itemView.findViewById(R.id.advance_rank_list_potential_name_tv);
         this.mPotentialNameTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_potential_up_num_tv);
         this.mPotentialPopularTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_potential_hit_tv);
         this.mPotentialTV = (TextView)view;
         view = itemView.findViewById(R.id.advance_rank_list_top_hit2_tv);
         this.mTopHitTV2 = (TextView)view;
      }

      /**
       * Passes the star id plus fixed click_type and source extras. Any view's context works here;
       * mTopHitTV is simply one that is always present.
       */
      private final void jumpToDetailAct(int starId) {
         Context context = this.mTopHitTV.getContext();
         Intent intent = new Intent(context, StarDetailActivity.class);
         intent.putExtra("starId", starId);
         intent.putExtra("click_type", "star_ranking");
         intent.putExtra("source", "明星排行榜");
         context.startActivity(intent);
      }

      /**
       * When frameIcon is null the frame view is left exactly as it was. The three text colours
       * are set in every case.
       */
      private final void setAdvanceStarView(Integer frameIcon, int rankingColor) {
         if(frameIcon != null) {
            this.mHeadTopFrame.setVisibility(View.VISIBLE);
            this.mHeadTopFrame.setImageResource(frameIcon.intValue());
         }

         this.mTopNumTV.setTextColor(ColorUtils.getColor(this.itemView.getContext(), rankingColor));
         this.mTopNameTV.setTextColor(ColorUtils.getColor(this.itemView.getContext(), rankingColor));
         this.mTopPopularRankTV.setTextColor(ColorUtils.getColor(this.itemView.getContext(), rankingColor));
      }

      /**
       * Potential rows show the shared compact block with its hit label, and hide the rank-number
       * block, the top card and the section title. setViews may reveal the title again afterwards
       * for the first potential row.
       */
      private final void setPotentialStarInfo(SvrStarRankInfo rankInfo) {
         this.mPotentialRL.setVisibility(View.VISIBLE);
         this.mPotentialTV.setVisibility(View.VISIBLE);
         this.mUnderThreeLL.setVisibility(View.GONE);
         this.mPotentialTitle.setVisibility(View.GONE);
         this.mTopRankListRL.setVisibility(View.GONE);
         this.mTopHitTV2.setVisibility(View.GONE);
         this.mPotentialNameTV.setText(rankInfo.getName());
         String popularText = ResUtil.getStringValue(R.string.star_popular_format);
         Object[] formatArgs = new Object[]{NumberFormatter.format(rankInfo.getPop())};
         // Copying the one-element array keeps the varargs call explicit. The format string
         // receives the pop value as formatted by NumberFormatter.
         popularText = String.format(popularText, Arrays.copyOf(formatArgs, formatArgs.length));
         TextView popularTV = this.mPotentialPopularTV;
         StringBuilder builder = new StringBuilder();
         builder.append("No.");
         builder.append(rankInfo.getPopRankIndex());
         builder.append("  ");
         builder.append(popularText);
         popularTV.setText(builder.toString());
         // The head image is center-cropped first, then given rounded corners and a border using
         // the dimension and colour resources.
         RequestOptions options = new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new CornerBorderTransformation(ResUtil.getDimension(R.dimen.dlna_pieces_margin_small), ResUtil.getDimension(R.dimen.star_rank_head_border_width), ColorUtils.getColor(this.itemView.getContext(), R.color.star_rank_head_border))});
         Glide.with(this.itemView.getContext()).load(rankInfo.getThumb()).apply(options).into(this.mPotentialHeadIV);
      }

      /**
       * Advance stars ranked after the top three reuse the compact block used by potential rows.
       * They add the rank-number block and the second hit label, and hide the potential-only hit
       * label.
       */
      private final void setTopStarInfo(SvrStarRankInfo rankInfo) {
         this.mUnderThreeLL.setVisibility(View.VISIBLE);
         this.mPotentialRL.setVisibility(View.VISIBLE);
         this.mTopHitTV2.setVisibility(View.VISIBLE);
         this.mTopRankListRL.setVisibility(View.GONE);
         this.mPotentialTitle.setVisibility(View.GONE);
         this.mPotentialTV.setVisibility(View.GONE);
         this.mUnderThreeTV.setText(String.valueOf(rankInfo.getIndex()));
         this.mPotentialNameTV.setText(rankInfo.getName());
         String popularText = ResUtil.getStringValue(R.string.star_popular_format);
         Object[] formatArgs = new Object[]{NumberFormatter.format(rankInfo.getPop())};
         popularText = String.format(popularText, Arrays.copyOf(formatArgs, formatArgs.length));
         TextView popularTV = this.mPotentialPopularTV;
         StringBuilder builder = new StringBuilder();
         builder.append("No.");
         builder.append(rankInfo.getPopRankIndex());
         builder.append("  ");
         builder.append(popularText);
         popularTV.setText(builder.toString());
         RequestOptions options = new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new CornerBorderTransformation(ResUtil.getDimension(R.dimen.dlna_pieces_margin_small), ResUtil.getDimension(R.dimen.star_rank_head_border_width), ColorUtils.getColor(this.itemView.getContext(), R.color.star_rank_head_border))});
         Glide.with(this.itemView.getContext()).load(rankInfo.getThumb()).apply(options).into(this.mPotentialHeadIV);
      }

      /**
       * The top three use the large card: it is shown with its rank layout, while the no-star
       * placeholder, the compact block and the title are hidden. The head image is circle-cropped
       * instead of given a bordered corner.
       */
      private final void setTopThreeStarInfo(SvrStarRankInfo rankInfo) {
         this.mTopRankListRL.setVisibility(View.VISIBLE);
         this.mTopRankRL.setVisibility(View.VISIBLE);
         this.mTopNoneStarRL.setVisibility(View.GONE);
         this.mPotentialRL.setVisibility(View.GONE);
         this.mPotentialTitle.setVisibility(View.GONE);
         this.mTopNumTV.setText(String.valueOf(rankInfo.getIndex()));
         this.mTopNameTV.setText(rankInfo.getName());
         TextView popularRankTV = this.mTopPopularRankTV;
         StringBuilder builder = new StringBuilder();
         builder.append("本周上榜No.");
         builder.append(rankInfo.getPopRankIndex());
         popularRankTV.setText(builder.toString());
         Glide.with(this.itemView.getContext()).load(rankInfo.getThumb()).apply(new RequestOptions().circleCrop()).into(this.mHeadTopIV);
      }

      // Advance stars occupy the first positions, potential stars follow them.
      public final void setViews(int pos) {
         SvrStarRankInfo starInfo = null;
         // The != 0 test is redundant with > 0. With 5 advance stars, positions 0 to 4 take this
         // branch, and get(pos) stays within the list because pos is below its size.
         if(StarAdvanceRankListAdapter.this.mAdvanceStarNum != 0 && StarAdvanceRankListAdapter.this.mAdvanceStarNum > 0 && pos < StarAdvanceRankListAdapter.this.mAdvanceStarNum) {
            // Positions 0, 1 and 2 get the first, second and third frame and colour. Every later
            // advance position gets the shared "other" colour and no frame.
            if(pos != 0) {
               if(pos != 1) {
                  if(pos != 2) {
                     this.setAdvanceStarView(null, R.color.star_rank_other);
                  } else {
                     this.setAdvanceStarView(R.mipmap.star_rank_frame_3, R.color.star_rank_third);
                  }
               } else {
                  this.setAdvanceStarView(R.mipmap.star_rank_frame_2, R.color.star_rank_second);
               }
            } else {
               this.setAdvanceStarView(R.mipmap.star_rank_frame_1, R.color.star_rank_first);
            }

            List<SvrStarRankInfo> advanceList = StarAdvanceRankListAdapter.this.mAdvanceList;
            SvrStarRankInfo info;
            if(advanceList != null) {
               info = advanceList.get(pos);
            } else {
               info = null;
            }

            // A null element in the list ends binding with an explicit NullPointerException.
            if(info == null) {
               throw new NullPointerException();
            }

            starInfo = info;
            // pos 0 to 2 use the large card, and pos 3 and later use the compact row.
            if(pos <= 2) {
               this.setTopThreeStarInfo(starInfo);
            } else {
               this.setTopStarInfo(starInfo);
            }
         }

         // Potential rows fill positions from mAdvanceStarNum up to the item count. With 5 advance
         // and 3 potential stars, positions 5, 6 and 7 map to potential indices 0, 1 and 2 by
         // subtracting 5.
         if(StarAdvanceRankListAdapter.this.mPotentialStarNum != 0 && StarAdvanceRankListAdapter.this.mPotentialStarNum > 0 && pos >= StarAdvanceRankListAdapter.this.mAdvanceStarNum && pos < StarAdvanceRankListAdapter.this.getItemCount()) {
            List<SvrStarRankInfo> potentialList = StarAdvanceRankListAdapter.this.mPotentialList;
            SvrStarRankInfo info;
            if(potentialList != null) {
               info = potentialList.get(pos - StarAdvanceRankListAdapter.this.mAdvanceStarNum);
            } else {
               info = null;
            }

            if(info == null) {
               throw new NullPointerException();
            }

            starInfo = info;
            this.setPotentialStarInfo(starInfo);
            // Only the first potential row shows the section title. When there are no advance
            // stars, that row also shows the top card with the no-star placeholder in place of the
            // rank card.
            if(pos == StarAdvanceRankListAdapter.this.mAdvanceStarNum) {
               this.mPotentialTitle.setVisibility(View.VISIBLE);
               if(StarAdvanceRankListAdapter.this.mAdvanceStarNum == 0) {
                  this.mTopRankListRL.setVisibility(View.VISIBLE);
                  this.mTopNoneStarRL.setVisibility(View.VISIBLE);
                  this.mTopRankRL.setVisibility(View.GONE);
               }
            }
         }

         // Giving these two views click listeners makes them handle taps themselves, so taps on
         // the title or the placeholder only get tracked and do not open a detail page through the
         // row's listener.
         this.mPotentialTitle.setOnClickListener(PotentialTitleClickListener.INSTANCE);
         this.mTopNoneStarRL.setOnClickListener(TopNoneStarClickListener.INSTANCE);
         // The row listener is replaced on every bind, so a recycled holder always opens the star
         // it currently shows. If pos fell in neither range, starInfo stays null.
         final SvrStarRankInfo clickedInfo = starInfo;
         this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
               // With no bound star, a tap only records the tracking event.
               if(clickedInfo != null) {
                  StarAdvanceRankListAdapter.RankingViewHolder.this.jumpToDetailAct(clickedInfo.getSid());
               }

               // Tracking runs after navigation has been started, and it runs for every tap,
               // whether or not a star was bound.
               SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
         });
      }
   }
}
