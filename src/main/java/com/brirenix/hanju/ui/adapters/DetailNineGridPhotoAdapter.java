/*
 * Shows a topic's pictures in a nine-grid RecyclerView. Two or four pictures use a two-column
 * layout with full images; any other count uses three columns with thumbnails. onCreateViewHolder
 * records the parent width before building the holder, whose constructor sizes the square image
 * cell from it. setViews sets the column margin, loads the picture and, on tap, opens the
 * full-screen viewer at that picture.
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

public class DetailNineGridPhotoAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PictureSource> mPhotoList = new ArrayList<>();
    /**
     * Width of the parent RecyclerView, read in onCreateViewHolder. It is zero until the first
     * holder is created.
     */
    private int mParentWidth = 0;



    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DetailPhotoViewHolder holder = (DetailPhotoViewHolder)viewHolder;
        PictureSource photo = mPhotoList.get(position);
        holder.setViews(photo,position, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

        // Must be set before the holder is built, since the holder's constructor reads it for
        // sizing.
        mParentWidth = viewGroup.getWidth();
        View view = View.inflate(viewGroup.getContext(), R.layout.topic_nine_grid_photo_item, null);
        return new DetailPhotoViewHolder(view);

    }

    public void setPhotoList(List<PictureSource> photos) {
        mPhotoList.clear();
        if (null != photos && !photos.isEmpty()) {
            mPhotoList.addAll(photos);
        }
        notifyDataSetChanged();
    }

    public class DetailPhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoIV;

        public DetailPhotoViewHolder(@NonNull View itemView) {
            super(itemView);

            photoIV = itemView.findViewById(R.id.photo_iv);
            // Sizes a square cell for three columns by subtracting two edge margins and two gaps
            // from the parent width. The size is fixed at creation, from the list size at that
            // moment.
            ImageSizer.resize(mParentWidth, 1.0F, (int) ResUtil.getDimension(R.dimen.page_edge_margin) * 2 +
                            (int) ResUtil.getDimension(R.dimen.nine_grid_gap) * 2, 3, photoIV,
                    photoIV.getContext());
            // With two or four pictures, the cell is resized for two columns with one gap,
            // replacing the three-column size.
            if (2 == mPhotoList.size() || 4 == mPhotoList.size()) {
                ImageSizer.resize(mParentWidth, 1.0F, (int) ResUtil.getDimension(R.dimen.page_edge_margin) * 2 +
                        (int) ResUtil.getDimension(R.dimen.nine_grid_gap), 2, photoIV,
                        photoIV.getContext());
            }

        }

        /**
         * postion and gridIndex both receive the adapter position. gridIndex picks the column margin and postion
         * is the preview start index.
         */
        public void setViews(PictureSource photo, int postion, int gridIndex) {

            // The cast requires the image's parent in topic_nine_grid_photo_item to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoIV.getLayoutParams();
            if (2 != mPhotoList.size() && 4 != mPhotoList.size()) {
                // The column comes from the index. With five pictures, index 4 gives 4 % 3 = 1 and
                // the col1 margin; in the two-column case, index 3 gives 3 % 2 = 1 and the
                // two-column margin.
                switch (gridIndex % 3) {
                    case 0:
                        layoutParams.leftMargin = 0;
                        break;
                    case 1:
                        layoutParams.leftMargin = (int)ResUtil.getDimension(R.dimen.nine_grid_col1_margin);
                        break;
                    case 2:
                        layoutParams.leftMargin = (int)(ResUtil.getDimension(R.dimen.nine_grid_col2_margin));
                        break;
                }

            } else {
                switch (gridIndex % 2) {
                    case 0:
                        layoutParams.leftMargin = 0;
                        break;
                    case 1:
                        layoutParams.leftMargin = (int)ResUtil.getDimension(R.dimen.nine_grid_two_col_margin);
                        break;
                }
            }
            photoIV.setLayoutParams(layoutParams);

            int placeHolderId = 2 != mPhotoList.size() && 4 != mPhotoList.size() ?
                    R.mipmap.topic_photo_placeholder_small : R.mipmap.topic_photo_placeholder_large;

            // Three-column cells load the thumbnail and two-column cells load the full image. The
            // referer header is the thumbnail URL in both cases.
            String url = 2 != mPhotoList.size() && 4 != mPhotoList.size() ? photo.getThumb() : photo.getImage();
            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader("referer", photo.getThumb())
                    .build();

            Glide.with(photoIV.getContext()).load(new GlideUrl(url, headers)).apply(
                    new RequestOptions().placeholder(placeHolderId).centerCrop()
            ).into(photoIV);

            photoIV.setOnClickListener(v -> {
                Intent intent = new Intent(photoIV.getContext(),TopicImageScanActivity.class);
                // The viewer gets the whole list and starts at this picture's position.
                intent.putExtra("photos",mPhotoList);
                intent.putExtra("start_position",postion);
                photoIV.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
