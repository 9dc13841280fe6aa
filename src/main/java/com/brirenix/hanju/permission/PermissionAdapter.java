/*
 * Shows a list of permissions as rows, each with a title and the reason it is asked. The caller
 * hands a whole list to setPermissionList, which replaces the adapter's own copy and redraws every
 * row. Each row then reads its title and info from that copy by position.
 */
package com.brirenix.hanju.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the permission reminder: each permission's title and why it is asked.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private final List<PermissionBean> mPermissionList = new ArrayList<>();

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list show only
     * after another call. A null list leaves the adapter empty.
     */
    public void setPermissionList(List<PermissionBean> permissionList) {
        mPermissionList.clear();
        if (permissionList != null) {
            mPermissionList.addAll(permissionList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new PermissionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        PermissionBean bean = mPermissionList.get(position);
        holder.mTitleTV.setText(bean.getTitle());
        holder.mInfoTV.setText(bean.getInfo());
    }

    @Override
    public int getItemCount() {
        return mPermissionList.size();
    }

    static class PermissionViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTV;
        final TextView mInfoTV;

        PermissionViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.permission_title_tv);
            mInfoTV = itemView.findViewById(R.id.permission_info_tv);
        }
    }
}
