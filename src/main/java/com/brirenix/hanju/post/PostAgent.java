/*
 * Stands between a post list's scene and its view model. Paging and sort changes go to the view
 * model together with the stored request params. Actions that change data (posting, replying,
 * liking, reporting) pass through afterLogin first and run only after a successful login. Comment
 * boxes open through the DialogFragmentCenter with args from inputArgs, and their results go to
 * the scene's PostActionListener, which is fetched again each time. setRequestParams must come
 * first, because loading, disliking and deleting do nothing without it.
 */
package com.brirenix.hanju.post;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.contribute.model.bean.OptionItem;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper;
import com.brirenix.hanju.module.input.InputDialogCallback;
import com.brirenix.hanju.module.input.fragment.InputCommentFragment;
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment;
import com.brirenix.hanju.post.action.result.bean.PostRequestParams;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.post.scene.FragmentPostScene;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.ui.activity.TopicOperateActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a post list for its host (scene): loads its pages in the chosen order, opens the comment
 * box for a new post or a reply (after login), likes and unlikes posts, and offers the long-press
 * menu of a post (copy, report, delete for its writer or a moderator). Results go to the scene's
 * PostActionListener.
 */
public class PostAgent {

    /**
     * These ids go into each OptionItem and come back through PostMenuPopup, so they only need to
     * differ from one another.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_COPY = 4;
    private static final int MENU_INFORM = 5;
    private static final int MENU_MODERATOR_DELETE = 6;

    private final Context mContext;
    private final FragmentPostScene mScene;
    private final DialogFragmentCenter mCenter;
    private final LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * Null until setRequestParams is called; loadPosts, dislikePost and MENU_DELETE silently skip
     * while it is null, and inputArgs and openOperate leave out its ids.
     */
    private PostRequestParams mRequestParams;
    private boolean mIsModerator;
    /**
     * Passed to the report and manage screen under KEY_MODERATOR.
     */
    private int mModeratorLevel;
    private boolean mIsUp;
    private boolean mIsStick;
    /** 0 oldest floor first, 1 newest first. */
    private int mSortOrder;
    /**
     * Built on the first long-press and reused for every later menu.
     */
    private PostMenuPopup mMenuPopup;

    public PostAgent(Context context, FragmentPostScene scene, DialogFragmentCenter center) {
        mContext = context;
        mScene = scene;
        mCenter = center;
        mLoginScopeCoroutines = new LoginScopeCoroutines(scene.getFragment());
    }

    public void setRequestParams(PostRequestParams params) {
        mRequestParams = params;
    }

    public void setIsModerator(boolean isModerator) {
        mIsModerator = isModerator;
    }

    public void setModeratorLevel(int level) {
        mModeratorLevel = level;
    }

    /** Whether the long-pressed post's writer is the video's uploader (short videos only). */
    public void setIsUp(boolean isUp) {
        mIsUp = isUp;
    }

    /** Whether the long-pressed post is stuck on top (short videos only). */
    public void setIsStick(boolean isStick) {
        mIsStick = isStick;
    }

    /**
     * Pages count from 1, as refresh and changeSortOrder show; the current mSortOrder is sent with
     * every page.
     */
    public void loadPosts(int page) {
        if (mRequestParams == null) {
            return;
        }
        mScene.getViewModel().loadPosts(mRequestParams, mScene.getSceneType(), page, mSortOrder);
    }

    public void refresh() {
        loadPosts(1);
    }

    /**
     * Restarting at page 1 rebuilds the list in the new order instead of appending later pages to
     * a list sorted the old way.
     */
    public void changeSortOrder(int order) {
        mSortOrder = order;
        loadPosts(1);
    }

    /**
     * Fetched from the scene on every call rather than kept, so callers always see the scene's
     * current listener and must null-check it.
     */
    private PostActionListener listener() {
        return mScene.getActionListener();
    }

