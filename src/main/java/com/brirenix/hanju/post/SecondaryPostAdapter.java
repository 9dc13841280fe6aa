/*
 * A vlayout section that lists the second-level comments under a post, or one empty-state row when
 * there are none. The owner sets the post id, author uid and post type through the chainable bind
 * methods. setViews reads these for author badges and for like-state lookups in LikeStateProvider.
 * Every list change (replace, append, insert at top, delete, like-count change) ends in a full
 * notifyDataSetChanged. User actions go to one SecondaryPostListener. A like tap first updates the
 * row locally, then forwards to the listener after 500 ms.
 */
package com.brirenix.hanju.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.common.EmojiSpanFactory;
import com.brirenix.hanju.common.ViewAnimUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.common.TextCountHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.post.model.data.parse.SvrReply;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.common.config.VipUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SecondaryPostAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_NO_POST is returned only while mList is empty; every other case is TYPE_POST.
     */
    private static final int TYPE_NO_POST = 1;
    private static final int TYPE_POST = 2;


    /**
     * Plain-text prefix written before the coloured "@" and nick when a comment replies to
     * someone.
     */
    private String replyStr = "回复 ";

    private String assignStr = "@";

    /**
     * Post id; together with each comment's cid it is the key for LikeStateProvider lookups.
     */
    private long mPid;

    /**
     * Uid of the post's author; while it is 0 no comment is marked as the author's.
     */
    private int mAuthorUid;

    /**
     * When this is 1, the author's comments also get the video UP badge, and the KOL tail icon is
     * not shown.
     */
    private int mPostType;

    /**
     * appendPageItems, addSecondaryPost and deleteSecondaryPost change this list in place, so any
     * list given to setPageItems must allow add and remove.
     */
    private List<SvrSecondaryCommentBrief> mList = new ArrayList<>();

    public class SecondaryPostViewHolder extends RecyclerView.ViewHolder {

        ImageView mHeaderWidget;
        CornerImageView mAvatarIV;
        TextView mNickTV;
        TextView mPublishTimeTV;
        TextView mLikeCountTV;
        TextView mContentTV;
        LinearLayout mLikeLL;
        ImageView mLikeIV;
        View mLordIconView;
        ImageView mVideoUpIV;
        ImageView mStickIV;
        ImageView mAdd1IV;
        ImageView mManagerIV;
        ImageView mOfficialIV;
        ImageView mKstIV;
        ImageView mFansLevelIV;
        ImageView mApproveIV;
        ImageView mKOLIV;
        ImageView mVipIV;
        /**
         * The order matters: setViews passes TailIconHelper index 0 for the approve icon, 1 for
         * the KOL icon and -1 for neither.
         */
        View[] mTailIcons;


        public SecondaryPostViewHolder(View itemView) {
            super(itemView);
            mHeaderWidget = itemView.findViewById(R.id.iv_widget);
            mAvatarIV = itemView.findViewById(R.id.iv_avatar);
            mNickTV = itemView.findViewById(R.id.tv_nick);
            mPublishTimeTV = itemView.findViewById(R.id.tv_publish_time);
            mLikeCountTV = itemView.findViewById(R.id.tv_like_count);
            mContentTV = itemView.findViewById(R.id.tv_content);
            mLikeLL = itemView.findViewById(R.id.ll_like);
            mLikeIV = itemView.findViewById(R.id.iv_like);
            mLordIconView = itemView.findViewById(R.id.iv_lord_icon);
            mVideoUpIV = itemView.findViewById(R.id.iv_video_up);
            mStickIV = itemView.findViewById(R.id.iv_stick);
            mAdd1IV = itemView.findViewById(R.id.iv_add1);
            mManagerIV = itemView.findViewById(R.id.iv_manager);
            mOfficialIV = itemView.findViewById(R.id.iv_official);
            mKstIV = itemView.findViewById(R.id.iv_kst);
            mFansLevelIV = itemView.findViewById(R.id.iv_fans_level);
            mApproveIV = itemView.findViewById(R.id.iv_approve);
            mKOLIV = itemView.findViewById(R.id.iv_kol);
            mVipIV = itemView.findViewById(R.id.iv_vip_icon);
            mTailIcons = new View[] { mApproveIV, mKOLIV };
        }

        /*处理点赞成功效果*/
        private void likeSuccess() {
            // Updates the row before the server answers. It reads the count shown in the text back
            // through TextCountHelper and adds one, so a shown count of 12 becomes 13. It then
            // sets the tag to true so a second postLike does not add again.
            ViewAnimUtils.startAnim(mAdd1IV);
            mLikeIV.setImageResource(R.drawable.icon_like_selected);
            mLikeCountTV.setTextColor(ColorUtils.getColor(R.color.orange));
            mLikeCountTV.setVisibility(View.VISIBLE);
            int likeCount = TextCountHelper.INSTANCE.getCount(mLikeCountTV);
            ++likeCount;
            mLikeCountTV.setText(NumberFormatter.formatCount(likeCount));
            mLikeLL.setTag(true);
        }

        private void postDisLike(View view, SvrSecondaryCommentBrief secondaryComm) {
            // Unlike postLike, no local UI change is made before the listener is told.
            if (mListener != null) {
                mListener.onDislikeClick(view, secondaryComm);
            }
        }

        private void postLike(View view, SvrSecondaryCommentBrief secondaryComm) {
            // The tag was set to a Boolean in setViews before this listener was installed, so the
            // cast has a value. A tag of true skips the local +1.
            if (!((boolean) mLikeLL.getTag())) {
                likeSuccess();
            }
            // The listener is called 500 ms after the local update, and mListener is read when the
            // delay ends, not at the tap.
            mLikeLL.postDelayed(() -> {
                if (mListener != null) {
                    mListener.onLikeClick(view, secondaryComm);
                }
            }, 500L);
        }

        private void setViews(SvrSecondaryCommentBrief secondaryComm) {
            Context context = itemView.getContext();

            // The mAuthorUid != 0 check keeps an unbound adapter from matching comments whose uid
            // is also 0.
            boolean isAuthor = mAuthorUid == secondaryComm.getUid() && mAuthorUid != 0;
            //楼主标签
            mLordIconView.setVisibility(isAuthor ? View.VISIBLE : View.GONE);

            //视频UP标签
            mVideoUpIV.setVisibility(isAuthor && mPostType == 1 ? View.VISIBLE : View.GONE);

            SvrUser user = secondaryComm.getUser();
            //管理
            mManagerIV.setVisibility(user != null && user.getModerator() == 1 ? View.VISIBLE : View.GONE);
            //官方
            mOfficialIV.setVisibility(user != null && user.getOfficial() == 1 ? View.VISIBLE : View.GONE);
            // The Kst badge needs both the user's kst flag and app type 0.
            mKstIV.setVisibility(user != null && user.getKst() == 1
                    && AppConfig.getAppType() == 0 ? View.VISIBLE : View.GONE);

            //认证
            if (user != null && user.getApprove() == 1) {
                TailIconHelper.INSTANCE.showTailIcon(mTailIcons, 0);
            } else if (user != null && user.getForumKOL() == 1 && mPostType != 1) {
                TailIconHelper.INSTANCE.showTailIcon(mTailIcons, 1);
            } else {
                TailIconHelper.INSTANCE.showTailIcon(mTailIcons, -1);
            }
            // Captured now for the avatar click listener below.
            boolean isCanceled = user != null && user.getCanceled() == 1;



            //头像
            Glide.with(context)
                    .load(secondaryComm.getUserAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV);
            //Fans
            SvrStarFan fan = secondaryComm.getFan();
            // Nick colour follows the fan level: below 13 uses c_2482ff, 13–14 c_ffa600, 15–17
            // "#f12622", above 17 "#a166fc". The header widget shows from level 16, so level 16
            // gets "#f12622" and a visible widget, while level 15 gets the same colour without it.
            if (fan != null) {
                mFansLevelIV.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(fan.getLevelSimpleIcon())
                        .into(mFansLevelIV);
                if (fan.getLevel() >= 13 && fan.getLevel() < 15) {
                    mNickTV.setTextColor(ColorUtils.getColor(R.color.c_ffa600));
                } else if (fan.getLevel() >= 15 && fan.getLevel() <= 17) {
                    mNickTV.setTextColor(Color.parseColor("#f12622"));
                } else if (fan.getLevel() > 17) {
                    mNickTV.setTextColor(Color.parseColor("#a166fc"));
                } else {
                    mNickTV.setTextColor(ColorUtils.getColor(R.color.c_2482ff));
                }
                if (fan.getLevel() >= 16) {
                    mHeaderWidget.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the widget's space stays reserved.
                    mHeaderWidget.setVisibility(View.INVISIBLE);
                }
            } else {
                mFansLevelIV.setVisibility(View.GONE);
                mHeaderWidget.setVisibility(View.INVISIBLE);
                mNickTV.setTextColor(ColorUtils.getColor(R.color.c_2482ff));
            }
            //VIP
            SvrVUser vUser = secondaryComm.getVnjoy();
            if (vUser != null) {
                // The VIP icon needs three things: the user's at flag equal to 1, VIP enabled in
                // VipUtils, and a grade icon.
                if (vUser.getAt() == 1
                        && VipUtils.isVipEnabled()
                        && vUser.getGrade().getIcon() != null) {
                    Glide.with(itemView.getContext())
                            .load(vUser.getGrade().getIcon())
                            .into(mVipIV);
                    mVipIV.setVisibility(View.VISIBLE);
                } else {
                    mVipIV.setVisibility(View.GONE);
                }
            } else {
                mVipIV.setVisibility(View.GONE);
            }

            // Hidden on each bind so a recycled holder does not keep a +1 view left from an
            // earlier like.
            mAdd1IV.setVisibility(View.GONE);

            //作者
            mNickTV.setText(secondaryComm.getUserNick());
            //时间
            String publishTime = NumberFormatter.formatTime(secondaryComm.getCommentTime());
            mPublishTimeTV.setText(publishTime);

            //文本
            SvrReply reply = secondaryComm.getReply();
            String content = secondaryComm.getContent();
            String replyNick = "";
            // Without a reply target the nick stays empty, and jointSecondaryPost returns the
            // content alone.
            if (reply != null) {
                replyNick = reply.getUserNick();
            }
            SpannableStringBuilder joinStr = jointSecondaryPost(replyNick, content);
            mContentTV.setText(joinStr);

            //点击监听
            mKstIV.setOnClickListener(v -> {
                if(mListener != null){
                    mListener.onKstClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mFansLevelIV.setOnClickListener(v -> {
                ActionRouter.Companion.getInstance().open(context, "post_detail");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            //点赞
            mLikeLL.setTag(LikeStateProvider.isLiked(mPid, secondaryComm.getCid()));
            // Taps are throttled under this key with a 1000 ms window. The like/unlike choice
            // reads LikeStateProvider at tap time, not the view tag.
            mLikeLL.setOnClickListener(new ThrottledClickListener("secondary_comment_click", 1000L) {

                @Override
                public void onThrottledClick(View view) {
                    if (LikeStateProvider.isLiked(mPid, secondaryComm.getCid())) {
                        postDisLike(view, secondaryComm);
                    } else {
                        postLike(view, secondaryComm);
                    }
                }
            });

            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(v, secondaryComm);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Hands the content TextView to the listener. Returning true consumes the long press,
            // so the item's click handler does not fire as well.
            itemView.setOnLongClickListener(v -> {
                if (mListener != null) {
                    mListener.onLongClick(mContentTV, secondaryComm);
                }
                return true;
            });

            mAvatarIV.setOnClickListener(v -> {
                // For a user whose account was cancelled, a toast is shown instead of opening the
                // home page.
                if (isCanceled) {
                    ToastUtils2.show(R.string.user_cancel_tip);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, PersonalHomePageActivity.class);
                    intent.putExtra("userInfo",
                            new UserInfo(secondaryComm.getUid(),
                                    secondaryComm.getUserNick(),
                                    secondaryComm.getUserAvatar(),
                                    secondaryComm.getUserGender(), 0L, 0));
                    intent.putExtra("from", "topic_post");
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            //初始化点赞状态，UI
            boolean isLike = LikeStateProvider.isLiked(mPid, secondaryComm.getCid());
            // The like UI is rebuilt from stored state and the model's count. This replaces
            // whatever likeSuccess left on a recycled holder.
            mLikeIV.setImageResource(isLike ? R.drawable.icon_like_selected : R.drawable.icon_like_normal);
            mLikeCountTV.setTextColor(isLike ? ColorUtils.getColor(R.color.orange) : ColorUtils.getColor(R.color.c_666666));
            int likeCount = secondaryComm.getLikeCount();
            // The raw number is shown here; likeSuccess later parses this text back to add one.
            mLikeCountTV.setText("" + likeCount);
            // A zero count hides the number but keeps its space.
            mLikeCountTV.setVisibility(likeCount > 0 ? View.VISIBLE : View.INVISIBLE);

        }
    }



    /**
     * Read only when an event fires; while it is null, taps are only tracked and likes change just
     * the local UI.
     */
    private SecondaryPostListener mListener;

    public interface SecondaryPostListener {

        void onItemClick(View view, SvrSecondaryCommentBrief commentBrief);

        void onLongClick(View textView, SvrSecondaryCommentBrief commentBrief);

        void onLikeClick(View view, SvrSecondaryCommentBrief commentBrief);

        void onDislikeClick(View view, SvrSecondaryCommentBrief commentBrief);

        void onKstClick();

    }

    public void setListener(SecondaryPostListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Always at least one row, so an empty list still shows the no-post layout.
        return Math.max(1, mList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every position shares one type.
        if (mList.isEmpty()) {
            return TYPE_NO_POST;
        }
        return TYPE_POST;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        // The empty-state holder is skipped, so mList.get is never called on an empty list.
        if (holder instanceof SecondaryPostViewHolder) {
            SvrSecondaryCommentBrief secondaryComm = mList.get(position);
            ((SecondaryPostViewHolder) holder).setViews(secondaryComm);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        switch (viewType) {
            case TYPE_NO_POST:
                // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.layout_no_post, parent, false)) {
                };
            default:
                return new SecondaryPostViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.layout_secondary_comment, parent, false));
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks the rows of this section one per line inside the VirtualLayoutManager.
        return new LinearLayoutHelper();
    }

    public void setPageItems(List<SvrSecondaryCommentBrief> comments) {
        mList = comments;
        notifyDataSetChanged();
    }

    public void addSecondaryPost(SvrSecondaryCommentBrief commentBrief) {
        // A new comment goes to the top of the list.
        mList.add(0, commentBrief);
        notifyDataSetChanged();
    }

    public void deleteSecondaryPost(SvrSecondaryCommentBrief commentBrief) {
        // Removal matches by equals; if nothing matches, the list stays the same but is still
        // refreshed.
        mList.remove(commentBrief);
        notifyDataSetChanged();
    }

    /**
     * Each bind method returns this, so the three bind calls can be chained.
     */
    public SecondaryPostAdapter bindPid(long pid) {
        mPid = pid;
        return this;
    }

    public SecondaryPostAdapter bindAuthorUid(int authorUid) {
        mAuthorUid = authorUid;
        return this;
    }

    public SecondaryPostAdapter bindPostType(int postType) {
        mPostType = postType;
        return this;
    }

    public void appendPageItems(List<SvrSecondaryCommentBrief> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void updatePostWhenClickLike(SvrSecondaryCommentBrief commentBrief, boolean like) {
        // Finds the comment by cid; a null argument, an empty list or no match changes nothing. A
        // count of 5 becomes 6 for like and 4 for unlike.
        if (commentBrief != null && !mList.isEmpty()) {
            int pos = getSecondaryCommentBriefPos(commentBrief, mList);
            if (pos < 0) {
                return;
            }
            SvrSecondaryCommentBrief secondaryCommentBrief = mList.get(pos);
            int likeCount = secondaryCommentBrief.getLikeCount();
            likeCount = like ? ++likeCount : --likeCount;
            secondaryCommentBrief.setLikeCount(likeCount);
            notifyDataSetChanged();
        }
    }

    private int getSecondaryCommentBriefPos(SvrSecondaryCommentBrief commentBrief,
            List<SvrSecondaryCommentBrief> data) {
        int size = data.size();
        for (int i = 0; i < size; ++i) {
            SvrSecondaryCommentBrief secondaryCommentBrief = data.get(i);
            // Returns the first index whose cid matches, or -1.
            if (commentBrief.getCid() == secondaryCommentBrief.getCid()) {
                return i;
            }
        }
        return -1;
    }

    private SpannableStringBuilder jointSecondaryPost(String nick, String content) {
        // A null or empty nick gives the content alone. Otherwise the result is the prefix, a
        // coloured "@" and nick, " : ", then the content, so nick Amy and content hi read as the
        // prefix followed by @Amy : hi.
        if (TextUtils.isEmpty(nick)) {
            return new SpannableStringBuilder(content);
        }
        SpannableStringBuilder s = new SpannableStringBuilder(replyStr);
        EmojiSpanFactory.appendColorText(s, assignStr, ColorUtils.getColor(R.color.color_reply_nick));
        EmojiSpanFactory.appendColorText(s, nick,
                ColorUtils.getColor(R.color.color_reply_nick));
        s.append(" : ").append(content);
        return s;
    }
}
