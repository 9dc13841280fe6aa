/*
 * Tells a list differ when two message packages are the same item by comparing package ids with
 * Kotlin's null-aware equality, so two packages that both lack an id also match. The constructor
 * is package-private.
 */
package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.common.BaseDiffCallback;
import com.brirenix.hanju.model2.data.parse.MessagePackage;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MessagePackageDiffCallback extends BaseDiffCallback<MessagePackage> {

    MessagePackageDiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(@NotNull MessagePackage data1, @NotNull MessagePackage data2) {
        Intrinsics.checkParameterIsNotNull(data1, "data1");
        Intrinsics.checkParameterIsNotNull(data2, "data2");
        return Intrinsics.areEqual(data1.getPackageId(), data2.getPackageId());
    }
}
