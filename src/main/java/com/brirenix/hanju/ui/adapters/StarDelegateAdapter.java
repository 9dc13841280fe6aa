/*
 * Wraps one inner list adapter in a vlayout DelegateAdapter, so the recommended stars lay out as a
 * single linear section. Each row shows the star's round avatar, name and fan count, plus a join
 * button whose state is read from FollowStore's local follow table on every bind. A tap on the
 * button sends the star and the opposite of the state shown to the FollowCallback. A tap elsewhere
 * on the row opens StarDetailActivity with the star's id, a source label and a click type.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐明星列表：每行一位明星（头像、名字、粉丝数）和加入/已加入应援会按钮。按钮的状态每次绑定时
 * 从本地关注表读；点按钮交给FollowCallback（要不要先登录由宿主决定），点一行打开明星页。
 */
public class StarDelegateAdapter extends DelegateAdapter {

    /**
     * Receives the star and the state the user asks for: true to join, false to leave.
     */
    public interface FollowCallback {
        void followClickCallback(SvrStar star, boolean isFollow);
    }

    /**
     * Created with the adapter and added once in the constructor. It is the only section of this
     * DelegateAdapter.
     */
    private final StarListAdapter mListAdapter = new StarListAdapter();
    private FollowCallback mCallback;

    public StarDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        addAdapter(mListAdapter);
    }

    /**
     * Can be set after rows are bound, because the click handlers read mCallback at tap time.
     */
    public void setCallback(FollowCallback callback) {
        mCallback = callback;
    }

    /** null empties the list. */
    public void setData(List<SvrStar> stars) {
        // The inner adapter already announces its own change. This call refreshes the outer
        // adapter as well.
        mListAdapter.setStars(stars);
        notifyDataSetChanged();
    }

    private class StarListAdapter extends DelegateAdapter.Adapter<StarViewHolder> {
        private final List<SvrStar> mStars = new ArrayList<>();

        void setStars(List<SvrStar> stars) {
            mStars.clear();
            if (stars != null) {
                mStars.addAll(stars);
            }
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        public int getItemCount() {
            return mStars.size();
        }

        @NonNull
        @Override
        public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StarViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recommend_star, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
            final SvrStar star = mStars.get(position);
            Glide.with(holder.mThumbIV.getContext()).load(star.getThumb())
                    .apply(RequestOptions.circleCropTransform()).into(holder.mThumbIV);
            holder.mNameTV.setText(star.getName());
            holder.mFansTV.setText(ResUtil.getString(R.string.star_fans_count, star.getFansCount()));
            // Read from the local table at bind time. A follow change therefore shows only after
            // this row is bound again, for example after a notify.
            final boolean following = FollowStore.StarFollowState.isFollowing(star.getSid());
            holder.mFollowTV.setText(following ? R.string.star_joined : R.string.star_join);
            holder.mFollowTV.setSelected(following);
            holder.mFollowTV.setOnClickListener(v -> {
                if (mCallback != null) {
                    // Asks for the opposite of the state shown. For a joined star (following true)
                    // the callback gets false.
                    mCallback.followClickCallback(star, !following);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), StarDetailActivity.class);
                // The extras carry the star's id, the source label of this list and the click type
                // string.
                intent.putExtra("starId", star.getSid());
                intent.putExtra("source", "推荐明星");
                intent.putExtra("click_type", "fans_assist");
                v.getContext().startActivity(intent);
            });
        }
    }

    /**
     * Static, so it holds no reference to the outer adapter. StarListAdapter's bind reads and
     * fills its fields directly.
     */
    static class StarViewHolder extends RecyclerView.ViewHolder {
        final ImageView mThumbIV;
        final TextView mNameTV;
        final TextView mFansTV;
        final TextView mFollowTV;

        StarViewHolder(View itemView) {
            super(itemView);
            mThumbIV = itemView.findViewById(R.id.recommend_star_thumb_iv);
            mNameTV = itemView.findViewById(R.id.recommend_star_name_tv);
            mFansTV = itemView.findViewById(R.id.recommend_star_fans_tv);
            mFollowTV = itemView.findViewById(R.id.recommend_star_follow_tv);
        }
    }
}