    /**
     * then runs only when login reports true; a false result drops the action without notice.
     * pageName() and action together make the login source.
     */
    private void afterLogin(String action, Runnable then) {
        mLoginScopeCoroutines.loginWithAli(mContext, PageSourceHelper.getLoginSource(pageName(), action), mCenter,
                true, result -> {
                    if (result) {
                        then.run();
                    }
                });
    }

    private String pageName() {
        // Scene type 1 is the short-video comment list; every other type counts as post detail.
        return mScene.getSceneType() == 1 ? "短视频评论" : "帖子详情";
    }

    /**
     * Short videos (type 1) name their target by the request's typeId as gvid, other scenes by the
     * int tid; without request params the box gets only the post type.
     */
    private Bundle inputArgs() {
        Bundle args = new Bundle();
        int type = mScene.getSceneType();
        args.putInt("input_facade_comment_extra_reply_post_type", type);
        if (mRequestParams != null) {
            if (type == 1) {
                args.putString("input_facade_comment_extra_reply_gvid", mRequestParams.getTypeId());
            } else {
                args.putInt("input_facade_comment_extra_reply_tid", mRequestParams.getTid());
            }
        }
        return args;
    }

    /** Opens the comment box for a new post (after login). */
    public void createPost() {
        // onSubmitStart fires after login succeeds but before the box opens, so it fires whether
        // or not a post is sent later.
        afterLogin("评论", () -> {
            if (listener() != null) {
                listener().onSubmitStart();
            }
            mCenter.showDialog(InputCommentFragment.class, new InputDialogCallback() {
                @Override
                public void onResult(Bundle result) {
                    SvrSubmitPostResult answer = (SvrSubmitPostResult) result.getSerializable("result_arg_extra_submit");
                    PostActionListener listener = listener();
                    if (listener == null) {
                        return;
                    }
                    // The raw answer goes out first, even when it is null; onPostCreated follows
                    // only for rescode 0 with a post, so on success a listener hears both calls.
                    listener.onSubmitResult(answer);
                    if (answer != null && answer.getRescode() == 0 && answer.getPost() != null) {
                        listener.onPostCreated(answer.getPost(), false);
                    }
                }

                @Override
                public void onShown(BaseDialogFragment fragment) {
                }

                @Override
                public void onDismissed(BaseDialogFragment fragment) {
                }
            }, inputArgs());
        });
    }

    /** A tap on a post: the host hears of it and the comment box opens for a reply to it. */
    public void onPostClick(final SvrPost post) {
        if (listener() != null) {
            listener().onPostClicked(post);
        }
        // The click is reported before login is asked for; the reply box opens only after login
        // succeeds.
        replyPost(post);
    }

    private void replyPost(final SvrPost post) {
        afterLogin("回复评论", () -> {
            Bundle args = inputArgs();
            // On top of the scene args, the reply box gets the parent's pid and its writer's nick.
            args.putLong("input_facade_comment_extra_reply_pid", post.getPid());
            args.putString("input_facade_comment_extra_reply_usernick", post.getUserNick());
            mCenter.showDialog(InputReplyCommentFragment.class, new InputDialogCallback() {
                @Override
                public void onResult(Bundle result) {
                    SvrReplyCommentsResult answer = (SvrReplyCommentsResult) result.getSerializable("result_arg_extra_reply");
                    PostActionListener listener = listener();
                    if (listener == null) {
                        return;
                    }
                    // As in createPost, the raw answer always goes out first;
                    // onSecondaryCommentAdded follows only for rescode 0 with a comment.
                    listener.onRepliesLoaded(post, answer);
                    if (answer != null && answer.getRescode() == 0 && answer.getComment() != null) {
                        listener.onSecondaryCommentAdded(post, answer.getComment());
                    }
                }

                @Override
                public void onShown(BaseDialogFragment fragment) {
                }

                @Override
                public void onDismissed(BaseDialogFragment fragment) {
                }
            }, args);
        });
    }

    public void onSecondaryCommentsClick(SvrPost post) {
        if (listener() != null) {
            listener().onShowSecondaryPosts(post);
        }
    }

