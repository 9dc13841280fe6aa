/*
 * Feeds one linear vlayout section of a RecyclerView with comment posts in three stacked groups:
 * stick posts, then hot posts, then paged regular posts. A "no more" footer follows when mHasMore
 * is false, and a single empty-state row replaces everything when the regular list is empty.
 * onBindViewHolder and getItemViewType turn an adapter position into a group and an index by
 * subtracting the group sizes in order. One post can sit in more than one group as separate
 * objects, so every mutation method (secondary comments, likes, deletion) patches each group that
 * holds it and then redraws the whole list. Row taps go to the bound PostAgent, which is
 * null-checked before each use, and the sort tab state mIsAscend is shared by every row holder.
 */
package com.brirenix.hanju.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.EmojiSpanFactory;
import com.brirenix.hanju.common.ViewAnimUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.common.TextCountHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReply;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryComments;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.view.CenteredImageSpan;
import com.ralmeza.common.base.g.JsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * comic 作品贴帖子列表
 **/

public class PostAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements IPagePresenter<SvrPost> {

    /**
     * The view type values only need to differ: getItemViewType returns them, and
     * onCreateViewHolder switches on them, giving any type other than 1 or 2 the footer layout.
     */
    private static final int TYPE_POST = 2;
    private static final int TYPE_NO_POST = 1;
    private static final int TYPE_NO_MORE_POST = 3;
    /**
     * setPageItems replaces this list by reference, so the caller's list becomes the adapter's
     * list and later add and remove calls change it too.
     */
    private List<SvrPost> mPosts = new ArrayList<>();

    /**
     * While false, getItemCount adds one footer row after all three groups.
     */
    private boolean mHasMore = true; //帖子加载更多，默认有更多
    private PostAgent mPostAgent;
    /**
     * Only read when building the title of the regular group's header, through the
     * R.string.all_comment format.
     */
    private int mPostAllCount;

    // 置顶列表
    private List<SvrPost> mStickList = new ArrayList<>();
    // 热门评论列表
    private List<SvrPost> mHotPostsList = new ArrayList<>();
    //帖子类型
    private int mPostType;
    //作者的Uid
    private int mAuthorUid;

    /**
     * 排序方式
     * true = 升序
     * false = 降序
     */
    boolean mIsAscend = true;


    /**
     * Null becomes an empty list so the size() calls in the position arithmetic never fail. This
     * setter, like the other builder-style setters below, does not notify, so new stick rows
     * appear only after the next redraw.
     */
    public PostAdapter setStickList(List<SvrPost> stickList) {
        mStickList = stickList == null ? new ArrayList<SvrPost>() : stickList;
        return this;
    }

    /**
     * Every later call on the agent is guarded by a null check, so rows still bind if no agent is
     * bound; taps are then only tracked.
     */
    public PostAdapter bindPostAgent(PostAgent postAgent) {
        mPostAgent = postAgent;
        return this;
    }

    public PostAdapter bindPostCount(int postCount) {
        mPostAllCount = postCount;
        return this;
    }

    public PostAdapter bindPostType(int postType) {
        mPostType = postType;
        return this;
    }


    public PostAdapter bindAuthorUid(int authorUid) {
        mAuthorUid = authorUid;
        return this;
    }


