/*
 * Fills the intro tab of a short video's detail from the activity-scoped ShortVideoViewModel, so
 * it shares one view model with any other fragment of the activity that asks for it. The video
 * passed in the arguments is shown first. Each successful detail response then replaces the video,
 * paragraphs, liked and collected flags and the related list, and showVideo redraws every label
 * from those fields. Like and collect go through login first and send the inverse of the current
 * flag; the flags flip, and the like count moves, only when the matching result reports rescode 0.
 * Comment and paragraph taps go to the IntroCallback, and setCommentCount takes a new comment
 * total from outside.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.fragment.listener.PlayListener;
import com.brirenix.hanju.model.bean.shortvideo.VideoCountInfo;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.ResponseObserver;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The intro tab of a short video's detail: title, play count, intro, like and collect, the
 * paragraphs (P) and the related videos. Its data is the activity's ShortVideoViewModel detail.
 */
public class ShortVideoDetailIntroFragment extends Fragment {

    /** What the intro tab asks of the detail page holding it. */
    public interface IntroCallback {
        void popupParagraphDialog(int curIndex);

        void onSwitchPost();
    }

    private PlayListener mPlayListener;
    private IntroCallback mCallback;
    private ShortVideoViewModel mViewModel;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mCenter;

    /**
     * Set from the "shortVideo" argument in onCreate and replaced by each accepted detail
     * response; showVideo and the click handlers read it, and it stays null if neither supplies
     * one.
     */
    private HotVideoItem mVideo;
    private List<VideoParagraph> mParagraphs;
    /**
     * Zero-based index of the playing paragraph; it is shown as index + 1 of the paragraph count,
     * reset to 0 on a new detail and set from the view model's paragraph play data.
     */
    private int mParagraphIndex;
    private boolean mLiked;
    private boolean mCollected;
    /**
     * Only ever set to true, by a tap on a related row, so it stays true for the fragment's life.
     */
    private boolean mHasClickedRelated;

    private RecyclerView mRecyclerView;
    private TextView mTitleTV;
    private TextView mPlayCountTV;
    private TextView mIntroTV;
    private TextView mLikeTV;
    private TextView mCollectTV;
    private TextView mCommentTV;
    private TextView mParagraphTV;
    /**
     * Kept with the fragment rather than the view, so a recreated list shows the same rows until
     * the next detail response.
     */
    private final RelatedAdapter mRelatedAdapter = new RelatedAdapter();

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    public void setDetailIntroCallback(IntroCallback callback) {
        mCallback = callback;
    }

    /** True once a related video was picked in this tab. */
    public boolean hasClickedRelated() {
        return mHasClickedRelated;
    }