    public void onKstBadgeClick() {
        ClickStatHelper.handleLabelClick(mContext, mCenter, "kst_lable");
    }

    public void likePost(final SvrPost post) {
        // Liking needs only the scene type, while disliking below needs the request params and
        // does nothing without them.
        afterLogin("点赞评论", () -> mScene.getViewModel().likePost(post, mScene.getSceneType()));
    }

    public void dislikePost(final SvrPost post) {
        if (mRequestParams == null) {
            return;
        }
        afterLogin("点赞评论", () -> mScene.getViewModel().disLikePost(post, mRequestParams));
    }

    /**
     * The menu of a long-pressed post: copy its text; its writer may delete it, a moderator may
     * delete it through the manage screen, anybody else may report it.
     */
    public void onPostLongClick(View anchor, final SvrPost post) {
        if (listener() != null) {
            listener().onPostLongClicked(post);
        }
        List<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem(MENU_COPY, R.drawable.ic_menu_copy, ResUtil.getString(R.string.menu_copy)));
        // The writer check compares the post's uid, as a string, with the session user; a
        // moderator who wrote the post gets the plain delete, not the moderator one.
        boolean isSelf = UserSession.isSelf(String.valueOf(post.getUid()));
        if (isSelf) {
            options.add(new OptionItem(MENU_DELETE, R.drawable.ic_menu_delete, ResUtil.getString(R.string.post_option_delete)));
        } else if (mIsModerator) {
            options.add(new OptionItem(MENU_MODERATOR_DELETE, R.drawable.ic_menu_moderator_delete,
                    ResUtil.getString(R.string.post_mod_del_btn)));
        } else {
            // Every menu therefore holds copy plus one of delete, moderator delete or report.
            options.add(new OptionItem(MENU_INFORM, R.drawable.ic_menu_inform, ResUtil.getString(R.string.menu_inform)));
        }
        if (mMenuPopup == null) {
            mMenuPopup = new PostMenuPopup(mContext);
        }
        mMenuPopup.setOptions(options);
        // The popup is reused, so its listener is replaced on each long-press to act on the post
        // just pressed.
        mMenuPopup.setOnMenuItemClickListener(id -> onMenuItem(id, post));
        mMenuPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void onMenuItem(int id, SvrPost post) {
        switch (id) {
            case MENU_COPY: {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("评论", post.getContent()));
                }
                ToastUtils2.show(R.string.copy_content_success);
                break;
            }
            case MENU_DELETE:
                if (mRequestParams != null) {
                    // Delete goes straight to the view model, with no login step and no
                    // confirmation; only the post's writer is offered this item.
                    mScene.getViewModel().deletePost(post, mRequestParams);
                }
                break;
            // Moderator delete and report lead to the same screen after login; mModeratorLevel is
            // passed along under KEY_MODERATOR.
            case MENU_MODERATOR_DELETE:
            case MENU_INFORM:
                afterLogin("举报评论", () -> openOperate(post));
                break;
            default:
                break;
        }
    }

    /** The report / manage screen for the post (target type 2). */
    private void openOperate(SvrPost post) {
        Intent intent = new Intent(mContext, TopicOperateActivity.class);
        intent.putExtra("userName", post.getUserNick());
        // The target id is the post's pid, which is also sent under its own "pid" key; tid and bid
        // are added only when request params are set.
        intent.putExtra(TopicOperateActivity.KEY_MODERATOR, mModeratorLevel);
        intent.putExtra(TopicOperateActivity.KEY_TARGET_TYPE, 2);
        intent.putExtra(TopicOperateActivity.KEY_TARGET_ID, post.getPid());
        intent.putExtra(TopicOperateActivity.KEY_UID, post.getUid());
        intent.putExtra("pid", post.getPid());
        if (mRequestParams != null) {
            intent.putExtra("tid", mRequestParams.getTid());
            intent.putExtra("bid", mRequestParams.getBid());
        }
        mContext.startActivity(intent);
    }
}
