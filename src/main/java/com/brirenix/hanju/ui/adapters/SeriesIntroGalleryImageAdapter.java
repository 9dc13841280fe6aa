/*
 * Shows a gallery's images as a grid of thumbnails, opens a full-size viewer when one is tapped,
 * and reports each thumbnail's exposure. setData copies image entries from the GalleryPageItem's
 * gallery into mImageList. On refresh it replaces the list; otherwise it appends only the entries
 * past the current count. Each bind loads the image URL with Glide and installs click and exposure
 * listeners. Those listeners read mSeriesName, mGalleryPageItem and the shared mReportSet at event
 * time. A flag set through setNeedAdjustViewFlag affects only holders bound after it is set.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model2.data.bean.GalleryPageItem;
import com.brirenix.hanju.model2.data.parse.SvrGallery;
import com.brirenix.hanju.model2.data.parse.SvrGalleryImage;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.GalleryBigImageActivity;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;

public final class SeriesIntroGalleryImageAdapter extends RecyclerView.Adapter<SeriesIntroGalleryImageAdapter.ImageViewHolder> {
    private boolean mNeedAdjustView;
    private String mSeriesName = "";
    private GalleryPageItem mGalleryPageItem;
    /**
     * Positions whose exposure event was already sent. It is shared by all holders and never
     * cleared, even when a refresh empties mImageList.
     */
    private HashSet<Integer> mReportSet = new HashSet<>();
    /**
     * Images in gallery order; it changes only through setData.
     */
    private List<SvrGalleryImage> mImageList = new ArrayList<>();
    
    @Override()
    public SeriesIntroGalleryImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493486, parent, false);
        return new ImageViewHolder(view);
    }
    
    @Override()
    public int getItemCount() {
        return mImageList.size();
    }
    
    /**
     * The caller must pass a non-null item. Example without refresh: with 9 images held and 15 in
     * the gallery, it appends indices 9 to 14 and notifies. With 9 or fewer in the gallery it
     * returns before notifying, but mGalleryPageItem is still replaced.
     */
    public final void setData(GalleryPageItem galleryPageItem, boolean isRefresh) {
        if (isRefresh) {
            mImageList.clear();
        }
        mGalleryPageItem = galleryPageItem;
        SvrGallery gallery = galleryPageItem.getGallery();
        if (gallery != null) {
            List<SvrGalleryImage> images = gallery.getImages();
            if (images != null) {
                // nothing new to append
                if (!isRefresh && mImageList.size() >= images.size()) {
                    return;
                }
                // Starting at the current size assumes the gallery's list keeps earlier images at
                // the same indices.
                for (int i = mImageList.size(); i < images.size(); i++) {
                    mImageList.add(images.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }
    
    @Override()
    public void onBindViewHolder(SeriesIntroGalleryImageAdapter.ImageViewHolder holder, int position) {
        holder.setView(mImageList.get(position), position);
    }
    
    public final void setNeedAdjustViewFlag(boolean isNeed) {
        mNeedAdjustView = isNeed;
    }
    
    public final void setSeriesName(String seriesName) {
        mSeriesName = seriesName;
    }
    
    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        private final float offset;
        private final android.widget.ImageView mImage;
        private final com.brirenix.hanju.ui.view.DisplayStatView mDisplayStatView;
        
        public ImageViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(2131297413);
            mDisplayStatView = (DisplayStatView) itemView.findViewById(2131296959);
            float margin = ResUtil.getDimension(2131165494);
            float twice = 2;
            // Computed once per holder; it is truncated to int when passed to ImageSizer.
            offset = margin * twice + ResUtil.getDimension(2131165562) * twice;
        }
        
        public final void setView(SvrGalleryImage imageItem, int position) {
            if (mNeedAdjustView) {
                // fit three items per row, keeping the image aspect ratio
                ImageSizer.adjustItemSize(0.7516779F, (int) offset, 3, itemView, itemView.getContext());
            }
            String url = imageItem.getUrl();
            if (url != null) {
                RequestBuilder<Drawable> request = Glide.with(itemView.getContext()).load(url);
                request.b(0.2F);
                request.into(mImage);
            }
            // The listener is replaced on each bind and captures this bind's position, which
            // equals the gallery image index because images are appended in order.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ArrayList<PictureSource> list = new ArrayList<>();
                    for (SvrGalleryImage image : mImageList) {
                        PictureSource source = new PictureSource();
                        source.setImage(image.getUrl());
                        list.add(source);
                    }
                    Context context = itemView.getContext();
                    Intent intent = new Intent(context, GalleryBigImageActivity.class);
                    intent.putExtra("series_name", mSeriesName);
                    intent.putExtra("pageItem", mGalleryPageItem);
                    intent.putExtra("start_position", position);
                    // The viewer starts from the item view's context, with the series name, the
                    // page item and the tapped index as extras.
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The exposure thresholds are set on every bind, before the listener is replaced.
            mDisplayStatView.setHeightRate(0.7F);
            mDisplayStatView.setTimeThreshold(1000L);
            mDisplayStatView.setListener(new DisplayStatView.ExposureListener() {
                @Override
                public final void onExposed() {
                    // report each position's exposure only once
                    if (!mReportSet.contains(position)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("series", mSeriesName);
                        GalleryPageItem pageItem = mGalleryPageItem;
                        SvrGallery gallery;
                        String title;
                        // A null page item, gallery or title all fall back to an empty title.
                        if (pageItem == null || (gallery = pageItem.getGallery()) == null
                                || (title = gallery.getTitle()) == null) {
                            title = "";
                        }
                        map.put("title", title);
                        // The event is sent with the application context rather than the item
                        // view's context.
                        EventTracker.onEvent(LitePalApplication.getContext(), "series_intro_galleries_show", map);
                        // The position is recorded only after the event is sent, so later
                        // exposures of it are skipped.
                        mReportSet.add(position);
                    }
                }
            });
        }
    }
}
