/*
 * Shows the VIP entry as zero or one row in the person centre list. setEntryShow decides whether
 * the row exists, and updateVipInfo supplies the membership and redraws. On each bind, the
 * membership decides both the title and which activity a click opens. The click also logs an
 * analytics event.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.ui.activity.VipPrivilegesDetailActivity;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * The person centre's VIP entry: one row while shown, none while hidden. It says whether the
 * user's membership is active and opens the member's privileges page, or the VIP pay page for a
 * non-member.
 */
public class PersonVipEntryAdapter extends DelegateAdapter.Adapter<PersonVipEntryAdapter.EntryViewHolder> {

    private boolean mEntryShow;
    /**
     * Null is treated like an inactive membership, for both the title and the click target.
     */
    private SvrVUser mVipInfo;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_person_vip_entry, parent, false);
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        // The membership counts as active only when getAt() returns 1; any other value, or no
        // membership, is treated as a non-member.
        boolean active = mVipInfo != null && mVipInfo.getAt() == 1;
        holder.titleView.setText(active ? R.string.person_vip_entry_active : R.string.person_vip_entry_open);
        // The listener captures the active flag from this bind, so a membership change reaches the
        // click only after the next bind, which updateVipInfo triggers.
        holder.itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, active ? VipPrivilegesDetailActivity.class : VipPayActivity.class);
            // A fixed source label tells the opened screen where it was entered from.
            intent.putExtra("origin_from", "我的");
            context.startActivity(intent);
            EventTracker.onEvent(context, "myinfo_item_click", "VIP入口");
        });
    }

    @Override
    public int getItemCount() {
        return mEntryShow ? 1 : 0;
    }

    public void setEntryShow(boolean show) {
        // Guarded so that repeated calls with the same value do not redraw.
        if (mEntryShow != show) {
            mEntryShow = show;
            notifyDataSetChanged();
        }
    }

    /** The user's membership; null when logged out or unknown. */
    public void updateVipInfo(SvrVUser vipInfo) {
        mVipInfo = vipInfo;
        notifyDataSetChanged();
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public EntryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_vip_entry_title);
        }
    }
}
