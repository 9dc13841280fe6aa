/*
 * A "more" sheet for one short video. A subclass inflates getLayoutId, and initView finds the
 * views and hands them in through the setM… setters. Any view may stay null, and each binding
 * checks for that. onActivityCreated reads the "video" argument and closes at once when it is
 * missing. Otherwise it derives the author, the collected flag and the series/star tags, then
 * wires every button. Collect toggles in place and keeps the sheet open, while share,
 * not-interested, follow, report and cancel all close it through safeDismiss. Views must be set
 * before onActivityCreated, because all listeners are attached there.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.ui.activity.ShortVideoReportActivity;

import java.util.ArrayList;

/**
 * The "more" sheet of a short video of the hot categories (argument "video"): the series and
 * stars it is tagged with, share buttons (weibo 1, wechat 2, wechat moments 3, QQ 4, QQ zone 5),
 * not interested, collect, follow the author, report, cancel. A subclass gives its layout
 * (getLayoutId) and finds its views (initView); each operation is counted through
 * videoOperatedStat, each share through videoShareStat.
 */
public abstract class HotCategoryVideoMoreDialogFragment extends BaseDialogFragment {

    /**
     * Filled by the subclass through the setters. Any of them may be null, and the matching row is
     * then skipped.
     */
    private RecyclerView mSeriesAndStarRV;
    private View mSeriesStarBottomLine;
    private LinearLayout mWeiboShareLL;
    private LinearLayout mWeChatShareLL;
    private LinearLayout mWeChatCircleLL;
    private LinearLayout mQQShareLL;
    private LinearLayout mQQCircleShareLL;
    private LinearLayout mUnInterestLL;
    private LinearLayout mCollectLL;
    private ImageView mCollectIV;
    private TextView mCollectTV;
    private LinearLayout mFollowLL;
    private ImageView mFollowIV;
    private TextView mFollowTV;
    private LinearLayout mReportLL;
    private LinearLayout mExtraBtnLL;
    private TextView mCancelTV;

    /**
     * Null until onActivityCreated finds a SvrRecommendHotVideoItem under "video".
     */
    private SvrRecommendHotVideoItem mVideoItem;
    private AuthorInfo mAuthorInfo;
    /**
     * Only the series and star tags of the video. The tag adapter reads this same list, and
     * getMSeriesAndStarTags returns it rather than a copy.
     */
    private ArrayList<VideoTag> mSeriesAndStarTags = new ArrayList<>();
    /**
     * Local mirror of the item's collected value, where 1 means collected. Each collect click
     * toggles it.
     */
    private boolean mCollected;

    /**
     * Layout that onCreateView inflates.
     */
    public abstract int getLayoutId();

    /**
     * Called on the freshly inflated view. It must hand the views in through the setters before
     * onActivityCreated binds them.
     */
    public abstract void initView(View view);

    /**
     * Receives 1 for weibo, 2 for wechat, 3 for moments, 4 for QQ and 5 for QQ zone, as bindShare
     * is called below.
     */
    protected abstract void videoShareStat(int platform);

