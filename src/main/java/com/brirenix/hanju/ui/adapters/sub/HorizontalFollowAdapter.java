/*
 * Lays out a horizontal strip in which position 0 is an entry tile leading to the full follow list
 * and positions 1 to n show the followed users in order. setFollows fills the adapter's own list,
 * dropping null entries, and notifies. onBindViewHolder passes the position to the holder's
 * setViews, which picks either the entry tile or the user at position minus one, then sets the
 * avatar, name, badge and click target. The entry tile's icon and text depend on how many users
 * are held.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model2.data.parse.author.AuthorInfoConverter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.FollowActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFollowAdapter extends RecyclerView.Adapter<HorizontalFollowAdapter.MyViewHolder> {
    /**
     * Holds only non-null users, because setFollows filters them out, so setViews can dereference
     * each entry.
     */
    private List<SvrFollowUser> mFollowUsers = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView mAvatarIV;
        private ImageView mApproveAuthorIV;
        private ImageView mApproveIV;
        private TextView mNameTV;
        /**
         * The order matters to TailIconHelper.showOnly: index 0 is the approve badge and index 1
         * is the approved-author badge.
         */
        private View[] mTailIcons;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.mAvatarIV = itemView.findViewById(R.id.topic_info_avatar_iv);
            this.mNameTV = itemView.findViewById(R.id.name_tv);
            this.mApproveIV = itemView.findViewById(R.id.topic_info_approve_iv);
            this.mApproveAuthorIV = itemView.findViewById(R.id.approve_author_iv);
            this.mTailIcons = new View[]{this.mApproveIV, this.mApproveAuthorIV};
        }

        public void setViews(int position) {
            if (position <= 0) {
                // index -1 hides every tail icon
                TailIconHelper.INSTANCE.showOnly(this.mTailIcons, -1);
                // With fewer than four users the tile offers the user's own follow entry,
                // otherwise an entry to all follows. For example, three users give four items and
                // the "mine" variant.
                if (HorizontalFollowAdapter.this.mFollowUsers.size() < 4) {
                    Glide.with(this.mAvatarIV.getContext()).load(Integer.valueOf(R.mipmap.follow_entry_mine_icon)).into(this.mAvatarIV);
                    this.mNameTV.setText(R.string.follow_entry_mine);
                } else {
                    Glide.with(this.mAvatarIV.getContext()).load(Integer.valueOf(R.mipmap.follow_entry_all_icon)).into(this.mAvatarIV);
                    this.mNameTV.setText(R.string.follow_entry_all);
                }
                // Listeners are set again on every bind, so a recycled holder never keeps the
                // click target of the position it showed before.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public final void onClick(View view) {
                        HorizontalFollowAdapter.MyViewHolder myViewHolder = HorizontalFollowAdapter.MyViewHolder.this;
                        Intent intent = new Intent(myViewHolder.itemView.getContext(), FollowActivity.class);
                        // FollowActivity receives the session's uid, parsed to an int, under the
                        // key "uid".
                        intent.putExtra("uid", Integer.parseInt(UserSession.getUid()));
                        myViewHolder.itemView.getContext().startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return;
            }
            this.mAvatarIV.setColor(-1513240);
            this.mAvatarIV.setWitdth(2);
            // User rows are shifted by one because position 0 is the entry tile. For example,
            // position 3 shows the third user in the list.
            final SvrFollowUser followUser = HorizontalFollowAdapter.this.mFollowUsers.get(position - 1);
            AuthorAttr attr = followUser.getAttr();
            // Captured as final so the listener below acts on the state seen at bind time. Only a
            // canceled value of exactly 1 counts as deactivated.
            final boolean deactivated = attr != null && attr.getCanceled() == 1;
            Glide.with(this.mAvatarIV.getContext()).load(followUser.getAvatar()).apply(RequestOptions.circleCropTransform()).into(this.mAvatarIV);
            this.mNameTV.setText(followUser.getNick());
            if (attr != null) {
                // Approve takes precedence over approved-author when both are 1. A missing attr,
                // or neither flag set, hides both badges.
                if (attr.getApprove() == 1) {
                    TailIconHelper.INSTANCE.showOnly(this.mTailIcons, 0);
                } else if (attr.getApprovedAuthor() == 1) {
                    TailIconHelper.INSTANCE.showOnly(this.mTailIcons, 1);
                } else {
                    TailIconHelper.INSTANCE.showOnly(this.mTailIcons, -1);
                }
            } else {
                TailIconHelper.INSTANCE.showOnly(this.mTailIcons, -1);
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HorizontalFollowAdapter.MyViewHolder myViewHolder = HorizontalFollowAdapter.MyViewHolder.this;
                    // A deactivated user's row shows a toast instead of opening the profile, and
                    // it still reports the click to tracking.
                    if (deactivated) {
                        ToastUtils2.show(R.string.toast_author_canceled_msg);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Intent intent = new Intent(myViewHolder.itemView.getContext(), PersonalHomePageActivity.class);
                    // The profile screen gets the user converted by AuthorInfoConverter, plus the
                    // follow relation.
                    intent.putExtra("userInfo", AuthorInfoConverter.convert(followUser));
                    intent.putExtra("relation", followUser.getRelation());
                    myViewHolder.itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = View.inflate(parent.getContext(), R.layout.item_horizontal_follow_user, null);
        return new MyViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // One extra item is added for the entry tile, so an empty list still shows one item.
        return this.mFollowUsers.size() + 1;
    }

    public void setFollows(List<SvrFollowUser> followUsers) {
        this.mFollowUsers.clear();
        for (SvrFollowUser user : followUsers) {
            if (user != null) {
                this.mFollowUsers.add(user);
            }
        }
        notifyDataSetChanged();
    }
}
