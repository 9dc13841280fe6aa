/*
 * Each reply action except copy and delete from the menu passes through afterLogin and runs only
 * after a successful login. The reply box gets args built from the post type, typeId, the page's
 * pid and, when a reply is answered, that reply's cid, and the box's result goes to the
 * SecondaryPostAgentListener. Likes, dislikes and deletes go to SecondaryPostViewModel with the
 * fixed pid. setPostType, setTypeId and setAuthor should be called before use, since the menu and
 * the args read them when they run.
 */
package com.brirenix.hanju.post;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.contribute.model.bean.OptionItem;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.module.input.InputDialogCallback;
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.ui.activity.TopicOperateActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the reply page of one post (pid) under a topic (post type 0, typeId = tid) or a short
 * video (post type 1, typeId = gvid): opens the comment box to answer the post or one of its
 * replies (after login), likes and unlikes replies, and offers a reply's long-press menu (copy;
 * delete for its writer or the post's author; report for anybody else).
 */
public class SecondaryPostAgent {

    /**
     * These ids match PostAgent's menu; this menu has no moderator item.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_COPY = 4;
    private static final int MENU_INFORM = 5;

    public interface SecondaryPostAgentListener {
        /** A reply the server stored. */
        void onCommentSubmitted(SvrSecondaryCommentBrief post);

