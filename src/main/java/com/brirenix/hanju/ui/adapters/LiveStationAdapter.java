/*
 * Lists live stations with a name and an optional icon loaded by Glide. setData swaps in the
 * caller's list, or empties the current one when given null. Tapping a row passes its station to
 * the ItemClickListener and logs a tv_list event through EventTracker.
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
import com.brirenix.hanju.model.net.bean.LiveStation;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class LiveStationAdapter extends RecyclerView.Adapter<LiveStationAdapter.StationViewHolder> {

    /**
     * Replaced by the caller's list in setData rather than copied.
     */
    List<LiveStation> stations = new ArrayList<>();
    Context context;

    public LiveStationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        // Rows at or beyond the list size are left unbound.
        if (position < stations.size()) {
            LiveStation station = stations.get(position);
            holder.nameView.setText(station.getName());
            // Only icons whose URL begins with "http:" or "https:" are loaded. An empty value
            // or any other prefix clears the icon view.
            if (!StringUtils.isEmpty(station.getIcon())
                    && (station.getIcon().startsWith("http:") || station.getIcon().startsWith("https:"))) {
                Glide.with(holder.itemView.getContext())
                        .load(station.getIcon())
                        .into(holder.iconView);
            } else {
                // Clearing cancels any pending Glide load for this view, so a recycled row cannot
                // later show a previous station's icon. The drawable is then removed.
                Glide.with(holder.itemView.getContext()).clear(holder.iconView);
                holder.iconView.setImageDrawable(null);
            }

            // The station is captured at bind time. The listener is called only if set, but the
            // event and the Sensors click are recorded on every tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    if (mClickListener != null) {
                        mClickListener.onItemClicked(station);
                    }
                    EventTracker.track(context, "goto_tv_type", "tv_list");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_station, parent, false));
    }

    /**
     * Null empties the list currently held. If that is a list a caller passed in earlier, it is
     * cleared for that caller too.
     */
    public void setData(List<LiveStation> stations) {
        if (stations != null) {
            this.stations = stations;
        } else {
            this.stations.clear();
        }
        notifyDataSetChanged();
    }


    private ItemClickListener<LiveStation> mClickListener;

    public void setClickListener(ItemClickListener<LiveStation> itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    class StationViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public StationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.station_name);
            iconView = itemView.findViewById(R.id.station_icon);
        }
    }

}
