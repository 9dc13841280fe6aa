/*
 * Shows recommended series in a vlayout grid of three columns, and only when the server bean
 * carries at least six items, in which case exactly six are shown. setRecommendData stores the
 * bean's items and rebinds, and getItemCount trims the list to its first six entries. The view
 * holders extend a shared base class and supply its views. Posters are sized from the parent width
 * recorded when a holder is created, the second row gets a top margin instead of a grid gap, and
 * clicks are forwarded to the listener.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrPersonalRecommendBean;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 个人推荐列表：满六部剧集时以三列网格展示六部。
 */

public final class PersonalRecommendAdapter extends DelegateAdapter.Adapter<PersonalRecommendAdapter.PersonalRecommendViewHolder> {

    /**
     * Column count shared by the grid helper and by the holder's check for which row an item is
     * in.
     */
    private final int mSpanCount = 3;
    private List<SeriesView2> mList;
    /**
     * Width of the RecyclerView, recorded in onCreateViewHolder and later used by measureSeriesIV
     * to size posters.
     */
    private int mParentWidth;
    private SeriesViewClickListener mListener;

    private SvrPersonalRecommendBean mSvrPersonalRecommendBean;

    public final void setListener(SeriesViewClickListener listener) {
        this.mListener = listener;
    }

    public final void setRecommendData(SvrPersonalRecommendBean bean){
        // A null bean keeps the previous items, but the grid is still told to rebind.
        if (bean != null) {
            mSvrPersonalRecommendBean = bean;
            mList = bean.getItems();
        }
        notifyDataSetChanged();
    }


    @Override
    public GridLayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(mSpanCount);
        // The dp10 column gap and dp20 side margins set here are recomputed in measureSeriesIV, so
        // both places must change together.
        layoutHelper.setHGap((int)ResUtil.getDimension(R.dimen.dp10));
        layoutHelper.setMarginLeft((int)ResUtil.getDimension(R.dimen.dp20));
        layoutHelper.setMarginRight((int)ResUtil.getDimension(R.dimen.dp20));
        layoutHelper.setMarginBottom((int)ResUtil.getDimension(R.dimen.tv_dp65));
        // Each cell stays one column wide instead of a short last row stretching. With the count
        // fixed at six, both rows are full anyway.
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // Counting rule: null, empty or 1 to 5 items gives 0, exactly 6 gives 6, and 7 or more
        // first replaces mList with its first six and then gives 6. For example, 9 items leave
        // mList as a six-item view and the method returns 6.
        if (mList == null) {
            return 0;
        } else {
            if (mList.size() > 0) {
                if (mList.size() < 6) {
                    return 0;
                } else {
                    if (mList.size() > 6) {
                        // This side effect means that onBindViewHolder and the click handler only
                        // ever index into the trimmed six items.
                        mList = mList.subList(0, 6);
                    }
                    return mList.size();
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public PersonalRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recorded on every holder creation. All holders share this parent, so the latest value is
        // the one that counts.
        mParentWidth = parent.getWidth();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_recommend_tile,
                parent, false);
        return new PersonalRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonalRecommendViewHolder holder, int position) {
        if (mList != null){
            holder.setViews(mList.get(position),position);
        }
    }

    /**
     * Gives the base holder its views and this grid's layout choices: no grade, row spacing and
     * poster sizing.
     */
    public final class PersonalRecommendViewHolder extends BaseRecommendHanjuSeriesViewHolder {

        public PersonalRecommendViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(){
            setMSeriesIV((ImageView) itemView.findViewById(R.id.series_iv));
            setMUpdateTV((TextView) itemView.findViewById(R.id.update_tv));
            setMRankTV((TextView) itemView.findViewById(R.id.rank_tv));

            setMMovieRankTV((TextView) itemView.findViewById(R.id.movie_rank_tv));
            setMMovieRankRL((RelativeLayout) itemView.findViewById(R.id.movie_rank_rl));

            setMNewIV((ImageView) itemView.findViewById(R.id.new_iv));
            setMLivingIV((ImageView) itemView.findViewById(R.id.living_iv));

            setMSeriesNameTV((TextView) itemView.findViewById(R.id.series_title_tv));
        }

        @Override
        public void isShowGrade() {
            // Grades are hidden in this list.
            setMShowGrade(false);
        }

        @Override
        public void setItemMarginTopReplaceVGap(int pos) {
            super.setItemMarginTopReplaceVGap(pos);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // Row spacing comes from a top margin: positions 0 to 2 (first row) get 0, and
                // positions 3 to 5 get dp115. For example, position 4 gets dp115.
                if (pos >= mSpanCount) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin =
                            (int) ResUtil.getDimension(R.dimen.dp115);
                } else {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                }
                // Setting the params again makes the margin change take effect.
                itemView.setLayoutParams(lp);
            }
        }

        @Override
        public void measureSeriesIV() {
            float hViewGap = ResUtil.getDimension(R.dimen.dp10);
            float adapterMargin = 2 * ResUtil.getDimension(R.dimen.dp20);
            // Horizontal space not used by posters: two dp10 gaps between three columns plus dp20
            // on each side, so 2×dp10 + 2×dp20 = dp60. ImageSizer is given this value and the
            // column count 3 to split the remaining width.
            float totalGap = hViewGap * 2 + adapterMargin;
            ImageSizer.resize(mParentWidth, 0.7516779F, (int) totalGap, 3, getMSeriesIV(),
                    getMSeriesIV() != null ? getMSeriesIV().getContext() : null);
        }

        @Override
        public String getSource() {
            return "剧集详情";
        }

        @Override
        public void setViews(SeriesView2 seriesView, final int position) {
            // The base class binds the content first. The click listener is then replaced on every
            // bind so it captures the current position.
            super.setViews(seriesView,position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mListener != null){
                        // Looks up the item in mList when the click happens, using the position
                        // captured at bind time, and passes the fixed code 16 to the listener.
                        mListener.onItemViewClick(16,mList.get(position),position);
                    }
                    // The click is reported to Sensors analytics whether or not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
