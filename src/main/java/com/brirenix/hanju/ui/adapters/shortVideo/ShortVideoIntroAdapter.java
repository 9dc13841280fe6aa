package com.brirenix.hanju.ui.adapters.shortVideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ContextUtils;
import com.brirenix.hanju.common.FollowButtonHelper;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.TextCountHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.data.bean.SvrFollowUserResult;
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel;
import com.brirenix.hanju.data.cache.CollectStateCache;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.search.helper.SearchActivityLauncher;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.ui.activity.TabCategoryActivity;
import com.brirenix.hanju.ui.adapters.VideoIntroParagraphAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.DrawableCenterTextView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A DelegateAdapter child that always reports exactly one item, so the whole intro is one
 * RecyclerView row.
 */
public class ShortVideoIntroAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set through setContext and used for the login call and the fold-state query; it can differ
     * from the item view's own context.
     */
    private Context mContext;

    /**
     * Used together with mCenter only when the follow button is tapped, so both setters must run
     * before that tap.
     */
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mCenter;

    private ClickListener mClickListener;

    private HotVideoItem mVideo;
    private AuthorInfo mAuthor;
    /**
     * Never null: it starts empty and setData replaces a null argument with an empty list, which
     * lets setLabel call isEmpty directly.
     */
    private List<VideoTag> mTags = new ArrayList<>();
    private List<VideoParagraph> mParagraphs;
    /**
     * The selected episode, passed to the paragraph strip as its current index on each bind that
     * shows the strip.
     */
    private int mCurParagraphIndex = 0;
    /**
     * Passed only to the follow report when the follow button is tapped.
     */
    private String mSourcePage;

    /**
     * Created in initViewModel; it stays null if the host fragment had no activity, and syncFollow
     * then returns early.
     */
    private FollowUserViewModel mFollowUserViewModel;

    /**
     * Returns this so the host can chain it with the other setters.
     */
    public ShortVideoIntroAdapter bindSourcePage(String sourcePage) {
        mSourcePage = sourcePage;
        return this;
    }

    @Override
    public int getItemCount() {
        // One row even before setData, so setView must cope with a missing video, which it does by
        // returning early.
        return 1;
    }

    /**
     * Must run before follow taps or syncFollow: the follow button and syncFollow both rely on the
     * view model created here.
     */
    public void initViewModel(Fragment host) {
        FragmentActivity activity = host.getActivity();

        if(activity == null) {
            return;
        }

        // Scoped to the activity, so other fragments of the same activity get the same instance
        // and see the same follow results.
        mFollowUserViewModel = new ViewModelProvider(activity).get(FollowUserViewModel.class);

        // The fragment is the lifecycle owner, so updates reach this adapter only while that
        // fragment is started.
        mFollowUserViewModel.getMFollowUserLiveData().observe( host, new Observer<FollowUserResult>() {
            @Override
            public void onChanged(FollowUserResult followResult) {
                // Counts as followed only when a result exists, its relation is non-null and the
                // relation is not 1. For example, relation 1 gives false, relation 2 gives true,
                // and a null result gives false.
                boolean isFollow = !(followResult.getResult() == null || followResult.getResult().getRelation() == null || followResult.getResult().getRelation() == 1);
                setFollow(isFollow);
            }
        });
    }

    /**
     * Stores the index and rebinds the whole row. The strip receives the index only when there is
     * more than one paragraph.
     */
    public void notifyParagraphChange(int curParagraphIndex) {
        mCurParagraphIndex = curParagraphIndex;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only this holder type.
        ShortVideoInfoViewHolder infoViewHolder = (ShortVideoInfoViewHolder) holder;
        infoViewHolder.setView();
    }

    @NonNull
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ShortVideoInfoViewHolder holder = new ShortVideoInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shortvideo_video_info, parent, false));
        return holder;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Changes the collect icon and count right away, working from the number currently on screen
     * instead of the model. It does nothing until the holder has been created and has filled
     * collectIV and collectTV.
     */
    public void setCollected(boolean collected) {
        if(collectIV == null || collectTV == null) {
            return;
        }

        int collectCount = TextCountHelper.Parser.parseCount(collectTV);
        if (collected) {
            collectIV.setImageDrawable(null);
            collectIV.setBackground(null);
            // The background is reset to the animation resource and then cast to
            // AnimationDrawable, so anim_collect_suc has to stay an animation drawable.
            collectIV.setBackgroundResource(R.drawable.anim_collect_suc);
            ((AnimationDrawable) collectIV.getBackground()).start();
            // Adds one to the shown count. For example, "12" becomes "13".
            collectTV.setText(String.valueOf(collectCount + 1));
        } else {
            collectIV.setImageDrawable(null);
            collectIV.setBackground(null);
            collectIV.setImageResource(R.drawable.toolbar_collect);
            collectIV.setColorFilter(ColorUtils.getColor(R.color.c_666666));
            // Pre-decrements the parsed count. "5" becomes "4", and "1" drops to 0, which shows
            // the plain collect label instead of a number.
            collectTV.setText(--collectCount > 0 ? String.valueOf(collectCount) : ResUtil.getString(R.string.collect));
        }
    }

    public ShortVideoIntroAdapter setContext(Context context) {
        mContext = context;
        return this;
    }

    public ShortVideoIntroAdapter setCoroutine(LoginScopeCoroutines loginScopeCoroutines) {
        mLoginScopeCoroutines = loginScopeCoroutines;
        return this;
    }

    /**
     * Every argument may be null. Tags are normalised to an empty list and paragraphs are stored
     * as given; setView checks them before use.
     */
    public void setData(@Nullable HotVideoItem item, @Nullable AuthorInfo authorInfo, @Nullable List<VideoTag> tags, @Nullable List<VideoParagraph> paragraphs) {
        mVideo = item;
        mAuthor = authorInfo;
        mTags = (tags == null ? new ArrayList<>() : tags);
        mParagraphs = paragraphs;

        notifyDataSetChanged();
    }

    public ShortVideoIntroAdapter setDialogCenter(DialogFragmentCenter center) {
        mCenter = center;
        return this;
    }

    /**
     * Writes 1 or 0 into the author so that the rebind's FollowButtonHelper check, getFollowed()
     * == 1, picks up the new state. It does nothing when no author is set.
     */
    public void setFollow(boolean isFollow) {
        if(mAuthor != null) {
            mAuthor.setFollowed(isFollow ? 1 : 0);
            notifyDataSetChanged();
        }
    }

    /**
     * Assigned in the holder constructor, so it stays null until the row is first created.
     */
    RelativeLayout mRLForFoldDevice;
    /**
     * Shows the fold-device author layout when the device is half expanded and hides it otherwise.
     * It does nothing before the holder exists.
     */
    public void setRLForFoldDevice(boolean isHalfExpand) {
        if(mRLForFoldDevice == null) {
            return;
        }
        if(isHalfExpand) {
            mRLForFoldDevice.setVisibility(View.VISIBLE);
        } else {
            mRLForFoldDevice.setVisibility(View.GONE);
        }
    }
    /**
     * Looks up the cached follow state for the current author's uid. If there is one, it posts it
     * to the shared LiveData, so the observer from initViewModel applies it through setFollow.
     */
    public void syncFollow() {
        Map<Integer, Integer> followStates = VideoAuthorRepository.getInstance().getFollowStates();
        if(mAuthor != null && followStates.containsKey(mAuthor.getUid())) {

            if(mFollowUserViewModel == null) {
                return;
            }
            // The cached integer is wrapped unchanged into a server result for this uid; postValue
            // delivers it to the observer later on the main thread.
            FollowUserResult followUserResult = new FollowUserResult(mAuthor.getUid(), new SvrFollowUserResult(followStates.get(mAuthor.getUid())));
            mFollowUserViewModel.getMFollowUserLiveData().postValue(followUserResult);
        }
    }

    /**
     * Finds every child view once in the constructor; setView fills them on each bind and
     * reassigns their click listeners each time.
     */
    public class ShortVideoInfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        TextView infoTV;
        TextView sendDanmuTV;
        LinearLayout postLL;
        TextView postCountTV;
        LinearLayout likeLL;
        ImageView likeIV;
        TextView likeCountTV;
        LinearLayout collectLL;
        LinearLayout shareLL;
        FlowLayout mLabelLayout;

        RelativeLayout authorRL;
        DrawableCenterTextView subscribeCenterTV;
        ImageView authorAvatarIV;
        TextView authorNameTV;
        TextView publishTimeTV;

        ImageView introArrow;
        RelativeLayout introArrowRl;
        TextView introTv;
        RelativeLayout copyRightRl;
        ImageView copyRightIv;
        TextView copyRightTv;

        ImageView labelArrow;
        RelativeLayout labelArrowRl;

        LinearLayout paragraphLL;
        LinearLayout paragraphCountLL;
        TextView paragraphCountTV;
        RecyclerView paragraphsRV;

        VideoIntroParagraphAdapter paragraphAdapter;

        ImageView approveIV;   // 加v
        ImageView approveAuthorIV;  // 大V标志

        /**
         * Order matters: setView passes index 0 to select approveIV, 1 to select approveAuthorIV,
         * and -1 when neither applies.
         */
        View[] tailIcons;

        public ShortVideoInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTV = itemView.findViewById(R.id.short_video_info_title_tv);
            infoTV = itemView.findViewById(R.id.short_video_info_stat_tv);
            sendDanmuTV = itemView.findViewById(R.id.short_video_info_send_danmu_tv);
            postLL = itemView.findViewById(R.id.short_video_info_post_ll);
            postCountTV = itemView.findViewById(R.id.short_video_info_post_count_tv);
            likeLL = itemView.findViewById(R.id.short_video_info_like_ll);
            likeIV = itemView.findViewById(R.id.short_video_info_like_iv);
            likeCountTV = itemView.findViewById(R.id.short_video_info_like_count_tv);
            collectLL = itemView.findViewById(R.id.layout_toolbar_collect);
            // collectIV and collectTV are adapter fields rather than holder fields, so
            // setCollected can reach them from outside a bind.
            collectIV = itemView.findViewById(R.id.iv_collect);
            collectTV = itemView.findViewById(R.id.short_video_info_collect_count_tv);
            shareLL = itemView.findViewById(R.id.short_video_info_share_ll);
            mLabelLayout = (FlowLayout) itemView.findViewById(R.id.short_video_info_label_flowlayout);
            authorRL = itemView.findViewById(R.id.rl_short_video_author);
            authorNameTV = itemView.findViewById(R.id.short_video_author_name_tv);
            publishTimeTV = itemView.findViewById(R.id.short_video_author_publish_time_tv);
            subscribeCenterTV = itemView.findViewById(R.id.short_video_author_subscribe_tv);
            authorAvatarIV = itemView.findViewById(R.id.short_video_author_avatar_iv);
            introArrow = itemView.findViewById(R.id.iv_short_video_intro_tag);
            introArrowRl = itemView.findViewById(R.id.rl_short_video_intro_tag_click);
            introTv = itemView.findViewById(R.id.short_video_info_intro_tv);
            copyRightRl = itemView.findViewById(R.id.rl_short_video_intro_copyright);
            copyRightIv = itemView.findViewById(R.id.iv_short_video_intro_copyright);
            copyRightTv = itemView.findViewById(R.id.tv_short_video_intro_copyright);
            labelArrow = itemView.findViewById(R.id.iv_short_video_label_more);
            labelArrowRl = itemView.findViewById(R.id.rl_short_video_label_click);
            paragraphLL = itemView.findViewById(R.id.short_video_info_paragraph_ll);
            paragraphCountLL = itemView.findViewById(R.id.short_video_info_paragraph_count_ll);
            paragraphCountTV = itemView.findViewById(R.id.short_video_info_paragraph_count_tv);
            paragraphsRV = itemView.findViewById(R.id.short_video_info_paragraph_rv);
            mRLForFoldDevice = itemView.findViewById(R.id.rl_short_video_author_for_fold_device);
            // Created once per holder. Its selection callback reads mClickListener at tap time, so
            // a listener set after creation still receives the tap.
            paragraphAdapter = new VideoIntroParagraphAdapter();
            paragraphAdapter.setClickListener(index -> {
                if(mClickListener != null) {
                    mClickListener.onParagraphSelected(index);
                }
            });
            // A horizontal strip of episodes inside the vertical intro row.
            paragraphsRV.setLayoutManager(new LinearLayoutManager(paragraphsRV.getContext(), LinearLayoutManager.HORIZONTAL, false));
            paragraphsRV.setAdapter(paragraphAdapter);
            approveIV = itemView.findViewById(R.id.iv_author_approve);
            approveAuthorIV = itemView.findViewById(R.id.iv_big_v);
            tailIcons = new View[]{approveIV, approveAuthorIV};
        }

        /**
         * Returns early without a video, which leaves whatever the views last showed. Otherwise it
         * rewrites every view, so a notifyDataSetChanged fully refreshes the row.
         */
        public void setView() {
            if(mVideo == null) {
                return;
            }

            Context context = itemView.getContext();

            titleTV.setText(mVideo.getTitle());

            if(AppSettings.AppConfigHelper.isNormalTitleWeight()) {
                titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            // A missing count object is treated as zero for every counter, here and below.
            int playCount = mVideo.getCount() != null ? mVideo.getCount().getPlay() : 0;
            int danmuCount = mVideo.getCount() != null ? mVideo.getCount().getDanmu() : 0;

            String statString;

            // Without an author name the publish date joins the stats line and the author row is
            // hidden. With a name, the date goes to publishTimeTV instead.
            if(mAuthor == null || StringUtils.isEmpty(mAuthor.getName())) {
                statString = NumberFormatter.format(playCount) + "次播放 • " + NumberFormatter.format(danmuCount) + "弹幕 • " + NumberFormatter.formatDate(mVideo.getPublishTime());
                authorRL.setVisibility(View.GONE);
            } else {
                statString = NumberFormatter.format(playCount) + "次播放 • " + NumberFormatter.format(danmuCount) + "弹幕";
                authorRL.setVisibility(View.VISIBLE);

                authorNameTV.setText(mAuthor.getName());
                AuthorAttr authorAttr = mAuthor.getAuthorAttr();
                // 账号已注销
                boolean isCanceled = authorAttr != null && authorAttr.getCanceled() == 1;

                Glide.with(context).load(mAuthor.getAvatar()).apply(RequestOptions.L()).into(authorAvatarIV);
                // Cancelled accounts get no follow button.
                subscribeCenterTV.setVisibility(isCanceled ? View.GONE : View.VISIBLE);

                // Approve takes precedence: an author with both flags set to 1 gets index 0. A
                // missing attribute object clears both icons.
                if (authorAttr != null) {
                    if (authorAttr.getApprove() == 1) {
                        TailIconHelper.AuthorIconSetter.setAuthorIcon(tailIcons, 0);
                    } else if (authorAttr.getApprovedAuthor() == 1) {
                        TailIconHelper.AuthorIconSetter.setAuthorIcon(tailIcons, 1);
                    } else {
                        TailIconHelper.AuthorIconSetter.setAuthorIcon(tailIcons, -1);
                    }
                } else {
                    TailIconHelper.AuthorIconSetter.setAuthorIcon(tailIcons, -1);
                }

                publishTimeTV.setText(NumberFormatter.formatDate(mVideo.getPublishTime()));

                FollowButtonHelper.setFollowState(subscribeCenterTV, mAuthor.getFollowed() == 1);
                // For a cancelled account the row shows a toast instead of calling onAuthorClick.
                authorRL.setOnClickListener(v -> {
                    if (isCanceled) {
                        ToastUtils2.show(R.string.user_canceled);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if(mClickListener != null) {
                        mClickListener.onAuthorClick(mAuthor);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                subscribeCenterTV.setOnClickListener(v -> {
                    // Reads mAuthor at tap time, so it uses the author from the latest setData or
                    // setFollow rather than the one from this bind.
                    AuthorInfo info = mAuthor;

                    if (info == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Reported before login. The direction is "follow" whenever the current flag
                    // is anything other than 1.
                    VideoStatReporter.Reporter.reportFollow(info.getUid(), info.getFollowed() != 1, mSourcePage);

                    // The follow request runs only inside the login callback and only if login
                    // succeeded; otherwise the tap has no effect beyond the report.
                    mLoginScopeCoroutines.loginWithAli(mContext,
                            PageSourceHelper.buildPageSource("短视频顶部播放","关注UP主"), mCenter, true, isLogin -> {
                                if (!isLogin) {
                                    return null;
                                }
                                // Toggles using the flag captured in info: not followed means
                                // follow, followed means unfollow.
                                mFollowUserViewModel.followOrUnfollowUser(info.getUid(), info.getFollowed() != 1);
                                if(info.getFollowed() != 1) {
                                    // This counter records follows only, never unfollows.
                                    EventTracker.trackEvent(MyApplication.getInstance().getApplicationContext(), "short_video_author_follow_count", "short_video_top");
                                }
                                return null;
                    });


                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            infoTV.setText(statString);

            int postCount = mVideo.getCount() != null ? mVideo.getCount().getPost() : 0;
            // A positive count is formatted into the post string; zero shows the send-post label
            // instead.
            postCountTV.setText(postCount > 0 ? String.format(ResUtil.getString(R.string.format_post_count), postCount) : ResUtil.getString(R.string.send_post));

            int likeCount = mVideo.getCount() != null ? mVideo.getCount().getLike() : 0;
            // Zero shows the like label; disLikeSuccess falls back to the same label.
            likeCountTV.setText(likeCount > 0 ? NumberFormatter.format(likeCount) : ResUtil.getString(R.string.video_intro_like));

            // 标签显示
            setLabel();

            // The icon state comes from LikeStateProvider by gvid, independent of the like count
            // shown beside it.
            boolean isLiked = LikeStateProvider.isLiked(mVideo.getGvid());
            if (isLiked) {
                likeIV.setImageDrawable(null);
                likeIV.setBackground(null);
                likeIV.setImageResource(R.drawable.toolbar_liked);
                likeIV.setColorFilter(null);
            } else {
                likeIV.setImageDrawable(null);
                likeIV.setBackground(null);
                likeIV.setImageResource(R.drawable.toolbar_like);
                likeIV.setColorFilter(ColorUtils.getColor(R.color.c_666666));
            }

            // The collect icon likewise comes from CollectStateCache, while the number comes from
            // the video's fav count.
            if (CollectStateCache.isCollected(mVideo.getGvid())) {
                collectIV.setImageDrawable(null);
                collectIV.setBackground(null);
                collectIV.setImageResource(R.drawable.toolbar_collected);
                collectIV.setColorFilter(null);
            } else {
                collectIV.setImageDrawable(null);
                collectIV.setBackground(null);
                collectIV.setImageResource(R.drawable.toolbar_collect);
                collectIV.setColorFilter(ColorUtils.getColor(R.color.c_666666));
            }

            int collectCount = mVideo.getCount() != null ? mVideo.getCount().getFav() : 0;
            // 收藏文案
            collectTV.setText(collectCount > 0 ? String.valueOf(collectCount) : ResUtil.getString(R.string.collect));

            // Unlike the other actions, this calls the listener without a null check.
            postLL.setOnClickListener(v -> {
                mClickListener.onSwitchPost();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            likeLL.setOnClickListener(v -> {
                // Likes or unlikes based on the provider's state at tap time. The local icon and
                // count update right after the callback, without waiting for a result.
                if (LikeStateProvider.isLiked(mVideo.getGvid())) {
                    if(mClickListener != null) {
                        mClickListener.onUnlike();
                        disLikeSuccess();
                        VideoStatReporter.Reporter.reportLike(mVideo, mTags, "取消点赞");
                    }
                } else {
                    if(mClickListener != null) {
                        mClickListener.onLike();
                        likeSuccess();
                        VideoStatReporter.Reporter.reportLike(mVideo, mTags, "点赞");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            collectLL.setOnClickListener(v -> {
                if(mClickListener != null) {
                    mClickListener.onCollect();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            shareLL.setOnClickListener(v -> {
                if(mClickListener != null) {
                    mClickListener.onShare(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            sendDanmuTV.setOnClickListener(v -> {
                if(mClickListener != null) {
                    mClickListener.onSendDanmu();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            introTv.setText(mVideo.getIntro());
            introTv.setVisibility(View.GONE);
            copyRightRl.setVisibility(View.GONE);

            // Only values 1 and 2 set the badge; any other value leaves the icon and text as they
            // were before.
            if(mVideo.getCopyright() == 1){
                copyRightIv.setImageResource(R.drawable.type_video_orig);
                copyRightTv.setText("原创");
            } else if(mVideo.getCopyright() == 2){
                copyRightIv.setImageResource(R.drawable.type_video_transfer);
                copyRightTv.setText("转载");
            }

            introArrow.setImageResource(R.drawable.arrow_down);
            introArrowRl.setOnClickListener(v -> {
                if(introTv.getVisibility() == View.GONE) {
                    introArrow.setImageResource(R.drawable.arrow_up);
                    introTv.setVisibility(View.VISIBLE);
                    copyRightRl.setVisibility(View.VISIBLE);
                } else {
                    introArrow.setImageResource(R.drawable.arrow_down);
                    introTv.setVisibility(View.GONE);
                    copyRightRl.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Hidden by default and shown only for more than one paragraph, so a single-part video
            // has no strip.
            paragraphLL.setVisibility(View.GONE);
            if(mParagraphs != null && mParagraphs.size() > 1) {
                paragraphLL.setVisibility(View.VISIBLE);
                // The total comes from the video's own paragraph info, not from
                // mParagraphs.size().
                paragraphCountTV.setText(String.format(Locale.getDefault(), "全%d分集", mVideo.getParagraph().getPc()));
                paragraphAdapter.setParagraphs(mParagraphs);
                paragraphAdapter.setCurIndex(mCurParagraphIndex);
            }
            paragraphCountLL.setOnClickListener(v -> {
                if(mClickListener != null) {
                    mClickListener.onParagraphCountClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Fold support is checked with the item view's context, while the fold state is read
            // with mContext. Only state 1 shows the layout; otherwise the bind leaves its
            // visibility unchanged.
            if(ContextUtils.DeviceMode.isFoldDevice(context) && ContextUtils.DeviceMode.getFoldState(mContext) == 1) {
                setRLForFoldDevice(true);
            }
        }

        /**
         * Plays the like animation and adds one to the number currently shown. For example, "99"
         * becomes 100, which is then passed through NumberFormatter.
         */
        private void likeSuccess() {
            likeIV.setImageDrawable(null);
            likeIV.setBackground(null);
            likeIV.setBackgroundResource(R.drawable.anim_like_suc);
            ((AnimationDrawable) likeIV.getBackground()).start();
            int likeCount = TextCountHelper.Parser.parseCount(likeCountTV);
            likeCountTV.setText(NumberFormatter.format(likeCount + 1));
        }

        /**
         * Subtracts one from the shown number. "8" becomes 7, and a count of 1 or less shows the
         * like label instead.
         */
        private void disLikeSuccess() {
            likeIV.setImageDrawable(null);
            likeIV.setBackground(null);
            likeIV.setImageResource(R.drawable.toolbar_like);
            likeIV.setColorFilter(ColorUtils.getColor(R.color.c_666666));
            int likeCount = TextCountHelper.Parser.parseCount(likeCountTV);
            likeCountTV.setText(likeCount > 1 ? NumberFormatter.format(likeCount - 1) : ResUtil.getString(R.string.video_intro_like));
        }

        /**
         * Shows the chips only in label mode 0, clears the chips from the previous bind and hides
         * the expand arrow until overflow is found.
         */
        private void setLabel() {
            mLabelLayout.setVisibility((AppConfig.getLabelMode() == 0) ? View.VISIBLE: View.GONE );
            mLabelLayout.removeAllViews();
            labelArrowRl.setVisibility(View.GONE);
            Context context = this.itemView.getContext();
            if (mTags.isEmpty()) {
                return;
            }

            // Keeps at most the first ten tags; the shortened list replaces mTags.
            if(mTags.size() > 10) {
                mTags = mTags.subList(0, 10);
            }
            for (VideoTag tag : mTags) {
                // Only star, series and category tags become chips, and a category tag also needs
                // a cid.
                if (tag.getType() == VideoTag.TAG_TYPE_STAR ||
                        tag.getType() == VideoTag.TAG_TYPE_SERIES ||
                        tag.getType() == VideoTag.TAG_TYPE_CATE) {
                    if(tag.getType() == VideoTag.TAG_TYPE_CATE && tag.getCid() == null) {
                        continue;
                    }
                    TextView tagTextView = new TextView(context);
                    tagTextView.setText(tag.getName());
                    // getDimension returns pixels, so the size is applied in pixel units to avoid
                    // scaling it twice.
                    tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_12sp));
                    tagTextView.setTextColor(ColorUtils.getColor(R.color.c_999999));
                    int padding = (int) context.getResources().getDimension(R.dimen.common_padding);
                    // Horizontal padding is twice the vertical padding.
                    tagTextView.setPadding(padding * 2, padding, padding * 2, padding);
                    tagTextView.setBackgroundResource(R.drawable.short_video_label_bg);
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    marginLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.common_padding_1d5x);
                    marginLayoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.common_padding_2x);
                    tagTextView.setLayoutParams(marginLayoutParams);
                    tagTextView.setOnClickListener((v) -> {
                        // A series tag with an empty sid, or a star tag with starId 0, skips its
                        // own branch and falls through to the search screen, which uses the tag
                        // name.
                        if(tag.getType() == VideoTag.TAG_TYPE_SERIES && !StringUtils.isEmpty(tag.getSid())) {
                            Intent intent = SeriesNavigator.createIntent(context);
                            intent.putExtra("seriesId", tag.getSid());
                            intent.putExtra("refer", "video_tag");
                            intent.putExtra("source", "短视频顶部播放");
                            SeriesNavigator.start(context, intent);
                        } else if(tag.getType() == VideoTag.TAG_TYPE_STAR && tag.getStarId() != 0) {
                            Intent intent = new Intent(context, StarDetailActivity.class);
                            intent.putExtra("starId", tag.getStarId());
                            intent.putExtra("click_type", "short_video");
                            intent.putExtra("source", "短视频顶部播放");
                            context.startActivity(intent);
                        } else if(tag.getType() == VideoTag.TAG_TYPE_CATE) {
                            if(tag.getCid() != null) {
                                Intent intent = new Intent();
                                intent.putExtra("cid", tag.getCid());
                                intent.setClass(v.getContext(), TabCategoryActivity.class);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = SearchActivityLauncher.Helper.createIntent(context);
                            intent.putExtra("search_word", tag.getName());
                            intent.putExtra("search_refer", "video_tag");
                            context.startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    // One-line mode is set before each chip is added, so isOverflow measures
                    // against a single row.
                    mLabelLayout.setShowOneLine(true);
                    mLabelLayout.addView(tagTextView);

                    // Checked after every chip, so the state after the last chip decides whether
                    // the arrow shows.
                    if(mLabelLayout.isOverflow()) {
                        labelArrowRl.setVisibility(View.VISIBLE);
                    } else {
                        labelArrowRl.setVisibility(View.GONE);
                    }

                    labelArrow.setImageResource(R.drawable.arrow_down);
                    // Reassigned for each chip; every assignment does the same thing, so the last
                    // one is the one that stays.
                    labelArrowRl.setOnClickListener((v) -> {
                        // Switches between one line and all lines, flips the arrow, and requests a
                        // layout so the FlowLayout re-measures.
                        if(mLabelLayout.getShowOneLine()) {
                            mLabelLayout.setShowOneLine(false);
                            labelArrow.setImageResource(R.drawable.arrow_up);
                        } else {
                            mLabelLayout.setShowOneLine(true);
                            labelArrow.setImageResource(R.drawable.arrow_down);
                        }
                        mLabelLayout.requestLayout();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }
        }
    }

    /**
     * Filled by the holder constructor; null before that, which is why setCollected checks them
     * first.
     */
    ImageView collectIV;
    TextView collectTV;

    /**
     * 简介事件有关的回调
     */
    public interface ClickListener {
        /**
         * Called when the episode-count row is tapped.
         */
        void onParagraphCountClick();

        /**
         * Receives the index reported by the paragraph strip. The adapter does not move the
         * highlight itself; notifyParagraphChange does that.
         */
        void onParagraphSelected(int index);

        /**
         * Receives the tapped share view.
         */
        void onShare(View v);

        /**
         * Receives the author, and only for accounts that are not cancelled.
         */
        void onAuthorClick(AuthorInfo mAuthor);

        /**
         * Called before the adapter updates its own like icon and count.
         */
        void onUnlike();

        void onLike();

        void onSendDanmu();

        /**
         * The adapter changes nothing on a collect tap; the outcome has to be shown through
         * setCollected.
         */
        void onCollect();

        void onSwitchPost();
    }
}
