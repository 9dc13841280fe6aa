/*
 * Draws each SvrBucket's title as a tappable item. Both setters replace their state and rebind
 * every item. The selected sid is compared on each bind, and the click listener is read at click
 * time, so it can be set after binding.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model2.data.parse.SvrBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of a series' seasons (buckets) above its play list. The season whose sid is the
 * selected one is highlighted; a tap tells the listener type 7 with the SvrBucket and its index.
 */
public class SeriesCollectionAdapter extends RecyclerView.Adapter<SeriesCollectionAdapter.BucketViewHolder> {

    /** Click type for a picked season; item is the SvrBucket. */
    public static final int TYPE_BUCKET = 7;

    public interface ItemClickListener {
        void onItemClick(int type, Object item, int position);
    }

    private List<SvrBucket> mSeriesCollection = new ArrayList<>();
    /**
     * When this is null or empty, no bucket is highlighted.
     */
    private String mSelectSid;
    private ItemClickListener mItemClickListener;

    public void setMItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setMSelectSid(String sid) {
        mSelectSid = sid;
        notifyDataSetChanged();
    }

    /** A null list clears the strip. */
    public void setMSeriesCollection(List<SvrBucket> buckets) {
        // The caller's list is kept as-is, not copied.
        mSeriesCollection = buckets != null ? buckets : new ArrayList<SvrBucket>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BucketViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_collection_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BucketViewHolder holder, int position) {
        final SvrBucket bucket = mSeriesCollection.get(position);
        // Changes made through the setters rebind every row, which refreshes this position.
        final int pos = position;
        holder.titleTV.setText(bucket.getTitle());
        // Example: selected sid "a" matches a bucket whose sid is "a". A bucket with a null sid
        // never matches, and an empty selection matches nothing.
        boolean selected = !TextUtils.isEmpty(mSelectSid) && mSelectSid.equals(bucket.getSid());
        holder.titleTV.setSelected(selected);
        // Both the selected state and the text color are set each bind, so a reused row never
        // keeps another season's highlight.
        holder.titleTV.setTextColor(ColorUtils.getColor(selected ? R.color.orange : R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(TYPE_BUCKET, bucket, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSeriesCollection.size();
    }

    static class BucketViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTV;

        BucketViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.series_collection_title_tv);
        }
    }
}
