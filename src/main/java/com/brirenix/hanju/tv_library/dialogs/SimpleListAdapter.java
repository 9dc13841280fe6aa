/*
 * Shows an array of device name strings in a RecyclerView, one row per entry inflated from
 * device_list_item_layout, and reports taps by position to one listener. setDeviceDate replaces
 * the array and refreshes the whole list. Each bind sets the name text and attaches a click
 * handler that forwards the row position and then records the click for analytics.
 */
package com.brirenix.hanju.tv_library.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.tv_library.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *  Adapter for a list of device names
 *
 */
public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.DeviceViewHolder> {
    private String[] mDevicesName;
    private OnDeviceClickListener mListener;
    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so the adapter can be attached before any data is
        // set.
        return mDevicesName == null ? 0 :mDevicesName.length;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.bindData(position);

    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_list_item_layout, parent, false);
        return new DeviceViewHolder(item);
    }

    void setDeviceDate(String[] deviceDate) {
        // The array is stored as given, not copied.
        this.mDevicesName = deviceDate;
        // Every row is rebound, since no per-item change is computed.
        this.notifyDataSetChanged();
    }
    void setDevicesClickListener(OnDeviceClickListener listener) {
        this.mListener = listener;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.device_name);
        }

        void bindData(final int position) {
            nameView.setText(mDevicesName[position]);
            // A new handler is attached on each bind, so a recycled row reports the position it
            // was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener is read at click time without a null check, so
                    // setDevicesClickListener must be called before any row can be tapped.
                    mListener.onItemClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    interface OnDeviceClickListener {
        void onItemClick(int position);
    }
}