    /**
     * Receives the fixed action labels passed by the click handlers below.
     */
    protected abstract void videoOperatedStat(String actionName);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // instanceof rejects both a missing argument and one of another type, so either case ends
        // in dismissal.
        Object video = args != null ? args.getSerializable("video") : null;
        if (video instanceof SvrRecommendHotVideoItem) {
            mVideoItem = (SvrRecommendHotVideoItem) video;
        }
        if (mVideoItem == null) {
            // Without a video nothing is bound, and the sheet closes as soon as it opens.
            safeDismiss();
            return;
        }
        mAuthorInfo = mVideoItem.getAuthor();
        // Only the value 1 counts as collected. For example, 0 or 2 both give false.
        mCollected = mVideoItem.getCollected() == 1;
        if (mVideoItem.getTags() != null) {
            for (VideoTag tag : mVideoItem.getTags()) {
                // Example: tags [series, another type, star] keep 2 entries, the series and the
                // star, in their original order.
                if (tag.getType() == VideoTag.TAG_TYPE_SERIES || tag.getType() == VideoTag.TAG_TYPE_STAR) {
                    mSeriesAndStarTags.add(tag);
                }
            }
        }
        bindTags();
        bindShare(mWeiboShareLL, 1);
        bindShare(mWeChatShareLL, 2);
        bindShare(mWeChatCircleLL, 3);
        bindShare(mQQShareLL, 4);
        bindShare(mQQCircleShareLL, 5);
        if (mUnInterestLL != null) {
            mUnInterestLL.setOnClickListener(v -> {
                videoOperatedStat("不感兴趣");
                ToastUtils2.show(R.string.video_more_uninterest_done);
                safeDismiss();
            });
        }
        if (mCollectLL != null) {
            mCollectLL.setOnClickListener(v -> {
                // The flag and the item change before the request is sent, so the item reports 1
                // or 0 to match the new state. The label refresh and the stat still run when no
                // activity is present; only the request to ShortVideoViewModel is skipped.
                mCollected = !mCollected;
                mVideoItem.setCollected(mCollected ? 1 : 0);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    new ViewModelProvider(activity).get(ShortVideoViewModel.class)
                            .collectVideo(mVideoItem.getGvid(), mCollected, "vertical_full_screen");
                }
                videoOperatedStat(mCollected ? "收藏" : "取消收藏");
                showCollectState();
            });
        }
        // Draws the starting state taken from the argument.
        showCollectState();
        if (mFollowLL != null) {
            // Without an author, the follow row is hidden and gets no click listener.
            mFollowLL.setVisibility(mAuthorInfo != null ? View.VISIBLE : View.GONE);
        }
        if (mFollowTV != null && mAuthorInfo != null) {
            mFollowTV.setText(mAuthorInfo.getFollowed() == 1 ? R.string.video_more_followed : R.string.video_more_follow);
        }
        if (mFollowLL != null && mAuthorInfo != null) {
            mFollowLL.setOnClickListener(v -> {
                // An author whose followed value is 1 gets an unfollow request; any other value
                // gets a follow request.
                boolean follow = mAuthorInfo.getFollowed() != 1;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    new ViewModelProvider(activity).get(FollowUserViewModel.class)
                            .followOrUnfollowUser(mAuthorInfo.getUid(), follow);
                }
                videoOperatedStat(follow ? "关注" : "取消关注");
                safeDismiss();
            });
        }
        if (mReportLL != null) {
            mReportLL.setOnClickListener(v -> {
                videoOperatedStat("举报");
                // The report screen gets the video's gvid and the author's name, which is null
                // when the video has no author.
                Intent intent = new Intent(v.getContext(), ShortVideoReportActivity.class);
                intent.putExtra("gvid", mVideoItem.getGvid());
                intent.putExtra("authorName", mAuthorInfo != null ? mAuthorInfo.getName() : null);
                // Started before safeDismiss, while the fragment is still added, because
                // Fragment.startActivity needs a host activity.
                startActivity(intent);
                safeDismiss();
            });
        }
        if (mCancelTV != null) {
            mCancelTV.setOnClickListener(v -> safeDismiss());
        }
    }

    /**
     * A null button is skipped. Otherwise the stat is sent first and then the sheet closes.
     */
    private void bindShare(View button, final int platform) {
        if (button != null) {
            button.setOnClickListener(v -> {
                videoShareStat(platform);
                safeDismiss();
            });
        }
    }

    /**
     * Label text and icon selected state both follow mCollected, so the row can be redrawn after
     * each toggle.
     */
    private void showCollectState() {
        if (mCollectTV != null) {
            mCollectTV.setText(mCollected ? R.string.video_more_collected : R.string.video_more_collect);
        }
        if (mCollectIV != null) {
            mCollectIV.setSelected(mCollected);
        }
    }

    /** The series and stars of the video in a row; the row and its line go without any. */
    private void bindTags() {
        // The divider hides on its own, even when the subclass gave no list view.
        boolean none = mSeriesAndStarTags.isEmpty();
        if (mSeriesStarBottomLine != null) {
            mSeriesStarBottomLine.setVisibility(none ? View.GONE : View.VISIBLE);
        }
        if (mSeriesAndStarRV == null) {
            return;
        }
        mSeriesAndStarRV.setVisibility(none ? View.GONE : View.VISIBLE);
        // Tags lie side by side in one horizontal row.
        mSeriesAndStarRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSeriesAndStarRV.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                // 8 dp in pixels; the cast truncates the result. Example: density 2.625 gives 21
                // px, density 3 gives 24 px.
                int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(mSeriesAndStarTags.get(position).getName());
            }

            @Override
            public int getItemCount() {
                // Reads the live tag list, so the row count always matches the tags collected in
                // onActivityCreated.
                return mSeriesAndStarTags.size();
            }
        });
    }

    /**
     * Null until onActivityCreated has read the argument.
     */
    public SvrRecommendHotVideoItem getMVideoItem() {
        return mVideoItem;
    }

    public AuthorInfo getMAuthorInfo() {
        return mAuthorInfo;
    }

    public ArrayList<VideoTag> getMSeriesAndStarTags() {
        return mSeriesAndStarTags;
    }

    /**
     * The setters only store a view. One stored after onActivityCreated gets no listener and no
     * initial state.
     */
    public void setMSeriesAndStarRV(RecyclerView v) {
        mSeriesAndStarRV = v;
    }

    public void setMSeriesStarBottomLine(View v) {
        mSeriesStarBottomLine = v;
    }

    public void setMWeiboShareLL(LinearLayout v) {
        mWeiboShareLL = v;
    }

    public void setMWeChatShareLL(LinearLayout v) {
        mWeChatShareLL = v;
    }

    public void setMWeChatCircleLL(LinearLayout v) {
        mWeChatCircleLL = v;
    }

    public void setMQQShareLL(LinearLayout v) {
        mQQShareLL = v;
    }

    public void setMQQCircleShareLL(LinearLayout v) {
        mQQCircleShareLL = v;
    }

    public void setMUnInterestLL(LinearLayout v) {
        mUnInterestLL = v;
    }

    public void setMCollectLL(LinearLayout v) {
        mCollectLL = v;
    }

    public void setMCollectIV(ImageView v) {
        mCollectIV = v;
    }

    public void setMCollectTV(TextView v) {
        mCollectTV = v;
    }

    public void setMFollowLL(LinearLayout v) {
        mFollowLL = v;
    }

    public void setMFollowIV(ImageView v) {
        mFollowIV = v;
    }

    public void setMFollowTV(TextView v) {
        mFollowTV = v;
    }

    public void setMReportLL(LinearLayout v) {
        mReportLL = v;
    }

    public void setMExtraBtnLL(LinearLayout v) {
        mExtraBtnLL = v;
    }

    public void setMCancelTV(TextView v) {
        mCancelTV = v;
    }
}
