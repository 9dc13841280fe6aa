/*
 * Reacts to a reply sent from the input dialog with a toast. Vote results and empty content are
 * ignored. Otherwise the serialized reply result in the bundle decides between a success and a
 * failure toast. Codes that the shared result helper flags as errors show nothing here.
 */
package com.brirenix.hanju.ui.adapters;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirenix.hanju.common.CommonResultHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.module.input.InputDialogCallback;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 消息评论回复结果的callback
 */
public final class MessageFoldReplyCallback extends InputDialogCallback {

    public MessageFoldReplyCallback() {
    }

    @Override
    public void onReplyResult(int resultCode, @NotNull String content, boolean isVote, @NotNull Bundle args) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(args, "extra");
        // A vote or empty content ends handling before the bundle is read, so no toast appears.
        if (isVote || TextUtils.isEmpty(content)) {
            return;
        }
        // If this key holds nothing, the cast yields null and the method ends silently.
        SvrReplyCommentsResult replyCommentsResult = (SvrReplyCommentsResult) args.getSerializable("result_arg_extra_reply");
        if (replyCommentsResult != null) {
            if (CommonResultHelper.isError(CommonResultHelper.INSTANCE, replyCommentsResult.getRescode(), null, 2, null)) {
                return;
            }
            switch (replyCommentsResult.getRescode()) {
                case 0:
                // Codes 0 and 40006 both show the success text; any other code not already flagged
                // as an error shows the failure text.
                case 40006:{
                    ToastUtils2.show("发表成功");
                    break;
                }
                default:{
                    ToastUtils2.show("回复失败");
                    return;
                }
            }
        }
    }
}
