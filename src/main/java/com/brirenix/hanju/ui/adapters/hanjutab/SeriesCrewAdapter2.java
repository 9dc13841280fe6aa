/*
 * A RecyclerView adapter shows up to twenty drama album cards, each with a rounded cover image, a
 * rounded mask overlay, an item count, an intro and a title. setData replaces the adapter's own
 * list and refreshes every row. Binding reads the album at the bound position from that list.
 * Tapping a card opens DramaActivity for that album, then passes the album and its position to the
 * optional click callback, then reports the click to the Sensors Data tracking helper.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.DramaAlbum;
import com.brirenix.hanju.model2.data.parse.SvrAlbumImage;
import com.brirenix.hanju.ui.activity.DramaActivity;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.common.util.ResUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public final class SeriesCrewAdapter2 extends RecyclerView.Adapter<SeriesCrewAdapter2.SeriesPosterViewHolder> {
    private ItemClickListener2<Object> mItemClickCallback;
    /**
     * The adapter owns this list and it is never null; setData copies entries into it instead of
     * keeping the caller's list object.
     */
    private ArrayList<DramaAlbum> mList = new ArrayList<>();

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public SeriesPosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_crew_item_layout2, parent, false);
        return new SeriesPosterViewHolder(itemView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(SeriesPosterViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // Show at most 20 items
        return Math.min(20, this.mList.size());
    }

    /**
     * A null or empty list still clears the old entries and refreshes, so the RecyclerView ends up
     * with no rows.
     */
    public final void setData(ArrayList<DramaAlbum> list) {
        this.mList.clear();
        boolean isEmpty = true;
        if (!(list == null || list.isEmpty())) {
            isEmpty = false;
        }
        if (!isEmpty) {
            this.mList.addAll(list);
        }
        // A full refresh is used because the whole list is replaced, not edited item by item.
        notifyDataSetChanged();
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }

    public final class SeriesPosterViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mSeriesCrewIV;
        private final ImageView mSeriesCrewMaskIV;
        private final TextView mInfoTV;
        private final TextView mNameTV;
        private final TextView mTotalCountTV;

        public SeriesPosterViewHolder(View itemView) {
            super(itemView);
            this.mSeriesCrewIV = itemView.findViewById(R.id.series_crew_iv);
            this.mSeriesCrewMaskIV = itemView.findViewById(R.id.series_crew_mask_iv);
            this.mTotalCountTV = itemView.findViewById(R.id.series_crew_total_count_tv);
            this.mInfoTV = itemView.findViewById(R.id.series_crew_info_tv);
            this.mNameTV = itemView.findViewById(R.id.series_crew_name_tv);
        }

        @SuppressLint({"SetTextI18n"})
        public final void setViews(final int pos) {
            // pos comes from onBindViewHolder and is below getItemCount, which never exceeds
            // mList.size(), so this lookup stays in range.
            final DramaAlbum dramaAlbum = SeriesCrewAdapter2.this.mList.get(pos);
            SvrAlbumImage image = dramaAlbum.getImage();
            String card;
            // A missing image or a missing card URL both fall back to an empty string, so Glide is
            // never handed null.
            if (image == null || (card = image.getCard()) == null) {
                card = "";
            }
            // The cover and the mask use the same CenterCrop then RoundedCorners transform with
            // the same radius, so the mask's corners match the cover's.
            Glide.with(this.mSeriesCrewIV.getContext()).load(card).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) ResUtil.rDimen(R.dimen.dimen_6_dp)))).into(this.mSeriesCrewIV);
            Glide.with(this.mSeriesCrewMaskIV.getContext()).load(Integer.valueOf(R.drawable.shape_poster_crew_mask2)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners((int) ResUtil.rDimen(R.dimen.dimen_6_dp)))).into(this.mSeriesCrewMaskIV);
            // For example, an album whose getInner() returns 12 shows 共12部.
            this.mTotalCountTV.setText("共" + dramaAlbum.getInner() + "部");
            this.mInfoTV.setText(dramaAlbum.getIntro());
            this.mNameTV.setText(dramaAlbum.getTitle());
            // Each bind replaces the listener, so a recycled row always acts on the album and
            // position from its latest bind.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    Intent intent = new Intent(SeriesPosterViewHolder.this.mSeriesCrewIV.getContext(), DramaActivity.class);
                    // DramaActivity receives the album's id under the "aid" extra.
                    intent.putExtra("aid", dramaAlbum.getAid());
                    SeriesPosterViewHolder.this.mSeriesCrewIV.getContext().startActivity(intent);
                    // The callback is optional and runs only after the activity has been started.
                    ItemClickListener2<Object> callback = SeriesCrewAdapter2.this.mItemClickCallback;
                    if (callback != null) {
                        callback.onItemClick(SeriesCrewAdapter2.this.mList.get(pos), pos);
                    }
                    // The tracking report comes last, after navigation and the callback.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