        /** The server's answer to a reply sent under post (null when the request failed). */
        void onReplyCommentsResult(SvrPost post, SvrReplyCommentsResult postComments);
    }

    private final SecondaryPostViewModel mViewModel;
    /**
     * The post whose replies this page shows; every request and every reply box uses this pid.
     */
    private final long mPid;
    private final FragmentActivity mActivity;
    private final String mPageName;
    private final DialogFragmentCenter mCenter;
    private final LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * 0 for a topic, 1 for a short video; defaults to 0 until set.
     */
    private int mPostType;
    /**
     * Holds the gvid for short videos and the tid as text for topics, which parseTid turns into a
     * number.
     */
    private String mTypeId;
    private boolean mIsAuthor;
    private SecondaryPostAgentListener mListener;
    private PostMenuPopup mMenuPopup;

    public SecondaryPostAgent(SecondaryPostViewModel viewModel, long pid, FragmentActivity activity, String pageName) {
        mViewModel = viewModel;
        mPid = pid;
        mActivity = activity;
        mPageName = pageName;
        // The agent makes its own dialog center and login scope, both bound to the activity.
        mCenter = new DialogFragmentCenter(activity);
        mLoginScopeCoroutines = new LoginScopeCoroutines(activity);
    }

    public void setPostType(int postType) {
        mPostType = postType;
    }

    public void setTypeId(String typeId) {
        mTypeId = typeId;
    }

    /** Whether the viewer wrote the post (they may delete any reply under it). */
    public void setAuthor(boolean isAuthor) {
        mIsAuthor = isAuthor;
    }

    public void setListener(SecondaryPostAgentListener listener) {
        mListener = listener;
    }

    private void afterLogin(String action, Runnable then) {
        mLoginScopeCoroutines.loginWithAli(mActivity, PageSourceHelper.getLoginSource(mPageName, action), mCenter,
                true, result -> {
                    if (result) {
                        then.run();
                    }
                });
    }

    /** Opens the comment box for a reply to the post itself. */
    public void writeComment(SvrPost post) {
        openInput(post, null);
    }

    /** A tap on a reply: the comment box opens to answer it. */
    public void openDetail(SvrPost post, SvrSecondaryCommentBrief comment) {
        openInput(post, comment);
    }

    /**
     * With comment null the box answers the post itself and gets the post writer's nick; with a
     * comment it carries that reply's cid and nick.
     */
    private void openInput(final SvrPost post, final SvrSecondaryCommentBrief comment) {
        afterLogin("回复评论", () -> {
            Bundle args = new Bundle();
            args.putInt("input_facade_comment_extra_reply_post_type", mPostType);
            if (mPostType == 1) {
                args.putString("input_facade_comment_extra_reply_gvid", mTypeId);
            } else {
                // Topics send tid as an int; a typeId that is not a number sends -1.
                args.putInt("input_facade_comment_extra_reply_tid", parseTid());
            }
            // The pid is always this page's own and is never taken from post, so post may be null
            // here.
            args.putLong("input_facade_comment_extra_reply_pid", mPid);
            if (comment != null) {
                args.putLong("input_facade_comment_extra_reply_cid", comment.getCid());
                args.putString("input_facade_comment_extra_reply_usernick", comment.getUserNick());
            } else if (post != null) {
                args.putString("input_facade_comment_extra_reply_usernick", post.getUserNick());
            }
            mCenter.showDialog(InputReplyCommentFragment.class, new InputDialogCallback() {
                @Override
                public void onResult(Bundle result) {
                    SvrReplyCommentsResult answer = (SvrReplyCommentsResult) result.getSerializable("result_arg_extra_reply");
                    // With no listener set, the result is dropped.
                    if (mListener == null) {
                        return;
                    }
                    // The raw answer goes out first, null included; onCommentSubmitted follows
                    // only for rescode 0 with a comment.
                    mListener.onReplyCommentsResult(post, answer);
                    if (answer != null && answer.getRescode() == 0 && answer.getComment() != null) {
                        mListener.onCommentSubmitted(answer.getComment());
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

    /**
     * For example "123" gives 123, while null or "abc" give -1, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    private int parseTid() {
        try {
            return Integer.parseInt(mTypeId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Both like and dislike need login, and the fixed pid ties each request to this post.
     */
    public void likeComment(final SvrSecondaryCommentBrief comment) {
        afterLogin("点赞评论", () -> mViewModel.likeComment(mPid, comment));
    }

    public void dislikeComment(final SvrSecondaryCommentBrief comment) {
        afterLogin("点赞评论", () -> mViewModel.dislikeComment(mPid, comment));
    }

    public void showMenu(View anchor, SvrPost post, final SvrSecondaryCommentBrief comment) {
        // A menu opens only over a reply; a null comment does nothing.
        if (comment == null) {
            return;
        }
        List<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem(MENU_COPY, R.drawable.ic_menu_copy, ResUtil.getString(R.string.menu_copy)));
        // The post's author may delete any reply under it, and anybody may delete their own, found
        // by comparing the reply's uid as a string with the session user.
        if (mIsAuthor || UserSession.isSelf(String.valueOf(comment.getUid()))) {
            options.add(new OptionItem(MENU_DELETE, R.drawable.ic_menu_delete, ResUtil.getString(R.string.post_option_delete)));
        } else {
            options.add(new OptionItem(MENU_INFORM, R.drawable.ic_menu_inform, ResUtil.getString(R.string.menu_inform)));
        }
        if (mMenuPopup == null) {
            mMenuPopup = new PostMenuPopup(mActivity);
        }
        // The popup is reused, so each long-press sets fresh options and a new listener that acts
        // on this reply.
        mMenuPopup.setOptions(options);
        mMenuPopup.setOnMenuItemClickListener(id -> {
            if (id == MENU_COPY) {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("评论", comment.getContent()));
                }
                ToastUtils2.show(R.string.copy_content_success);
            } else if (id == MENU_DELETE) {
                // Deleting needs no login step here, while reporting below does.
                mViewModel.deleteComment(mPid, comment);
            } else if (id == MENU_INFORM) {
                afterLogin("举报评论", () -> report(comment));
            }
        });
        mMenuPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** The report screen for the reply (target type 3). */
    private void report(SvrSecondaryCommentBrief comment) {
        Intent intent = new Intent(mActivity, TopicOperateActivity.class);
        intent.putExtra("userName", comment.getUserNick());
        // The target id is the reply's cid, which is also sent under "cid"; tid is added only for
        // topics (post type 0) and comes from parseTid, so it is -1 when typeId is not a number.
        intent.putExtra(TopicOperateActivity.KEY_TARGET_TYPE, 3);
        intent.putExtra(TopicOperateActivity.KEY_TARGET_ID, comment.getCid());
        intent.putExtra(TopicOperateActivity.KEY_UID, comment.getUid());
        intent.putExtra("pid", mPid);
        intent.putExtra("cid", comment.getCid());
        if (mPostType == 0) {
            intent.putExtra("tid", parseTid());
        }
        mActivity.startActivity(intent);
    }
}