    /**
     * A single-column linear layout, so adapter positions map straight to vertical rows.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void appendPageItems(List<SvrPost> pageItems) {
        // pageItems must not be null; the new page lands after the existing regular posts and the
        // whole list is redrawn.
        mPosts.addAll(pageItems);
        _optimizeNotifyDataSetChanged();
    }

    @Override
    public void setPageItems(List<SvrPost> pageItems) {
        // Keeps the given list itself rather than a copy, so a null list would make getItemCount
        // fail.
        mPosts = pageItems;
        _optimizeNotifyDataSetChanged();
    }

    /**
     * Does not notify; the footer row count depends on this flag, so the caller must trigger a
     * redraw for the change to show.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_POST) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; this
            // row has no data to bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.topic_comment_no_comment_item, parent, false)) {
            };
        } else if (viewType == TYPE_POST) {
            return new PostViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_community_item, parent, false));
        } else {
            // Every type other than the two above gets the footer layout, which in practice means
            // TYPE_NO_MORE_POST.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_no_more_data, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only post rows are bound; the empty-state and footer layouts are static.
        if (holder instanceof PostViewHolder) {
            SvrPost post;
            // Example with 2 stick, 3 hot and 10 regular posts: positions 0–1 are stick indexes
            // 0–1 (section 0), positions 2–4 are hot indexes 0–2 (section 1), and positions 5–14
            // are regular indexes 0–9 (section 2). The index passed to bindSection is the index
            // within the group, so each group's first row is index 0.
            if (position < mStickList.size()) {
                post = mStickList.get(position);
                ((PostViewHolder) holder).bindSection(0, position);
            } else if (position < mStickList.size() + mHotPostsList.size()) {
                post = mHotPostsList.get(position - mStickList.size());
                ((PostViewHolder) holder).bindSection(1, position - mStickList.size());
            } else {
                post = mPosts.get(position - mStickList.size() - mHotPostsList.size());
                ((PostViewHolder) holder).bindSection(2, position - mStickList.size() - mHotPostsList.size());
            }
            ((PostViewHolder) holder).setViews(post, position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty regular list collapses the adapter to one empty-state row, so stick and hot
        // rows are not shown even if they have items.
        if (mPosts.isEmpty()) {
            return 1;
        } else {
            // With 2 stick, 3 hot and 10 regular posts this gives 15 rows, or 16 when the footer
            // is added because there is no more data.
            return mHasMore ? (mStickList.size() + mHotPostsList.size() + mPosts.size()) : (mStickList.size() + mHotPostsList.size() + mPosts.size() + 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        //没有评论显示
        if (mPosts.isEmpty()) {
            return TYPE_NO_POST;
        }
        //没有更多数据时，置顶、热门和普通帖子之后的最后一项显示没有更多
        return (!mHasMore && position == (mStickList.size() + mHotPostsList.size() + mPosts.size())) ? TYPE_NO_MORE_POST : TYPE_POST;
    }

    private void _optimizeNotifyDataSetChanged() {
        // Rows come and go here (pages, floors, stick and hot posts, deletions), so the whole
        // list is told that it changed.
        notifyDataSetChanged();
    }


    /**
     * Compares the uid as text with the logged-in session uid; a uid of 0 means no author and
     * never matches.
     */
    private boolean isUp(int authorUid) {
        return authorUid == 0 ? false : TextUtils.equals(String.valueOf(authorUid), UserSession.getUid());
    }


    /**
     * Keeps the total and the preview list in step. A post with no replies gets a new container
     * with total 1. Otherwise the total is raised by one and the new brief is inserted at the
     * front, so the newest reply shows first. An existing container must already have a non-null
     * brief list.
     */
    private void createNewSecondaryComment(SvrPost post, SvrSecondaryCommentBrief secondaryCommentBrief) {
        SvrSecondaryComments comment = post.getComments();
        if (comment == null) {
            comment = new SvrSecondaryComments();
            List<SvrSecondaryCommentBrief> brief = new ArrayList<>();
            brief.add(secondaryCommentBrief);
            comment.setTotal(1);
            comment.setBrief(brief);
            post.setComments(comment);
        } else {
            comment.setTotal(comment.getTotal() + 1);
            comment.getBrief().add(0, secondaryCommentBrief);
        }
    }

    /**
     * needTop puts the new post at the head of the regular group, otherwise at its tail; the stick
     * and hot groups are untouched.
     */
    public void createNewFloor(SvrPost svrPost, boolean needTop) {
        if (needTop) {
            mPosts.add(0, svrPost);
        } else {
            mPosts.add(svrPost);

        }
        _optimizeNotifyDataSetChanged();
    }

    /**
     * Removes the first brief whose cid matches, stopping at once because removal shifts the later
     * indexes. The total drops by one even when no brief matched, and at zero or below the
     * container is cleared so setViews hides the replies area.
     */
    private void delSecondaryComment(SvrPost post, SvrSecondaryCommentBrief secondaryCommentBrief) {
        SvrSecondaryComments comment = post.getComments();
        if (comment != null) {
            List<SvrSecondaryCommentBrief> brief = comment.getBrief();
            int count = brief.size();
            for (int i = 0; i < count; i++) {
                if (secondaryCommentBrief.getCid() == brief.get(i).getCid()) {
                    brief.remove(i);
                    break;
                }
            }
            int total = comment.getTotal() - 1;
            comment.setTotal(total);
            if (total <= 0) {
                post.setComments(null);
            }
        }
    }

