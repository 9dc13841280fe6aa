/*
 * Shows a header row in a vlayout page that holds a horizontal list of followed users. The row
 * exists only after setShowState(true). setFollows copies the users into a list this adapter owns,
 * and each bind hands that list to the holder's nested HorizontalFollowAdapter, which builds its
 * own filtered copy. Both setters refresh the whole adapter.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;

import java.util.ArrayList;
import java.util.List;

public class HeaderFollowAdapter extends DelegateAdapter.Adapter<HeaderFollowAdapter.FollowAuthorViewHolder> {
    private List<SvrFollowUser> mFollowUsers = new ArrayList<>();
    private boolean mIsShow = false;

    public class FollowAuthorViewHolder extends RecyclerView.ViewHolder {
        HorizontalFollowAdapter mAdapter;
        RecyclerView mFollowRV;

        public FollowAuthorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mFollowRV = itemView.findViewById(R.id.header_follow_rv);
            this.mAdapter = new HorizontalFollowAdapter();
            this.mFollowRV.setAdapter(this.mAdapter);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the followed users scroll
            // sideways.
            this.mFollowRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), 0, false));
        }

        public void refreshViews() {
            this.mAdapter.setFollows(HeaderFollowAdapter.this.mFollowUsers);
        }
    }

    @Override
    @NonNull
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    @NonNull
    public FollowAuthorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root's layout attributes do not become
        // layout params and the RecyclerView supplies its defaults.
        View contentView = View.inflate(parent.getContext(), R.layout.header_follow_users, null);
        return new FollowAuthorViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowAuthorViewHolder holder, int position) {
        holder.refreshViews();
    }

    @Override
    public int getItemCount() {
        // A count of zero hides the header completely while the follow list is still kept.
        return this.mIsShow ? 1 : 0;
    }

    public void setFollows(List<SvrFollowUser> followUsers) {
        // The incoming list must be non-null. Clearing first means a repeated call replaces the
        // users rather than appending to them.
        this.mFollowUsers.clear();
        this.mFollowUsers.addAll(followUsers);
        notifyDataSetChanged();
    }

    public void setShowState(boolean isShow) {
        this.mIsShow = isShow;
        notifyDataSetChanged();
    }
}
