/*
 * Renders a list of series as a single vlayout row made of a large top cover plus a nested grid.
 * The top cover gets badges, a score and a click that opens the player, and the remaining series
 * go to a SingleGridAdapter. Subclasses supply the grid's layout manager, decoration, item
 * adjustment, image type and max size, which the view holder asks for once when it is built. Block
 * id, scene and click callback are copied into the grid at holder creation, but the top cover's
 * click reads them when it fires. Exposure events from the row are forwarded to an optional stat
 * module.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.tools.other.SpaceItemDecoration;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.common.util.ResUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegate adapter with a single row, or none while there is no data. The first series is drawn large and the others fill a
 * nested grid whose layout, spacing, item shape, image type and max size come from the subclass.
 */
public abstract class BaseSeriesGroupAdapter
        extends DelegateAdapter.Adapter<BaseSeriesGroupAdapter.SeriesGroupViewHolder> {
    /**
     * Optional; exposure and hide events are simply dropped while it is null.
     */
    private TwinsDisplayStatModule mDisplayStatModule;
    /**
     * Shared by the top cover and the nested grid; the grid receives the reference held when the
     * holder is built, so a later setItemClickCallback only reaches the top cover of an existing
     * holder.
     */
    private ItemClickListener2<Object> mItemClickCallback;
    /**
     * Owned copy of the caller's data, never null; element 0 is the top series.
     */
    private List<SeriesView2> mList = new ArrayList<>();
    /**
     * Stays -1 until bindBlockId is called; sent with play intents and to the grid.
     */
    private int mBlockId = -1;
    /**
     * Scene code turned into a source value by SourceHelper; 2 is used until bindBlockScene.
     */
    private int mBlockScene = 2;

    public abstract void adjustItemView(View view);

    /**
     * Only holders created afterwards pass the new id to their grid, while top-cover clicks always
     * read the current value.
     */
    public final void bindBlockId(int bid) {
        this.mBlockId = bid;
    }

    public final void bindBlockScene(int blockScene) {
        this.mBlockScene = blockScene;
    }

    public abstract SpaceItemDecoration createDecoration();

    public abstract GridLayoutManager createLayoutManager(Context context);

    @Override
    public int getItemCount() {
        // The whole group is one item, so an empty list yields no row and setView's get(0) can
        // never hit an empty list.
        return mList.isEmpty() ? 0 : 1;
    }

    public abstract int getItemImageType();

    public abstract int getMaxSize();

    @Override
    public void onBindViewHolder(SeriesGroupViewHolder holder, int position) {
        // Position is ignored because there is only ever one row; each bind rebuilds everything
        // from mList.
        holder.setView();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public SeriesGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_group_item, parent, false);
        return new SeriesGroupViewHolder(view);
    }

    /**
     * Elements are copied, so later changes to the caller's list do not leak in; null or empty
     * input clears the row.
     */
    public final void setData(List<SeriesView2> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        // A full refresh is needed because the item count can switch between 0 and 1.
        notifyDataSetChanged();
    }

    public final void setDisplayStatModule(TwinsDisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }

    public final class SeriesGroupViewHolder extends RecyclerView.ViewHolder {
        private final ImageView topSeriesIv;
        private final TextView topSeriesName;
        private final TextView topSeriesUpdate;
        private final ImageView newSeriesIcon;
        private final ImageView liveSeriesIcon;
        private final RelativeLayout seriesScoreIcon;
        private final TextView seriesScoreText;
        private final DisplayStatView2 mDisplayStatView;
        private final RecyclerView seriesList;
        private final GridLayoutManager layoutManager;
        /**
         * The setter only replaces this reference; the decoration added in the constructor stays
         * attached to the list.
         */
        private SpaceItemDecoration gridItemDecoration;
        private final SingleGridAdapter adapter;

        public SeriesGroupViewHolder(View itemView) {
            super(itemView);
            topSeriesIv = itemView.findViewById(R.id.top_series_iv);
            topSeriesName = itemView.findViewById(R.id.top_series_name_tv);
            topSeriesUpdate = itemView.findViewById(R.id.top_series_update_tv);
            newSeriesIcon = itemView.findViewById(R.id.new_iv);
            liveSeriesIcon = itemView.findViewById(R.id.living_iv);
            seriesScoreIcon = itemView.findViewById(R.id.movie_rank_rl);
            seriesScoreText = itemView.findViewById(R.id.movie_rank_tv);
            mDisplayStatView = itemView.findViewById(R.id.display_stat_view2);
            seriesList = itemView.findViewById(R.id.series_group_rv);
            Context context = itemView.getContext();
            layoutManager = BaseSeriesGroupAdapter.this.createLayoutManager(context);
            gridItemDecoration = BaseSeriesGroupAdapter.this.createDecoration();
            // The grid items are shaped by the concrete group adapter
            adapter = new SingleGridAdapter() {
                @Override
                public void adjustView(View view) {
                    BaseSeriesGroupAdapter.this.adjustItemView(view);
                }

                @Override
                public int getImageType() {
                    return BaseSeriesGroupAdapter.this.getItemImageType();
                }

                @Override
                public int maxSize() {
                    return BaseSeriesGroupAdapter.this.getMaxSize();
                }
            };
            seriesList.setLayoutManager(layoutManager);
            seriesList.setAdapter(adapter);
            // Callback, source and block id are read at this moment, so they must be set on the
            // outer adapter before holders are created.
            adapter.setClickListener(BaseSeriesGroupAdapter.this.mItemClickCallback);
            adapter.setSource(SourceHelper.Companion.getSource(BaseSeriesGroupAdapter.this.mBlockScene));
            adapter.bindBlockId(BaseSeriesGroupAdapter.this.mBlockId);
            seriesList.addItemDecoration(gridItemDecoration);
        }

        public final SingleGridAdapter getAdapter() {
            return adapter;
        }

        public final GridLayoutManager getLayoutManager() {
            return layoutManager;
        }

        public final RecyclerView getSeriesList() {
            return seriesList;
        }

        public final SpaceItemDecoration getGridItemDecoration() {
            return gridItemDecoration;
        }

        public final void setGridItemDecoration(SpaceItemDecoration gridItemDecoration) {
            this.gridItemDecoration = gridItemDecoration;
        }

        public final void setView() {
            // The cover is sized by ImageSizer from a padding dimension and a fixed ratio before
            // its image loads.
            int width = (int) ResUtil.getDimension(R.dimen.recommend_series_banner_padding);
            ImageSizer.adjustSize(1.7908163F, width, 1, topSeriesIv, topSeriesIv.getContext());
            // The first series is shown large on top, the rest go into the grid below
            final SeriesView2 series = BaseSeriesGroupAdapter.this.mList.get(0);
            // Image type 2 selects the URL variant; CenterCrop runs before RoundedCorners so the
            // corners are cut on the cropped frame.
            Glide.with(topSeriesIv.getContext()).load(ImageUrlHelper.Companion.getImageUrl(series.getImage(), 2))
                    .apply(new RequestOptions().transform(new Transformation[]{new CenterCrop(),
                            new RoundedCorners((int) ResUtil.getDimension(R.dimen.series_cover_corner))}))
                    .into(topSeriesIv);
            boolean isComingSoon = ImageUrlHelper.Companion.isComingSoon(series);
            boolean isLive = ImageUrlHelper.Companion.isLive(series);
            liveSeriesIcon.setVisibility(isLive ? View.VISIBLE : View.GONE);
            // The new badge needs the series not to be live and either coming soon or updated
            // within 24 hours; e.g. a live series updated an hour ago shows only the live icon.
            newSeriesIcon.setVisibility(!isLive && (isComingSoon
                    || NumberFormatter.isWithinHours(series.getUpdateTime(), 24)) ? View.VISIBLE : View.GONE);
            // The same view shows either the coming-soon or the new icon depending on
            // isComingSoon.
            newSeriesIcon.setImageResource(isComingSoon ? R.mipmap.series_coming_soon_icon : R.mipmap.series_new_icon);
            double rank = series.getRank();
            // Rank is shown divided by ten, e.g. 85 becomes "8.5" and 80 becomes "8.0".
            seriesScoreText.setText(String.valueOf(rank / 10.0));
            // Hidden first because holders are reused; only a category 3 series that is not coming
            // soon shows the score, and that case also hides both the new and live badges.
            seriesScoreIcon.setVisibility(View.GONE);
            if (isComingSoon) {
                seriesScoreIcon.setVisibility(View.GONE);
            } else if (series.getCategory() == 2) {
                seriesScoreIcon.setVisibility(View.GONE);
            } else if (series.getCategory() == 3) {
                seriesScoreIcon.setVisibility(View.VISIBLE);
                newSeriesIcon.setVisibility(View.GONE);
                liveSeriesIcon.setVisibility(View.GONE);
            }
            topSeriesName.setText(series.getName());
            topSeriesUpdate.setText(series.getConerMemo());
            topSeriesIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The throttle key is shared with other play clicks; a click within 1000 ms of
                    // the last accepted one is still tracked but opens nothing.
                    if (!ClickThrottle.getInstance().tryClick("series_play_click", 1000L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Intent intent = SeriesNavigator.createPlayIntent(itemView.getContext());
                    intent.putExtra("seriesId", series.getSid());
                    intent.putExtra("series_name", series.getName());
                    intent.putExtra("refer", "block_series");
                    // Source is recomputed at click time from the current block scene.
                    intent.putExtra("source",
                            SourceHelper.Companion.getSource(Integer.valueOf(BaseSeriesGroupAdapter.this.mBlockScene)));
                    intent.putExtra("media_block_id", BaseSeriesGroupAdapter.this.mBlockId);
                    SeriesNavigator.startActivity(itemView.getContext(), intent);
                    ItemClickListener2<Object> callback = BaseSeriesGroupAdapter.this.mItemClickCallback;
                    if (callback != null) {
                        // The top series is always reported at position 0.
                        callback.onItemClick(series, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The copy drops the head without touching mList; five series give a four-item grid
            // and a single series gives an empty grid.
            List<SeriesView2> list = new ArrayList<>();
            list.addAll(BaseSeriesGroupAdapter.this.mList);
            list.remove(0);
            adapter.setData(list);
            // The 0.9 height rate is passed to DisplayStatView2 before its listener is set.
            mDisplayStatView.setHeightRate(0.9F);
            mDisplayStatView.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    // The module is looked up when the event fires, so one set after binding still
                    // receives events.
                    TwinsDisplayStatModule module = BaseSeriesGroupAdapter.this.mDisplayStatModule;
                    if (module != null) {
                        module.onShow();
                    }
                }

                @Override
                public void onHidden() {
                    TwinsDisplayStatModule module = BaseSeriesGroupAdapter.this.mDisplayStatModule;
                    if (module != null) {
                        module.onHide();
                    }
                }
            });
        }
    }
}
