/*
 * Shows the comments of one short video page by page and sends new ones, all through the
 * activity-scoped ShortVideoViewModel. The video id comes from the "shortVideo" argument or,
 * without one, the "gvid" string. It is replaced when a detail response names a different video,
 * which reloads from page 1. load records the page and a loading flag before asking the view
 * model; the posts observer then replaces the list on page 1 or appends on later pages, updates
 * whether more pages exist and passes the total to the holder. Scrolling down to the end asks for
 * the next page, and a sent comment clears the box and reloads page 1.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.data.parse.SvrVideoPosts;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.ResponseObserver;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment tab of a short video's detail: the comments (posts) on the video, newest first, a
 * page at a time; a tap on one opens its replies (the secondary post dialog), and the box below
 * sends a new comment (after login). Empty comments are refused.
 */
public class ShortVideoDetailPostFragment extends Fragment {

    /** What the comment tab asks of the detail page holding it. */
    public interface PostCallback {
        void setCommentCount(int count);

        void showSecondaryPostDialog(long pid);

        boolean hasClickedRelated();
    }

    private PlayListener mPlayListener;
    private PostCallback mCallback;
    private ShortVideoViewModel mViewModel;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mCenter;

    /**
     * Empty until an argument or a detail response sets it; load does nothing while it is empty.
     */
    private String mGvid = "";
    /**
     * The page last asked for, set by load before the reply arrives, so the posts observer uses it
     * to choose between replacing and appending.
     */
    private int mPage = 1;
    private boolean mHasMore;
    /**
     * True from load until the posts observer's success or error; while set, scrolling asks for no
     * further page.
     */
    private boolean mLoading;

    private RecyclerView mRecyclerView;
    private TextView mEmptyTV;
    private EditText mInputET;
    private TextView mSendTV;
    private final PostListAdapter mAdapter = new PostListAdapter();

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    public void setDetailPostCallback(PostCallback callback) {
        mCallback = callback;
    }

    /** True while the list can still scroll back up (so it keeps the drag). */
    public boolean canChildScrollVerticallyDown() {
        return mRecyclerView != null && mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mCenter = new DialogFragmentCenter(this);
        Bundle args = getArguments();
        if (args != null) {
            HotVideoItem item = (HotVideoItem) args.getSerializable("shortVideo");
            // A serialized video wins; only without one is the plain gvid argument read,
            // defaulting to empty.
            mGvid = item != null ? item.getGvid() : args.getString("gvid", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video_detail_post, container, false);
        mRecyclerView = view.findViewById(R.id.rv_short_video_posts);
        mEmptyTV = view.findViewById(R.id.tv_short_video_posts_empty);
        mInputET = view.findViewById(R.id.et_short_video_post_input);
        mSendTV = view.findViewById(R.id.tv_short_video_post_send);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Needs a downward scroll, more pages, no request in flight and the list at its
                // bottom; canScrollVertically(1) is false only when nothing is left below.
                if (dy > 0 && mHasMore && !mLoading && !recyclerView.canScrollVertically(1)) {
                    load(mPage + 1);
                }
            }
        });
        mSendTV.setOnClickListener(v -> {
            // Trimmed first, so a comment of only spaces is refused like an empty one.
            String content = mInputET.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.show(R.string.short_video_post_empty);
                return;
            }
            // content is captured before login, so text typed while the login runs is not what
            // gets sent.
            mLoginScopeCoroutines.loginWithAli(requireContext(), "短视频评论", mCenter, false, isLogin -> {
                if (isLogin) {
                    mViewModel.submitVideoPost(mGvid, content);
                }
            });
        });

        mViewModel = new ViewModelProvider(requireActivity()).get(ShortVideoViewModel.class);
        mViewModel.getVideoDetail().observe(getViewLifecycleOwner(), new ResponseObserver<SvrShortVideo>() {
            @Override
            public void onComplete(@NonNull SvrShortVideo response) {
                // Another video in the same player: its comments replace the old ones.
                if (response.getVideo() != null && !TextUtils.equals(mGvid, response.getVideo().getGvid())) {
                    mGvid = response.getVideo().getGvid();
                    load(1);
                }
            }
        });
        mViewModel.getVideoPosts().observe(getViewLifecycleOwner(), new DataObserver<SvrVideoPosts>() {
            @Override
            public void onSuccess(SvrVideoPosts data) {
                mLoading = false;
                // mLoading is cleared first, so even a failed rescode lets scrolling ask again;
                // the list and mHasMore stay as they were.
                if (data.getRescode() != 0) {
                    return;
                }
                // A missing post list counts as an empty page, so a page 1 with no posts clears
                // the list and shows the empty label.
                List<SvrPost> posts = data.getPosts() != null ? data.getPosts() : new ArrayList<>();
                if (mPage == 1) {
                    mAdapter.setItems(posts);
                } else {
                    mAdapter.addItems(posts);
                }
                // Only 1 means more; e.g. a page 2 with hasMore 0 stops further scroll loads until
                // a later response sends 1.
                mHasMore = data.getHasMore() == 1;
                mEmptyTV.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                if (mCallback != null) {
                    // The server's total is passed on, not the number of rows loaded.
                    mCallback.setCommentCount(data.getTotal());
                }
            }

            @Override
            public void onError(SvrVideoPosts data) {
                mLoading = false;
                // Steps mPage back so the next scroll asks for the same page again; e.g. a failed
                // page 3 leaves mPage at 2, and the next request is page 3.
                if (mPage > 1) {
                    mPage--;
                }
                ToastUtils2.show(R.string.load_fail);
            }
        });
        mViewModel.getSubmitPostResult().observe(getViewLifecycleOwner(), new DataObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(SvrBaseBean data) {
                if (data.getRescode() != 0) {
                    ToastUtils2.show(TextUtils.isEmpty(data.getMessage()) ? getString(R.string.operate_fail) : data.getMessage());
                    return;
                }
                mInputET.setText("");
                ToastUtils2.show(R.string.short_video_post_sent);
                // Reloads from page 1, so the list and the total are fetched again after sending.
                load(1);
            }

            @Override
            public void onError(SvrBaseBean data) {
                ToastUtils2.show(R.string.operate_fail);
            }
        });
        load(1);
    }

    private void load(int page) {
        // Without an id nothing is requested, and mPage and mLoading keep their values.
        if (TextUtils.isEmpty(mGvid)) {
            return;
        }
        mPage = page;
        mLoading = true;
        mViewModel.loadVideoPosts(mGvid, page);
    }

    /** The comments; a tap opens the comment's replies. */
    private class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<SvrPost> mItems = new ArrayList<>();

        void setItems(List<SvrPost> items) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Adds the page after the rows already shown; the new rows are not checked against the old
         * ones.
         */
        void addItems(List<SvrPost> items) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_short_video_post, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SvrPost post = mItems.get(position);
            View itemView = holder.itemView;
            ((TextView) itemView.findViewById(R.id.tv_video_post_nick)).setText(post.getUserNick());
            ((TextView) itemView.findViewById(R.id.tv_video_post_content)).setText(post.getContent());
            ((TextView) itemView.findViewById(R.id.tv_video_post_time)).setText(NumberFormatter.formatTime(post.getPostTime()));
            ((TextView) itemView.findViewById(R.id.tv_video_post_like)).setText(String.valueOf(post.getLikeCount()));
            itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    // Hands the tapped post's pid to the holder's showSecondaryPostDialog.
                    mCallback.showSecondaryPostDialog(post.getPid());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
