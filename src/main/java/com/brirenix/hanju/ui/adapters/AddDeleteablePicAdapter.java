/*
 * Draws the pictures picked in a PhotoSelectModle, then an add cell at index mPhotos.size().
 * Adding, dropping and opening pictures only reach the listener as positions; the listener has to
 * change the model and call setSelectedModule again before the grid shows the change.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.utils.PhotoSelectModle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked pictures, each with a delete mark, followed by an "add" cell while fewer than
 * the limit are picked.
 */
public class AddDeleteablePicAdapter extends RecyclerView.Adapter<AddDeleteablePicAdapter.PicViewHolder> {

    public interface AddItemListener {
        void onAddClick();

        void onPictureDrop(int position);

        void onPictureClick(int position);
    }

    private final Context mContext;
    private final int mLimit;
    private List<PhotoInfo> mPhotos = new ArrayList<>();
    private AddItemListener mListener;

    public AddDeleteablePicAdapter(Context context, int limit) {
        mContext = context;
        mLimit = limit;
    }

    public void setListener(AddItemListener listener) {
        mListener = listener;
    }

    /** Shows the model's picked pictures. */
    public void setSelectedModule(PhotoSelectModle module) {
        // A null model shows only the add cell.
        mPhotos = module != null ? module.getSelectedList() : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * With a limit of 9, 4 pictures give 5 cells (4 plus the add cell), while 9 or more give
     * exactly 9 cells and no add cell; pictures past the limit are not shown.
     */
    @Override
    public int getItemCount() {
        // At the limit there is no add cell.
        return mPhotos.size() >= mLimit ? mLimit : mPhotos.size() + 1;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deleteable_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        // Only the add cell matches: below the limit it is the last cell, and at the limit the
        // count stops before this index.
        if (position == mPhotos.size()) {
            // The delete mark is hidden here and shown again below because holders are reused
            // between pictures and the add cell.
            holder.deleteIV.setVisibility(View.GONE);
            holder.imageIV.setImageResource(R.drawable.ugc_add_pic);
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAddClick();
                }
            });
            return;
        }
        // Each picture loads from its URL, cropped to fill the cell.
        Glide.with(mContext).load(mPhotos.get(position).getUrl()).apply(RequestOptions.centerCropTransform()).into(holder.imageIV);
        holder.deleteIV.setVisibility(View.VISIBLE);
        holder.deleteIV.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at tap time, so earlier drops that moved this row are
                // counted; it is NO_POSITION (-1) while the row is being removed.
                mListener.onPictureDrop(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPictureClick(holder.getAdapterPosition());
            }
        });
    }

    static class PicViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageIV;
        final ImageView deleteIV;

        PicViewHolder(View itemView) {
            super(itemView);
            imageIV = itemView.findViewById(R.id.deleteable_pic_iv);
            deleteIV = itemView.findViewById(R.id.deleteable_pic_delete_iv);
        }
    }
}
