/*
 * Shows a list of topic pictures in a vlayout grid whose column count follows the photo count, and
 * opens an image viewer when one is tapped. setPhotos replaces the shared list and, once the
 * layout helper exists, resets its span count. The grid helper, the per-item sizing in setViews
 * and the choice between single and multi loading all branch on the same list size. Cell sizing at
 * bind time uses the parent width cached by the latest onCreateViewHolder call.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tools.other.MarginTransformation;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.ui.activity.TopicImageScanActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic photos.
 */
public final class TopicPhotosAdapter extends DelegateAdapter.Adapter<TopicPhotosAdapter.PhotosViewHolder> {
    /**
     * Holds its own entries: setPhotos clears and refills it, so later changes to the caller's
     * list do not alter its contents.
     */
    private ArrayList<PictureSource> mPhotoList = new ArrayList<>();

    /**
     * Zero until the first holder is created; setViews reads it to size grid cells.
     */
    private int mParentWidth;

    /**
     * Kept so setPhotos can change the span count of the helper already handed to the layout.
     */
    private GridLayoutHelper mHelper;

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    @Override
    public void onBindViewHolder(PhotosViewHolder holder, int position) {
        holder.setViews(position, mPhotoList.get(position));
    }

    @Override
    public GridLayoutHelper onCreateLayoutHelper() {
        // The span count comes from the list as it is at this moment; for example, three photos
        // give a three-column grid.
        mHelper =  new GridLayoutHelper(spanCount());
        mHelper.setMarginLeft((int)ResUtil.getDimension(R.dimen.length_12dp));
        mHelper.setMarginRight((int)ResUtil.getDimension(R.dimen.length_12dp));
        mHelper.setMarginTop((int)ResUtil.getDimension(R.dimen.length_7dp));
        // The 12dp side margins and 7dp gap set here are the same dimensions setViews subtracts
        // when sizing a cell.
        mHelper.setGap((int)ResUtil.getDimension(R.dimen.length_7dp));
        mHelper.setAutoExpand(false);
        return mHelper;
    }

    @Override
    public PhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // cache the width of parent view
        mParentWidth = parent.getWidth();
        return new PhotosViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feeds_item_photos_layout, parent, false));
    }

    public final void setPhotos(List<? extends PictureSource> photoList) {
        mPhotoList.clear();
        if (photoList != null) {
            mPhotoList.addAll(photoList);
        }
        // Before onCreateLayoutHelper there is no helper: it is made with the count then.
        if (mHelper != null) {
            mHelper.setSpanCount(spanCount());
        }
        // The new list may be longer or shorter than the old one.
        notifyDataSetChanged();
    }

    /** One photo takes a column of its own, two or four take two, any other count three. */
    private int spanCount() {
        // An empty list matches neither test and falls through to 3.
        return mPhotoList.size() == 1 ? 1 : mPhotoList.size() == 2 || mPhotoList.size() == 4 ? 2 : 3;
    }

    public final class PhotosViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mPhotoIV;

        public PhotosViewHolder(View itemView) {
            super(itemView);
            mPhotoIV = itemView.findViewById(R.id.topic_photo_iv);
        }

        /**
         * pos is the adapter position at bind time; the click listener captures it as the viewer's
         * start index.
         */
        public final void setViews(int pos, final PictureSource pic) {
            // The size rules (1 → single, 2 or 4 → two columns, anything else → three) must match
            // spanCount and loadMultiPhotos.
            if (mPhotoList.size() == 1) {
                // a row once sized as a grid cell takes the layout's full width again
                mPhotoIV.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                loadSinglePhoto(pic);
            } else if (mPhotoList.size() == 2 || mPhotoList.size() == 4) {
                // Two columns lose both side margins and one gap; for example, if 12dp resolves to
                // 36px and 7dp to 21px, that is 72 + 21 = 93px.
                int margins = (int)ResUtil.getDimension(R.dimen.length_12dp) * 2
                        + (int)ResUtil.getDimension(R.dimen.length_7dp);
                ImageSizer.resizeForGrid(mParentWidth, 1.0f, margins, 2, mPhotoIV, mPhotoIV.getContext());
                loadMultiPhotos(pic);
            } else {
                // Three columns have two gaps between cells, so with the same sizes this is 72 +
                // 42 = 114px.
                int margins = (int)ResUtil.getDimension(R.dimen.length_12dp) * 2
                        + (int)ResUtil.getDimension(R.dimen.length_7dp) * 2;
                ImageSizer.resizeForGrid(mParentWidth, 1.0f, margins, 3, mPhotoIV, mPhotoIV.getContext());
                loadMultiPhotos(pic);
            }
            // A new listener replaces any listener left from an earlier binding of this recycled
            // view.
            mPhotoIV.setOnClickListener(v -> {
                Intent intent = new Intent(mPhotoIV.getContext(), TopicImageScanActivity.class);
                // The whole current list and the tapped index are sent under the keys "photos" and
                // "start_position".
                intent.putExtra("photos", mPhotoList);
                intent.putExtra("start_position", pos);
                mPhotoIV.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        private void loadSinglePhoto(PictureSource pic) {
            // Glide treats Integer.MIN_VALUE as the original size, so the single photo is not
            // scaled down before MarginTransformation gets the screen width and the two side
            // margins.
            Glide.with(mPhotoIV.getContext())
                    .load(pic.getImage())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .override(Integer.MIN_VALUE)
                    .transform(new MarginTransformation(ScreenUtils.getScreenWidth(mPhotoIV.getContext()),
                            (int)ResUtil.getDimension(R.dimen.length_12dp) * 2))
                    .placeholder(R.drawable.icon_topic_single_placeholder))
                    .into(mPhotoIV);

        }

        private void loadMultiPhotos(PictureSource pic) {
            // The placeholder and the URL follow the same size rule: two or four photos use the
            // full image, while three-column cells use the thumbnail.
            int ph = (mPhotoList.size() == 2 || mPhotoList.size() == 4)
                    ? R.drawable.icon_topic_double_placeholder : R.drawable.icon_topic_multi_placeholder;
            String url;
            if (mPhotoList.size() == 2 || mPhotoList.size() == 4) {
                url = pic.getImage();
            } else {
                url = pic.getThumb();
            }
            String sourceUrl = url;
            // send the image url as referer header
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("referer", sourceUrl);
            LazyHeaders headers = builder.build();
            // Wrapping the URL in GlideUrl attaches the header to the request, while the cache key
            // still comes from the URL alone.
            GlideUrl glideUrl = new GlideUrl(sourceUrl, headers);
            Glide.with(mPhotoIV.getContext())
                    .load(glideUrl)
                    .apply(new RequestOptions().placeholder(ph).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(mPhotoIV);
        }
    }
}
