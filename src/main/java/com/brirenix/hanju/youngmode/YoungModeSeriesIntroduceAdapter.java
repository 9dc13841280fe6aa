/*
 * Renders a single introduction item in a vlayout page, showing a series title, a grade and update
 * text read from the SeriesView2 set through setMSeriesView. Assigning a series calls
 * notifyDataSetChanged, which rebinds the one view holder, and setViews reads the current series
 * at bind time instead of caching it. A null series produces fallback values rather than failing.
 */
package com.brirenix.hanju.youngmode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.ScreenUtil;

import java.util.Arrays;

public final class YoungModeSeriesIntroduceAdapter extends DelegateAdapter.Adapter<YoungModeSeriesIntroduceAdapter.IntroduceViewHolder> {
    /**
     * May be null; in that case setViews shows a grade computed from 100 and empty title and
     * update text.
     */
    private SeriesView2 mSeriesView;

    public final void setMSeriesView(SeriesView2 value) {
        this.mSeriesView = value;
        notifyDataSetChanged();
    }

    public final SeriesView2 getMSeriesView() {
        return this.mSeriesView;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(IntroduceViewHolder holder, int position) {
        holder.setViews();
    }

    /**
     * SingleLayoutHelper matches the fixed item count of one and lays this section out as a single
     * block.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return (LayoutHelper) (new SingleLayoutHelper());
    }

    @Override
    public YoungModeSeriesIntroduceAdapter.IntroduceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_young_series_introduce, parent, false);
        return new YoungModeSeriesIntroduceAdapter.IntroduceViewHolder(view);
    }

    public final class IntroduceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mSeriesTitleTV;
        private final TextView mSeriesGradeTV;
        private final TextView mSeriesUpdateInfoTV;

        public final void setViews() {
            SeriesView2 seriesView = YoungModeSeriesIntroduceAdapter.this.getMSeriesView();
            // Rank is divided by ten to form the displayed grade, e.g. rank 87 becomes 8.7; with
            // no series the fallback 100 gives 10.0.
            float score = (float) (seriesView != null ? seriesView.getRank() : 100) / 10.0F;
            TextView gradeTV = this.mSeriesGradeTV;
            // The string resource is used as a format pattern with exactly one argument, the score
            // text; the Arrays.copyOf calls pass the same values on unchanged.
            String text = ResUtil.getStringValue(R.string.young_series_grade);
            String value = text;
            int argCount = 1;
            Object[] args = new Object[argCount];
            int argIndex = 0;
            String scoreText = String.valueOf(score);
            args[argIndex] = scoreText;
            Object[] argsCopy = Arrays.copyOf(args, args.length);
            text = String.format(value, Arrays.copyOf(argsCopy, argsCopy.length));
            gradeTV.setText((CharSequence) text);
            // Posted so the width is computed after layout, when the grade label has a measured
            // width; getWidth read during binding can still be 0. Max width is screen width minus
            // three edge margins minus the grade width, e.g. 1080 - 3 * 30 - 150 = 840 pixels.
            this.mSeriesGradeTV.post((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    // Limit the title width so it leaves room for the grade label
                    YoungModeSeriesIntroduceAdapter.IntroduceViewHolder.this.mSeriesTitleTV.setMaxWidth((int) ((float) ScreenUtil.getScreenWidth(YoungModeSeriesIntroduceAdapter.IntroduceViewHolder.this.mSeriesTitleTV.getContext()) - ResUtil.getDimension(R.dimen.page_edge_margin) * 3 - (float) YoungModeSeriesIntroduceAdapter.IntroduceViewHolder.this.mSeriesGradeTV.getWidth()));
                }
            }));
            TextView textView = this.mSeriesTitleTV;
            SeriesView2 currentSeriesView = YoungModeSeriesIntroduceAdapter.this.getMSeriesView();
            value = currentSeriesView != null ? currentSeriesView.getName() : null;
            // A missing series or missing name becomes empty text, so a rebound holder does not
            // keep an earlier title.
            if (value == null) {
                value = "";
            }

            textView.setText((CharSequence) value);
            textView = this.mSeriesUpdateInfoTV;
            currentSeriesView = YoungModeSeriesIntroduceAdapter.this.getMSeriesView();
            value = currentSeriesView != null ? currentSeriesView.getDetailMemo() : null;
            if (value == null) {
                value = "";
            }

            textView.setText((CharSequence) value);
        }

        /**
         * Looks up the three TextViews once per holder so setViews avoids repeated lookups; the
         * ids must exist in item_young_series_introduce or these fields end up null.
         */
        public IntroduceViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.series_rank_name_tv);
            this.mSeriesTitleTV = (TextView) view;
            view = itemView.findViewById(R.id.series_grade_tv);
            this.mSeriesGradeTV = (TextView) view;
            view = itemView.findViewById(R.id.young_series_update_info_tv);
            this.mSeriesUpdateInfoTV = (TextView) view;
        }
    }
}
