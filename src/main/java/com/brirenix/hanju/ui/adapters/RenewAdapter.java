package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;

/**
 * The auto-renew (auto-pay) items of the VIP auto-pay page. No payment service signs a renewal
 * contract here, so there are none: the list shows one row saying so.
 */
public final class RenewAdapter extends RecyclerView.Adapter<RenewAdapter.RenewViewHolder> {

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public RenewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RenewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RenewViewHolder holder, int position) {
        holder.text.setText(R.string.vip_auto_pay_empty);
    }

    static final class RenewViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RenewViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
