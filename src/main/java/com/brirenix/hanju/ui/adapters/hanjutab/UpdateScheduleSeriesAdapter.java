/*
 * Shows up to six update-schedule series in a three-column vlayout grid inside a DelegateAdapter.
 * setData replaces the backing list and triggers a full rebind, while the chained bind* setters
 * store block values that are read later when an item is clicked. Each bind fills the holder: it
 * sizes the cover, loads it through Glide with a center crop and rounded corners, and sets the
 * name and update text. It also attaches a click listener, which opens the series screen and then
 * calls the optional callback, and an exposure listener that adds or removes the series through
 * RecommendHanjuFragment2.Companion.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleSeriesInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 6 drama style
 */
public final class UpdateScheduleSeriesAdapter extends DelegateAdapter.Adapter<UpdateScheduleSeriesAdapter.SeriesViewHolder> {

    /**
     * Adapter-owned list: setData copies elements into it rather than keeping the caller's list,
     * and getItemCount and setViews both index into it.
     */
    private List<SvrScheduleSeriesInfo> mList = new ArrayList<>();

    private ItemClickListener2<Object> mItemClickCallback;


    /**
     * Stays -1 until bindBlockId is called; it is sent unchanged as the media_block_id extra on
     * click.
     */
    private int mBlockId = -1;
    private Integer mBlocksPos;
    /**
     * Passed to SourceHelper when building the click intent, so it is null there if bindBlockScene
     * was never called.
     */
    private Integer mBlockScene;

    /**
     * Shared by the grid helper and by the row-margin logic, so both agree on where the first row
     * ends; with the six-item cap this gives at most two rows.
     */
    private final int mSpanCount = 3;


    /**
     * A status equal to SeriesState's value (2) shows the local stop_update string instead of the
     * server text; for example, status 2 gives stop_update, and status 1 gives info.getUpdDoc().
     */
    private String getUpdateDoc(SvrScheduleSeriesInfo info) {
        if (info.getStatus() ==  SeriesState.instance.getState()) {
            return ResUtil.getStringValue(R.string.stop_update);
        } else {
            return info.getUpdDoc();
        }
    }


