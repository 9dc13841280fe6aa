/*
 * Fills a RecyclerView with PhotoInfo cells whose height is a quarter of the screen width. The
 * adapter stores no selection itself: every bind asks the listener for the picture's index.
 * Tapping the number updates the listener and then rebinds only that cell. Other cells keep their
 * old numbers until the host calls updateIndex or notifyData.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the picture picker: each cell shows a picture and, when picked, its number
 * in picking order. Tapping the number circle picks or unpicks it; tapping the picture previews
 * it. The selection itself is kept by the listener.
 */
public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.PhotoViewHolder> {

    /** Keeps the selection and hears the taps. */
    public interface ImageSelectListener {
        void select(String path);

        void unSelect(String path);

        int getIndex(String path);

        boolean isSelect(String path);

        void preViewImage(int index);
    }

    private final Context mContext;
    /**
     * notifyData replaces this with the caller's list itself, not a copy.
     */
    private List<PhotoInfo> mPhotos = new ArrayList<>();
    private ImageSelectListener mListener;

    public SelectPhotoAdapter(Context context) {
        mContext = context;
    }

    public void setSelectListener(ImageSelectListener listener) {
        mListener = listener;
    }

    public void notifyData(List<PhotoInfo> photos) {
        // A null list shows an empty grid.
        mPhotos = photos != null ? photos : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** The selection changed order (a picture was unpicked): every number is redrawn. */
    public void updateIndex(List<String> selectedPaths) {
        // The new numbers come from getIndex when each cell rebinds, so the passed list is not
        // read here.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        PhotoInfo photo = mPhotos.get(position);
        String path = photo.getPath();
        Glide.with(mContext).load(path).apply(RequestOptions.centerCropTransform()).into(holder.image);
        // The index starts at 0. Index 0 shows "1" with the checked background, and -1, which is
        // also what a missing listener gives, shows a blank unchecked circle.
        int index = mListener != null ? mListener.getIndex(path) : -1;
        if (index >= 0) {
            holder.number.setText(String.valueOf(index + 1));
            holder.number.setBackgroundResource(R.drawable.ic_check1);
        } else {
            holder.number.setText("");
            holder.number.setBackgroundResource(R.drawable.ic_check0);
        }
        holder.number.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            if (mListener.isSelect(path)) {
                mListener.unSelect(path);
            } else {
                mListener.select(path);
            }
            // Uses the holder's position at click time rather than the bound position, so the
            // right cell redraws even after the list has shifted.
            notifyItemChanged(holder.getAdapterPosition());
        });
        holder.image.setOnClickListener(v -> {
            if (mListener != null) {
                // The index passed on is the cell's position in the list given to notifyData.
                mListener.preViewImage(holder.getAdapterPosition());
            }
        });
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;

        PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            number = itemView.findViewById(R.id.tv_select_number);
            // Only the height is set: a 1080 px wide screen gives 270 px cells.
            int side = ScreenUtils.getScreenWidth(itemView.getContext()) / 4;
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = side;
            itemView.setLayoutParams(lp);
        }
    }
}
