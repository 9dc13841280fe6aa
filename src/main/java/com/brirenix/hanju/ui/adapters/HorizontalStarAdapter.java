/*
 * Renders a horizontal strip of stars plus one fan-assistant entry. It uses the followed stars
 * when there are any, and the recommended stars otherwise. With followed stars the assistant entry
 * comes last; with recommendations it comes first and every star index shifts by one. getItemCount
 * and onBindViewHolder must agree on this layout. setData replaces both lists and then redraws.
 */
package com.brirenix.hanju.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.NavigationUtils;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.FansAssistActivity;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStarAdapter extends RecyclerView.Adapter<HorizontalStarAdapter.StarViewHolder> {
    @NonNull
    private List<SvrStar> mRcmdStars = new ArrayList<>();
    @NonNull
    private List<SvrStar> mFollowStars = new ArrayList<>();

    @NonNull
    @Override
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_star, parent, false);
        StarViewHolder holder = new StarViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        // Example: 3 followed stars give 4 items, where positions 0 to 2 bind stars and position 3
        // binds the assistant. With no followed stars and 2 recommended, position 0 is the
        // assistant and positions 1 and 2 map to recommended indices 0 and 1.
        if (!mFollowStars.isEmpty()) {
            if (position != mFollowStars.size()) {
                holder.bindStar(mFollowStars, position, true);
            } else {
                holder.bindAssistEntry();
            }
        } else if (!mRcmdStars.isEmpty()) {
            if (position == 0) {
                holder.bindAssistEntry();
            } else {
                holder.bindStar(mRcmdStars, position - 1, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (!mFollowStars.isEmpty()) {
            return mFollowStars.size() + 1; // 1 means star assistant
        } else if (!mRcmdStars.isEmpty()) {
            return mRcmdStars.size() + 1; // 1 means star assistant
        }
        // When both lists are empty the strip shows nothing, not even the assistant entry.
        return 0;
    }

    class StarViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView nameText;

        public StarViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_star_cover);
            nameText = itemView.findViewById(R.id.item_star_name);
        }

        public void bindAssistEntry() {
            // Cancels any Glide load still pending on this recycled view, so a star thumbnail
            // cannot later overwrite the assistant icon.
            Glide.with(itemView.getContext()).clear(cover);
            nameText.setText(ResUtil.getString(R.string.star_assistant));
            cover.setImageResource(R.mipmap.fans_assit_for_follow);
            // The listener is reset on every bind because one holder can be recycled between
            // assistant rows and star rows.
            itemView.setOnClickListener(v -> {
                NavigationUtils.startActivity(v, FansAssistActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void bindStar(final List<SvrStar> stars, int pos, boolean isMyIdol) {
            final SvrStar star = stars.get(pos);
            Glide.with(cover.getContext()).load(star.getThumb())
                    .apply(RequestOptions.circleCropTransform())
                    .into(cover);
            nameText.setText(star.getName());
            // The text color is set on every bind so a recycled row never keeps a different color.
            nameText.setTextColor(ColorUtils.getColor(R.color.hj_color_4A4A4A));
            itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("starId", star.getSid());
                // Tells the detail screen whether the star came from the followed list or the
                // recommended list.
                bundle.putString("click_type", isMyIdol ? "my_idol" : "home_rank");
                bundle.putString("source", "明星首页");
                NavigationUtils.startActivity(v, StarDetailActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void setData(List<SvrStar> rcmdStars, List<SvrStar> followStars) {
        mRcmdStars = rcmdStars;
        // Both lists are stored by reference. The fields are declared non-null, and the isEmpty
        // checks in getItemCount and onBindViewHolder depend on that.
        mFollowStars = followStars;
        notifyDataSetChanged();
    }
}
