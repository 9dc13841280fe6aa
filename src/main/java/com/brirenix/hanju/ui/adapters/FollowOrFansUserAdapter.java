/*
 * Shows followed users or fans as rows in a vlayout DelegateAdapter with a linear layout. Pages of
 * users arrive through setPageItems and appendPageItems, which drop null entries and redraw the
 * whole list. Each row's holder draws the avatar, nick, at most one tail badge, intro or publish
 * text and a follow button. A row tap opens the user's home page, and a follow-button tap goes to
 * the registered callback with the flipped follow state. Relations stored on the items change only
 * through sysFollowState, which reads the repository's cached map, or updateFollowState, which
 * takes one follow result; both redraw every row.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.ui.adapters.callback.FollowUserClickCallback;
import com.brirenix.hanju.ui.view.DrawableCenterTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the list of followed users or fans.
 */
public final class FollowOrFansUserAdapter extends DelegateAdapter.Adapter<FollowOrFansUserAdapter.FollowUserViewHolder> implements IPagePresenter<SvrFollowUser> {


    /**
     * Null until setFollowClickListener is called; follow-button taps are dropped while it is
     * null.
     */
    private FollowUserClickCallback mListener;


    /**
     * Inner rather than static, so binding reads the adapter's mFollowUserList, mShowBottomLine
     * and mListener directly.
     */
    public final class FollowUserViewHolder extends RecyclerView.ViewHolder {


        private final ImageView mAvatarIV;
        private final ImageView mApproveIV;
        private final ImageView mApproveAuthorIV;
        private final ImageView mKOLIV;
        private final TextView mNickTV;
        private final TextView mIntroOrPublishTV;
        private final View mBottomCutLine;
        private final DrawableCenterTextView mFollowCenterTV;
        private final View[] mTailIcons;

        public FollowUserViewHolder(View view) {
            super(view);
            mAvatarIV = view.findViewById(R.id.follow_user_avatar_iv);
            mApproveIV = view.findViewById(R.id.approve_icon);
            mApproveAuthorIV = view.findViewById(R.id.approved_author_icon);
            mKOLIV = view.findViewById(R.id.kol_icon);
            mNickTV  = view.findViewById(R.id.follow_user_nick_tv);
            mIntroOrPublishTV = view.findViewById(R.id.follow_user_intro_or_publish_tv);
            mBottomCutLine = view.findViewById(R.id.bottom_cut_line);
            mFollowCenterTV = view.findViewById(R.id.follow_center_tv);
            // The order is fixed by the indexes passed to showTailIcon in setView: 0 is approve, 1
            // is approved author, 2 is KOL.
            mTailIcons = new View[] { mApproveIV, mApproveAuthorIV, mKOLIV };
        }