    @Override
    public int getItemCount() {
        // Caps the grid at six: a list of 10 shows 6 items, and a list of 4 shows 4.
        return Math.min(6, mList.size());
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // No vertical gap is set here, because row spacing comes from each item's top margin in
        // setItemMarginTopReplaceVGap. With auto-expand off, a short last row keeps the column
        // width instead of stretching.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(mSpanCount);
        gridLayoutHelper.setMarginLeft((int) ResUtil.getDimenValue(R.dimen.page_edge_margin));
        gridLayoutHelper.setMarginRight((int) ResUtil.getDimenValue(R.dimen.page_edge_margin));
        gridLayoutHelper.setMarginBottom((int) ResUtil.getDimenValue(R.dimen.series_grid_gap));
        gridLayoutHelper.setHGap((int) ResUtil.getDimenValue(R.dimen.series_grid_gap));
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_update_schedule_series, parent, false);
        return new SeriesViewHolder(view);
    }

    /**
     * A null or empty argument leaves the grid empty, and every call rebinds all items through
     * notifyDataSetChanged.
     */
    public final void setData(List<SvrScheduleSeriesInfo> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns this so the block setters can be chained before the adapter is attached.
     */
    public final UpdateScheduleSeriesAdapter bindBlockId(int mid) {
        mBlockId = mid;
        return this;
    }

    public final UpdateScheduleSeriesAdapter bindBlocksPos(Integer pos) {
        mBlocksPos = pos;
        return this;
    }
    public final UpdateScheduleSeriesAdapter bindBlockScene(Integer scene) {
        mBlockScene = scene;
        return this;
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        mItemClickCallback = callback;
    }

    /**
     * Runtime annotation used only to hold a constant: Companion.state is private and assigned
     * only in the static block, so getState always returns 2.
     */
    @Retention(RetentionPolicy.RUNTIME)
    private @interface SeriesState {
        Companion instance = Companion.INSTANCE;

        final class Companion {
            static final Companion INSTANCE;
            private static int state;

            static {
                state = 2;
                INSTANCE = new Companion();
                state = 2;
            }

            private Companion() {
            }

            public final int getState() {
                return state;
            }
        }
    }


    public final class SeriesViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mSeriesIV;
        private final TextView mSeriesNameTV;
        private final TextView mUpdateTV;
        private final DisplayStatView2 mScreenShotDisplayStatView;


        /**
         * The views are looked up once per holder, and the casts assume
         * item_update_schedule_series declares these ids with matching view types.
         */
        public SeriesViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.series_iv);
            mSeriesIV = (ImageView) view;
            view = itemView.findViewById(R.id.series_name_tv);
            mSeriesNameTV = (TextView) view;
            view = itemView.findViewById(R.id.update_tv);
            mUpdateTV = (TextView) view;
            view = itemView.findViewById(R.id.screen_shot_display_stat_view);
            mScreenShotDisplayStatView = (DisplayStatView2) view;
        }

        /**
         * Changes only layouts whose params are MarginLayoutParams. The explicit reset to 0
         * matters because holders are recycled: without it, a holder bound at position 4 and later
         * reused at position 1 would keep the row gap.
         */
        private final void setItemMarginTopReplaceVGap(int pos) {
            View itemView = this.itemView;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) (layoutParams instanceof ViewGroup.MarginLayoutParams ? layoutParams : null);
            if (param != null) {
                // items below the first row get a top margin instead of a vertical gap
                if (pos >= mSpanCount) {
                    param.topMargin = (int) ResUtil.getDimenValue(R.dimen.series_grid_row_gap);
                } else {
                    param.topMargin = 0;
                }

                itemView = this.itemView;
                itemView.setLayoutParams(param);
            }

        }

        public final void setViews(final int position) {
            setItemMarginTopReplaceVGap(position);
            SvrScheduleSeriesInfo info = mList.get(position);
            SeriesView2 series = info.getSeries();
            // ResUtil returns the dimensions as floats; they are truncated to int only after
            // summing.
            float margin = ResUtil.getDimenValue(R.dimen.page_edge_margin);
            float margin30 = ResUtil.getDimenValue(R.dimen.series_grid_gap);
            float margin2 = (float)2;
            // horizontal space taken by the side margins and the column gaps
            final int width = (int)(margin * margin2 + margin30 * margin2);
            // Passes the non-image horizontal space, two edge margins plus two column gaps, for
            // three columns; with an edge of 16 and a gap of 8, width is 2*16 + 2*8 = 48.
            ImageSizer.setImageViewSize(1.7741935F, width, 3, mSeriesIV, mSeriesIV.getContext());
            String imgUrl = ImageUrlHelper.INSTANCE.getImageUrl(series.getImage(), 3);
            Glide.with(mSeriesIV.getContext())
                    .load(imgUrl)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) ResUtil.getDimenValue(R.dimen.series_cover_corner))))
                    .into(mSeriesIV);
            mSeriesNameTV.setText(series.getName());
            mUpdateTV.setText(UpdateScheduleSeriesAdapter.this.getUpdateDoc(info));
            // Replaced on every bind, so the listener always uses this bind's series and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // ignore repeated clicks within the throttle interval
                    if (!ClickThrottle.getInstance().canClick("series_play_click", 500L)) {
                        return;
                    }

                    View holderView = itemView;
                    // The extras carry the block id and the scene-derived source stored by the
                    // bind* setters.
                    Intent intent1 = SeriesNavigator.buildSeriesIntent(holderView.getContext());
                    intent1.putExtra("seriesId", series.getSid())
                            .putExtra("series_name", series.getName())
                            .putExtra("refer", "hanju_tab_recommend_series")
                            .putExtra("source", SourceHelper.Companion.getSource(UpdateScheduleSeriesAdapter.this.mBlockScene))
                            .putExtra("media_block_id", UpdateScheduleSeriesAdapter.this.mBlockId);
                    holderView = itemView;
                    SeriesNavigator.startSeries(holderView.getContext(), intent1);
                    // Runs after navigation has started and is skipped when no callback has been
                    // set.
                    ItemClickListener2<Object> callback = UpdateScheduleSeriesAdapter.this.mItemClickCallback;
                    if (callback != null) {
                        callback.onItemClick(series, position);
                    }

                }
            });
            // Also replaced on each bind, so a recycled holder reports exposure only for its
            // current series.
            mScreenShotDisplayStatView.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    RecommendHanjuFragment2.Companion companion = RecommendHanjuFragment2.Companion;
                    SeriesView2 seriesView = series;
                    companion.addScreenShotSeries(seriesView);
                }

                @Override
                public void onHidden() {
                    RecommendHanjuFragment2.Companion companion = RecommendHanjuFragment2.Companion;
                    SeriesView2 seriesView = series;
                    companion.removeScreenShotSeries(seriesView);
                }
            });
        }
    }
}
