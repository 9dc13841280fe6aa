package com.brirenix.hanju.module.input;

import android.os.Bundle;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

import java.io.Serializable;

/**
 * The callback of a comment box dialog: besides being shown and dismissed, it hears the server's
 * answer to what was sent (in the bundle, under "result_arg_extra_submit" for a new post and
 * "result_arg_extra_reply" for a reply; an empty bundle when the request failed). onResult passes
 * the answer on to onReplyResult with its rescode (-1 without an answer) and the text of the reply
 * the server kept (empty without one).
 */
public abstract class InputDialogCallback implements BaseDialogFragment.DialogCallback {

    public void onResult(Bundle result) {
        Serializable answer = result.getSerializable("result_arg_extra_reply");
        if (answer == null) {
            answer = result.getSerializable("result_arg_extra_submit");
        }
        int resultCode = answer instanceof SvrBaseBean ? ((SvrBaseBean) answer).getRescode() : -1;
        String content = "";
        if (answer instanceof SvrReplyCommentsResult && ((SvrReplyCommentsResult) answer).getComment() != null) {
            String text = ((SvrReplyCommentsResult) answer).getComment().getContent();
            content = text == null ? "" : text;
        }
        onReplyResult(resultCode, content, false, result);
    }

    public void onReplyResult(int resultCode, String content, boolean isVote, Bundle args) {
    }

    @Override
    public void onShown(BaseDialogFragment fragment) {
    }

    @Override
    public void onDismissed(BaseDialogFragment fragment) {
    }
}