    /**
     * Returns early when the regular list is empty, even if the post is in the stick or hot group.
     * Otherwise each group holding the post gets its own copy of the reply added, because the
     * groups can hold separate objects for the same pid.
     */
    public void addSecondaryPost(SvrPost post, SvrSecondaryCommentBrief comment) {
        if (mPosts.isEmpty()) {
            return;
        }
        //置顶帖子的二级评论添加
        if (isStick(post)) {
            // Membership is tested with contains (equals), but the index is looked up by pid, so
            // the object that gets updated is the one in the list with the same pid.
            int stickPos = getPostPos(post, mStickList);
            createNewSecondaryComment(mStickList.get(stickPos), comment);

        }
        //热门评论的二级评论添加
        if (isHotPost(post)) {
            int hotPos = getPostPos(post, mHotPostsList);
            createNewSecondaryComment(mHotPostsList.get(hotPos), comment);
        }
        // The regular group is searched by pid alone; -1 means the post is not loaded on any page,
        // and that case is skipped.
        int itemPos = getPostPos(post, mPosts);
        if (itemPos >= 0) {
            createNewSecondaryComment(mPosts.get(itemPos), comment);
        }

        _optimizeNotifyDataSetChanged();
    }

    /**
     * Linear search by pid; returns the first match, or -1 when no post has that pid.
     */
    private int getPostPos(SvrPost post, List<SvrPost> postList) {
        int count = postList.size();
        for (int i = 0; i < count; i++) {
            if (postList.get(i).getPid() == post.getPid()) {
                return i;
            }
        }
        return -1;
    }

    private boolean isStick(SvrPost post) {
        return mStickList.contains(post);
    }

    private boolean isHotPost(SvrPost post) {
        return mHotPostsList.contains(post);
    }

    /**
     * Removes by equals from the stick group only; the post's copies in the hot or regular groups
     * stay.
     */
    public void removeStickPid(SvrPost post) {
        mStickList.remove(post);
        _optimizeNotifyDataSetChanged();
    }

    /**
     * Mirrors addSecondaryPost: the same early return for an empty regular list, then a
     * pid-matched update in each group that holds the post.
     */
    public void delSecondaryPost(SvrPost post, SvrSecondaryCommentBrief comment) {
        if (mPosts.isEmpty()) {
            return;
        }
        //置顶评论的二级评论删除
        if (isStick(post)) {
            int stickPos = getPostPos(post, mStickList);
            delSecondaryComment(mStickList.get(stickPos), comment);
        }
        //热门评论的二级评论删除
        if (isHotPost(post)) {
            int hotPos = getPostPos(post, mHotPostsList);
            delSecondaryComment(mHotPostsList.get(hotPos), comment);

        }
        int itemPos = getPostPos(post, mPosts);
        if (itemPos >= 0) {
            delSecondaryComment(mPosts.get(itemPos), comment);
        }
        _optimizeNotifyDataSetChanged();
    }

    /**
     * Reuses the secondary comment layout, hides its text line and shows the "more" row, e.g. a
     * total of 5 becomes "共5条回复". It is inflated with a null parent, so its layout params come
     * from the later addView.
     */
    private View createMoreView(Context context, int total) {
        View moreView = LayoutInflater.from(context).inflate(R.layout.comic_community_secondary_item, null);
        TextView contentView = moreView.findViewById(R.id.tv_comic_community_secondary_content);
        contentView.setVisibility(View.GONE);
        LinearLayout layoutMore = moreView.findViewById(R.id.layout_comic_community_more);
        layoutMore.setVisibility(View.VISIBLE);
        TextView tvTotal = moreView.findViewById(R.id.tv_comic_community_total);
        tvTotal.setText(String.format(Locale.getDefault(), "共%d条回复", total));
        return moreView;
    }

