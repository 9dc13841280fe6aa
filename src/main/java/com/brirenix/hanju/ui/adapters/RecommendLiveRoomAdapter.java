/*
 * Backs a two-column vlayout grid on the recommend page that shows programs first and live rooms
 * after them, both in one shared card layout. Callers fill it through setProgramData and
 * setLiveRoomData. Each fill clears the shared set of exposed items and redraws. Each holder binds
 * its cover, title and online count, and opens the item when tapped. Both holder types feed one
 * exposure set: the DisplayStatModule gets reportShown once every item is on screen, and
 * reportHidden whenever any item leaves.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.brirenix.hanju.common.ProgramNavigator;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity2;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 推荐页直播列表，两列Adapter
 */
public final class RecommendLiveRoomAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<LiveRoom> mLiveRoomList = new ArrayList<>();
    /**
     * Programs take the first positions in the grid. Live rooms follow them, so every position
     * index is offset by this list's size.
     */
    private ArrayList<Program> mProgramList = new ArrayList<>();
    private ItemClickListener2<Object> mItemClickCallback;
    private DisplayStatModule mDisplayStatModule;
    /**
     * Holds the items whose DisplayStatView2 has reported exposure. Its size is compared against
     * getItemCount to decide when the whole block counts as shown.
     */
    private final HashSet<Object> mImmediateVisibleItems = new HashSet<>();
    private Integer mBlockScene;

    /**
     * Returns this so the call can be chained onto construction.
     */
    public final RecommendLiveRoomAdapter bindBlockScene(Integer scene) {
        this.mBlockScene = scene;
        return this;
    }

    @Override
    public int getItemCount() {
        return mLiveRoomList.size() + mProgramList.size();
    }

    @Override public int getItemViewType(int position) {
        // Positions below the program count map to type 14 (program) and the rest to type 13 (live
        // room). The same split is used by onBindViewHolder and onCreateViewHolder.
        return position < mProgramList.size() ? 14 : 13;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mProgramList.size()) {
            Program program = mProgramList.get(position);
            ((ProgramViewHolder)holder).bindView(program, position);
        } else {
            // Subtracts the program count to index the live rooms. With 3 programs, position 3
            // reads live room 0.
            LiveRoom liveRoom = mLiveRoomList.get(position - mProgramList.size());
            ((LiveRoomViewHolder)holder).bindView(liveRoom, position);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns; the edge margins set here are the same ones measureSeriesIV adds into its
        // width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setHGap((int)ResUtil.getDimension(R.dimen.series_grid_gap));
        gridLayoutHelper.setMarginLeft((int)ResUtil.getDimension(R.dimen.page_edge_margin));
        gridLayoutHelper.setMarginRight((int)ResUtil.getDimension(R.dimen.page_edge_margin));
        // With auto-expand off, a lone item in the last row keeps its single-column width instead
        // of stretching across both columns.
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the holder class differs.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_live_room, parent, false);
        switch (viewType) {
            case 13:
                return new LiveRoomViewHolder(itemView);
            // Any type other than 13 yields a program holder.
            default:
                return new ProgramViewHolder(itemView);
        }
    }

    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }

    public final void setLiveRoomData(List<? extends LiveRoom> list) {
        // Cleared before the list changes, because exposure completeness is measured against the
        // new item count.
        this.mImmediateVisibleItems.clear();
        this.mLiveRoomList.clear();
        // A null or empty list leaves the live-room part empty. Programs already set stay in
        // place.
        if (!(list == null ? true : list.isEmpty())) {
            this.mLiveRoomList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public final void setProgramData(List<? extends Program> list) {
        // Replacing programs resets exposure the same way, since it also changes positions and the
        // count.
        this.mImmediateVisibleItems.clear();
        this.mProgramList.clear();
        if (!(list == null ? true : list.isEmpty())) {
            this.mProgramList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Holds the cover, title, online count and exposure view of one live-room card. bindView
     * rebinds all of them, so a recycled holder carries nothing over.
     */
    public final class LiveRoomViewHolder extends RecyclerView.ViewHolder {
        private final ImageView seriesCover;
        private final TextView roomTitle;
        private final TextView personNum;
        private final DisplayStatView2 mDisplayStatView2;

        public LiveRoomViewHolder(View itemView) {
            super(itemView);
            View viewById = itemView.findViewById(R.id.live_series_cover_iv);
            this.seriesCover = (ImageView)viewById;
            viewById = itemView.findViewById(R.id.series_message);
            this.roomTitle = (TextView)viewById;
            viewById = itemView.findViewById(R.id.watch_person_num);
            this.personNum = (TextView)viewById;
            viewById = itemView.findViewById(R.id.display_stat_view2);
            this.mDisplayStatView2 = (DisplayStatView2)viewById;
        }

        private final void measureSeriesIV() {
            // Adds the card padding to the left and right page margins. This total goes to
            // ImageSizer with a 1.0 ratio and 2 columns, sizing the cover to the grid column.
            int cardWidth = (int)(ResUtil.getDimension(R.dimen.recommend_live_card_padding) + 2 * ResUtil.getDimension(R.dimen.page_edge_margin));
            ImageSizer.resizeByColumns(1.0f, cardWidth, 2, this.seriesCover, this.seriesCover.getContext());
        }

        public final void bindView(final LiveRoom liveRoom, final int itemPos) {
            // Resized on every bind, before the image load, so Glide targets a cover with the
            // column-based size.
            this.measureSeriesIV();
            this.roomTitle.setText(liveRoom.getTitle());
            // Appends the "人" (people) unit to the formatted online count.
            this.personNum.setText(NumberFormatter.formatCount(liveRoom.getOnline()) + "人");
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(this.itemView.getContext())
                    .asBitmap();
            bitmapRequest.load(liveRoom.getThumb());
            // Center-crops first, then rounds the corners, so the rounding applies to the cropped
            // cover.
            bitmapRequest.apply(new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners((int)ResUtil.getDimension(R.dimen.series_cover_corner)))
            ).into(this.seriesCover);
            // A new listener replaces the previous one on each bind. The captured liveRoom and
            // itemPos therefore always belong to the current item.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    Intent intent = new Intent();
                    // Rooms with screen value 2 open VideoStarLiveActivity; every other value
                    // opens VideoStarLiveActivity2.
                    intent.setClass(itemView.getContext(),
                            liveRoom.getScreen() == 2 ? VideoStarLiveActivity.class : VideoStarLiveActivity2.class);
                    intent.putExtra("room", liveRoom);
                    // Passes the cover's current on-screen size to the started activity along with
                    // the room.
                    intent.putExtra("view_width", seriesCover.getWidth());
                    intent.putExtra("view_height", seriesCover.getHeight());
                    itemView.getContext().startActivity(intent);
                    // itemPos is the combined grid position. With 2 programs, the first live room
                    // reports "2".
                    EventTracker.trackEvent(itemView.getContext(), "index_recommend_live_section_item_click_count", String.valueOf(itemPos));

                    // Reads the callback at click time, so a callback set after binding is still
                    // used. A null callback is skipped.
                    ItemClickListener2<Object> callback = mItemClickCallback;
                    if (callback != null) {
                        callback.onItemClick(liveRoom, itemPos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Only the live-room holder sets this rate. Program cards keep whatever rate the view
            // already has.
            this.mDisplayStatView2.setHeightRate(0.9f);
            this.mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    // Counts distinct exposed items and reports shown exactly when the set fills.
                    // With 2 programs and 3 rooms, the fifth distinct item triggers reportShown.
                    // Once full, further exposures are ignored until an onHidden removes an entry.
                    // Re-exposing an item already in the set does not change its size.
                    if (mImmediateVisibleItems.size() < getItemCount()) {
                        mImmediateVisibleItems.add(liveRoom);
                        if (mImmediateVisibleItems.size() == getItemCount()) {
                            DisplayStatModule displayStatModule = mDisplayStatModule;
                            if (displayStatModule != null) {
                                displayStatModule.reportShown();
                            }
                        }
                    }
                }

                @Override
                public void onHidden() {
                    // Hiding any single item reports the whole block hidden. The item is then
                    // dropped so a later exposure can complete the set again.
                    DisplayStatModule displayStatModule = mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.reportHidden();
                    }
                    mImmediateVisibleItems.remove(liveRoom);
                }
            });
        }
    }

    /**
     * Program-card counterpart of LiveRoomViewHolder, binding the same views from a Program.
     */
    public final class ProgramViewHolder extends RecyclerView.ViewHolder {
        private final ImageView seriesCover;
        private final TextView roomTitle;
        private final TextView personNum;
        private final DisplayStatView2 mDisplayStatView2;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            View viewById = itemView.findViewById(R.id.live_series_cover_iv);
            this.seriesCover = (ImageView)viewById;
            viewById = itemView.findViewById(R.id.series_message);
            this.roomTitle = (TextView)viewById;
            viewById = itemView.findViewById(R.id.watch_person_num);
            this.personNum = (TextView)viewById;
            viewById = itemView.findViewById(R.id.display_stat_view2);
            this.mDisplayStatView2 = (DisplayStatView2)viewById;
        }

        private final void measureSeriesIV() {
            int cardWidth = (int)(ResUtil.getDimension(R.dimen.recommend_live_card_padding) + 2 * ResUtil.getDimension(R.dimen.page_edge_margin));
            ImageSizer.resizeByColumns(1.0f, cardWidth, 2, this.seriesCover, this.seriesCover.getContext());
        }

        public final void bindView(final Program program, final int itemPos) {
            this.measureSeriesIV();
            // Programs show their long title in the card's title view.
            this.roomTitle.setText(program.getLongTitle());
            String watcher = (NumberFormatter.formatCount(program.getOnline()) + "人");
            this.personNum.setText(watcher);
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(this.itemView.getContext())
                    .asBitmap();
            bitmapRequest.load(program.getThumb());
            bitmapRequest.apply(new RequestOptions().transform(
                    new CenterCrop(), new RoundedCorners((int)ResUtil.getDimension(R.dimen.series_cover_corner)))
            ).into(this.seriesCover);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    // Clicks within 1000 ms under the "video_live_click" key do nothing but the
                    // Sensors tracking below. That covers navigation, the click event and the
                    // callback.
                    if (ClickThrottle.getInstance().canClick("video_live_click", 1000L)) {
                        // Navigation goes through ProgramNavigator with the "推荐首页" (recommend home
                        // page) source label, instead of building an Intent here.
                        ProgramNavigator.open(program, v.getContext(), "推荐首页");
                        EventTracker.trackEvent(itemView.getContext(), "index_recommend_live_section_item_click_count", String.valueOf(itemPos));
                        ItemClickListener2<Object> callback = mItemClickCallback;
                        if (callback != null) {
                            callback.onItemClick(program, itemPos);
                        }
                    }
                    // Runs whether or not the throttle allowed the click.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Shares mImmediateVisibleItems with the live-room holders. Programs and rooms count
            // together toward getItemCount.
            this.mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    if (mImmediateVisibleItems.size() < getItemCount()) {
                        // Program and live-room objects sit in one HashSet, so completeness is
                        // counted across both lists.
                        mImmediateVisibleItems.add(program);
                        if (mImmediateVisibleItems.size() == getItemCount()) {
                            DisplayStatModule displayStatModule = mDisplayStatModule;
                            if (displayStatModule != null) {
                                displayStatModule.reportShown();
                            }
                        }
                    }
                }

                @Override
                public void onHidden() {
                    DisplayStatModule displayStatModule = mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.reportHidden();
                    }
                    // Removing an item that is not in the set leaves it unchanged.
                    mImmediateVisibleItems.remove(program);
                }
            });
        }
    }
}
