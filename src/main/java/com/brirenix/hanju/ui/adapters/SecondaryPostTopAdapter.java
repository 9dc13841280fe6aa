/*
 * Renders one header card for a reply thread inside a vlayout DelegateAdapter: the post being
 * replied to, its author badges, the reply total and a like control. The caller configures it
 * through the bind* chain, setCenter and setListener, then calls setData; getItemCount is 1 only
 * once a post is set, and onBindViewHolder fills the card through the holder's setViews. A like
 * tap re-checks LikeStateProvider, shows the like locally at once, and passes the request to
 * PostLikeListener. updatePostWhenClickLike and addPostTotal change the stored counts and rebind.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.TextCountHelper;
import com.brirenix.hanju.common.ViewAnimUtils;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.TopicViewReporter;
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SecondaryPostTopAdapter extends DelegateAdapter.Adapter<SecondaryPostTopAdapter.SecondaryTopPostViewHolder> {

    /**
     * Uid of the thread author. setViews compares it with the post's uid to decide the author
     * badges, and 0 never matches.
     */
    private int mAuthorUid;
    private String mTypeId;
    private int mPostTotal;
    /**
     * A value of 1 marks a video post. It switches the uploader badge, the KOL badge and where the
     * examine button leads.
     */
    private int mPostType;
    /**
     * Only the value "message" makes the examine button visible.
     */
    private String mFrom;
    private SvrPost mSvrPost;
    /**
     * Topic ids already reported through TopicViewReporter by this adapter instance. It is never
     * cleared, so it lasts as long as the adapter.
     */
    private Set<Integer> mReportTopics = new HashSet<>();
    /**
     * Handed to ClickStatHelper.trackClick when the kst badge is tapped.
     */
    private DialogFragmentCenter mCenter;

    private PostLikeListener mListener;

    public SecondaryPostTopAdapter bindAuthorUid(int authorUid) {
        this.mAuthorUid = authorUid;
        return this;
    }

    public SecondaryPostTopAdapter bindFrom(@Nullable String from) {
        this.mFrom = from;
        return this;
    }

    public SecondaryPostTopAdapter bindPostType(int postType) {
        this.mPostType = postType;
        return this;
    }

    public SecondaryPostTopAdapter bindTypeId(String typeId) {
        this.mTypeId = typeId;
        return this;
    }

    public void setCenter(DialogFragmentCenter center) {
        this.mCenter = center;
    }

    /**
     * Replaces the post and the reply total together. A null post makes getItemCount 0, which
     * empties the adapter.
     */
    public void setData(SvrPost svrPost, int total) {
        this.mSvrPost = svrPost;
        this.mPostTotal = total;
        notifyDataSetChanged();
    }

    /**
     * A reply sent from this page counts in the header's total.
     */
    public void addPostTotal() {
        mPostTotal++;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The adapter shows at most one item, so a single-item layout is enough.
        return new SingleLayoutHelper();
    }

    @Override
    public SecondaryTopPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecondaryTopPostViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_secondary_post_post_dialog_main, parent, false));
    }

    @Override
    public void onBindViewHolder(SecondaryTopPostViewHolder holder, int position) {
        // Keeps setViews from reading a null mSvrPost if a bind happens before setData supplies a
        // post.
        if (mSvrPost != null) {
            holder.setViews();
        }
    }

    @Override
    public int getItemCount() {
        return mSvrPost != null ? 1 : 0;
    }

    public void setListener(PostLikeListener listener) {
        this.mListener = listener;
    }

    /**
     * Needs a non-null post from setData first. true adds one and false subtracts one, so a count
     * of 5 becomes 6 or 4, and the rebind redraws the number from the model.
     */
    public void updatePostWhenClickLike(boolean like) {
        int likeCount = mSvrPost.getLikeCount();
        mSvrPost.setLikeCount(like ? ++likeCount : --likeCount);
        notifyDataSetChanged();
    }

    /**
     * View references are looked up once in the constructor. setViews reads the adapter's current
     * fields on every bind, so each bind shows the latest post and settings.
     */
    public class SecondaryTopPostViewHolder extends RecyclerView.ViewHolder {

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

        //动画
        ImageView mAdd1IV;
        ImageView mManagerIV;
        ImageView mOfficialIV;
        ImageView mKstIV;
        TextView mPostNumTV;
        TextView mExamineTV;
        ImageView mFansLevelIV;

        ImageView mApproveIV;

        ImageView mKOLIV;

        ImageView mVipIV;

        View[] mTailIcons;


        public SecondaryTopPostViewHolder(View itemView) {
            super(itemView);

            mHeaderWidget = itemView.findViewById(R.id.fl_post_header_widget);
            mAvatarIV = itemView.findViewById(R.id.iv_post_avatar_view);
            mNickTV = itemView.findViewById(R.id.tv_post_nick_view);
            mPublishTimeTV = itemView.findViewById(R.id.tv_post_time);
            mLikeCountTV = itemView.findViewById(R.id.tv_post_like_num);
            mContentTV = itemView.findViewById(R.id.tv_post_content_view);
            mLikeLL = itemView.findViewById(R.id.ll_secondary_top_post_like);
            mLikeIV = itemView.findViewById(R.id.iv_secondary_top_post_like);
            mLordIconView = itemView.findViewById(R.id.tv_secondary_top_post_icon_lord);
            mVideoUpIV = itemView.findViewById(R.id.iv_post_author_video_uploader);
            mAdd1IV = itemView.findViewById(R.id.iv_post_item_add_1);
            mManagerIV = itemView.findViewById(R.id.iv_post_item_manager);
            mOfficialIV = itemView.findViewById(R.id.iv_post_item_official);
            mKstIV = itemView.findViewById(R.id.iv_post_item_kst);
            mPostNumTV = itemView.findViewById(R.id.tv_post_item_post_num);
            mExamineTV = itemView.findViewById(R.id.tv_post_item_passport);
            mFansLevelIV = itemView.findViewById(R.id.lv_fans_level);

            mApproveIV = itemView.findViewById(R.id.item_iv_approve);
            mKOLIV = itemView.findViewById(R.id.item_iv_forum_kol);
            mVipIV = itemView.findViewById(R.id.iv_post_member_logo);
            // The order matters: index 0 is the approve icon and index 1 is the KOL icon, matching
            // the indices setViews passes to TailIconHelper.AuthorIconSetter.apply.
            mTailIcons = new View[]{mApproveIV, mKOLIV};
        }

        private void setViews() {
            Context context = itemView.getContext();
            // The total is formatted with the default locale; a total of 12 fills the %d to give
            // 全部12条回复.
            mPostNumTV.setText(String.format(Locale.getDefault(), "全部%d条回复", mPostTotal));
            Glide.with(context).load(mSvrPost.getUserAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV);

            // A zero author uid is excluded, so a post whose uid is also 0 is not marked as the
            // author's.
            boolean isAuthor = mAuthorUid == mSvrPost.getUid() && mAuthorUid != 0;
            boolean isVideo = mPostType == 1;
            mLordIconView.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
            // The video uploader badge needs both conditions; an author on a text post gets only
            // the lord icon.
            mVideoUpIV.setVisibility(isAuthor && isVideo ? View.VISIBLE : View.GONE);
            SvrUser user = mSvrPost.getUser();
            mManagerIV.setVisibility(user != null && user.getModerator() == 1 ? View.VISIBLE : View.GONE);
            mOfficialIV.setVisibility(user != null && user.getOfficial() == 1 ? View.VISIBLE : View.GONE);
            mKstIV.setVisibility(user != null && user.getKst() == 1 ? View.VISIBLE : View.GONE);

            // The approve icon takes precedence over KOL. KOL is shown only on non-video posts,
            // and -1 is passed when neither applies.
            if (user != null && user.getApprove() == 1) {
                TailIconHelper.AuthorIconSetter.apply(mTailIcons, 0);
            } else if (user != null && user.getForumKOL() == 1 && !isVideo) {
                TailIconHelper.AuthorIconSetter.apply(mTailIcons, 1);
            } else {
                TailIconHelper.AuthorIconSetter.apply(mTailIcons, -1);
            }

            SvrStarFan fan = mSvrPost.getFan();
            if (fan != null) {
                mFansLevelIV.setVisibility(View.VISIBLE);
                Glide.with(context).load(fan.getLevelSimpleIcon()).into(mFansLevelIV);
                // The nickname colour follows the fan level: 13–14 uses k289, 15–17 and above 17
                // use the two fixed hex colours, and anything below 13 uses k024. For example,
                // level 16 gets the second branch's colour and also the header widget.
                if (fan.getLevel() >= 13 && fan.getLevel() < 15) {
                    mNickTV.setTextColor(ColorUtils.getColor(R.color.k289));
                } else if (fan.getLevel() >= 15 && fan.getLevel() <= 17) {
                    mNickTV.setTextColor(Color.parseColor("#f12622"));
                } else if (fan.getLevel() > 17) {
                    mNickTV.setTextColor(Color.parseColor("#a166fc"));
                } else {
                    mNickTV.setTextColor(ColorUtils.getColor(R.color.k024));
                }

                // INVISIBLE rather than GONE keeps the widget's space, so the layout does not
                // shift between levels.
                if (fan.getLevel() >= 16) {
                    mHeaderWidget.setVisibility(View.VISIBLE);
                } else {
                    mHeaderWidget.setVisibility(View.INVISIBLE);
                }
            } else {
                mFansLevelIV.setVisibility(View.GONE);
                mHeaderWidget.setVisibility(View.INVISIBLE);
                mNickTV.setTextColor(ColorUtils.getColor(R.color.k024));
            }

            SvrVUser vUser = mSvrPost.getVnjoy();
            // Hidden first so a reused view does not keep an earlier icon. It is shown only when
            // getAt() is 1, VipUtils.isVip() holds and the grade icon is non-null.
            mVipIV.setVisibility(View.GONE);
            if (vUser != null) {
                if (vUser.getAt() == 1 && VipUtils.isVip()) {
                    if (vUser.getGrade().getIcon() != null) {
                        Glide.with(itemView.getContext()).load(vUser.getGrade().getIcon()).into(mVipIV);
                        mVipIV.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mVipIV.setVisibility(View.GONE);
            }
            // Reset on every bind; only likeSuccess plays the plus-one animation on it.
            mAdd1IV.setVisibility(View.GONE);
            mNickTV.setText(mSvrPost.getUserNick());

            // Floor and formatted time share one line, for example floor 3 gives "3楼 " followed by
            // the formatted post time.
            String timeString = mSvrPost.getFloor() + "楼 " + NumberFormatter.formatTime(mSvrPost.getPostTime());
            mPublishTimeTV.setText(timeString);

            mContentTV.setText(mSvrPost.getContent());

            // Listeners are reattached on each bind. The lambdas read mSvrPost and the other
            // adapter fields when tapped, not when bound.
            mKstIV.setOnClickListener(v -> {
                ClickStatHelper.trackClick(mKstIV.getContext(), mCenter, "kst_lable");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mAvatarIV.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(context, PersonalHomePageActivity.class);
                // The author's profile is opened from the post's own uid, nickname, avatar and
                // gender.
                intent.putExtra("userInfo", new UserInfo(mSvrPost.getUid(),
                        mSvrPost.getUserNick(), mSvrPost.getUserAvatar(), mSvrPost.getUserGender(), 0L, 0));
                intent.putExtra("from", "topic_post");
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mExamineTV.setVisibility(mFrom != null && TextUtils.equals(mFrom, "message") ?
                    View.VISIBLE : View.GONE);
            mExamineTV.setText(ResUtil.getString(isVideo ? R.string.look_video : R.string.look_post));
            mExamineTV.setOnClickListener(v -> {
                // isVideo was captured at bind time, so a later bindPostType does not affect this
                // click until the next bind.
                if (isVideo) {
                    Intent videoIntent = new Intent(context, VideoShortTopPlayActivity.class);
                    videoIntent.putExtra("from", "message");
                    videoIntent.putExtra("gvid", mTypeId);
                    videoIntent.putExtra("play_source_page", "我的消息");
                    context.startActivity(videoIntent);
                } else {
                    Intent postIntent = new Intent(context, TopicDetailActivity.class);
                    // Stays -1 when mTypeId is not an integer; Integer.parseInt also throws
                    // NumberFormatException for null, so the activity still starts with -1 in that
                    // case.
                    int tid = -1;
                    try {
                        tid = Integer.parseInt(mTypeId);
                    } catch (NumberFormatException ne) {
                        Log.e("xyz", "parseInt error", ne);
                    }
                    postIntent.putExtra("TopicDetailActivity_source_key", mPostType == 1 ? "短视频评论详情" : "帖子评论详情");
                    postIntent.putExtra("tid", tid);
                    postIntent.putExtra("title", "");
                    postIntent.putExtra("src", "message");
                    context.startActivity(postIntent);

                    // each topic is reported only once per adapter
                    if (!mReportTopics.contains(tid)) {
                        TopicViewReporter.Companion.getInstance().reportTopicView(tid);
                        mReportTopics.add(tid);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Like state is looked up by post id with 0L as the second argument. The same lookup
            // is repeated for the tag and at click time.
            boolean isLiked = LikeStateProvider.isLiked(mSvrPost.getPid(), 0L);
            mLikeIV.setImageResource(isLiked ? R.drawable.dm_icon_nice_fill : R.drawable.dm_icon_nice_default);
            mLikeCountTV.setTextColor(isLiked ?
                    ColorUtils.getColor(R.color.k008) :
                    ColorUtils.getColor(R.color.k001));
            int likeCount = mSvrPost.getLikeCount();
            mLikeCountTV.setText(String.valueOf(likeCount));
            // A zero count hides the number but keeps its space, so the icon does not move.
            mLikeCountTV.setVisibility(likeCount > 0 ? View.VISIBLE : View.INVISIBLE);

            // The tag records the liked state at bind time. postLike reads it so the local like is
            // applied only once per bind.
            mLikeLL.setTag(LikeStateProvider.isLiked(mSvrPost.getPid(), 0L));
            // Taps go through ThrottledClickListener with the key and interval shown, so rapid
            // repeated taps are throttled before reaching postLike or postDisLike.
            mLikeLL.setOnClickListener(new ThrottledClickListener("secondary_top_post_click", 1000L) {
                @Override
                public void onThrottledClick(View v) {
                    // Re-read at tap time instead of using the bind-time isLiked, because the
                    // provider's state may have changed since the bind.
                    boolean isLiked = LikeStateProvider.isLiked(mSvrPost.getPid(), 0L);
                    if (!isLiked) {
                        postLike(v, mSvrPost);
                    } else {
                        postDisLike(v, mSvrPost);
                    }
                }
            });
        }

        /**
         * Updates the views only. It reads the displayed count back through TextCountHelper and
         * shows it plus one, so a shown 9 becomes 10, and sets the tag so a second call before the
         * next bind is skipped.
         */
        private void likeSuccess() {
            ViewAnimUtils.playPlusOne(mAdd1IV);
            mLikeIV.setImageResource(R.drawable.dm_icon_nice_fill);
            mLikeCountTV.setTextColor(ColorUtils.getColor(R.color.k008));
            mLikeCountTV.setVisibility(View.VISIBLE);
            int likeCount = TextCountHelper.Counter.getCount(mLikeCountTV);
            mLikeCountTV.setText(NumberFormatter.format(likeCount + 1));
            mLikeLL.setTag(true);
        }

        private void postLike(View likeView, SvrPost post) {
            // The tag is always a Boolean here, because setViews sets it before attaching this
            // listener. True means the view already shows the like.
            if (!(Boolean) mLikeLL.getTag()) {
                likeSuccess();
            }
            // The listener is called 500 ms later whether or not the local update ran. With no
            // listener set, nothing is sent.
            mLikeLL.postDelayed(() -> {
                if (mListener != null) mListener.onPostLike(likeView, post);
            }, 500L);
        }

        /**
         * No local view change is made for an unlike. The card reflects it only after a rebind,
         * such as the one updatePostWhenClickLike triggers.
         */
        private void postDisLike(View likeView, SvrPost post) {
            if (mListener != null) mListener.onPostUnlike(likeView, post);
        }
    }

    /**
     * Implemented by the host to send like and unlike requests. It receives the tapped like view
     * and the post it belongs to.
     */
    public interface PostLikeListener {
        void onPostLike(View view, SvrPost post);
        void onPostUnlike(View view, SvrPost post);
    }
}