        /**
         * Sets both click listeners again on every bind, so a recycled row never acts on the item
         * it showed before.
         */
        public void setView(final SvrFollowUser item, int position) {
            // The last item hides its bottom line unless the line is requested
            if (position == mFollowUserList.size() - 1 && !mShowBottomLine) {
                // With 5 items and mShowBottomLine false, only position 4 hides the line; the else
                // branch must reset VISIBLE because holders are recycled.
                mBottomCutLine.setVisibility(View.GONE);
            } else {
                mBottomCutLine.setVisibility(View.VISIBLE);
            }
            Glide.with(itemView.getContext())
                    .load(item.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV);
            mNickTV.setText(item.getNick());


            AuthorAttr attr = item.getAttr();

            // Index into mTailIcons of the icon to show, -1 for none
            if (attr != null && attr.getCanceled() == 1) {
                TailIconHelper.AuthorIconSetter.showTailIcon(mTailIcons, -1);
            } else if (attr != null && attr.getApprove() == 1) {
                TailIconHelper.AuthorIconSetter.showTailIcon(mTailIcons, 0);
            } else if (attr != null && attr.getApprovedAuthor() == 1) {
                TailIconHelper.AuthorIconSetter.showTailIcon(mTailIcons, 1);
            } else if (attr != null && attr.getForumKOL() == 1) {
                TailIconHelper.AuthorIconSetter.showTailIcon(mTailIcons, 2);
            } else {
                TailIconHelper.AuthorIconSetter.showTailIcon(mTailIcons, -1);
            }

            // Final so both anonymous listeners can capture it.
            final boolean isCanceled =  attr != null && attr.getCanceled() == 1;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null uid gets the same toast as a canceled account.
                    if (isCanceled || item.getUid() == null) {
                        ToastUtils2.showToast(R.string.toast_author_canceled_msg);
                        return;
                    }
                    // Open the user's personal home page
                    Intent intent = new Intent(itemView.getContext(), PersonalHomePageActivity.class);
                    intent.putExtra("userInfo", AuthorInfoConverter.convert(item));
                    // A missing relation defaults to 1, the same default the follow button uses
                    // below.
                    intent.putExtra("relation", item.getRelation() != null ? item.getRelation() : 1);
                    itemView.getContext().startActivity(intent);
                }
            });
            // Show the intro, else the publish text, else nothing
            if (TextUtils.isEmpty(item.getIntro())) {
                if (TextUtils.isEmpty(item.getPublish())) {
                    mIntroOrPublishTV.setVisibility(View.GONE);
                } else {
                    mIntroOrPublishTV.setVisibility(View.VISIBLE);
                    mIntroOrPublishTV.setText(item.getPublish());
                }
            } else {
                mIntroOrPublishTV.setVisibility(View.VISIBLE);
                mIntroOrPublishTV.setText(item.getIntro());
            }
            FollowButtonHelper.setFollowState(mFollowCenterTV, item.getRelation() != null ? item.getRelation() : 1);

            // Follow / unfollow click
            mFollowCenterTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A canceled user who is already followed can still be unfollowed but cannot
                    // be followed; the null check also keeps the unboxing on the next line from
                    // throwing.
                    if ((isCanceled && !item.isFollowed()) || item.getUid() == null) {
                        ToastUtils2.showToast(R.string.toast_author_canceled_msg);
                        return;
                    }
                    int uid = item.getUid();
                    if (mListener != null) {
                        // The item's relation is not changed here; the row redraws only after
                        // updateFollowState or sysFollowState runs.
                        mListener.followOrUnfollow(uid, !item.isFollowed());
                    }
                }
            });
        }
    }


    /**
     * Holds only non-null users, so binding and the sync methods call methods on each entry
     * without checks.
     */
    private final ArrayList<SvrFollowUser> mFollowUserList = new ArrayList<SvrFollowUser>();
    /**
     * True by default, so the last row keeps its line until setShowBottomLine(false) is called.
     */
    private boolean mShowBottomLine = true;

    @Override
    public LinearLayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public FollowUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_user, parent, false);
        return new FollowUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowUserViewHolder holder, int position) {
        holder.setView(mFollowUserList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFollowUserList.size();
    }


    @Override
    public void setPageItems(List<SvrFollowUser> items) {
        // Replaces the whole page; input [a, null, b] leaves two rows.
        mFollowUserList.clear();
        for (SvrFollowUser item : items) {
            if (item != null) {
                mFollowUserList.add(item);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void appendPageItems(List<SvrFollowUser> items) {
        // Keeps existing rows and skips null entries. A full refresh also redraws the old last
        // row, whose bottom line depended on it being last.
        for (SvrFollowUser item : items) {
            if (item != null) {
                mFollowUserList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the last row, since that is the one row setView checks the flag for.
     */
    public void setShowBottomLine(boolean isShow) {
        mShowBottomLine = isShow;
        notifyDataSetChanged();
    }

    /**
     * Syncs each user's relation with the repository's cached follow states.
     */
    public void sysFollowState() {
        // Maps uid to relation.
        Map<Integer, Integer> map = VideoAuthorRepository.getInstance().getFollowRelations();
        Integer uid;
        for (SvrFollowUser item : mFollowUserList) {
            uid = item.getUid();
            // Users with no entry in the map keep their current relation.
            if (map.containsKey(uid)) {
                item.setRelation(map.get(uid));
            }
        }
        notifyDataSetChanged();

    }

    public void setFollowClickListener(@NonNull FollowUserClickCallback listener) {
        mListener = listener;
    }

    /**
     * Updates the relation of the user matching the given result.
     * @param followUserResult
     */
    public void updateFollowState(@NonNull FollowUserResult followUserResult) {
        // An empty list returns without a refresh.
        if (mFollowUserList.isEmpty()) {
            return;
        }
        Integer targetUid = followUserResult.getUid();
        for (SvrFollowUser item : mFollowUserList) {
            // Null-safe match, so a null uid matches a null target. Only the first matching user
            // is updated.
            if (item.getUid() == null ? targetUid == null : item.getUid().equals(targetUid)) {
                SvrFollowUserResult svrFollowUserResult = followUserResult.getResult();
                // A missing result stores null, which the follow button then draws as relation 1.
                item.setRelation(svrFollowUserResult != null ? svrFollowUserResult.getRelation() : null);
                break;
            }
        }
        // Redraws even when no user matched.
        notifyDataSetChanged();
    }


}