    /**
     * One preview line per secondary comment; the text is built with spans by jointSecondaryPost.
     */
    private View createSecondaryPostView(Context context, SvrSecondaryCommentBrief brief) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.comic_community_secondary_item, null);
        TextView contentView = itemView.findViewById(R.id.tv_comic_community_secondary_content);
        SpannableStringBuilder builder = jointSecondaryPost(context, contentView, brief);
        contentView.setText(builder);
        return itemView;
    }

    /**
     * Colors from the given index to the current end, so calling it right after appending a
     * segment colors only that segment.
     */
    private void setStringColor(SpannableStringBuilder builder, int position) {
        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.c_9198A7)), position, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends " [] " and puts the image span over the brackets only, leaving a space on each side.
     * Example: at length 4 the append brings the length to 8, and the span covers indexes 5 to 7,
     * the two bracket characters.
     */
    private void replaceStringToImage(SpannableStringBuilder builder, CenteredImageSpan imageSpan) {
        int postion = builder.length();
        builder.append(" [] ");
        builder.setSpan(imageSpan, postion + 1, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private SpannableStringBuilder jointSecondaryPost(Context context, TextView textView, SvrSecondaryCommentBrief brief) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String authorName = brief.getUserNick();
        SvrReply reply = brief.getReply();
        SvrUser user = brief.getUser();

        int subjectLeaderImageRes = R.drawable.img_post_subject_leader;
        int normalAuthorImageRes = R.drawable.icon_secondary_post_author;
        //评论者是作者
        boolean isAuthor = (mAuthorUid == brief.getUid() && mAuthorUid != 0);
        //回复的评论是作者的帖子
        boolean isReplyAuthor = reply != null && (mAuthorUid == reply.getUid() && mAuthorUid != 0);

        //官博信息
        boolean isOfficial = user != null && user.getOfficial() == 1;

        // The leader image is used only when mPostType is 1 and the author is either the commenter
        // or the reply target; the same image then serves both badges.
        int authorImage = (isAuthor || isReplyAuthor) && mPostType == 1 ? subjectLeaderImageRes :
                normalAuthorImageRes;

        //作者信息
        builder.append(authorName);
        // Colors the whole nick, since it is the only text so far.
        setStringColor(builder, 0);
        if (isAuthor) {
            CenteredImageSpan authorImageSpan = EmojiSpanFactory.createImageSpan(context, textView, authorImage);
            replaceStringToImage(builder, authorImageSpan);
        }
        if (isOfficial) {
            CenteredImageSpan officialImageSpan = EmojiSpanFactory.createImageSpan(context, textView, R.drawable.share_hj_logo);
            replaceStringToImage(builder, officialImageSpan);
        }
        if (reply != null) {
            //被回复者信息
            int replyPos = builder.length();
            builder.append("回复 @" + reply.getUserNick());
            // The offset 3 skips "回复 " (two characters plus a space), so the coloring starts at
            // "@" and covers "@target".
            setStringColor(builder, replyPos + 3);
            if (isReplyAuthor) {
                CenteredImageSpan authorImageSpan = EmojiSpanFactory.createImageSpan(context, textView, authorImage);
                replaceStringToImage(builder, authorImageSpan);
            }
            //回复内容
            builder.append(": " + brief.getContent());
        } else {
            //回复内容
            builder.append(": " + brief.getContent());

        }

        return builder;
    }


    /**
     * Adds or subtracts one on every group's copy of the post, matched by pid; the count is not
     * held at zero or above here.
     */
    public void updatePostWhenClickLike(SvrPost post, boolean isLike) {
        if (mPosts.isEmpty() || post == null) {
            return;
        }
        if (isStick(post)) {
            int pos = getPostPos(post, mStickList);
            SvrPost svrPost = mStickList.get(pos);
            int likeCount = svrPost.getLikeCount();
            likeCount = isLike ? ++likeCount : --likeCount;
            svrPost.setLikeCount(likeCount);
        }
        if (isHotPost(post)) {
            int pos = getPostPos(post, mHotPostsList);
            SvrPost svrPost = mHotPostsList.get(pos);
            int likeCount = svrPost.getLikeCount();
            likeCount = isLike ? ++likeCount : --likeCount;
            svrPost.setLikeCount(likeCount);
        }
        int pos = getPostPos(post, mPosts);
        if (pos >= 0) {
            SvrPost svrPost = mPosts.get(pos);
            int likeCount = svrPost.getLikeCount();
            likeCount = isLike ? ++likeCount : --likeCount;
            svrPost.setLikeCount(likeCount);
        }
        _optimizeNotifyDataSetChanged();

    }

    /**
     * Removes by equals from all three groups, so a post shown as stick, hot and regular
     * disappears from all of them.
     */
    public void deletePosts(SvrPost post) {
        mStickList.remove(post);
        mHotPostsList.remove(post);
        mPosts.remove(post);
        _optimizeNotifyDataSetChanged();
    }

    /**
     * A null list keeps the current hot group, but the list is still redrawn.
     */
    public void setHotPostsList(List<SvrPost> hotPostsList) {
        if (hotPostsList != null) {
            mHotPostsList = hotPostsList;
        }
        _optimizeNotifyDataSetChanged();

    }
    /**
     * A JSON round trip makes a separate copy for the stick group, so later changes reach it only
     * through the pid-based updates. It is inserted first, so it shows at the top.
     */
    public void addStickPost(SvrPost post) {
        SvrPost svrPost = JsonUtils.fromJson(JsonUtils.toJson(post), SvrPost.class);
        mStickList.add(0, svrPost);
        _optimizeNotifyDataSetChanged();
    }

    /**
     * One post row. The same layout also carries the group header and the sort tabs, which only
     * the first row of a group shows.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout headerLayout;
        private TextView titleView;
        private LinearLayout sortContainer;
        private TextView descendTab;
        private TextView ascendTab;
        private ImageView kstBadge;
        private ImageView fanBadge;
        private RelativeLayout postContainer;
        private CornerImageView avatarView;
        private TextView nickView;
        private ImageView fanIcon;
        private TextView contentView;
        private TextView timeView;
        private LinearLayout commentsContainer;
        private LinearLayout likeButton;
        private TextView likeCountView;
        private View authorBadge;
        private ImageView authorTag;
        private ImageView stickIcon;
        private ImageView hotIcon;
        private ImageView moderatorBadge;
        private ImageView officialBadge;
        private ImageView likeIcon;
        private ImageView approveIcon;
        private ImageView kolIcon;
        private ImageView vnjoyIcon;

        /**
         * The two tail icons handed to TailIconHelper: index 0 is the approve icon, 1 the KOL
         * icon, and -1 shows neither.
         */
        private View[] badgeViews;


        private PostViewHolder(@NonNull View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.layout_comic_community_header);
            titleView = itemView.findViewById(R.id.tv_comic_community_title);
            sortContainer = itemView.findViewById(R.id.layout_comic_community_sort);
            ascendTab = itemView.findViewById(R.id.layout_comic_community_ascend);
            descendTab = itemView.findViewById(R.id.layout_comic_community_descend);

            postContainer = itemView.findViewById(R.id.layout_comic_community_post);
            avatarView = itemView.findViewById(R.id.iv_comic_community_avatar);
            fanBadge = itemView.findViewById(R.id.img_item_post_fan_badge);
            nickView = itemView.findViewById(R.id.tv_comic_community_nick);
            timeView = itemView.findViewById(R.id.tv_comic_community_time);
            likeCountView = itemView.findViewById(R.id.tv_comic_community_like_count);
            contentView = itemView.findViewById(R.id.tv_comic_community_content);
            commentsContainer = itemView.findViewById(R.id.layout_comic_community_comments);
            likeButton = itemView.findViewById(R.id.layout_comic_community_like_btn);
            likeIcon = itemView.findViewById(R.id.iv_comic_community_like_icon);
            authorBadge = itemView.findViewById(R.id.layout_comic_community_author);
            authorTag = itemView.findViewById(R.id.img_item_post_author_tag);
            stickIcon = itemView.findViewById(R.id.img_comic_community_top_icon);
            hotIcon = itemView.findViewById(R.id.img_comic_community_hot_icon);
            moderatorBadge = itemView.findViewById(R.id.img_item_post_moderator);
            officialBadge = itemView.findViewById(R.id.img_item_post_official_badge);
            kstBadge = itemView.findViewById(R.id.img_item_post_kst_badge);
            fanIcon = itemView.findViewById(R.id.img_item_post_fan_icon);
            approveIcon = itemView.findViewById(R.id.img_item_post_badge);
            kolIcon = itemView.findViewById(R.id.img_item_post_forum_kol);
            vnjoyIcon = itemView.findViewById(R.id.img_item_post_vnjoy);
            badgeViews = new View[]{approveIcon, kolIcon};

        }

        /**
         * type is 0 for stick, 1 for hot and 2 for regular, and position is the index within the
         * group. The header shows only on the first hot or regular row, never for stick. The sort
         * tabs show only in the regular header when mPostType is 0. The click listeners are set
         * again on every bind and share the adapter-level mIsAscend.
         */
        private void bindSection(int type, int position) {
            headerLayout.setVisibility(position == 0 && type != 0 ? View.VISIBLE : View.GONE);
            titleView.setText(type == 1 ? ResUtil.getString(R.string.hot_comment) :
                    String.format(ResUtil.getString(R.string.all_comment), mPostAllCount));
            sortContainer.setVisibility(mPostType == 0 && type == 2 ? View.VISIBLE : View.GONE);

            updateSortTabs();

            // Tapping the tab that is already active is only tracked. Otherwise the order flips,
            // both tabs are restyled and the agent is asked to reload: descending sends 1,
            // ascending sends 0.
            descendTab.setOnClickListener(v -> {
                if (!mIsAscend) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mIsAscend = false;
                updateSortTabs();
                if (mPostAgent != null) {
                    mPostAgent.changeSortOrder(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ascendTab.setOnClickListener(v -> {
                if (mIsAscend) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mIsAscend = true;
                updateSortTabs();
                if (mPostAgent != null) {
                    mPostAgent.changeSortOrder(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }

        /**
         * The active tab gets white text on the active background, and the other tab gets dark
         * text on the inactive one.
         */
        private void updateSortTabs() {
            if (mIsAscend) {
                ascendTab.setTextColor(ascendTab.getResources().getColor(R.color.c_FFF));
                ascendTab.setBackground(ascendTab.getResources().getDrawable(R.drawable.bg_comic_community_tab_active));
                descendTab.setTextColor(descendTab.getResources().getColor(R.color.c_1A2C3A));
                descendTab.setBackground(descendTab.getResources().getDrawable(R.drawable.bg_comic_community_tab_inactive));
            } else {
                descendTab.setTextColor(descendTab.getResources().getColor(R.color.c_FFF));
                descendTab.setBackground(descendTab.getResources().getDrawable(R.drawable.bg_comic_community_tab_active));
                ascendTab.setTextColor(ascendTab.getResources().getColor(R.color.c_1A2C3A));
                ascendTab.setBackground(ascendTab.getResources().getDrawable(R.drawable.bg_comic_community_tab_inactive));
            }
        }

        /**
         * Updates the row right away without waiting for the agent: it reads the count now shown
         * through TextCountHelper, shows it plus one, and sets the tag to true so a repeat tap
         * does not add another one.
         */
        private void likeSuccess() {
            ViewAnimUtils.playLikeAnimation(hotIcon);
            likeIcon.setImageResource(R.drawable.topic_like_true);
            likeCountView.setTextColor(ColorUtils.getColor(R.color.c_8981FF));
            likeCountView.setVisibility(View.VISIBLE);
            int likeCountVal = TextCountHelper.INSTANCE.getCount(likeCountView);
            likeCountView.setText(NumberFormatter.formatCount(likeCountVal + 1));
            likeButton.setTag(true);

        }

        private void postDisLike(SvrPost svrPost) {
            if (mPostAgent != null) {
                mPostAgent.dislikePost(svrPost);
            }
        }

        private void postLike(SvrPost svrPost) {
            // The tag is set in setViews from LikeStateProvider. The UI is updated only if the row
            // is not already marked liked, and the agent is called 200 ms later on the row's view.
            Boolean isLike = (Boolean) likeButton.getTag();
            if (!isLike) {
                likeSuccess();
            }
            likeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPostAgent != null) {
                        mPostAgent.likePost(svrPost);
                    }
                }
            }, 200);
        }

        private void setViews(SvrPost post, int position) {
            // Holders are recycled, so most views here are set both visible and hidden according
            // to the post rather than left from the previous bind.
            stickIcon.setVisibility(isStick(post) ? View.VISIBLE : View.GONE);
            Context context = itemView.getContext();
            //发帖者是作者
            if (mAuthorUid == post.getUid() && mAuthorUid != 0) {
                authorBadge.setVisibility(View.VISIBLE);
                if (mPostType == 1) {
                    authorTag.setVisibility(View.VISIBLE);
                }
            } else {
                authorBadge.setVisibility(View.GONE);
                authorTag.setVisibility(View.GONE);
            }
            SvrUser user = post.getUser();
            //官博信息
            officialBadge.setVisibility(user != null && user.getOfficial() == 1 ? View.VISIBLE : View.GONE);
            // The kst badge needs both the user's flag and AppConfig channel 0.
            kstBadge.setVisibility(user != null && user.getKst() == 1 && AppConfig.getChannel() == 0 ? View.VISIBLE : View.GONE);
            // The approve icon takes priority over the KOL icon, and the KOL icon is never shown
            // when mPostType is 1.
            if (user != null && user.getApprove() == 1) {
                TailIconHelper.INSTANCE.showTailIcon(badgeViews, 0);
            } else if (user != null && user.getForumKOL() == 1 && mPostType != 1) {
                TailIconHelper.INSTANCE.showTailIcon(badgeViews, 1);
            } else {
                TailIconHelper.INSTANCE.showTailIcon(badgeViews, -1);
            }
            // 贴吧管理
            moderatorBadge.setVisibility(user != null && user.getModerator() == 1 ? View.VISIBLE : View.GONE);
            //用户注销信息
            boolean isLogOff = user != null && user.getCanceled() == 1;

            //评论者头像
            Glide.with(context)
                    .load(post.getUserAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarView);

            // The nick color follows the fan level: 13–14 uses the gold color resource, 15–17 red,
            // above 17 purple, and anything else gray. The badge shows from level 16, so level 16
            // gives a red nick with the badge. INVISIBLE keeps the badge's space in the layout.
            SvrStarFan fan = post.getFan();
            if (fan != null) {
                fanIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(fan.getLevelSimpleIcon()).into(fanIcon);
                if (fan.getLevel() >= 13 && fan.getLevel() < 15) {
                    nickView.setTextColor(ColorUtils.getColor(R.color.c_FDB347));

                } else if (fan.getLevel() >= 15 && fan.getLevel() <= 17) {
                    nickView.setTextColor(Color.parseColor("#f12622"));
                } else if (fan.getLevel() > 17) {
                    nickView.setTextColor(Color.parseColor("#a166fc"));
                } else {
                    nickView.setTextColor(ColorUtils.getColor(R.color.c_666666));
                }
                if (fan.getLevel() >= 16) {
                    fanBadge.setVisibility(View.VISIBLE);
                } else {
                    fanBadge.setVisibility(View.INVISIBLE);
                }
            } else {
                fanIcon.setVisibility(View.GONE);
                fanBadge.setVisibility(View.INVISIBLE);
                nickView.setTextColor(ColorUtils.getColor(R.color.c_666666));
            }

            SvrVUser vnjoy = post.getVnjoy();
            // Hidden first, then shown only when the account flag is set, VIP grades are visible
            // and the grade has an icon.
            vnjoyIcon.setVisibility(View.GONE);
            if (vnjoy != null) {
                if (vnjoy.getAt() == 1 && VipUtils.isVipGradeVisible()) {
                    if (vnjoy.getGrade().getIcon() != null) {
                        Glide.with(itemView.getContext()).load(vnjoy.getGrade().getIcon()).into(vnjoyIcon);
                        vnjoyIcon.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                vnjoyIcon.setVisibility(View.GONE);
            }
            hotIcon.setVisibility(View.GONE);
            nickView.setText(post.getUserNick());

            // With a reply, the text becomes e.g. "回复 3楼@nick: content", and the span colors the
            // first occurrence of "3楼@nick". When indexOf finds nothing, the span falls back to
            // zero length, so nothing is colored.
            SvrReply reply = post.getReply();
            String replyFloor = "";
            if (reply != null) {
                replyFloor = reply.getFloor() + "楼@" + reply.getUserNick();
            }
            String content;
            if (!TextUtils.isEmpty(replyFloor)) {
                content = "回复 " + replyFloor + ": " + post.getContent();
            } else {
                content = post.getContent();
            }
            int replyStart = content.indexOf(replyFloor);
            int replyEnd;
            if (replyStart == -1) {
                replyStart = 0;
                replyEnd = 0;
            } else {
                replyEnd = replyStart + replyFloor.length();
            }
            SpannableString contentStr = new SpannableString(content);
            contentStr.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.c_9198A7)), replyStart, replyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(contentStr);
            // Shows the floor number before the formatted post time, e.g. "12楼 " followed by the
            // time.
            String textTime = post.getFloor() + "楼 " + NumberFormatter.formatTime(post.getPostTime());
            timeView.setText(textTime);
            kstBadge.setOnClickListener(v -> {
                if (mPostAgent != null) {
                    mPostAgent.onKstBadgeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            fanIcon.setOnClickListener(v -> {
                ActionRouter.Companion.getInstance().openFanLevel(context, "posts");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // 点赞
            likeButton.setTag(LikeStateProvider.isLiked(post.getPid(), 0));
            // Taps are throttled to one per 1000 ms under this key, and the like state is checked
            // again at tap time to choose between like and dislike.
            likeButton.setOnClickListener(new ThrottledClickListener("post_click_like", 1000) {
                @Override
                public void onThrottledClick(View v) {
                    boolean isLike = LikeStateProvider.isLiked(post.getPid(), 0);
                    if (isLike) {
                        postDisLike(post);
                    } else {
                        postLike(post);
                    }
                }
            });

            postContainer.setOnClickListener(v -> {
                if (mPostAgent != null) {
                    mPostAgent.onPostClick(post);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            postContainer.setOnLongClickListener(v -> {
                if (mPostAgent != null) {
                    // For mPostType 1, the agent is told whether the current user is the author
                    // and whether the post is stuck before the long press menu opens. Returning
                    // true consumes the long press so no click follows.
                    if (mPostType == 1) {
                        mPostAgent.setIsUp(isUp(mAuthorUid));
                        mPostAgent.setIsStick(isStick(post));
                    }
                    mPostAgent.onPostLongClick(contentView, post);
                }
                return true;
            });
            // Canceled accounts get a toast instead of opening the profile page.
            boolean finalIsLogOff = isLogOff;
            avatarView.setOnClickListener(v -> {
                if (finalIsLogOff) {
                    ToastUtils2.show(R.string.has_delete_user);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, PersonalHomePageActivity.class);
                // The profile page receives a UserInfo built from the post's own user fields, with
                // zeros for the last two values.
                UserInfo info = new UserInfo(post.getUid(), post.getUserNick(), post.getUserAvatar(), post.getUserGender(), 0, 0);
                intent.putExtra("userInfo", info);
                intent.putExtra("from", "topic_post");
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The icon and count color come from LikeStateProvider, not from the tag, so they
            // match the stored state at bind time.
            if (LikeStateProvider.isLiked(post.getPid(), 0)) {
                likeIcon.setImageResource(R.drawable.topic_like_true);
                likeCountView.setTextColor(ColorUtils.getColor(R.color.c_8981FF));
            } else {
                likeIcon.setImageResource(R.drawable.topic_like_false);
                likeCountView.setTextColor(ColorUtils.getColor(R.color.topic_like_count_normal));
            }
            likeCountView.setText(String.valueOf(post.getLikeCount()));
            // INVISIBLE at zero keeps the count's space, so the like button does not shift.
            likeCountView.setVisibility(post.getLikeCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            SvrSecondaryComments comment = post.getComments();
            // Cleared on each bind because the container belongs to a recycled holder. It gets one
            // line per brief, plus the "more" row when the total exceeds 2; e.g. a total of 5 with
            // 2 briefs gives 3 children.
            commentsContainer.removeAllViews();
            if (comment != null) {
                int total = comment.getTotal();
                for (SvrSecondaryCommentBrief brief : comment.getBrief()) {
                    View view = createSecondaryPostView(context, brief);
                    commentsContainer.addView(view);
                }
                //大于两条，需要加一个查看全部
                if (total > 2) {
                    View moreView = createMoreView(context, total);
                    commentsContainer.addView(moreView);
                }
            }
            // Hidden when no replies or "more" row were added, so posts without replies leave no
            // empty block.
            commentsContainer.setVisibility(commentsContainer.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
            commentsContainer.setOnClickListener(v -> {
                if (mPostAgent != null) {
                    mPostAgent.onSecondaryCommentsClick(post);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
