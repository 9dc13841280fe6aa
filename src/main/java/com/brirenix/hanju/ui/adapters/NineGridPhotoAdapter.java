/*
 * Lays out a post's photos in a three-column grid, loads thumbnails with Glide, and opens the
 * full-screen viewer at the tapped photo. With exactly four photos, a blank cell is inserted at
 * adapter position 2, so positions and photo indices differ after it. Each photo cell is sized
 * once in its holder's constructor from mParentWidth, so setParentWidth has to come before cells
 * are created. An optional PhotoShowListener can stop the viewer from opening while it reports
 * showing.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.TopicImageScanActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class NineGridPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PHOTO_TYPE = 1;
    private static final int BLANK_TYPE = 2;

    /**
     * Read only when a PhotoViewHolder is built; stays 0 until setParentWidth is called.
     */
    private int mParentWidth = 0;
    private ArrayList<PictureSource> mPhotoList = new ArrayList<>();

    private PhotoShowListener mListener;

    @Override
    public int getItemCount() {
        // The count includes the blank cell, so four photos give five cells.
        return mPhotoList.size() == 4 ? 5 : mPhotoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Four photos get a blank cell at position 2 so they form two rows of two
        if (mPhotoList.size() == 4 && position == 2) {
            return BLANK_TYPE;
        }
        return PHOTO_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            int photoIndex = position;
            // Maps around the blank cell: position 3 shows photo 2 and position 4 shows photo 3,
            // while positions 0 and 1 map directly.
            if (mPhotoList.size() == 4 && position >= 3) {
                photoIndex = position - 1;
            }
            ((PhotoViewHolder) holder).setViews(mPhotoList.get(photoIndex), photoIndex, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PHOTO_TYPE) {
            // Inflated with no root, so the item layout's own root layout params are not applied.
            View itemView = View.inflate(parent.getContext(), R.layout.topic_nine_grid_photo_item, null);
            return new PhotoViewHolder(itemView);
        } else {
            View blankView = new View(parent.getContext());
            return new BlankViewHolder(blankView);
        }
    }

    public void setParentWidth(int width) {
        mParentWidth = width;
    }

    /**
     * Null or empty input clears the grid.
     */
    public void setPhotoList(List<PictureSource> photoList) {
        mPhotoList.clear();
        if (photoList != null && !photoList.isEmpty()) {
            mPhotoList.addAll(photoList);
        }
        notifyDataSetChanged();
    }

    public void setShowListener(PhotoShowListener listener) {
        mListener = listener;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoIV;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoIV = itemView.findViewById(R.id.photo_iv);
            // Subtracts two page edge margins plus the two gaps between three columns. Holders
            // already created keep the size computed here.
            int padding = (int)ResUtil.getDimension(R.dimen.page_edge_margin) * 2 + (int)ResUtil.getDimension(R.dimen.nine_grid_gap) * 2;
            ImageSizer.setSize(mParentWidth, 1.0F, padding, 3, photoIV, photoIV.getContext());
        }

        public void setViews(PictureSource source, int photoIndex, int position) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)photoIV.getLayoutParams();
            // The column comes from the adapter position, not the photo index, so with four photos
            // positions 3 and 4 get column 0 and 1 margins.
            switch (position % 3) {
                case 0:
                    layoutParams.leftMargin = 0;
                    break;
                case 1:
                    layoutParams.leftMargin = (int)ResUtil.getDimension(R.dimen.nine_grid_col1_margin);
                    break;
                case 2:
                    layoutParams.leftMargin = (int)ResUtil.getDimension(R.dimen.nine_grid_col2_margin);
                    break;
            }
            photoIV.setLayoutParams(layoutParams);

            String url = source.getThumb();
            LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
            // Sends the thumbnail URL itself as the referer header with the image request.
            headersBuilder.addHeader("referer", source.getThumb());
            LazyHeaders headers = headersBuilder.build();
            GlideUrl glideUrl = new GlideUrl(url, headers);
            Glide.with(photoIV.getContext())
                    .load(glideUrl)
                    .apply(new RequestOptions().placeholder(R.mipmap.topic_photo_placeholder_small).centerCrop())
                    .into(photoIV);
            photoIV.setOnClickListener(v -> {
                // With no listener the viewer always opens; with one it opens only while isShowing
                // returns false.
                if (mListener == null || !mListener.isShowing()) {
                    Intent intent = new Intent(photoIV.getContext(), TopicImageScanActivity.class);
                    intent.putExtra("photos", mPhotoList);
                    // Uses photoIndex rather than position so the blank cell does not shift where
                    // the viewer starts; the whole photo list goes with it.
                    intent.putExtra("start_position", photoIndex);
                    photoIV.getContext().startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lets the host stop photo taps from opening the viewer while isShowing returns true.
     */
    public interface PhotoShowListener {

        boolean isShowing();
    }
}
