/*
 * Shows recommended users as one vlayout section in a linear layout, with one row per user:
 * avatar, nickname, at most one tail badge, intro or publish text and a follow button. The owner
 * fills the list with setRecommendUsers and turns the section on with setShowState; until then the
 * item count is zero. Follow state is written back either from a single follow result
 * (updateFollowState) or from the shared relation map in VideoAuthorRepository (sysFollowState),
 * and each change triggers a full rebind. Row taps open the user's home page, follow taps go to
 * FollowUserClickCallback, and "change" taps go to ChangeRecommendClickCallback with the mode and
 * the current comma-separated uids.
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
import com.brirenix.hanju.config.RecommendModes;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class RecommendUserAdapter extends DelegateAdapter.Adapter<RecommendUserAdapter.RecommendFollowViewHolder> {

    /**
     * Compared with RecommendModes.Companion.getMode() on every bind. A match picks the follow
     * title and allows the top divider; any other value, null included when getMode is non-null,
     * picks the hot title.
     */
    @Nullable
    private String mMode;
    /**
     * Holds only non-null users. It is final and refilled in place, so click handlers built
     * earlier read the current contents when they call getExUids.
     */
    private final ArrayList<SvrFollowUser> mRecommendUserList;
    /**
     * Starts false, so the section shows no rows even after data arrives, until setShowState(true)
     * is called.
     */
    private boolean mIsShow;
    private FollowUserClickCallback mFollowListener;
    private boolean mIsShowTopCutLine;
    private ChangeRecommendClickCallback mRecommendListener;

    public RecommendUserAdapter(@Nullable String mode) {
        this.mMode = mode;
        mIsShowTopCutLine = true;
        mRecommendUserList = new ArrayList<>();
    }

    /**
     * Joins uids in list order with commas, for example uids 12 then 7 give "12,7". Returns null
     * rather than an empty string when there are no users.
     */
    public final String getExUids() {
        if (mRecommendUserList.isEmpty()) {
            return null;
        }
        StringBuilder uidBuffer = new StringBuilder();
        for (SvrFollowUser user : mRecommendUserList) {
            if (uidBuffer.length() > 0) {
                uidBuffer.append(",");
            }
            uidBuffer.append(String.valueOf(user.getUid()));
        }
        return uidBuffer.toString();
    }

    @Override
    public int getItemCount() {
        // Hiding leaves the list intact, so showing again needs no reload.
        return mIsShow ? mRecommendUserList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NotNull RecommendFollowViewHolder holder, int position) {
        // The position is always below the list size, because the count equals that size whenever
        // rows exist.
        holder.setView(mRecommendUserList.get(position), position);
    }

    @Override
    public LinearLayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecommendFollowViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new RecommendFollowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_follow_user, parent, false));
    }

    public final void setFollowListener(@NotNull FollowUserClickCallback listener) {
        mFollowListener = listener;
    }

    public final void setRecommendListener(@NotNull ChangeRecommendClickCallback listener) {
        mRecommendListener = listener;
    }

    /**
     * Copies the caller's users into the adapter's own list, dropping null entries, so later
     * changes to the passed list are not seen.
     */
    public final void setRecommendUsers(@NotNull List<SvrFollowUser> list) {
        mRecommendUserList.clear();
        for (SvrFollowUser user : list) {
            //noinspection ConstantConditions
            if (user != null) {
                mRecommendUserList.add(user);
            }
        }
        notifyDataSetChanged();
    }

    public final void setShowState(boolean isShow) {
        mIsShow = isShow;
        notifyDataSetChanged();
    }

    public final void setShowTopCutLine(boolean showTopCutLine) {
        mIsShowTopCutLine = showTopCutLine;
        notifyDataSetChanged();
    }

    /**
     * Copies the repository relation onto every user whose uid is a key in the map. Users missing
     * from the map keep their current relation.
     */
    public final void sysFollowState() {
        VideoAuthorRepository repository = VideoAuthorRepository.getInstance();
        Map<Integer, Integer> map = repository.getRelations();
        for (SvrFollowUser user : mRecommendUserList) {
            if (map.containsKey(user.getUid())) {
                user.setRelation(map.get(user.getUid()));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only the first user whose uid matches; Objects.equals lets a null uid match a null
     * result uid. A null result sets the relation to null, which rows then render as relation 1. A
     * full refresh runs even when no user matched.
     */
    public final void updateFollowState(@NotNull FollowUserResult followUserResult) {
        if (mRecommendUserList.isEmpty()) {
            return;
        }
        for (SvrFollowUser user : mRecommendUserList) {
            if (Objects.equals(user.getUid(), followUserResult.getUid())) {
                SvrFollowUserResult result = followUserResult.getResult();
                user.setRelation(result == null ? null : result.getRelation());
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinding sets every visibility and listener explicitly, because recycled holders keep state
     * from their previous position.
     */
    public final class RecommendFollowViewHolder extends RecyclerView.ViewHolder {

        private View mTopCutView;
        private RelativeLayout mHeadRL;
        private TextView mTitleTV;
        private final RelativeLayout mChangeRecommendRL;
        private View mBottomCutView;
        private final ImageView mAvatarIV;
        private final ImageView mApproveIV;
        private final ImageView mApproveAuthorIV;
        private final ImageView mKOLIV;
        private final TextView mNickTV;
        private final TextView mIntroOrPublishTV;
        private final DrawableCenterTextView mFollowCenterTV;
        /**
         * Indices 0, 1 and 2 passed to TailIconHelper in setView follow this order: approve,
         * approved author, KOL. -1 is passed when no badge applies.
         */
        private final View[] mTailIcons;

        public RecommendFollowViewHolder(@NotNull View itemView) {
            super(itemView);
            mTopCutView = itemView.findViewById(R.id.top_cut_block);
            mHeadRL = itemView.findViewById(R.id.head_rl);
            mTitleTV = itemView.findViewById(R.id.header_tv);
            mChangeRecommendRL = itemView.findViewById(R.id.change_recommend_rl);
            mBottomCutView = itemView.findViewById(R.id.bottom_cut_block);
            mAvatarIV = itemView.findViewById(R.id.follow_user_avatar_iv);
            mApproveIV = itemView.findViewById(R.id.approve_icon);
            mApproveAuthorIV = itemView.findViewById(R.id.approved_author_icon);
            mKOLIV = itemView.findViewById(R.id.kol_icon);
            mNickTV = itemView.findViewById(R.id.follow_user_nick_tv);
            mIntroOrPublishTV = itemView.findViewById(R.id.follow_user_intro_or_publish_tv);
            mFollowCenterTV = itemView.findViewById(R.id.follow_center_tv);
            mTailIcons = new View[]{mApproveIV, mApproveAuthorIV, mKOLIV};
        }

        /**
         * Position decides the frame. With three users, row 0 gets the title, row 1 nothing, and
         * row 2 the change area with bottom divider. With one user, row 0 matches the first branch
         * before the last-row check, so it tests size 1 to add the change area itself.
         */
        public final void setView(SvrFollowUser item, int position) {

            if (position == 0) {// 第一个item
                // 分割线区域
                mTopCutView.setVisibility(
                        mIsShowTopCutLine
                                && TextUtils.equals(mMode, RecommendModes.Companion.getMode())
                        ? View.VISIBLE : View.GONE
                );
                // title区域
                mHeadRL.setVisibility(View.VISIBLE);
                // Uses the same mode test as the top divider, so a follow-mode section gets both
                // the divider (if enabled) and the follow title.
                mTitleTV.setText(TextUtils.equals(mMode, RecommendModes.Companion.getMode()) ? R.string.recommend_user_title_follow : R.string.recommend_user_title_hot);
                // 更换与分割线区域
                if (mRecommendUserList.size() == 1) {// 只有一个推荐人时显示更换区域
                    mChangeRecommendRL.setVisibility(View.VISIBLE);
                    mBottomCutView.setVisibility(View.VISIBLE);
                    // 更换处理
                    mChangeRecommendRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mRecommendListener) {
                                // getExUids runs at click time, so it sends the uids shown now,
                                // letting the owner exclude them from the next batch.
                                mRecommendListener.onChanged(mMode, getExUids());
                            }
                        }
                    });
                } else {
                    // Explicitly hidden because a recycled holder may have shown the change area
                    // at another position.
                    mChangeRecommendRL.setVisibility(View.GONE);
                    mBottomCutView.setVisibility(View.GONE);
                }
            } else if (position == mRecommendUserList.size() - 1) {// 最后一个item
                // 分割线区域
                mTopCutView.setVisibility(View.GONE);
                // title区域
                mHeadRL.setVisibility(View.GONE);
                // 更换与分割线区域
                mChangeRecommendRL.setVisibility(View.VISIBLE);
                mBottomCutView.setVisibility(View.VISIBLE);
                // 更换处理
                mChangeRecommendRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mRecommendListener) {
                            // Same behaviour as the single-user case in the first branch, so the
                            // change area acts the same wherever it appears.
                            mRecommendListener.onChanged(mMode, getExUids());
                        }
                    }
                });
            } else {
                // Middle rows carry no header, divider or change area.
                mTopCutView.setVisibility(View.GONE);
                mHeadRL.setVisibility(View.GONE);
                mChangeRecommendRL.setVisibility(View.GONE);
                mBottomCutView.setVisibility(View.GONE);
            }
            // 头像等数据
            Glide.with(itemView.getContext())
                    .load(item.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV);
            mNickTV.setText(item.getNick());
            AuthorAttr attr = item.getAttr();
            // Checks run in priority order, so only one badge shows: a cancelled account shows
            // none even if it is also approved, then approve, approved author, KOL. A null attr
            // also shows none.
            if (null != attr && attr.getCanceled() == 1) {// 用户已注销
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, -1);
            } else if (null != attr && attr.getApprove() == 1) {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, 0);
            } else if (null != attr && attr.getApprovedAuthor() == 1) {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, 1);
            } else if (null != attr && attr.getForumKOL() == 1) {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, 2);
            } else {
                TailIconHelper.AuthorIconSetter.setIcon(mTailIcons, -1);
            }
            // Captured as final for the click handlers below, reflecting attr at bind time.
            final boolean isCanceled = (null != attr && attr.getCanceled() == 1);
            // A cancelled user or a null uid shows a toast instead of opening the home page.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 当用户被注销
                    if (isCanceled
                            || null == item.getUid()) {
                        ToastUtils2.show(R.string.toast_author_canceled_msg);
                        return;
                    }
                    // 个人作者主页
                    Context context = itemView.getContext();
                    Intent intent = new Intent(context, PersonalHomePageActivity.class);
                    intent.putExtra("userInfo", AuthorInfoConverter.convert(item));
                    // A null relation is sent as 1, the same default the follow button uses, so
                    // both screens agree.
                    intent.putExtra("relation", null == item.getRelation() ? 1 : item.getRelation());
                    itemView.getContext().startActivity(intent);
                }
            });
            // Intro wins over publish text. The view is hidden only when both are empty or null.
            if (!TextUtils.isEmpty(item.getIntro())) {
                mIntroOrPublishTV.setVisibility(View.VISIBLE);
                mIntroOrPublishTV.setText(item.getIntro());
            } else if (!TextUtils.isEmpty(item.getPublish()) ) {
                mIntroOrPublishTV.setVisibility(View.VISIBLE);
                mIntroOrPublishTV.setText(item.getPublish());
            } else {
                mIntroOrPublishTV.setVisibility(View.GONE);
            }
            // Button state comes from the stored relation; tapping does not change it here, only a
            // later updateFollowState or sysFollowState does.
            FollowButtonHelper.setFollowState(mFollowCenterTV, null == item.getRelation() ? 1 : item.getRelation());
            mFollowCenterTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 当用户被注销
                    if ((isCanceled && !item.isFollowed())
                            || null == item.getUid()) {
                        ToastUtils2.show(R.string.toast_author_canceled_msg);
                        return;
                    }
                    // Unboxing cannot fail here, since a null uid returned above. A cancelled user
                    // can still be unfollowed when currently followed, but cannot be followed.
                    int uid = item.getUid();
                    if (null != mFollowListener) {
                        // Passes the wanted new state, the opposite of the current one, so an
                        // unfollowed user gives true.
                        mFollowListener.followOrUnfollow(uid, !item.isFollowed());
                    }
                }
            });
        }
    }

    /**
     * Receives the section's mode and the uids currently shown, or null when the list is empty.
     */
    public interface ChangeRecommendClickCallback {
        void onChanged(@Nullable String mode, @Nullable String exUids);
    }
}
