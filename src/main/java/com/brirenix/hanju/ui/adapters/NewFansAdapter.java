/*
 * Shows new followers as a single-column section of a vlayout DelegateAdapter. Each row has an
 * avatar, a nickname, a badge chosen from the author's attributes, an intro or publish line, and a
 * follow button. The adapter owns a list of SvrFollowUser records: setNewFans replaces it,
 * addNewFans appends to it, and sysFollowState and updateFollowState rewrite each record's
 * relation in place before redrawing every row. Tapping a row opens the person's home page.
 * Tapping the follow button goes to the callback given to setFollowClickListener, and the button
 * only changes after a relation comes back through one of the two sync methods.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.FollowButtonHelper;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.data.bean.SvrFollowUserResult;
import com.brirenix.hanju.model2.data.parse.author.AuthorInfoConverter;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.ui.adapters.callback.FollowUserClickCallback;
import com.brirenix.hanju.ui.view.DrawableCenterTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NewFansAdapter extends DelegateAdapter.Adapter<NewFansAdapter.FansViewHolder> {
    /**
     * May stay null; follow taps then do nothing except the click tracking.
     */
    private FollowUserClickCallback mListener;
    /**
     * Holds only non-null entries, because both fill methods skip nulls. Holders read its size to
     * find the last row.
     */
    private final ArrayList<SvrFollowUser> mNewFanUserList = new ArrayList<>();

    /**
     * 添加最新的粉丝
     *
     * @param list The new fans list
     */
    public final void addNewFans(List<SvrFollowUser> list) {
        // Null entries are dropped so onBindViewHolder never binds a null item. A null list throws
        // here, and duplicates are kept.
        for (SvrFollowUser bean : list) {
            if (bean != null) {
                mNewFanUserList.add(bean);
            }
        }
        // Redraws every row rather than only the new range, because the row that used to be last
        // must rebind to swap its bottom block back to a divider line.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mNewFanUserList.size();
    }

    @Override
    public void onBindViewHolder(FansViewHolder holder, int position) {
        holder.setView(mNewFanUserList.get(position), position);
    }

    @Override
    public LinearLayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false takes layout params from the RecyclerView without
        // attaching the view, which the RecyclerView does itself.
        View fansView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_fans, parent,
                false);
        return new FansViewHolder(fansView);
    }

    public final void setFollowClickListener(FollowUserClickCallback listener) {
        mListener = listener;
    }

    /**
     * 设置最新的粉丝
     *
     * @param list The new fans list
     */
    public final void setNewFans(List<SvrFollowUser> list) {
        // Clears first, so an empty list leaves the section with no rows.
        mNewFanUserList.clear();
        for (SvrFollowUser bean : list) {
            if (bean != null) {
                mNewFanUserList.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies relations from the repository's uid-to-relation map onto matching fans; fans missing
     * from the map keep their relation. Example: with the map {7 → 2}, the fan with uid 7 gets
     * relation 2.
     */
    public final void sysFollowState() {
        VideoAuthorRepository repo = VideoAuthorRepository.getInstance();
        Map<Integer, Integer> map = repo.getFollowStates();
        for (SvrFollowUser u : mNewFanUserList) {
            if (map.containsKey(u.getUid())) {
                u.setRelation(map.get(u.getUid()));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the first fan whose uid matches; a null result sets the relation to null, which
     * the binder shows as relation 1. An empty list returns without redrawing.
     */
    public final void updateFollowState(FollowUserResult followUserResult) {
        if (mNewFanUserList.isEmpty()) {
            return;
        }
        for (SvrFollowUser beanFUser : mNewFanUserList) {
            // Kotlin's areEqual treats two nulls as equal, so a result with a null uid matches the
            // first fan whose uid is null.
            if (kotlin.jvm.internal.Intrinsics.areEqual(beanFUser.getUid(), followUserResult.getUid())) {
                SvrFollowUserResult result = followUserResult.getResult();
                beanFUser.setRelation(result != null ? result.getRelation() : null);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The type Fans view holder.
     */
    public final class FansViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mAvatarIV;
        private final View mBottomCutBlock;
        private final View mBottomCutLine;
        private final DrawableCenterTextView mFollowCenterTV;
        private final TextView mIntroOrPublishTV;
        private final ImageView mKOLIV;
        private final ImageView mApproveIV;
        private final ImageView mApproveAuthorIV;
        private final TextView mNickTV;
        private final RelativeLayout mNewFansRL;
        /**
         * Array order matches the indices passed to setIcon in setView: 0 is the approve icon, 1
         * the approved-author icon, 2 the KOL icon.
         */
        private final View[] mTailIcons;

        /**
         * Instantiates a new Fans view holder.
         *
         * @param itemView the item view
         */
        public FansViewHolder(View itemView) {
            super(itemView);
            this.mNewFansRL = itemView.findViewById(R.id.new_fans_rl);
            this.mAvatarIV = itemView.findViewById(R.id.follow_user_avatar_iv);
            this.mKOLIV = itemView.findViewById(R.id.kol_icon);
            this.mApproveIV = itemView.findViewById(R.id.approve_icon);
            this.mApproveAuthorIV = itemView.findViewById(R.id.approved_author_icon);
            this.mNickTV = itemView.findViewById(R.id.follow_user_nick_tv);
            this.mIntroOrPublishTV = itemView.findViewById(R.id.follow_user_intro_or_publish_tv);
            this.mBottomCutLine = itemView.findViewById(R.id.bottom_cut_line);
            this.mBottomCutBlock = itemView.findViewById(R.id.bottom_cut_block);
            this.mFollowCenterTV = itemView.findViewById(R.id.follow_center_tv);
            this.mTailIcons = new View[]{mApproveIV, mApproveAuthorIV, mKOLIV};
        }

        /**
         * Set view.
         *
         * @param item     the item
         * @param position the position
         */
        public final void setView(final SvrFollowUser item, final int position) {
            // Holders are recycled, so both branches must set visibility; only the first row shows
            // the header block.
            if (position == 0) {
                this.mNewFansRL.setVisibility(View.VISIBLE);
            } else {
                this.mNewFansRL.setVisibility(View.GONE);
            }
            // The last row replaces its divider line with the bottom block. This depends on every
            // row being rebound after the list changes.
            if (position == mNewFanUserList.size() - 1) {
                mBottomCutLine.setVisibility(View.GONE);
                mBottomCutBlock.setVisibility(View.VISIBLE);
            } else {
                mBottomCutLine.setVisibility(View.VISIBLE);
                mBottomCutBlock.setVisibility(View.GONE);
            }
            Glide.with(this.itemView.getContext())
                    .load(item.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV);

            mNickTV.setText(item.getNick());
            AuthorAttr attr = item.getAttr();
            // Flags are checked in priority order and the first one equal to 1 wins; a canceled
            // account gets -1 like an account with no flags. Example: approve and KOL both 1 gives
            // index 0.
            if (attr != null && attr.getCanceled() == 1) {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, -1);
            } else if (attr != null && attr.getApprove() == 1) {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, 0);
            } else if (attr != null && attr.getApprovedAuthor() == 1) {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, 1);
            } else if (attr != null && attr.getForumKOL() == 1) {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, 2);
            } else {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, -1);
            }
            // Captured once here so that both click listeners use the state from bind time.
            final boolean isCanceled = attr != null && attr.getCanceled() == 1;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // Canceled accounts and fans without a uid get a toast instead of the home
                    // page.
                    if (isCanceled || item.getUid() == null) {
                        ToastUtils2.show(R.string.toast_author_canceled_msg);
                    } else {
                        Context context = FansViewHolder.this.itemView.getContext();
                        Intent intent = new Intent(context, PersonalHomePageActivity.class);
                        intent.putExtra("userInfo", AuthorInfoConverter.convert(item));
                        Integer relation = item.getRelation();
                        // A null relation is sent as 1, the same default the follow button uses
                        // below.
                        intent.putExtra("relation", relation != null ? relation.intValue() : 1);
                        FansViewHolder.this.itemView.getContext().startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Intro takes precedence over publish; if both are empty the line is hidden.
            if (!TextUtils.isEmpty(item.getIntro())) {
                mIntroOrPublishTV.setVisibility(View.VISIBLE);
                mIntroOrPublishTV.setText(item.getIntro());
            } else if (!TextUtils.isEmpty(item.getPublish())) {
                mIntroOrPublishTV.setVisibility(View.VISIBLE);
                mIntroOrPublishTV.setText(item.getPublish());
            } else {
                mIntroOrPublishTV.setVisibility(View.GONE);
            }

            Integer relation = item.getRelation();
            FollowButtonHelper.setState(mFollowCenterTV, relation != null ? relation.intValue() : 1);
            mFollowCenterTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // An already-followed canceled account can still be unfollowed; only a follow
                    // attempt on one, or a missing uid, gets the toast. Tracking is called here
                    // because the return skips the later call.
                    if ((isCanceled && !item.isFollowed()) || item.getUid() == null) {
                        ToastUtils2.show(R.string.toast_author_canceled_msg);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Number uid = item.getUid();
                    if (uid != null) {
                        int uidValue = uid.intValue();
                        FollowUserClickCallback mListener = NewFansAdapter.this.mListener;
                        if (mListener != null) {
                            // Asks for the opposite of the current state, so a followed fan gets
                            // false (unfollow). The button is not redrawn here.
                            mListener.followOrUnfollow(uidValue, !item.isFollowed());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
