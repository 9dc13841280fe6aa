/*
 * Feeds a grid of picked photos plus a trailing add tile to a RecyclerView. The row count is the
 * photo count plus one, except at nine photos, where the add tile is dropped. onBindViewHolder
 * treats the row whose position equals the list size as the add tile and sends taps to
 * PictureActionListener. setSelectedModule swaps in the photo list from a PhotoSelectModle and
 * rebinds every row.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.utils.PhotoSelectModle;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AddPictureAdapter extends RecyclerView.Adapter<AddPictureAdapter.PictureViewHolder> {
    private Context context;
    private List<PhotoInfo> selectedList;
    private PhotoSelectModle photoSelectModle = new PhotoSelectModle();
    private PictureActionListener listener;


    public AddPictureAdapter(Context context) {
        selectedList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With nine photos every row is a photo, so no position equals the list size and no add
        // tile is bound. With 3 photos the count is 4 and row 3 is the add tile.
        if (selectedList.size() == 9) {
            return 9;
        }
        return selectedList.size() + 1;
    }

    public interface PictureActionListener {
        void onAddClick();

        void onPictureClick(int position);
    }


    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        // The row right after the last photo is the add tile, loaded from a drawable resource.
        if (position == selectedList.size()) {
            Glide.with(context).load(R.drawable.ugc_add_pic).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // taps.
                    if (listener != null) {
                        listener.onAddClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Photo rows load the item URL center-cropped, and a tap reports the position this row
            // was bound with.
            Glide.with(context).load(selectedList.get(position).getUrl()).apply(RequestOptions.centerCropTransform()).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPictureClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Long presses are consumed and do nothing, which keeps them from also firing the
            // click.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

        }


    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false));
    }


    class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }


    public void setListener(PictureActionListener listener) {
        this.listener = listener;
    }


    public void setSelectedModule(PhotoSelectModle photoSelectModle) {
        this.photoSelectModle = photoSelectModle;
        // Later binds read from this list, and notifyDataSetChanged rebinds every row.
        selectedList = this.photoSelectModle.getSelectedList();
        notifyDataSetChanged();
    }
}