    /** True while the tab's list can still scroll back up (so it keeps the drag). */
    public boolean canChildScrollVerticallyDown() {
        // canScrollVertically(-1) is true while rows are hidden above, so the holder leaves the
        // drag to the list until it is back at its top; it is false before the view exists.
        return mRecyclerView != null && mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are made once per fragment; login passes them to loginWithAli.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mCenter = new DialogFragmentCenter(this);
        Bundle args = getArguments();
        if (args != null) {
            mVideo = (HotVideoItem) args.getSerializable("shortVideo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video_detail_intro, container, false);
        mTitleTV = view.findViewById(R.id.tv_short_video_intro_title);
        mPlayCountTV = view.findViewById(R.id.tv_short_video_intro_play_count);
        mIntroTV = view.findViewById(R.id.tv_short_video_intro_text);
        mLikeTV = view.findViewById(R.id.tv_short_video_intro_like);
        mCollectTV = view.findViewById(R.id.tv_short_video_intro_collect);
        mCommentTV = view.findViewById(R.id.tv_short_video_intro_comment);
        mParagraphTV = view.findViewById(R.id.tv_short_video_intro_paragraph);
        mRecyclerView = view.findViewById(R.id.rv_short_video_intro_related);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mRelatedAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders the argument's video at once, before any detail response; without one, the
        // labels stay as inflated until a response comes.
        if (mVideo != null) {
            showVideo();
        }
        // Sends the inverse of mLiked; mLiked itself flips only in the like result observer, so
        // repeated taps before a reply all send the same value.
        mLikeTV.setOnClickListener(v -> login(() -> {
            if (mVideo != null) {
                mViewModel.likeVideo(mVideo.getGvid(), !mLiked);
            }
        }));
        mCollectTV.setOnClickListener(v -> login(() -> {
            if (mVideo != null) {
                mViewModel.collectVideo(mVideo.getGvid(), !mCollected, "short_video_detail");
            }
        }));
        mCommentTV.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onSwitchPost();
            }
        });
        mParagraphTV.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.popupParagraphDialog(mParagraphIndex);
            }
        });

        // Scoped to the activity, so this tab and any other fragment of the activity that asks for
        // ShortVideoViewModel get the same view model.
        mViewModel = new ViewModelProvider(requireActivity()).get(ShortVideoViewModel.class);
        mViewModel.getVideoDetail().observe(getViewLifecycleOwner(), new ResponseObserver<SvrShortVideo>() {
            @Override
            public void onComplete(@NonNull SvrShortVideo response) {
                // A nonzero rescode or a missing video leaves the current display as it is, so a
                // failed reload does not blank the tab.
                if (response.getRescode() != 0 || response.getVideo() == null) {
                    return;
                }
                mVideo = response.getVideo();
                mParagraphs = response.getParagraphs();
                // A new detail starts at the first paragraph; the paragraph play data may move it
                // later.
                mParagraphIndex = 0;
                // Only the value 1 means set; any other value, such as 0 or 2, counts as not set.
                mLiked = response.getLiked() == 1;
                mCollected = response.getCollected() == 1;
                showVideo();
                mRelatedAdapter.setItems(response.getRelated());
            }
        });
        mViewModel.getParagraphPlayData().observe(getViewLifecycleOwner(), index -> {
            // Null values are skipped, so the index changes only on a real update.
            if (index != null) {
                mParagraphIndex = index;
                showParagraph();
            }
        });
        mViewModel.getLikeResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(SvrBaseBean data) {
                if (data.getRescode() != 0) {
                    ToastUtils2.show(TextUtils.isEmpty(data.getMessage()) ? getString(R.string.operate_fail) : data.getMessage());
                    return;
                }
                // The result carries no new state, so the local flag flips and the like count
                // moves by one; e.g. 5 likes become 6 on a like, and an unlike at 0 stays 0
                // through Math.max.
                mLiked = !mLiked;
                VideoCountInfo count = mVideo.getCount();
                if (count != null) {
                    count.setLike(Math.max(0, count.getLike() + (mLiked ? 1 : -1)));
                }
                showVideo();
            }

            @Override
            public void onError(SvrBaseBean data) {
                ToastUtils2.show(R.string.operate_fail);
            }
        });
        mViewModel.getCollectResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(SvrBaseBean data) {
                if (data.getRescode() != 0) {
                    ToastUtils2.show(TextUtils.isEmpty(data.getMessage()) ? getString(R.string.operate_fail) : data.getMessage());
                    return;
                }
                // Only the flag flips here; no collect count is kept, and the label just switches
                // between collected and collect.
                mCollected = !mCollected;
                ToastUtils2.show(mCollected ? R.string.short_video_collected : R.string.short_video_uncollected);
                showVideo();
            }

            @Override
            public void onError(SvrBaseBean data) {
                ToastUtils2.show(R.string.operate_fail);
            }
        });
    }

    /** The comment count as the comment tab last loaded it. */
    public void setCommentCount(int count) {
        // Ignored until there is both a video with count info and a view; the total is written
        // into the video's count so later showVideo calls keep it.
        VideoCountInfo info = mVideo != null ? mVideo.getCount() : null;
        if (info != null && getView() != null) {
            info.setPost(count);
            showVideo();
        }
    }

    private void login(Runnable action) {
        // The action runs only when the callback reports a login; otherwise the tap does nothing.
        mLoginScopeCoroutines.loginWithAli(requireContext(), "短视频详情", mCenter, false, isLogin -> {
            if (isLogin) {
                action.run();
            }
        });
    }

    private void showVideo() {
        mTitleTV.setText(mVideo.getTitle());
        mIntroTV.setText(mVideo.getIntro());
        VideoCountInfo count = mVideo.getCount();
        // A missing count shows all three numbers as 0.
        int play = count != null ? count.getPlay() : 0;
        int like = count != null ? count.getLike() : 0;
        int post = count != null ? count.getPost() : 0;
        mPlayCountTV.setText(getString(R.string.short_video_play_count, NumberFormatter.formatCount(play)));
        // With zero likes the label shows the like word rather than 0; the comment label below
        // does the same with zero comments.
        mLikeTV.setText(like > 0 ? NumberFormatter.formatCount(like) : getString(R.string.short_video_like));
        mLikeTV.setSelected(mLiked);
        mCollectTV.setText(mCollected ? R.string.short_video_collected : R.string.short_video_collect);
        mCollectTV.setSelected(mCollected);
        mCommentTV.setText(post > 0 ? NumberFormatter.formatCount(post) : getString(R.string.short_video_tab_comment));
        showParagraph();
    }

    private void showParagraph() {
        // With no paragraphs, or just one, the paragraph switcher is hidden; e.g. 3 paragraphs at
        // index 1 fill the label with 2 and 3.
        if (mParagraphs == null || mParagraphs.size() < 2) {
            mParagraphTV.setVisibility(View.GONE);
            return;
        }
        mParagraphTV.setVisibility(View.VISIBLE);
        mParagraphTV.setText(getString(R.string.short_video_paragraph, mParagraphIndex + 1, mParagraphs.size()));
    }

    /** The related videos; a tap plays the video in the player above. */
    private class RelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<HotVideoItem> mItems = new ArrayList<>();

        /**
         * Copies into the adapter's own list, so later changes to the response list do not reach
         * it; a null list empties it.
         */
        void setItems(List<HotVideoItem> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_short_video_related, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HotVideoItem item = mItems.get(position);
            View itemView = holder.itemView;
            ((TextView) itemView.findViewById(R.id.tv_related_title)).setText(item.getTitle());
            VideoCountInfo count = item.getCount();
            ((TextView) itemView.findViewById(R.id.tv_related_play_count)).setText(
                    getString(R.string.short_video_play_count, NumberFormatter.formatCount(count != null ? count.getPlay() : 0)));
            ImageView thumb = itemView.findViewById(R.id.iv_related_thumb);
            if (!TextUtils.isEmpty(item.getThumb())) {
                Glide.with(thumb).load(item.getThumb()).into(thumb);
            } else {
                // Clearing cancels any load still running for a recycled row, so a picture for an
                // earlier item cannot land on this one.
                Glide.with(thumb).clear(thumb);
                thumb.setImageDrawable(null);
            }
            itemView.setOnClickListener(v -> {
                // Recorded before the listener check, so hasClickedRelated reports the tap even
                // with no play listener set.
                mHasClickedRelated = true;
                if (mPlayListener != null) {
                    mPlayListener.playVideo(item.getGvid());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
