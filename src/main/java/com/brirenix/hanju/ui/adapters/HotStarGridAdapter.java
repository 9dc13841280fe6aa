/*
 * Shows stars in a four-column grid inside a vlayout DelegateAdapter, each cell with a
 * circle-cropped cover, the star's name and a follow icon. setData adopts the caller's list and
 * refreshes the grid. Binding reads follow state from FollowStore and login state from
 * UserSession. Tapping the follow area passes the star and the opposite of its bound follow state
 * to the registered FollowClickListener, and the adapter never changes that state itself. Tapping
 * the rest of the cell opens StarDetailActivity for the star's id.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HotStarGridAdapter extends DelegateAdapter.Adapter<HotStarGridAdapter.StarViewHolder> {

    /**
     * Starts as an empty list, but setData replaces the reference with the caller's list rather
     * than copying it. Later changes the caller makes to that list show up on the next refresh.
     */
    private List<SvrStar> mHotStars = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mHotStars == null ? 0: mHotStars.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        holder.bind(mHotStars.get(position));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four columns. With auto-expand off, a short last row keeps normal cell widths. For
        // example, 6 stars give one full row of 4 and a row of 2 that do not stretch to fill the
        // width.
        GridLayoutHelper helper = new GridLayoutHelper(4);
        helper.setAutoExpand(false);
        return helper;
    }

    @NonNull
    @Override
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_star,
                parent, false));
    }

    public void setData(List<SvrStar> stars) {
        if (stars != null) {
            // A different list causes the old list object to be cleared before the switch, which
            // also empties it for anyone still holding it. Passing the same list again skips the
            // clear, so the data is not wiped. A null argument keeps the current data but still
            // refreshes.
            if (mHotStars != stars) {
                mHotStars.clear();
            }
            mHotStars = stars;
        }
        notifyDataSetChanged();
    }

    class StarViewHolder extends RecyclerView.ViewHolder {

        CornerImageView coverView;
        TextView nameView;
        RelativeLayout followLayout;
        ImageView followIcon;

        public StarViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.star_cover);
            nameView = itemView.findViewById(R.id.star_name);
            followLayout = itemView.findViewById(R.id.star_info_follow_layout);
            followIcon = itemView.findViewById(R.id.star_info_follow);
        }

        public void bind(final SvrStar star) {
            String starCover = star.getThumb();
            Glide.with(coverView.getContext())
                    .load(starCover)
                    .apply(RequestOptions.circleCropTransform())
                    .into(coverView);
            nameView.setText(star.getName());
            // Read once at bind time. The follow click below sends the inverse of this value, so
            // the requested change stays fixed until the cell is bound again.
            final boolean followed = FollowStore.StarFollowState.isFollowed(star.getSid());
            // A logged-out user always sees the unfollowed icon. The click still sends the inverse
            // of the stored state, whatever the login state is.
            if (!UserSession.isLogin()) {
                followIcon.setImageResource(R.drawable.ic_star_unfollowed);
            } else {
                if (followed) {
                    followIcon.setImageResource(R.drawable.ic_star_followed);
                } else {
                    followIcon.setImageResource(R.drawable.ic_star_unfollowed);
                }
            }
            // mFollowClickListener is read when the click happens, so a listener set after binding
            // still receives clicks. Clicks are dropped while it is null. The click is reported to
            // Sensors analytics either way.
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mFollowClickListener != null) {
                        mFollowClickListener.onFollowClick(star, !followed);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Opens the detail screen with the star id plus fixed click_type and source extras,
            // then reports the click to Sensors analytics.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), StarDetailActivity.class);
                    intent.putExtra("starId", star.getSid());
                    intent.putExtra("click_type", "fans_assist");
                    intent.putExtra("source", "推荐明星");
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    public void setFollowClickListener(FollowClickListener followClickListener) {
        mFollowClickListener = followClickListener;
    }

    private FollowClickListener mFollowClickListener;

    public interface FollowClickListener {
        /**
         * willFollow is the inverse of the follow state read when the cell was bound.
         */
        void onFollowClick(SvrStar star, boolean willFollow);
    }

}
