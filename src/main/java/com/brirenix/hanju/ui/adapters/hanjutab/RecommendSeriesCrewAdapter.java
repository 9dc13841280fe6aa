/*
 * Shows one recommendation block on a vlayout DelegateAdapter page: a title, a banner image with
 * the album's intro and name, a sideways strip of that album's series, and an optional "more"
 * link. Callers set the adapter up through chained bind methods and setters, then pass albums to
 * setData, and only the first album is ever shown. Each holder hands the scene, block id and click
 * callback to its inner HorizontalSlideSeriesAdapter when it is built. It also passes exposure
 * events from DisplayStatView2 on to the shared DisplayStatModule.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ActionNavigator;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.model2.data.parse.DramaAlbum;
import com.brirenix.hanju.model2.data.parse.SvrAction;
import com.brirenix.hanju.model2.data.parse.SvrAlbumImage;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.ui.activity.DramaActivity;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RecommendSeriesCrewAdapter extends DelegateAdapter.Adapter<RecommendSeriesCrewAdapter.SeriesCrewViewHolder> {
    /**
     * Private copy of the albums given to setData, so later changes to the caller's list do not
     * reach the adapter; only index 0 is displayed.
     */
    private ArrayList<DramaAlbum> mList = new ArrayList<>();
    private String mTitle;
    private SvrAction mSvrAction;
    private DisplayStatModule mDisplayStatModule;
    private ItemClickListener2<Object> mItemClickCallback;
    private Integer mBlockScene;
    /**
     * Stays -1 until bindBlockId is called, and that value is what the inner series adapter
     * receives if no id was bound.
     */
    private int mBlockId = -1;
    /**
     * Null means the block position is unknown, in which case the banner click logs no analytics
     * event.
     */
    private Integer mBlocksPos;

    public final RecommendSeriesCrewAdapter bindTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public final RecommendSeriesCrewAdapter bindAction(SvrAction action) {
        this.mSvrAction = action;
        return this;
    }

    public final RecommendSeriesCrewAdapter bindBlocksPos(Integer pos) {
        this.mBlocksPos = pos;
        return this;
    }

    /**
     * The scene is boxed and kept nullable, so mBlockScene stays null for SourceHelper and the
     * inner adapter until this is called.
     */
    public final RecommendSeriesCrewAdapter bindBlockScene(int scene) {
        mBlockScene = Integer.valueOf(scene);
        return this;
    }

    public final RecommendSeriesCrewAdapter bindBlockId(int blockId) {
        this.mBlockId = blockId;
        return this;
    }

    @Override
    public int getItemCount() {
        // coerceAtMost(1, size) is min(1, size), so the count is 0 for an empty list and 1
        // otherwise; with 5 albums the block still shows a single row built from album 0.
        return RangesKt.coerceAtMost(1, this.mList.size());
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One item laid out by a single-item helper, matching the count of at most one.
        return new SingleLayoutHelper();
    }

    @Override
    public SeriesCrewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_series_crew_layout, parent, false);
        return new SeriesCrewViewHolder(view);
    }

    public final class SeriesCrewViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final LinearLayout mMoreLL;
        private final RelativeLayout mSeriesCrewRL;
        private final ImageView mSeriesCrewIV;
        private final TextView mSeriesCrewInfoTV;
        private final TextView mSeriesCrewNameTV;
        private final HorizontalRecyclerView mSeriesCrewRV;
        private final DisplayStatView2 mDisplayStatView2;
        private final HorizontalSlideSeriesAdapter mSeriesAdapter;

        /**
         * The constructor reads the outer adapter's scene, block id and click callback only once.
         * The bind methods and setItemClickCallback must therefore run before the first
         * onCreateViewHolder, because later calls do not reach holders that already exist.
         */
        public SeriesCrewViewHolder(View view) {
            super(view);
            this.mTitleTV = view.findViewById(R.id.hanju_module_title_tv);
            this.mMoreLL = view.findViewById(R.id.look_more_ll);
            this.mSeriesCrewRL = view.findViewById(R.id.series_crew_rl);
            this.mSeriesCrewIV = view.findViewById(R.id.series_crew_iv);
            this.mSeriesCrewInfoTV = view.findViewById(R.id.series_crew_info_tv);
            this.mSeriesCrewNameTV = view.findViewById(R.id.series_crew_name_tv);
            this.mSeriesCrewRV = view.findViewById(R.id.series_crew_rv);
            this.mSeriesAdapter = new HorizontalSlideSeriesAdapter();
            this.mDisplayStatView2 = view.findViewById(R.id.display_stat_view2);
            Context context = view.getContext();
            this.mSeriesCrewRV.setLayoutManager(new LinearLayoutManager(context, 0, false));
            this.mSeriesCrewRV.setAdapter(this.mSeriesAdapter);
            // Passes the block values captured at this moment, which are null and -1 if the
            // binders were not called yet.
            this.mSeriesAdapter.bindBlockScene(RecommendSeriesCrewAdapter.this.mBlockScene).bindBlockId(RecommendSeriesCrewAdapter.this.mBlockId);
            this.mSeriesAdapter.setItemClickCallback(RecommendSeriesCrewAdapter.this.mItemClickCallback);
            this.mMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ActionNavigator actionNavigator = ActionNavigator.INSTANCE;
                    Context moreContext = SeriesCrewViewHolder.this.mMoreLL.getContext();
                    // Reads the action, position and scene at click time, so later calls to
                    // bindAction or bindBlocksPos do affect this link.
                    actionNavigator.navigate(moreContext, RecommendSeriesCrewAdapter.this.mSvrAction, RecommendSeriesCrewAdapter.this.mBlocksPos, SourceHelper.Companion.sourceOf(RecommendSeriesCrewAdapter.this.mBlockScene));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mDisplayStatView2.setHeightRate(0.9f);
            // Exposure events start and stop tracking on whatever module is set at that moment;
            // with no module set, both callbacks do nothing.
            this.mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    DisplayStatModule displayStatModule = RecommendSeriesCrewAdapter.this.mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.startTracking();
                    }
                }

                @Override
                public void onHidden() {
                    DisplayStatModule displayStatModule = RecommendSeriesCrewAdapter.this.mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.stopTracking();
                    }
                }
            });
        }

        public final void setViews() {
            // When the title is null or empty, the TextView keeps the text it already had instead
            // of being cleared.
            if (!TextUtils.isEmpty(RecommendSeriesCrewAdapter.this.mTitle)) {
                this.mTitleTV.setText(RecommendSeriesCrewAdapter.this.mTitle);
            }

            // Safe only because onBindViewHolder runs when getItemCount is 1, which needs at least
            // one album in mList.
            final DramaAlbum dramaAlbum = RecommendSeriesCrewAdapter.this.mList.get(0);
            this.mSeriesCrewRL.setVisibility(View.VISIBLE);
            // Sizes the banner ImageView to a fixed ratio before the image load below fills it.
            ImageSizer.applyRatio(2.1067417f, 0, 1, this.mSeriesCrewIV, this.mSeriesCrewIV.getContext());
            RequestManager requestManager = Glide.with(this.mSeriesCrewIV.getContext());
            SvrAlbumImage image = dramaAlbum.getImage();
            // Falls back to an empty URL when the album has no image object or that image has no
            // thumb, so load() never gets null.
            String thumbUrl = "";
            if (image != null) {
                String thumb = image.getThumb();
                if (thumb != null) {
                    thumbUrl = thumb;
                }
            }
            requestManager.load(thumbUrl).apply(new RequestOptions().centerCrop()).into(this.mSeriesCrewIV);

            this.mSeriesCrewInfoTV.setText(dramaAlbum.getIntro());
            this.mSeriesCrewNameTV.setText(dramaAlbum.getTitle());

            // Hands the album's series to the inner horizontal adapter, which renders the
            // scrolling strip.
            this.mSeriesAdapter.setData(dramaAlbum.getSeriesList());

            // The "more" link shows when an action is bound and its type is not 0. It is hidden
            // when no action is bound or the type is 0, so an action of type 3 shows it and type 0
            // hides it.
            if (RecommendSeriesCrewAdapter.this.mSvrAction != null) {
                SvrAction action = RecommendSeriesCrewAdapter.this.mSvrAction;
                if (action == null || action.getType() != 0) {
                    this.mMoreLL.setVisibility(View.VISIBLE);
                } else {
                    this.mMoreLL.setVisibility(View.GONE);
                }
            } else {
                this.mMoreLL.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, replacing the old one, so a click always
            // uses the album captured in this call.
            this.mSeriesCrewIV.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    Intent intent = new Intent(SeriesCrewViewHolder.this.mSeriesCrewIV.getContext(), DramaActivity.class);
                    // DramaActivity receives the album id under the "aid" extra.
                    intent.putExtra("aid", dramaAlbum.getAid());
                    SeriesCrewViewHolder.this.mSeriesCrewIV.getContext().startActivity(intent);
                    // The event carries the block position and a fixed type label, and it is
                    // skipped entirely when bindBlocksPos was never given a value.
                    if (RecommendSeriesCrewAdapter.this.mBlocksPos != null) {
                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("position", String.valueOf(RecommendSeriesCrewAdapter.this.mBlocksPos));
                        eventMap.put("type", "剧单");
                        EventTracker.trackEvent(SeriesCrewViewHolder.this.mMoreLL.getContext(), "index_hanju_section_more_click_count", eventMap);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(SeriesCrewViewHolder holder, int position) {
        holder.setViews();
    }

    /**
     * Always clears first, so passing null or an empty list empties the block and the item count
     * drops to 0.
     */
    public final void setData(ArrayList<DramaAlbum> albums) {
        this.mList.clear();
        if (albums != null && !albums.isEmpty()) {
            this.mList.addAll(albums);
        }
        // Called in every case, including when the list was cleared, so the RecyclerView rebinds
        // or removes the single row.
        notifyDataSetChanged();
    }

    /**
     * May be set or replaced at any time, because the exposure callbacks read this field each time
     * they fire.
     */
    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }

    /**
     * Has to be called before holders are created, since each holder copies the callback into its
     * inner adapter only once, in its constructor.
     */
    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }
}
