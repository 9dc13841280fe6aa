/*
 * Renders one always-present row in a vlayout page, with a banner and title, that shows either an
 * empty placeholder or the followed stars. setStarData stores the recommended and followed lists,
 * turning null into empty, and notifies. Each bind reads those lists to choose which view is
 * visible and passes both to a nested horizontal HorizontalStarAdapter.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.HorizontalStarAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFollowStarAdapter extends DelegateAdapter.Adapter<MyFollowStarAdapter.MyFollowStarViewHolder> {
    /**
     * Never null: setStarData replaces a null argument with a new empty list.
     */
    @NonNull
    private List<SvrStar> mFollowStars = new ArrayList<>();
    @NonNull
    private List<SvrStar> mRcmdStars = new ArrayList<>();

    class MyFollowStarViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerIV;
        private View emptyView;
        private RelativeLayout followLayout;
        private LinearLayoutManager layoutManager;
        private RecyclerView starRV;
        private HorizontalStarAdapter starAdapter;
        private TextView titleTV;

        MyFollowStarViewHolder(View itemView) {
            super(itemView);
            this.starRV = itemView.findViewById(R.id.my_follow_star_list);
            this.followLayout = itemView.findViewById(R.id.my_follow_star_layout);
            this.bannerIV = itemView.findViewById(R.id.my_follow_star_banner);
            this.titleTV = itemView.findViewById(R.id.my_follow_star_title);
            this.emptyView = itemView.findViewById(R.id.my_follow_star_empty);
            this.starAdapter = new HorizontalStarAdapter();
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the stars scroll sideways.
            this.layoutManager = new LinearLayoutManager(itemView.getContext(), 0, false);
            this.starRV.setLayoutManager(this.layoutManager);
            this.starRV.setAdapter(this.starAdapter);
        }

        public void bindData() {
            // The two visibility calls mirror each other (0 is VISIBLE, 8 is GONE). With no
            // followed stars the empty view shows and the follow layout is gone; otherwise it is
            // the reverse, so exactly one of them is displayed.
            this.emptyView.setVisibility(MyFollowStarAdapter.this.mFollowStars.isEmpty() ? 0 : 8);
            this.followLayout.setVisibility(MyFollowStarAdapter.this.mFollowStars.isEmpty() ? 8 : 0);
            this.bannerIV.setImageResource(R.mipmap.bg_my_follow_star_banner);
            this.titleTV.setText(ResUtil.getString(R.string.my_follow_star_title));
            // The nested adapter receives both lists whatever visibility was chosen above.
            this.starAdapter.setData(MyFollowStarAdapter.this.mRcmdStars, MyFollowStarAdapter.this.mFollowStars);
        }
    }

    @Override
    @NonNull
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    @NonNull
    public MyFollowStarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_follow_star, parent, false);
        return new MyFollowStarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyFollowStarViewHolder holder, int position) {
        holder.bindData();
    }

    @Override
    public int getItemCount() {
        // The row is present even when both lists are empty; emptiness changes what it shows, not
        // whether it exists.
        return 1;
    }

    public void setStarData(List<SvrStar> rcmdStars, List<SvrStar> myStars) {
        // The caller's lists are kept by reference rather than copied, so changes the caller later
        // makes to them appear at the next bind.
        this.mRcmdStars = rcmdStars == null ? new ArrayList<>() : rcmdStars;
        this.mFollowStars = myStars == null ? new ArrayList<>() : myStars;
        notifyDataSetChanged();
    }
}
