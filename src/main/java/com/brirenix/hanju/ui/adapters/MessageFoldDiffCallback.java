/*
 * Tells a list differ when two fold messages are the same item by comparing only their message
 * ids, so a message whose other fields changed still counts as the same item. The constructor is
 * package-private.
 */
package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.common.BaseDiffCallback;
import com.brirenix.hanju.model2.data.parse.FoldMessage;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MessageFoldDiffCallback extends BaseDiffCallback<FoldMessage> {

    MessageFoldDiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(@NotNull FoldMessage data1, @NotNull FoldMessage data2) {
        Intrinsics.checkParameterIsNotNull(data1, "data1");
        Intrinsics.checkParameterIsNotNull(data2, "data2");
        return data1.getMsgId() == data2.getMsgId();
    }
}
