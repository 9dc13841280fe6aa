/*
 * Lists a star's top fans from the SvrStarFans that setData copies in; each row is bound by its
 * holder's setViews. The holder writes the rank, rise icon, avatar, nickname and level icon into
 * the row. It also sets a click that opens the fan's personal home page with a UserInfo built from
 * the fan's fields.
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

import com.brirenix.hanju.R;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model2.data.parse.SvrStarFans;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝贡献榜：每行一个粉丝的名次、升降、头像、昵称和等级，点一行打开他的个人主页。
 */
public class FansContributionAdapter extends RecyclerView.Adapter<FansContributionAdapter.FanViewHolder> {

    /**
     * The adapter keeps its own copy: setData clears and refills it, so the caller's list is never
     * held.
     */
    private final List<SvrStarFans> mFans = new ArrayList<>();

    /** null empties the list. */
    public void setData(List<SvrStarFans> fans) {
        mFans.clear();
        if (fans != null) {
            mFans.addAll(fans);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFans.size();
    }

    @NonNull
    @Override
    public FanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FanViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fans_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FanViewHolder holder, int position) {
        holder.setViews(mFans.get(position));
    }

    static class FanViewHolder extends RecyclerView.ViewHolder {
        private final TextView mRankTV;
        private final ImageView mRiseIV;
        private final ImageView mAvatarIV;
        private final TextView mNickTV;
        private final ImageView mLevelIV;

        FanViewHolder(View itemView) {
            super(itemView);
            mRankTV = itemView.findViewById(R.id.fan_rank_tv);
            mRiseIV = itemView.findViewById(R.id.fan_rise_iv);
            mAvatarIV = itemView.findViewById(R.id.fan_avatar_iv);
            mNickTV = itemView.findViewById(R.id.fan_nick_tv);
            mLevelIV = itemView.findViewById(R.id.fan_level_iv);
        }

        void setViews(final SvrStarFans fan) {
            // The rank text is the fan's index as given in the data, not the row position plus
            // one.
            mRankTV.setText(String.valueOf(fan.getIndex()));
            // Same icons as the user's own row: up, equal, down.
            if (fan.getRise() > 0) {
                mRiseIV.setImageResource(R.drawable.ic_fans_contribution_rise);
            } else if (fan.getRise() == 0) {
                mRiseIV.setImageResource(R.drawable.ic_fans_contribution_equal);
            } else {
                mRiseIV.setImageResource(R.drawable.ic_fans_contribution_down);
            }
            // The avatar is cropped to a circle; the level row uses the simple level icon from the
            // data.
            Glide.with(mAvatarIV.getContext()).load(fan.getAvatar())
                    .apply(RequestOptions.circleCropTransform()).into(mAvatarIV);
            mNickTV.setText(fan.getNick());
            Glide.with(mLevelIV.getContext()).load(fan.getLevelSimpleIcon()).into(mLevelIV);
            // The listener captures this fan and is set again on every bind, so a recycled row
            // opens the fan it now shows.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), PersonalHomePageActivity.class);
                // The UserInfo carries the fan's uid, nick and avatar, and "from" names the fan
                // contribution list as the source.
                intent.putExtra("userInfo", new UserInfo(fan.getUid(), fan.getNick(), fan.getAvatar(), 99, 0, 0));
                intent.putExtra("from", "fans_contribution");
                v.getContext().startActivity(intent);
            });
        }
    }
}
