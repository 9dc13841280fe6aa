/*
 * Shows the stars and hands follow taps to HotStarsActivity; the answer comes back through
 * updateFollowState, which only records it, and refresh, which redraws. A row's follow state is
 * the recorded answer if there is one, else FollowStore's. The rank shown is the row's position
 * plus one, so it follows the list order.
 */
package com.brirenix.hanju.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.Star;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.ui.activity.HotStarsActivity;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hot stars list: each row shows the star's place, picture and name, and a button that
 * follows or unfollows the star through the screen (which asks the user to log in first); a row
 * opens the star's page.
 */
public class StarListAdapter extends RecyclerView.Adapter<StarListAdapter.StarViewHolder> {

    private final HotStarsActivity mActivity;
    private final List<Star> mStars = new ArrayList<>();
    /** Follow states the screen has been told of; other stars use the local follow store. */
    private final Map<Integer, Boolean> mFollowStates = new HashMap<>();

    public StarListAdapter(HotStarsActivity activity) {
        this.mActivity = activity;
    }

    public void setStars(List<Star> stars) {
        mStars.clear();
        // Needs a non-null list; its stars are copied into this adapter's own list.
        mStars.addAll(stars);
        notifyDataSetChanged();
    }

    public void appendStars(List<Star> stars) {
        // Inserted rows start after the old ones, and the old rows keep their rank numbers since
        // ranks come from positions.
        int start = mStars.size();
        mStars.addAll(stars);
        notifyItemRangeInserted(start, stars.size());
    }

    public void updateFollowState(int sid, boolean followed) {
        // Only records the state: nothing is redrawn until refresh is called, and from then on
        // this answer wins over FollowStore for that star.
        mFollowStates.put(sid, followed);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private boolean isFollowed(int sid) {
        Boolean state = mFollowStates.get(sid);
        // A recorded answer, even false, overrides the store; only stars never reported fall back
        // to FollowStore.
        return state != null ? state : FollowStore.isFollowed(sid);
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_star, parent, false);
        return new StarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, int position) {
        holder.bind(mStars.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mStars.size();
    }

    class StarViewHolder extends RecyclerView.ViewHolder {
        private final TextView mRankTV;
        private final ImageView mThumbIV;
        private final TextView mNameTV;
        private final TextView mFollowTV;

        StarViewHolder(View itemView) {
            super(itemView);
            mRankTV = itemView.findViewById(R.id.hot_star_rank_tv);
            mThumbIV = itemView.findViewById(R.id.hot_star_thumb_iv);
            mNameTV = itemView.findViewById(R.id.hot_star_name_tv);
            mFollowTV = itemView.findViewById(R.id.hot_star_follow_tv);
        }

        void bind(final Star star, int position) {
            // Positions count from 0 and ranks from 1: the first row shows 1.
            mRankTV.setText(String.valueOf(position + 1));
            Glide.with(itemView.getContext()).load(star.getThumb())
                    .apply(RequestOptions.circleCropTransform()).into(mThumbIV);
            mNameTV.setText(star.getName());
            // Read once per bind; the tap below asks for the opposite of this value, so until the
            // row is bound again each tap asks for the same change.
            final boolean followed = isFollowed(star.getSid());
            mFollowTV.setText(followed ? R.string.hot_star_followed : R.string.hot_star_follow);
            // The selected flag gives the button its followed look.
            mFollowTV.setSelected(followed);
            // The screen does the login check and the request; the adapter changes no state itself
            // here.
            mFollowTV.setOnClickListener(v -> mActivity.followStar(star, !followed));
            // A row opens the star's page, as the hot star grid's cells do (HotStarGridAdapter).
            itemView.setOnClickListener(v -> mActivity.startActivity(new Intent(mActivity, StarDetailActivity.class)
                    .putExtra("starId", star.getSid()).putExtra("source", "热门明星")));
        }
    }
}
