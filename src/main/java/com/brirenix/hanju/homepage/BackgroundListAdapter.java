/*
 * Shows background thumbnails in a two-column vlayout grid and tracks one selected position.
 * setData supplies the list and the initial selection. Each bind loads the image with Glide and
 * shows the selected or unselected mark. A tap on an unselected row sends that item's URL to the
 * click listener, moves the selection and rebinds every row so the old and new marks update.
 * getSelectedBid turns the stored position back into an item, or null.
 */
package com.brirenix.hanju.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.homepage.bean.SvrBackgroundItem;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BackgroundListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private List<SvrBackgroundItem> mBackgroundList;
    private ItemClickListener<String> mItemClickListener;
    /**
     * -1 means nothing is selected. The value is not clamped when set, so the readers check it
     * against the list bounds themselves.
     */
    private int mSelectPos = -1;

    /**
     * A null list counts as empty, so nothing is bound before setData.
     */
    @Override
    public int getItemCount() {
        List<SvrBackgroundItem> list = this.mBackgroundList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public final ItemClickListener<String> getMItemClickListener() {
        return this.mItemClickListener;
    }

    public final void setMItemClickListener(ItemClickListener<String> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public final SvrBackgroundItem getSelectedBid() {
        List<SvrBackgroundItem> list;
        int selectPos = this.mSelectPos;
        int count = getItemCount();
        // Returns null for the initial -1, for a position past the end, or when no list is set.
        // For example, setData on a 3-item list with selectPos 5 gives count 3, and 3 <= 5, so the
        // result is null.
        if (selectPos < 0 || count <= selectPos || (list = this.mBackgroundList) == null) {
            return null;
        }
        return list.get(selectPos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ((BackgroundItemViewHolder) holder).setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The grid places items in two columns inside the DelegateAdapter layout.
        return new GridLayoutHelper(2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) itemView, "LayoutInflater.from(pare\u2026list_item, parent, false)");
        return new BackgroundItemViewHolder(itemView);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. Later changes to that list show
     * up only after another notify call.
     */
    public final void setData(List<SvrBackgroundItem> list, int selectPos) {
        this.mSelectPos = selectPos;
        this.mBackgroundList = list;
        notifyDataSetChanged();
    }

    public final class BackgroundItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mBackgroundThumbIV;
        private final ImageView mSelectIV;

        public BackgroundItemViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View thumbView = view.findViewById(R.id.background_thumb_iv);
            Intrinsics.checkExpressionValueIsNotNull((Object) thumbView, "view.findViewById(R.id.background_thumb_iv)");
            this.mBackgroundThumbIV = (ImageView) thumbView;
            View selectView = view.findViewById(R.id.select_iv);
            Intrinsics.checkExpressionValueIsNotNull((Object) selectView, "view.findViewById(R.id.select_iv)");
            this.mSelectIV = (ImageView) selectView;
        }

        /**
         * Runs on every bind. The click listener is replaced each time, so it always captures the
         * position of the current bind.
         */
        public final void setViews(final int position) {
            float width = ResUtil.getDimension(R.dimen.up_header_bg_width);
            Context context = this.mBackgroundThumbIV.getContext();
            ImageView imageView = this.mBackgroundThumbIV;
            // Sizes the thumbnail view through ImageSizer from 1.7777778 (16/9), the header
            // background width dimension and 2, before the image loads.
            ImageSizer.setSizeByRatio(1.7777778f, (int) width, 2, imageView, context);
            List<SvrBackgroundItem> list = BackgroundListAdapter.this.mBackgroundList;
            // Kotlin's throwNpe throws a NullPointerException here, so a bind with no list fails
            // at once instead of reaching Glide.
            if (list == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // image and not on the source image.
            Glide.with(this.mBackgroundThumbIV).load(list.get(position).getUrl()).apply(new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.up_header_round_radius))})).into(this.mBackgroundThumbIV);
            // Chooses the selected or unselected drawable by comparing this row's position with
            // the stored selection.
            this.mSelectIV.setImageResource(BackgroundListAdapter.this.mSelectPos == position ? R.drawable.up_bg_select_s : R.drawable.up_bg_select_n);
            this.mBackgroundThumbIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // A tap on the row that is already selected changes nothing and does not call
                    // the listener. Every exit path still makes the analytics click call exactly
                    // once.
                    if (BackgroundListAdapter.this.mSelectPos == position) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    List mBackgroundList = BackgroundListAdapter.this.mBackgroundList;
                    if (mBackgroundList == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    ItemClickListener<String> mItemClickListener = BackgroundListAdapter.this.getMItemClickListener();
                    if (mItemClickListener != null) {
                        // The listener receives only the item's URL, not its position or the item
                        // itself.
                        mItemClickListener.onItemClicked(((SvrBackgroundItem) mBackgroundList.get(position)).getUrl());
                    }
                    // The selection is set after the listener runs. notifyDataSetChanged then
                    // rebinds all rows, so the previous row loses its mark and this row gains it.
                    BackgroundListAdapter.this.mSelectPos = position;
                    BackgroundListAdapter.this.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
